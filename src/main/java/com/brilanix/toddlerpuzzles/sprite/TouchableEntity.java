package com.brilanix.toddlerpuzzles.sprite;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;

/*
 * An entity that contains a point when any of its children contains it.
 */
public class TouchableEntity extends Entity {
	// **************************************************************
	//
	// INPUT
	//
	// **************************************************************
	@Override
	public boolean contains(float pX, float pY) {
		boolean ret = false;
		
		// iterate thru all the children, if anyone claims the touch event, we consume it too
		for (int i = 0; i < mChildren.size(); i++) {
			IEntity child = mChildren.get(i);
			if (child.contains(pX, pY)) {
				ret = true;
				break;
			}
		}
		
		return ret;
	}
}
