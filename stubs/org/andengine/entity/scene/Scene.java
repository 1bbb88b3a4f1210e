// Stand-in for AndEngine's Scene: the root entity. Touch areas are tried front to back (last registered
// first), each with the touch in its local coordinates; an area that takes a down (or a move, when set)
// is bound to that pointer and gets its later moves and its up first.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.list.SmartList;

public class Scene extends Entity {
	private final SmartList<ITouchArea> mTouchAreas = new SmartList<ITouchArea>();
	private final Map<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private boolean mTouchAreaBindingOnActionMoveEnabled;
	private Background mBackground = new Background(0, 0, 0, 1);
	private boolean mBackgroundEnabled = true;

	/**
	 * The background is only stored, because nothing here draws it; AndEngine's Scene draws it
	 * before its children while it is enabled.
	 */
	public void setBackground(final Background pBackground) {
		this.mBackground = pBackground;
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
		this.mBackgroundEnabled = pEnabled;
	}

	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	public void setTouchAreaBindingOnActionMoveEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionMoveEnabled = pEnabled;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	public void clearTouchAreas() {
		this.mTouchAreas.clear();
		this.mTouchAreaBindings.clear();
	}

	public SmartList<ITouchArea> getTouchAreas() {
		return this.mTouchAreas;
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final int action = pSceneTouchEvent.getAction();
		final Integer pointerID = pSceneTouchEvent.getPointerID();
		ITouchArea bound = null;
		if (action != TouchEvent.ACTION_DOWN) {
			bound = this.mTouchAreaBindings.get(pointerID);
			if (action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL) {
				this.mTouchAreaBindings.remove(pointerID);
			}
			if (bound != null && this.onAreaTouchEvent(bound, pSceneTouchEvent)) {
				return true;
			}
		}
		final ArrayList<ITouchArea> touchAreas = new ArrayList<ITouchArea>(this.mTouchAreas);
		for (int i = touchAreas.size() - 1; i >= 0; i--) {
			final ITouchArea touchArea = touchAreas.get(i);
			if (touchArea != bound && touchArea.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())
					&& this.onAreaTouchEvent(touchArea, pSceneTouchEvent)) {
				if ((action == TouchEvent.ACTION_DOWN && this.mTouchAreaBindingOnActionDownEnabled)
						|| (action == TouchEvent.ACTION_MOVE && this.mTouchAreaBindingOnActionMoveEnabled)) {
					this.mTouchAreaBindings.put(pointerID, touchArea);
				}
				return true;
			}
		}
		// When no area takes the touch, this returns false, because there is no scene touch
		// listener to fall back on, unlike AndEngine's Scene.
		return false;
	}

	private boolean onAreaTouchEvent(final ITouchArea pTouchArea, final TouchEvent pSceneTouchEvent) {
		final float[] local = pTouchArea.convertSceneCoordinatesToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), new float[2]);
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}
}
