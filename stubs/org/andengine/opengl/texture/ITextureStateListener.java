// Stand-in for AndEngine's ITextureStateListener: told when a texture reaches or leaves the hardware.
package org.andengine.opengl.texture;

public interface ITextureStateListener {
	public void onLoadedToHardware(final ITexture pTexture);
	public void onUnloadedFromHardware(final ITexture pTexture);
}
