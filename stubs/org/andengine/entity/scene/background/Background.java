// Stand-in for AndEngine's Background: the colour a scene clears to; nothing is drawn here.
package org.andengine.entity.scene.background;

public class Background {
	public Background(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
	}
}
