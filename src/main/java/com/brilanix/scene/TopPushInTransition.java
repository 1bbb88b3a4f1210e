/*
 * Animates a scene change by sliding both scenes along Y by one surface height, in the opposite
 * direction to BottomPushInTransition. getBackTransition returns BottomPushInTransition with the
 * same duration and easing. execute gives each scene a MoveYModifier and each modifier a listener.
 * Both listeners call checkFinished, and the inherited onTransitionFinish runs only once both
 * modifiers report finished.
 */
package com.brilanix.scene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

public class TopPushInTransition extends AbstractTransition {
	
	public TopPushInTransition(float pDuration) {
		super(pDuration);
	}
	
	public TopPushInTransition(float pDuration, IEaseFunction pEaseFunction) {
		super(pDuration, pEaseFunction);
	}

	@Override
	public void execute(final Scene pOutScene, final Scene pInScene, final ITransitionListener pTransitionListener) {

		float surfaceHeight = WindowManager.getInstance().getSurfaceHeight();

		// The signs are mirrored: with a surface height of 480, the outgoing scene goes from 0 to
		// -480 and the incoming one from 480 to 0.
		final MoveYModifier outModifier = new MoveYModifier(mDuration, 0, -surfaceHeight, mEaseFunction);
		final MoveYModifier inModifier = new MoveYModifier(mDuration, surfaceHeight, 0, mEaseFunction);

		pInScene.registerEntityModifier(inModifier);
		pOutScene.registerEntityModifier(outModifier);
		
		inModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				// The listener removes itself first, so a later finish of the same modifier cannot
				// call checkFinished again.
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
	 * Whichever listener runs last sees both modifiers finished, so onTransitionFinish is reached
	 * once per execute.
	 */
	private void checkFinished(Scene outScene, Scene inScene, ITransitionListener listener, IEntityModifier mod1, IEntityModifier mod2) {
		// Only finish the transition once both modifiers are done
		if (mod1.isFinished() && mod2.isFinished()) {
			onTransitionFinish(outScene, inScene, listener);
		}
	}

	@Override
	public AbstractTransition getBackTransition() {
		return new BottomPushInTransition(mDuration, mEaseFunction);
	}
}
