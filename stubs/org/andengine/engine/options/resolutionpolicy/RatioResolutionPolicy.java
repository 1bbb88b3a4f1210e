// Stand-in for AndEngine's RatioResolutionPolicy: keeps the requested width to height ratio.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	private final float mRatio;

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
		this.mRatio = pWidthRatio / pHeightRatio;
	}

	public float getRatio() {
		return this.mRatio;
	}
}
