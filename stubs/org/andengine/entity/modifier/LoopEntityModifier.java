// Stand-in for AndEngine's LoopEntityModifier: restarts its modifier each time it ends, without end.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class LoopEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier mEntityModifier;

	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		super(null);
		this.mEntityModifier = pEntityModifier;
	}

	@Override
	public float getDuration() {
		return Float.POSITIVE_INFINITY;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float used = 0;
		do {
			used += this.mEntityModifier.onUpdate(pSecondsElapsed - used, pItem);
			if (!this.mEntityModifier.isFinished() || this.mEntityModifier.getDuration() <= 0) {
				break;
			}
			this.mEntityModifier.reset();
		} while (used < pSecondsElapsed);
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		this.mEntityModifier.reset();
	}
}
