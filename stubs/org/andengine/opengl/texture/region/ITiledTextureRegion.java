// Stand-in for AndEngine's ITiledTextureRegion: a row of equally used tiles; its size is its first tile's.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	public int getTileCount();
}
