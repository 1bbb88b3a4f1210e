// Stand-in for AndEngine's ITexture.
package org.andengine.opengl.texture;

public interface ITexture {
	public int getWidth();
	public int getHeight();
	public boolean isLoadedToHardware();
	/** Asks for an upload at the next drawn frame. */
	public void load();
	public void unload();
}
