package com.brilanix.toddlerpuzzles.util;

import android.graphics.Bitmap;

import java.io.IOException;

import org.andengine.opengl.texture.ITextureStateListener;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.util.adt.io.in.IInputStreamOpener;

/**
 * A bitmap texture whose bitmap passes through onProcessBitmap before it is uploaded. processedWidth
 * and processedHeight give the size of the processed bitmap for a source of the given size.
 */
public abstract class ProcessedBitmapTexture extends BitmapTexture {

	public ProcessedBitmapTexture(TextureManager pTextureManager, IInputStreamOpener pInputStreamOpener, BitmapTextureFormat pBitmapTextureFormat, TextureOptions pTextureOptions, ITextureStateListener pTextureStateListener)
			throws IOException {
		super(pTextureManager, pInputStreamOpener, pBitmapTextureFormat, pTextureOptions, pTextureStateListener);
	}

	protected abstract Bitmap onProcessBitmap(final Bitmap pBitmap);

	protected abstract int processedWidth(int outWidth);

	protected abstract int processedHeight(int outHeight);

	@Override
	protected Bitmap onGetBitmap(final Bitmap.Config pBitmapConfig) throws IOException {
		return onProcessBitmap(super.onGetBitmap(pBitmapConfig));
	}
}
