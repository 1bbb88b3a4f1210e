package com.brilanix.toddlerpuzzles;

/**
 * Declaration for an animation that begins in an invisible state and can be
 * triggered to start by another event.
 */
public class HiddenAnimationDeclaration {

	/**
	 * Asset name identifying the hidden animation.
	 */
	public String assetName;

	public HiddenAnimationDeclaration(String assetName) {
		this.assetName = assetName;
	}

}
