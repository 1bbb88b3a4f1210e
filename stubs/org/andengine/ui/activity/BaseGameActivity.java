// Stand-in for AndEngine's BaseGameActivity. onCreate: engine options, engine, onSetContentView(). The game
// (resources, scene, the engine's scene, population) is created after onResume has returned, as the real
// engine does once its surface exists; then onResumeGame() starts the engine. onPause pauses it.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.io.IOException;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGameActivity extends Activity implements IRendererListener {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean mGameCreated;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public abstract EngineOptions onCreateEngineOptions();

	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		return new Engine(pEngineOptions);
	}

	protected abstract void onSetContentView();

	public abstract void onCreateResources(final OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException;

	public abstract void onCreateScene(final OnCreateSceneCallback pOnCreateSceneCallback) throws IOException;

	public abstract void onPopulateScene(final Scene pScene, final OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException;

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onCreateEngine(this.onCreateEngineOptions());
		this.onSetContentView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!BaseGameActivity.this.mGameCreated) {
					BaseGameActivity.this.mGameCreated = true;
					BaseGameActivity.this.onCreateGame();
				}
				BaseGameActivity.this.onResumeGame();
			}
		});
	}

	/**
	 * AndEngine waits for each callback before the next step, but here each step runs as soon as
	 * the previous one returns. The resources and populate callbacks do nothing, and the engine's
	 * scene is set only if onCreateScene calls its callback, so onPopulateScene gets null if it
	 * never does. An IOException skips the remaining steps.
	 */
	private void onCreateGame() {
		try {
			this.onCreateResources(() -> { });
			this.onCreateScene(this.mEngine::setScene);
			this.onPopulateScene(this.mEngine.getScene(), () -> { });
		} catch (final IOException e) {
			Log.e("AndEngine", "Creating the game failed.", e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops a game creation still pending, so it runs at the next onResume instead.
		this.mHandler.removeCallbacksAndMessages(null);
		this.onPauseGame();
	}

	public synchronized void onResumeGame() {
		this.mEngine.start();
	}

	public synchronized void onPauseGame() {
		this.mEngine.stop();
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public ShaderProgramManager getShaderProgramManager() {
		return this.mEngine.getShaderProgramManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}

	protected static FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	}

	public static interface OnCreateResourcesCallback {
		public void onCreateResourcesFinished();
	}

	public static interface OnCreateSceneCallback {
		public void onCreateSceneFinished(final Scene pScene);
	}

	public static interface OnPopulateSceneCallback {
		public void onPopulateSceneFinished();
	}
}
