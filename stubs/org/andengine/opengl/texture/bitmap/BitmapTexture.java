// Stand-in for AndEngine's BitmapTexture, with this modified copy's clearBounds: reads the image's size
// when made; the upload decodes the bitmap through onGetBitmap and, while GLState.clearBounds is set,
// clears that rectangle (in bitmap pixels). With no GL, the uploaded bitmap is kept as the "hardware" copy.
package org.andengine.opengl.texture.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.ITextureStateListener;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class BitmapTexture extends Texture {
	private final IInputStreamOpener mInputStreamOpener;
	private final BitmapTextureFormat mBitmapTextureFormat;
	private final int mWidth;
	private final int mHeight;
	private Bitmap mHardwareBitmap;

	public BitmapTexture(final TextureManager pTextureManager, final IInputStreamOpener pInputStreamOpener, final BitmapTextureFormat pBitmapTextureFormat, final TextureOptions pTextureOptions, final ITextureStateListener pTextureStateListener) throws IOException {
		super(pTextureManager, pTextureOptions, pTextureStateListener);
		this.mInputStreamOpener = pInputStreamOpener;
		this.mBitmapTextureFormat = pBitmapTextureFormat;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pInputStreamOpener.open()) {
			BitmapFactory.decodeStream(in, null, options);
		}
		this.mWidth = options.outWidth;
		this.mHeight = options.outHeight;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	/** The bitmap as last uploaded, or null while not loaded. */
	public Bitmap getHardwareBitmap() {
		return this.mHardwareBitmap;
	}

	protected Bitmap onGetBitmap(final Bitmap.Config pBitmapConfig) throws IOException {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = pBitmapConfig;
		try (InputStream in = this.mInputStreamOpener.open()) {
			return BitmapFactory.decodeStream(in, null, options);
		}
	}

	@Override
	protected void writeTextureToHardware(final GLState pGLState) throws IOException {
		Bitmap bitmap = this.onGetBitmap(this.mBitmapTextureFormat.getBitmapConfig());
		if (bitmap == null) {
			throw new IOException("Could not decode the texture's bitmap.");
		}
		// The rectangle is widened to whole pixels and cut to the bitmap. With clearBounds (2.5,
		// -3, 7.2, 4) on a 6×6 bitmap, left is 2, top 0, right 6 and bottom 4, so 4×4 pixels are
		// set to 0, fully transparent. The copy is needed because setPixels requires a mutable
		// bitmap.
		final RectF clearBounds = GLState.clearBounds;
		if (clearBounds != null) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			final int left = Math.max(0, (int) clearBounds.left);
			final int top = Math.max(0, (int) clearBounds.top);
			final int right = Math.min(bitmap.getWidth(), (int) Math.ceil(clearBounds.right));
			final int bottom = Math.min(bitmap.getHeight(), (int) Math.ceil(clearBounds.bottom));
			if (right > left && bottom > top) {
				bitmap.setPixels(new int[(right - left) * (bottom - top)], 0, right - left, left, top, right - left, bottom - top);
			}
		}
		this.mHardwareBitmap = bitmap;
	}

	@Override
	protected void unloadFromHardware() {
		super.unloadFromHardware();
		this.mHardwareBitmap = null;
	}
}
