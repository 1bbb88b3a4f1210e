// Stand-in for AndEngine's Texture: load() hands it to the texture manager, which uploads it at the next
// drawn frame through writeTextureToHardware; unload() drops it from the hardware.
package org.andengine.opengl.texture;

import java.io.IOException;

import org.andengine.opengl.util.GLState;

public abstract class Texture implements ITexture {
	protected final TextureManager mTextureManager;
	protected final TextureOptions mTextureOptions;
	private final ITextureStateListener mTextureStateListener;
	private boolean mLoadedToHardware;

	public Texture(final TextureManager pTextureManager, final TextureOptions pTextureOptions, final ITextureStateListener pTextureStateListener) {
		this.mTextureManager = pTextureManager;
		this.mTextureOptions = pTextureOptions;
		this.mTextureStateListener = pTextureStateListener;
	}

	@Override
	public boolean isLoadedToHardware() {
		return this.mLoadedToHardware;
	}

	@Override
	public void load() {
		this.mTextureManager.loadTexture(this);
	}

	@Override
	public void unload() {
		this.mTextureManager.unloadTexture(this);
	}

	protected abstract void writeTextureToHardware(final GLState pGLState) throws IOException;

	/**
	 * Unlike AndEngine, no GL texture name is created or bound around the write; only the loaded
	 * flag and the listener change.
	 */
	void loadToHardware(final GLState pGLState) throws IOException {
		this.writeTextureToHardware(pGLState);
		this.mLoadedToHardware = true;
		if (this.mTextureStateListener != null) {
			this.mTextureStateListener.onLoadedToHardware(this);
		}
	}

	protected void unloadFromHardware() {
		this.mLoadedToHardware = false;
		if (this.mTextureStateListener != null) {
			this.mTextureStateListener.onUnloadedFromHardware(this);
		}
	}
}
