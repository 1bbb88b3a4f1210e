// Stand-in for AndEngine's duration-based entity modifiers: runs for a fixed time, easing its progress.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class DurationEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final float mDuration;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;
	private boolean mStarted;

	public DurationEntityModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pEntityModifierListener);
		this.mDuration = pDuration;
		this.mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
	}

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onSetValue(pItem, 0);
			this.onModifierStarted(pItem);
		}
		final float remaining = this.mDuration - this.mSecondsElapsed;
		final float used = Math.min(remaining, pSecondsElapsed);
		this.mSecondsElapsed = used == remaining ? this.mDuration : this.mSecondsElapsed + used;
		this.onSetValue(pItem, this.mDuration > 0 ? this.mEaseFunction.getPercentage(this.mSecondsElapsed, this.mDuration) : 1);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mFinished = true;
			this.onModifierFinished(pItem);
		}
		return used;
	}

	/** Applies the eased progress, 0 at the start and 1 at the end. */
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
	}

	@Override
	public void reset() {
		super.reset();
		this.mSecondsElapsed = 0;
		this.mStarted = false;
	}
}
