/*
 * Cross-fades two scenes with the same duration and easing: the outgoing scene's alpha runs from 1
 * to 0 while the incoming one runs from 0 to 1. Only the incoming modifier has a listener, so the
 * end of the fade-in alone triggers onTransitionFinish. The back transition is another fade with
 * the same settings.
 */
package com.brilanix.scene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

public class FadeOverTransition extends AbstractTransition {
	
	public FadeOverTransition(float pDuration) {
		super(pDuration);
	}
	
	public FadeOverTransition(float pDuration, IEaseFunction pEaseFunction) {
		super(pDuration, pEaseFunction);
	}

	@Override
	public void execute(final Scene pOutScene, final Scene pInScene, final ITransitionListener pTransitionListener) {

			final AlphaModifier outModifier = new AlphaModifier(mDuration, 1, 0, mEaseFunction);
			final AlphaModifier inModifier = new AlphaModifier(mDuration, 0, 1, mEaseFunction);

			pInScene.registerEntityModifier(inModifier);
			pOutScene.registerEntityModifier(outModifier);

			inModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
				@Override
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

				}

				@Override
				public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
					// Completion is reported before the listener removes itself. The outgoing fade
					// is not checked.
					FadeOverTransition.this.onTransitionFinish(pOutScene, pInScene, pTransitionListener);
					inModifier.removeModifierListener(this);
				}
			});
	}

	@Override
	public AbstractTransition getBackTransition() {
		return new FadeOverTransition(mDuration, mEaseFunction);
	}
	
}
