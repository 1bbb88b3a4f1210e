/*
 * Detector that returns false for every managed touch event and has no state to reset.
 */
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public class ClickOrDragDetector extends BaseDetector {

	@Override
	protected boolean onManagedTouchEvent(final TouchEvent pSceneTouchEvent) {
		return false;
	}

	@Override
	public void reset() {

	}
}
