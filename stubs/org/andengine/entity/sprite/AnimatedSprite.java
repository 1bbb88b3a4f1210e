// Stand-in for AndEngine's AnimatedSprite: shows one tile of a tiled region and steps through the tiles
// by the elapsed time, telling its listener.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Steps through the tiles of its region by elapsed time and keeps the tile index itself; here it
 * extends Sprite, whereas AndEngine's AnimatedSprite extends TiledSprite, which holds the tile
 * index.
 */
public class AnimatedSprite extends Sprite {
	private final ITiledTextureRegion mTiledTextureRegion;
	private int mCurrentTileIndex;
	private boolean mAnimationRunning;
	private long mFrameDuration;
	private boolean mLoop;
	private float mMillisecondsInFrame;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.mTiledTextureRegion = pTiledTextureRegion;
	}

	public int getTileCount() {
		return this.mTiledTextureRegion.getTileCount();
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pCurrentTileIndex) {
		this.mCurrentTileIndex = pCurrentTileIndex;
	}

	public boolean isAnimationRunning() {
		return this.mAnimationRunning;
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		this.animate(pFrameDurationEach, pLoop, null);
	}

	/** Shows the tiles from the first on, pFrameDurationEach milliseconds each; once through, or again and again with pLoop. */
	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		this.mFrameDuration = Math.max(1, pFrameDurationEach);
		this.mLoop = pLoop;
		this.mAnimationListener = pAnimationListener;
		this.mMillisecondsInFrame = 0;
		this.mCurrentTileIndex = 0;
		this.mAnimationRunning = true;
		if (pAnimationListener != null) {
			pAnimationListener.onAnimationStarted(this, pLoop ? IAnimationListener.LOOP_CONTINUOUS : 1);
		}
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!this.mAnimationRunning) {
			return;
		}
		this.mMillisecondsInFrame += pSecondsElapsed * 1000;
		while (this.mAnimationRunning && this.mMillisecondsInFrame >= this.mFrameDuration) {
			this.mMillisecondsInFrame -= this.mFrameDuration;
			final int oldTileIndex = this.mCurrentTileIndex;
			if (oldTileIndex + 1 < this.getTileCount()) {
				this.mCurrentTileIndex++;
				if (this.mAnimationListener != null) {
					this.mAnimationListener.onAnimationFrameChanged(this, oldTileIndex, this.mCurrentTileIndex);
				}
			} else if (this.mLoop) {
				this.mCurrentTileIndex = 0;
				if (this.mAnimationListener != null) {
					this.mAnimationListener.onAnimationLoopFinished(this, IAnimationListener.LOOP_CONTINUOUS, IAnimationListener.LOOP_CONTINUOUS);
					this.mAnimationListener.onAnimationFrameChanged(this, oldTileIndex, 0);
				}
			} else {
				// The last tile stays shown.
				this.mAnimationRunning = false;
				if (this.mAnimationListener != null) {
					this.mAnimationListener.onAnimationFinished(this);
				}
			}
		}
	}

	public static interface IAnimationListener {
		public static final int LOOP_CONTINUOUS = -1;

		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount);
		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex);
		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount);
		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite);
	}
}
