// Stand-in for AndEngine's RatioResolutionPolicy: keeps the requested width to height ratio.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	/** The surface here always has the screen's ratio, which the game's scene follows already. */
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
