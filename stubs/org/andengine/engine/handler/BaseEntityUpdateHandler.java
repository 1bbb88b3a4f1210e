// Stand-in for AndEngine's BaseEntityUpdateHandler: an update handler bound to one entity.
package org.andengine.engine.handler;

import org.andengine.entity.IEntity;

public abstract class BaseEntityUpdateHandler implements IUpdateHandler {
	private final IEntity mEntity;

	public BaseEntityUpdateHandler(final IEntity pEntity) {
		this.mEntity = pEntity;
	}

	protected abstract void onUpdate(final float pSecondsElapsed, final IEntity pEntity);

	@Override
	public final void onUpdate(final float pSecondsElapsed) {
		this.onUpdate(pSecondsElapsed, this.mEntity);
	}
}
