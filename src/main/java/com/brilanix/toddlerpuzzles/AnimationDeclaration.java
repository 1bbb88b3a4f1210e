/*
 * Mutable record for one sprite-sheet animation: its position, asset name, grid size, frame count,
 * and start, fade, repeat, visibility and layering flags. The constructor sets the required
 * values, while repeat and visible default to true and above to false. The two fluent setters
 * return this so they can be chained onto construction.
 */
package com.brilanix.toddlerpuzzles;

public class AnimationDeclaration {

	public boolean repeat = true;
	public boolean visible = true;
	public boolean above;
	public float x;
	public float y;
	public String assetName;
	public int assetColumns;
	public int assetRows;
	public int assetCount;
	public boolean autoStart;
	public boolean fading;

	public AnimationDeclaration(float x, float y, String assetName,
			int assetColumns, int assetRows, int assetCount, boolean autoStart,
			boolean fading) {
		super();
		this.x = x;
		this.y = y;
		this.assetName = assetName;
		this.assetColumns = assetColumns;
		this.assetRows = assetRows;
		this.assetCount = assetCount;
		this.autoStart = autoStart;
		this.fading = fading;
	}

	public AnimationDeclaration repeat(boolean value) {
		this.repeat = value;
		return this;
	}

	public AnimationDeclaration visible(boolean value) {
		this.visible = value;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isAbove() {
		return above;
	}

}
