/*
 * Texture whose bitmap is replaced by the shadow from ImageProcessing.addShadow. It overrides the
 * sizing hooks of ProcessedBitmapTexture so the reported dimensions grow by radius on every side
 * and match the padded bitmap.
 */
package com.brilanix.toddlerpuzzles.util;

import android.graphics.Bitmap;

import java.io.IOException;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class ShadowBitmapTexture extends ProcessedBitmapTexture {
	
	private int radius;
	
	public ShadowBitmapTexture(TextureManager pTextureManager, IInputStreamOpener pInputStreamOpener, BitmapTextureFormat pBitmapTextureFormat, TextureOptions pTextureOptions, int radius)
			throws IOException {
		super(pTextureManager, pInputStreamOpener, pBitmapTextureFormat, pTextureOptions, null);
		this.radius = radius;
	}
	
	@Override
	public int getWidth() {
		// A 64-pixel-wide image with radius 8 reports 80.
		return processedWidth(super.getWidth());
	}
	
	@Override
	public int getHeight() {
		return processedHeight(super.getHeight());
	}
	
	public int getRadius() {
		return radius;
	}

	
	@Override
	protected Bitmap onProcessBitmap(final Bitmap pBitmap) {
		Bitmap shadowBitmap = ImageProcessing.addShadow(pBitmap, radius);
		// The source bitmap is recycled once the shadow exists, so callers must not use it
		// afterwards.
		pBitmap.recycle();
		return shadowBitmap;
	}
	
	@Override
	protected int processedHeight(int outHeight) {
		// The same padding addShadow adds, so height matches the processed bitmap.
		return radius + outHeight + radius;
	}
	
	@Override
	protected int processedWidth(int outWidth) {
		return radius + outWidth + radius;
	}


}
