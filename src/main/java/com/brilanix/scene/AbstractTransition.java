package com.brilanix.scene;

import org.andengine.entity.scene.Scene;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Base of the scene transitions: each runs for mDuration seconds with mEaseFunction, and calls
 * onTransitionFinish when both scenes have arrived.
 */
public abstract class AbstractTransition {

	protected float mDuration;
	protected IEaseFunction mEaseFunction;

	public AbstractTransition(float pDuration) {
		this(pDuration, EaseLinear.getInstance());
	}

	public AbstractTransition(float pDuration, IEaseFunction pEaseFunction) {
		this.mDuration = pDuration;
		this.mEaseFunction = pEaseFunction;
	}

	public abstract void execute(final Scene pOutScene, final Scene pInScene, final ITransitionListener pTransitionListener);

	/**
	 * The transition that undoes this one.
	 */
	public abstract AbstractTransition getBackTransition();

	protected void onTransitionFinish(Scene pOutScene, Scene pInScene, ITransitionListener pTransitionListener) {
		pTransitionListener.onTransitionFinished(pOutScene, pInScene, this);
	}
}
