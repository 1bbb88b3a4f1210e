package com.brilanix.scene;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Switches the engine's scene through a transition. While it runs, the engine shows a holder scene
 * with the old and the new scene as its children, so both are drawn and updated.
 */
public class WindowManager {

	private static WindowManager INSTANCE;

	private BaseGameActivity activity;

	private WindowManager(BaseGameActivity activity) {
		this.activity = activity;
	}

	public static void initialize(BaseGameActivity activity) {
		INSTANCE = new WindowManager(activity);
	}

	public static WindowManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The surface size in scene units, the camera's size.
	 */
	public float getSurfaceWidth() {
		return activity.getEngine().getCamera().getWidth();
	}

	public float getSurfaceHeight() {
		return activity.getEngine().getCamera().getHeight();
	}

	/**
	 * When the transition ends, the new scene becomes the engine's scene, the old one is put back at
	 * rest (position 0,0 and alpha 1) so that it can be shown again, and the listener is told.
	 */
	public void setScene(final Scene scene, final AbstractTransition transition, final ITransitionListener listener) {
		final Engine engine = activity.getEngine();
		final Scene holder = new Scene();
		holder.attachChild(engine.getScene());
		holder.attachChild(scene);
		transition.execute(engine.getScene(), scene, new ITransitionListener() {
			@Override
			public void onTransitionFinished(Scene pOutScene, Scene pInScene, AbstractTransition pTransition) {
				holder.detachChildren();
				engine.setScene(pInScene);
				pOutScene.setPosition(0, 0);
				pOutScene.setAlpha(1);
				listener.onTransitionFinished(pOutScene, pInScene, pTransition);
			}
		});
		engine.setScene(holder);
	}
}
