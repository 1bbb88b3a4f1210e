package com.brilanix.scene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Mirror of LeftPushInTransition: the out-scene is pushed to the left while the in-scene slides in
 * from the right.
 */
public class RightPushInTransition extends AbstractTransition {

	public RightPushInTransition(float pDuration, IEaseFunction pEaseFunction) {
		super(pDuration, pEaseFunction);
	}

	@Override
	public void execute(final Scene pOutScene, final Scene pInScene, final ITransitionListener pTransitionListener) {
		float surfaceWidth = WindowManager.getInstance().getSurfaceWidth();
		final MoveXModifier outModifier = new MoveXModifier(mDuration, 0, -surfaceWidth, mEaseFunction);
		final MoveXModifier inModifier = new MoveXModifier(mDuration, surfaceWidth, 0, mEaseFunction);
		pInScene.registerEntityModifier(inModifier);
		pOutScene.registerEntityModifier(outModifier);
		// Both start together with equal duration, so the in-scene's end is the transition's end.
		inModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				inModifier.removeModifierListener(this);
				RightPushInTransition.this.onTransitionFinish(pOutScene, pInScene, pTransitionListener);
			}
		});
	}

	@Override
	public AbstractTransition getBackTransition() {
		return new LeftPushInTransition(mDuration, mEaseFunction);
	}
}
