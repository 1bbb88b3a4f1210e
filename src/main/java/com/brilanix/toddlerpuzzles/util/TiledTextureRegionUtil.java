package com.brilanix.toddlerpuzzles.util;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class TiledTextureRegionUtil {

	/**
	 * Splits the width by height area at (x, y) into cols by rows equal cells and returns the first
	 * steps of them, row by row from the top left, as the tiles of one region.
	 */
	public static ITiledTextureRegion create(ITexture texture, float x, float y, float width, float height,
			int cols, int rows, int steps, boolean rotated) {
		float tileWidth = width / cols;
		float tileHeight = height / rows;
		ITextureRegion[] tiles = new ITextureRegion[steps];
		for (int i = 0; i < steps; i++) {
			tiles[i] = new TextureRegion(texture, x + (i % cols) * tileWidth, y + (i / cols) * tileHeight, tileWidth, tileHeight, rotated);
		}
		return new TiledTextureRegion(texture, tiles);
	}
}
