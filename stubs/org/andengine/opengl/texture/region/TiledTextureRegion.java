// Stand-in for AndEngine's TiledTextureRegion: the tiles of one texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITiledTextureRegion {
	private final ITexture mTexture;
	private final ITextureRegion[] mTextureRegions;

	public TiledTextureRegion(final ITexture pTexture, final ITextureRegion... pTextureRegions) {
		this.mTexture = pTexture;
		this.mTextureRegions = pTextureRegions;
	}

	@Override
	public int getTileCount() {
		return this.mTextureRegions.length;
	}

	@Override
	public ITexture getTexture() {
		return this.mTexture;
	}

	/**
	 * Always tile 0 here, whereas AndEngine answers for a current tile index that can be changed.
	 */
	@Override
	public float getTextureX() {
		return this.mTextureRegions[0].getTextureX();
	}

	@Override
	public float getTextureY() {
		return this.mTextureRegions[0].getTextureY();
	}

	@Override
	public float getWidth() {
		return this.mTextureRegions[0].getWidth();
	}

	@Override
	public float getHeight() {
		return this.mTextureRegions[0].getHeight();
	}
}
