/*
 * Loads an asset texture and, right before its pixels are uploaded, sets the static
 * GLState.clearBounds. The value is the rectangle given at construction when
 * GlobalSettings.SHOW_ADS is true, and null when it is false.
 */
package com.brilanix.toddlerpuzzles.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.IOException;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.util.GLState;

public class ClearedAssetBitmapTexture extends AssetBitmapTexture{
	private Bitmap clearedBitmap;
	private RectF clearBounds;
	
	public ClearedAssetBitmapTexture(TextureManager pTextureManager,
			AssetManager pAssetManager, String pAssetPath,
			TextureOptions pTextureOptions, RectF clearBounds)
			throws IOException {
		super(pTextureManager, pAssetManager, pAssetPath, pTextureOptions);
		this.clearBounds = clearBounds;
	}
	
	@Override
	protected void writeTextureToHardware(final GLState pGLState) throws IOException {
		// The field is static and shared by every texture, so it is set on each upload. Writing
		// null when ads are off stops a rectangle left by an earlier upload from lingering.
		GLState.clearBounds = GlobalSettings.SHOW_ADS ? clearBounds : null;
		super.writeTextureToHardware(pGLState);
	}

}
