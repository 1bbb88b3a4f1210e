/*
 * Slides the scenes horizontally by one surface width. The outgoing scene's X goes from 0 to the
 * width and the incoming one's from minus the width to 0, so a width of 800 gives 0 to 800 and
 * -800 to 0. Completion follows only the incoming modifier's listener, which also logs start and
 * end. getBackTransition returns RightPushInTransition with the same duration and easing.
 */
package com.brilanix.scene;

import android.util.Log;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Out-scene is pushed to the right while the in-scene slides in from the left.
 */
public class LeftPushInTransition extends AbstractTransition {

	public LeftPushInTransition(float pDuration) {
		super(pDuration);
	}
	
	public LeftPushInTransition(float pDuration, IEaseFunction pEaseFunction) {
		super(pDuration, pEaseFunction);
	}

	@Override
	public void execute(final Scene pOutScene, final Scene pInScene, final ITransitionListener pTransitionListener) {
		float surfaceWidth = WindowManager.getInstance().getSurfaceWidth();

		final MoveXModifier outModifier = new MoveXModifier(mDuration, 0, surfaceWidth, mEaseFunction);
		final MoveXModifier inModifier = new MoveXModifier(mDuration, -surfaceWidth, 0, mEaseFunction);

		// Both modifiers unregister themselves from their scene once finished, so they do not stay
		// on the entities.
		inModifier.setAutoUnregisterWhenFinished(true);
		outModifier.setAutoUnregisterWhenFinished(true);

		pInScene.registerEntityModifier(inModifier);
		pOutScene.registerEntityModifier(outModifier);
		
		inModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
				Log.i("App", "Modifier started");

			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				Log.i("App", "Modifier ended");

				// Finish is reported first, and then the listener detaches from the modifier.
				LeftPushInTransition.this.onTransitionFinish(pOutScene, pInScene, pTransitionListener);
				inModifier.removeModifierListener(this);
			}
		});
	}

	@Override
	public AbstractTransition getBackTransition() {
		return new RightPushInTransition(mDuration, mEaseFunction);
	}
}
