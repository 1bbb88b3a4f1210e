// Stand-in for AndEngine's BaseModifier: listeners, the finished flag and auto-unregistering.
package org.andengine.util.modifier;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModifier<T> implements IModifier<T> {
	private final List<IModifierListener<T>> mModifierListeners = new ArrayList<IModifierListener<T>>();
	protected boolean mFinished;
	private boolean mAutoUnregisterWhenFinished = true;

	public BaseModifier(final IModifierListener<T> pModifierListener) {
		if (pModifierListener != null) {
			this.mModifierListeners.add(pModifierListener);
		}
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public void reset() {
		this.mFinished = false;
	}

	@Override
	public boolean isAutoUnregisterWhenFinished() {
		return this.mAutoUnregisterWhenFinished;
	}

	@Override
	public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished) {
		this.mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
	}

	/**
	 * Unlike AndEngine, which ignores null here, a null listener is stored and throws
	 * NullPointerException when the next start or finish is reported.
	 */
	@Override
	public void addModifierListener(final IModifierListener<T> pModifierListener) {
		this.mModifierListeners.add(pModifierListener);
	}

	@Override
	public boolean removeModifierListener(final IModifierListener<T> pModifierListener) {
		return this.mModifierListeners.remove(pModifierListener);
	}

	protected void onModifierStarted(final T pItem) {
		// Listeners may remove themselves while being told, so a copy is walked.
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(this.mModifierListeners)) {
			listener.onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(final T pItem) {
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(this.mModifierListeners)) {
			listener.onModifierFinished(this, pItem);
		}
	}
}
