// Stand-in for AndEngine's EngineOptions and its render, audio and touch options: plain settings holders.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	private final boolean mFullscreen;
	private final ScreenOrientation mScreenOrientation;
	private final RatioResolutionPolicy mResolutionPolicy;
	private final Camera mCamera;
	private final RenderOptions mRenderOptions = new RenderOptions();
	private final AudioOptions mAudioOptions = new AudioOptions();
	private final TouchOptions mTouchOptions = new TouchOptions();

	/**
	 * Fullscreen, orientation and resolution policy are stored but this stub gives them no
	 * getters, unlike AndEngine's EngineOptions, which exposes all three.
	 */
	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final RatioResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		this.mFullscreen = pFullscreen;
		this.mScreenOrientation = pScreenOrientation;
		this.mResolutionPolicy = pResolutionPolicy;
		this.mCamera = pCamera;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public RenderOptions getRenderOptions() {
		return this.mRenderOptions;
	}

	public AudioOptions getAudioOptions() {
		return this.mAudioOptions;
	}

	public TouchOptions getTouchOptions() {
		return this.mTouchOptions;
	}

	public static class RenderOptions {
		private final ConfigChooserOptions mConfigChooserOptions = new ConfigChooserOptions();

		public ConfigChooserOptions getConfigChooserOptions() {
			return this.mConfigChooserOptions;
		}
	}

	public static class ConfigChooserOptions {
		private int mRequestedRedSize;
		private int mRequestedGreenSize;
		private int mRequestedBlueSize;
		private int mRequestedAlphaSize;

		public void setRequestedRedSize(final int pSize) {
			this.mRequestedRedSize = pSize;
		}

		public void setRequestedGreenSize(final int pSize) {
			this.mRequestedGreenSize = pSize;
		}

		public void setRequestedBlueSize(final int pSize) {
			this.mRequestedBlueSize = pSize;
		}

		public void setRequestedAlphaSize(final int pSize) {
			this.mRequestedAlphaSize = pSize;
		}
	}

	public static class AudioOptions {
		private boolean mNeedsSound;
		private boolean mNeedsMusic;

		public void setNeedsSound(final boolean pNeedsSound) {
			this.mNeedsSound = pNeedsSound;
		}

		public void setNeedsMusic(final boolean pNeedsMusic) {
			this.mNeedsMusic = pNeedsMusic;
		}
	}

	public static class TouchOptions {
		private boolean mNeedsMultiTouch;
		private long mTouchEventIntervalMilliseconds;

		public void setNeedsMultiTouch(final boolean pNeedsMultiTouch) {
			this.mNeedsMultiTouch = pNeedsMultiTouch;
		}

		public void setTouchEventIntervalMilliseconds(final long pTouchEventIntervalMilliseconds) {
			this.mTouchEventIntervalMilliseconds = pTouchEventIntervalMilliseconds;
		}
	}
}
