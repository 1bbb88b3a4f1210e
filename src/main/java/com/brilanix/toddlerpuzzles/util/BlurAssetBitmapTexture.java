/*
 * Loads an asset image as an AndEngine texture, but swaps the decoded bitmap for the blurred black
 * silhouette made by ImageProcessing.addShadow with radius 8.
 */
package com.brilanix.toddlerpuzzles.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.IOException;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;

public class BlurAssetBitmapTexture extends AssetBitmapTexture{

	public BlurAssetBitmapTexture(TextureManager pTextureManager,
			AssetManager pAssetManager, String pAssetPath,
			TextureOptions pTextureOptions) throws IOException {
		super(pTextureManager, pAssetManager, pAssetPath, pTextureOptions);
	}
	
	@Override
	protected Bitmap onGetBitmap(final Bitmap.Config pBitmapConfig) throws IOException {
		// The super call decodes the asset, and addShadow pads it by 8 on each side: a 100x50
		// image becomes 116x66.
		return ImageProcessing.addShadow(super.onGetBitmap(pBitmapConfig), 8);
	}
}
