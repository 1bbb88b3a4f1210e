// Stand-in for AndEngine's AssetBitmapTexture: a bitmap texture read from an asset (IOException if missing).
package org.andengine.opengl.texture.bitmap;

import android.content.res.AssetManager;

import java.io.IOException;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.util.adt.io.in.AssetInputStreamOpener;

public class AssetBitmapTexture extends BitmapTexture {
	public AssetBitmapTexture(final TextureManager pTextureManager, final AssetManager pAssetManager, final String pAssetPath, final TextureOptions pTextureOptions) throws IOException {
		super(pTextureManager, new AssetInputStreamOpener(pAssetManager, pAssetPath), BitmapTextureFormat.RGBA_8888, pTextureOptions, null);
	}
}
