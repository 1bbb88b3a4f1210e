/*
 * An AndEngine Entity whose constructor switches on visibility and updating for itself and its
 * children.
 */
package com.brilanix.entity;

import org.andengine.entity.Entity;

/**
 * GroupEntity that defaults to "visible=true".
 */
public class GroupEntity extends Entity {

	public GroupEntity() {
		super();
		setVisible(true);
		setIgnoreUpdate(false);
		setChildrenVisible(true);
		setChildrenIgnoreUpdate(false);
	}

}
