// Stand-in for AndEngine's TouchEvent: a touch in scene coordinates.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

	private final float mX;
	private final float mY;
	private final int mAction;
	private final int mPointerID;

	/**
	 * The MotionEvent is dropped here, whereas AndEngine's TouchEvent keeps it for getMotionEvent.
	 */
	private TouchEvent(final float pX, final float pY, final int pAction, final int pPointerID, final MotionEvent pMotionEvent) {
		this.mX = pX;
		this.mY = pY;
		this.mAction = pAction;
		this.mPointerID = pPointerID;
	}

	public static TouchEvent obtain(final float pX, final float pY, final int pAction, final int pPointerID, final MotionEvent pMotionEvent) {
		return new TouchEvent(pX, pY, pAction, pPointerID, pMotionEvent);
	}

	/** Events are not pooled here, so there is nothing to give back. */
	public void recycle() {
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public int getAction() {
		return this.mAction;
	}

	public int getPointerID() {
		return this.mPointerID;
	}
}
