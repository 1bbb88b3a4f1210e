// Stand-in for AndEngine's SingleValueSpanEntityModifier: moves one value from a start to an end.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class SingleValueSpanEntityModifier extends DurationEntityModifier {
	private final float mFromValue;
	private final float mToValue;

	public SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue, final IEaseFunction pEaseFunction) {
		super(pDuration, null, pEaseFunction);
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		this.onSetValue(pItem, pPercentage, this.mFromValue + (this.mToValue - this.mFromValue) * pPercentage);
	}

	protected abstract void onSetValue(final IEntity pItem, final float pPercentage, final float pValue);
}
