// Stand-in for AndEngine's IModifier: a change applied to an item over time.
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Returns the seconds this modifier used of pSecondsElapsed. */
	public float onUpdate(final float pSecondsElapsed, final T pItem);
	public float getDuration();
	public boolean isFinished();
	public void reset();
	public boolean isAutoUnregisterWhenFinished();
	public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished);
	public void addModifierListener(final IModifierListener<T> pModifierListener);
	public boolean removeModifierListener(final IModifierListener<T> pModifierListener);

	public static interface IModifierListener<T> {
		public void onModifierStarted(final IModifier<T> pModifier, final T pItem);
		public void onModifierFinished(final IModifier<T> pModifier, final T pItem);
	}
}
