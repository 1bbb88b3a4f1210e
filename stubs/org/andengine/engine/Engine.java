// Stand-in for this modified AndEngine's Engine, with its added registerDrawHandler/unregisterDrawHandler.
// No render thread and no GL: once started it runs its own frame loop on the main looper, about 60 frames
// a second: queued runnables, update handlers and the scene's update, then draw handlers, texture uploads
// and a draw pass over the scene. onTouch turns surface pixels into scene units through the camera.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IDrawHandler;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine implements View.OnTouchListener {
	private static final long FRAME_MILLISECONDS = 16;

	protected Scene mScene;
	private final Camera mCamera;
	private final GLState mGLState = new GLState();
	private final TextureManager mTextureManager = new TextureManager();
	private final ShaderProgramManager mShaderProgramManager = new ShaderProgramManager(this.mGLState);
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	/**
	 * Sound and music managers always exist in this stub, whereas AndEngine's Engine throws from
	 * getSoundManager or getMusicManager when the engine options did not ask for sound or music.
	 */
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final TouchController mTouchController = new TouchController();
	private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final List<IDrawHandler> mDrawHandlers = new ArrayList<IDrawHandler>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTick;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			Engine.this.onUpdate((now - Engine.this.mLastTick) / 1000f);
			Engine.this.mLastTick = now;
			Engine.this.onDrawFrame();
			Engine.this.mHandler.postDelayed(this, FRAME_MILLISECONDS);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		// Only the camera is read from the options, so the render, audio and touch settings change
		// nothing in this stub, whereas AndEngine's Engine keeps the options and acts on them.
		this.mCamera = pEngineOptions.getCamera();
	}

	public synchronized void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTick = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mFrame, FRAME_MILLISECONDS);
		}
	}

	public synchronized void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mFrame);
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public ShaderProgramManager getShaderProgramManager() {
		return this.mShaderProgramManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public TouchController getTouchController() {
		return this.mTouchController;
	}

	/** Runs the runnable at the start of the next update. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnables.add(pRunnable);
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void registerDrawHandler(final IDrawHandler pDrawHandler) {
		this.mDrawHandlers.add(pDrawHandler);
	}

	public void unregisterDrawHandler(final IDrawHandler pDrawHandler) {
		this.mDrawHandlers.remove(pDrawHandler);
	}

	protected void onUpdate(final float pSecondsElapsed) {
		final List<Runnable> runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
		this.mUpdateThreadRunnables.clear();
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			if (this.mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}

	protected void onDrawFrame() {
		for (final IDrawHandler handler : new ArrayList<IDrawHandler>(this.mDrawHandlers)) {
			if (this.mDrawHandlers.contains(handler)) {
				handler.onDraw(this.mGLState, this.mCamera);
			}
		}
		this.mTextureManager.updateTextures(this.mGLState);
		if (this.mScene != null) {
			this.mScene.onDraw(this.mGLState, this.mCamera);
		}
	}

	/** The render view's touch listener: hands the touch, in scene units (y up), to the scene. */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pSurfaceMotionEvent) {
		if (!this.mRunning || this.mScene == null) {
			return false;
		}
		final float x = this.mCamera.getXMin() + pSurfaceMotionEvent.getX() / pView.getWidth() * this.mCamera.getWidth();
		final float y = this.mCamera.getYMin() + (1 - pSurfaceMotionEvent.getY() / pView.getHeight()) * this.mCamera.getHeight();
		final TouchEvent touchEvent = TouchEvent.obtain(x, y, pSurfaceMotionEvent.getActionMasked(), pSurfaceMotionEvent.getPointerId(pSurfaceMotionEvent.getActionIndex()), pSurfaceMotionEvent);
		this.mScene.onSceneTouchEvent(touchEvent);
		touchEvent.recycle();
		return true;
	}

	/** Touches go straight to the scene here, so none are ever waiting: reset has nothing to drop. */
	public static class TouchController {
		public void reset() {
		}
	}
}
