package com.brilanix.toddlerpuzzles.touchdetector;

import com.brilanix.toddlerpuzzles.handler.DragSpeedMonitor;

import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.BaseDetector;

/**
 * Follows one finger: a down, the start of a scroll once the finger has moved more than the trigger
 * distance from the down on either axis, each move after that, and the end of the scroll with the
 * horizontal speed of the last 300 ms (0 when those samples share one millisecond). An up that
 * never started a scroll is a click.
 */
public class ScrollDetector extends BaseDetector {

	private static final int NO_POINTER = -1;

	private float triggerDistance;
	private IScrollDetectorListener listener;
	private DragSpeedMonitor speedMonitor = new DragSpeedMonitor();
	private int pointerID = NO_POINTER;
	private boolean scrolling;
	private float lastX;
	private float lastY;

	public ScrollDetector(float triggerDistance, IScrollDetectorListener listener) {
		this.triggerDistance = triggerDistance;
		this.listener = listener;
	}

	@Override
	public void reset() {
		pointerID = NO_POINTER;
		scrolling = false;
		speedMonitor.reset();
	}

	/**
	 * Distances are from the last point reported, which is the down until the scroll starts, so the
	 * start carries the whole way moved.
	 */
	@Override
	protected boolean onManagedTouchEvent(TouchEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == TouchEvent.ACTION_DOWN) {
			reset();
			pointerID = event.getPointerID();
			lastX = x;
			lastY = y;
			speedMonitor.onDrag(x, y);
			listener.onTouchDown(this, pointerID, 0, 0);
			return true;
		}
		if (event.getPointerID() != pointerID) {
			return false;
		}
		switch (event.getAction()) {
			case TouchEvent.ACTION_MOVE:
				speedMonitor.onDrag(x, y);
				if (scrolling) {
					listener.onScroll(this, pointerID, x - lastX, y - lastY);
				} else if (Math.abs(x - lastX) > triggerDistance || Math.abs(y - lastY) > triggerDistance) {
					scrolling = true;
					listener.onScrollStarted(this, pointerID, x - lastX, y - lastY);
				} else {
					return true;
				}
				lastX = x;
				lastY = y;
				return true;
			case TouchEvent.ACTION_UP:
				if (scrolling) {
					speedMonitor.onDrag(x, y);
					float speedX = speedMonitor.hasSpeed() ? speedMonitor.getSpeedX() : 0;
					listener.onScrollFinished(this, pointerID, x - lastX, y - lastY, Float.isFinite(speedX) ? speedX : 0);
				} else {
					listener.onScrollClick(this, x, y);
				}
				reset();
				return true;
			case TouchEvent.ACTION_CANCEL:
				listener.onScrollCanceled(this, x, y);
				reset();
				return true;
		}
		return false;
	}

	public static interface IScrollDetectorListener {
		public void onTouchDown(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY);

		public void onScrollStarted(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY);

		public void onScroll(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY);

		/**
		 * pSpeedX is in scene units per millisecond.
		 */
		public void onScrollFinished(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY, float pSpeedX);

		public void onScrollCanceled(ScrollDetector pScrollDetector, float touchX, float touchY);

		public void onScrollClick(ScrollDetector pScrollDetector, float touchX, float touchY);
	}
}
