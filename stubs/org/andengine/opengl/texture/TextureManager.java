// Stand-in for AndEngine's TextureManager: keeps the textures waiting for upload and uploads them when
// the engine draws a frame.
package org.andengine.opengl.texture;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.andengine.opengl.util.GLState;

public class TextureManager {
	private final Set<Texture> mTexturesToBeLoaded = new LinkedHashSet<Texture>();

	public void loadTexture(final Texture pTexture) {
		if (!pTexture.isLoadedToHardware()) {
			this.mTexturesToBeLoaded.add(pTexture);
		}
	}

	/**
	 * Unloads at once, whereas AndEngine queues the unload and carries it out in the next
	 * updateTextures call.
	 */
	public void unloadTexture(final Texture pTexture) {
		this.mTexturesToBeLoaded.remove(pTexture);
		if (pTexture.isLoadedToHardware()) {
			pTexture.unloadFromHardware();
		}
	}

	public void updateTextures(final GLState pGLState) {
		for (final Texture texture : new ArrayList<Texture>(this.mTexturesToBeLoaded)) {
			this.mTexturesToBeLoaded.remove(texture);
			try {
				texture.loadToHardware(pGLState);
			} catch (final IOException e) {
				Log.e("AndEngine", "Texture upload failed.", e);
			}
		}
	}
}
