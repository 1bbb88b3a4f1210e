/*
 * Animates a scene change by sliding both scenes along Y by one surface height, using the same
 * duration and easing for each. execute registers one MoveYModifier and one listener on each
 * scene. Both listeners lead into checkFinished, which reports completion through the inherited
 * onTransitionFinish only after both modifiers are done. getBackTransition returns the mirrored
 * slide with the same timing.
 */
package com.brilanix.scene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

public class BottomPushInTransition extends AbstractTransition {
	
	public BottomPushInTransition(float pDuration) {
		super(pDuration);
	}
	
	public BottomPushInTransition(float pDuration, IEaseFunction pEaseFunction) {
		super(pDuration, pEaseFunction);
	}

	@Override
	public void execute(final Scene pOutScene, final Scene pInScene, final ITransitionListener pTransitionListener) {

		float surfaceHeight = WindowManager.getInstance().getSurfaceHeight();

		// The outgoing scene goes from Y 0 to the surface height. With a height of 480 it ends at
		// 480, while the incoming scene starts at -480 and reaches 0.
		final MoveYModifier outModifier = new MoveYModifier(mDuration, 0, surfaceHeight, mEaseFunction);
		final MoveYModifier inModifier = new MoveYModifier(mDuration, -surfaceHeight, 0, mEaseFunction);

		pInScene.registerEntityModifier(inModifier);
		pOutScene.registerEntityModifier(outModifier);
		
		inModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				// Each listener removes itself before checking, so it is not called again for this
				// modifier.
				inModifier.removeModifierListener(this);
				checkFinished(pOutScene, pInScene, pTransitionListener, inModifier,
						outModifier);
			}
		});
		outModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				outModifier.removeModifierListener(this);
				checkFinished(pOutScene, pInScene, pTransitionListener, inModifier,
						outModifier);
			}
		});
	}
	
	/**
	 * Both listeners call this. Whichever modifier finishes second sees both isFinished values
	 * true, so completion is reported once.
	 */
	private void checkFinished(Scene outScene, Scene inScene, ITransitionListener listener, IEntityModifier mod1, IEntityModifier mod2) {
		// Only finish the transition once both modifiers are done
		if (mod1.isFinished() && mod2.isFinished()) {
			onTransitionFinish(outScene, inScene, listener);
		}
	}

	@Override
	public AbstractTransition getBackTransition() {
		return new TopPushInTransition(mDuration, mEaseFunction);
	}
}
