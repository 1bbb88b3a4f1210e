package com.brilanix.toddlerpuzzles.sprite;

import android.util.Log;
import android.view.MotionEvent;

import com.brilanix.toddlerpuzzles.I_Animation;
import com.brilanix.toddlerpuzzles.PuzzlePieceDeclaration;
import com.brilanix.toddlerpuzzles.ToddlerPuzzlesActivity;
import com.brilanix.toddlerpuzzles.scene.PuzzleScene;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * A draggable piece made of two shadow sprites, the picture sprite and an optional animated
 * sprite. While locked it sits at its lock position and cannot be dragged.
 */
public class PuzzlePiece extends TouchableEntity implements I_Animation, AnimatedSprite.IAnimationListener {
	private static final String MODULE = "PuzzlePiece";
	private ToddlerPuzzlesActivity game;
	private PuzzleScene puzzle;
	private Sprite piece;
	private ITextureRegion pieceTexture;
	private ITextureRegion shadowTexture;
	private ITextureRegion farShadowTexture;
	private ITiledTextureRegion animationTexture;
	private Sprite shadow;
	private Sprite farShadow;
	private AnimatedSprite animation;
	private PuzzlePieceDeclaration declaration;
	private float touchX;
	private float touchY;
	private boolean locked;
	private boolean moving;
	public float lockPositionX;
	public float lockPositionY;
	private boolean fading;
	private Sound lockSound;
	private boolean lockSoundPending;
	private Sound animationEndSound;
	private String name;
	private int zIndex = 0;
	private LoopEntityModifier fadeModifier;
	
	private void setShadowClose() {
		this.shadow.setVisible(true);
		this.farShadow.setVisible(false);
	}
	
	private void setShadowFar() {
		this.shadow.setVisible(false);
		this.farShadow.setVisible(true);
	}
	
	// **************************************************************
	//
	// INITIALIZATION
	//
	// **************************************************************
	public PuzzlePiece(ToddlerPuzzlesActivity game, PuzzlePieceDeclaration dec, PuzzleScene scene, String name, VertexBufferObjectManager vertexBufferObjectManager) throws IOException {
		this.game = game;
		this.puzzle = scene;
		this.declaration = dec;
		this.name = name;

		// load the textures
		try {
			pieceTexture = game.createTexture(puzzle.getPuzzleDeclaration().gfxPrefix + "/" + dec.assetName);
			shadowTexture = game.createShadowTexture(puzzle.getPuzzleDeclaration().gfxPrefix + "/" + dec.assetName);
			farShadowTexture = game.createFarShadowTexture(puzzle.getPuzzleDeclaration().gfxPrefix + "/" + dec.assetName);
			if (dec.tileSetAssetName != null) {
				animationTexture = game.createTiledTexture(puzzle.getPuzzleDeclaration().gfxPrefix + "/" + dec.tileSetAssetName, dec.tileSetColumns, dec.tileSetRows, dec.tileCount);
			}
		} catch (Exception e) {
			Log.e("App", "Error loading textures.", e);
			throw e;
		}

		// create a sprite to hold the pieces graphic
		piece = new Sprite(0, 0, pieceTexture, vertexBufferObjectManager);

		// create the shadow sprites
		shadow = new Sprite(2, -2, shadowTexture, vertexBufferObjectManager);
		// Both shadows share the same offset; only their visibility switches between the near and
		// far look.
		farShadow = new Sprite(2, -2, farShadowTexture, vertexBufferObjectManager);
		
		// if we can animate create an animated sprite
		if (this.animationTexture != null) {
			// Drawn over the static piece at the same origin and kept hidden until startAnimation.
			this.animation = new AnimatedSprite(0, 0, animationTexture, vertexBufferObjectManager);
			this.animation.setVisible(false);
		}

		// set defaults and position
		setLocked(true);

		// add the sprite to our Entity
		this.attachChild(farShadow);
		// Children draw in attach order, so both shadows stay behind the piece and the animation
		// covers it.
		this.attachChild(shadow);
		this.attachChild(piece);
		if (this.animation != null) {
			this.attachChild(this.animation);
		}

		// load up sounds if required
		try {
			// lock sound
			if (dec.lockSoundAssetName != null) {
				lockSound = SoundFactory.createSoundFromAsset(game.getEngine().getSoundManager(), game, puzzle.getPuzzleDeclaration().gfxPrefix + "/" + dec.lockSoundAssetName);
			}

			// animation end sound
			if (dec.animationEndSoundAssetName != null) {
				animationEndSound = SoundFactory.createSoundFromAsset(game.getEngine().getSoundManager(), game, puzzle.getPuzzleDeclaration().gfxPrefix + "/" + dec.animationEndSoundAssetName);
			}
		} catch (Exception e) {
			Log.i("App", "Error loading sound.", e);
		}

		// set the alpha for translucency
		piece.setBlendingEnabled(true);
		// Alpha blending is what lets the looping fade modifier, one second from opaque to clear
		// and one second back, show as translucency.
		piece.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// set up the fade modifier
		fadeModifier = new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1, 1, 0), new AlphaModifier(1, 0, 1)));

		// position the piece
		setPieceDeclaration(dec);
		
		// our attributes dictate whether to automatically start the animation
		if (dec.tileAutoStart) {
			// Runs last because it needs the animation sprite and the declaration already in
			// place.
			startAnimation();
		}
	}

	// **************************************************************
	//
	// GETTERS / SETTERS
	//
	// **************************************************************
	public Sound getLockSound() {
		return lockSound;
	}

	public PuzzlePieceDeclaration getDeclaration() {
		return declaration;
	}
	
	public boolean canAnimate() {
		// Follows the declaration, not the loaded texture, so it can be true while startAnimation
		// does nothing.
		return this.declaration.tileSetAssetName != null;
	}
	
	public Sprite getPiece() {
		return piece;
	}
	
	/**
	 * Only the animation texture is optional; a failed texture stops the constructor.
	 */
	public void loadTextures() {
		pieceTexture.getTexture().load();
		shadowTexture.getTexture().load();
		farShadowTexture.getTexture().load();
		if (animationTexture != null) animationTexture.getTexture().load();
	}
	
	public void unloadTextures() {
		pieceTexture.getTexture().unload();
		shadowTexture.getTexture().unload();
		farShadowTexture.getTexture().unload();
		if (animationTexture != null) animationTexture.getTexture().unload();
	}
	
	public float getLockX() {
		return lockPositionX;
	}
	
	public float getLockY() {
		return lockPositionY;
	}

	public boolean isLocked() {
		return locked;
	}

	// **************************************************************
	//
	// INPUT
	//
	// **************************************************************
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// A locked tap returns false and is only reported to the scene.
		boolean ret = false;

		// temps
		float x;
		float y;
		
		// we can only do this if we are visible
		if (this.isVisible()) {
			switch (pSceneTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// if we are locked, let the scene know we were tapped, the scene will find the top tapped piece and unlock it
					if (locked) {
						puzzle.tappedPiece(this);
					} else {
						// if the scene detects that we are the top piece ...
						PuzzlePiece selected = (PuzzlePiece) puzzle.findTouchedPiece(this, pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					
							if (selected == this) {
								// ... record an offset between the touch and the position of our sprite
								touchX = pSceneTouchEvent.getX() - selected.getX();
								touchY = pSceneTouchEvent.getY() - selected.getY();
								
								// now move us to the front
								puzzle.moveToFront(selected);
								
								// make the shadow bigger
								this.setShadowFar();
								
								// we are moving
								moving = true;
								
								// consume the event if we are the top piece
								ret = true;
							}
					}
					break;
					
				case MotionEvent.ACTION_MOVE:
					// are we in motion?
					if (!locked && moving) {
						x = pSceneTouchEvent.getX() - touchX;
						y = pSceneTouchEvent.getY() - touchY;
						
						// unclamped position used for the lock check
						float unclampedX = x;
						float unclampedY = y;
						
						Log.i("App", x + "," + y);
	
						// bound check so we keep within the scene
						if (x < 0) {
							x = 0;
						}

						if (y < 0) {
							y = 0;
						}
						
						// Clamps the drawn position to [0, width] by [0, height]; the snap test
						// still uses the unclamped position.
						if (x > game.getSceneWidth()) {
							x = game.getSceneWidth();
						}

						if (y > game.getSceneHeight()) {
							y = game.getSceneHeight();
						}
						
						// snap to the lock position when within 20 units of it
						if (((unclampedX - 20 < lockPositionX) && (unclampedX + 20 > lockPositionX)) && ((unclampedY - 20 < lockPositionY) && (unclampedY + 20 > lockPositionY))) {
							// Snaps only when strictly within 20 units on both axes. With
							// lockPositionX 300, x 315 snaps and x 320 does not. Clearing moving
							// stops any further moves in this drag.
							setPosition(lockPositionX, lockPositionY);
							
							// move us behind the other pieces
							puzzle.moveToBack(this);
							
							locked = true;
							moving = false;
							this.puzzle.lockPiece(this);
						} else {
							setPosition(x, y);
						}
	
						// consume the event if we weren't locked
						ret = true;					
					}
					break;

				// A release without a snap leaves the piece unlocked where it was dropped.
				case MotionEvent.ACTION_UP:
					// are we in motion?
					if (!locked && moving) {
						// make the shadow smaller again
						moving = false;
						this.setShadowClose();

						// consume the event if we weren't locked
						ret = true;						
					}
					break;
			}
		}
		
		return ret;
	}

	/**
	 * Locked pieces show no shadow, unlocked ones the near shadow; the far shadow appears only
	 * while dragging.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;

		// if we aren't locked, we will show the default shadow
		this.shadow.setVisible(!locked);
		this.farShadow.setVisible(false);
	}

	/**
	 * Reads the piece sprite size, so the piece sprite must already exist.
	 */
	public void setPieceDeclaration(PuzzlePieceDeclaration dec) {
		this.declaration = dec;

		// the y axis is flipped relative to the declaration
		lockPositionX = this.declaration.lockX + game.getTopX() + this.piece.getWidth() / 2;
		// Stores the centre, with y measured from the bottom. With scene height 480, lockY 100 and
		// piece height 60, lockPositionY is 480 - 100 - 30 = 350.
		lockPositionY = game.getSceneHeight() - this.declaration.lockY - this.piece.getHeight() / 2;
	}
	
	// **************************************************************
	//
	// ANIMATION
	//
	// **************************************************************
	@Override
	public void startAnimation() {
		if (this.animation != null) {
			// turn off the #0 frame
			this.piece.setVisible(false);
			this.animation.setVisible(true);
			
			// A running animation is not restarted. A single tile is shown as a still frame.
			if (this.animation.getTileCount() > 1) {
				if (!this.animation.isAnimationRunning()) {
					this.animation.animate(declaration.tileFrameTime, declaration.tileSetRepeat, this);
				}
			} else {
				this.animation.setCurrentTileIndex(0);
			}
		}
	}
	
	@Override
	public void stopAnimation() {
		// Restores the static piece and rewinds to frame 0, so the next start begins from the
		// first frame.
		if (this.animation != null) {
			// turn on the #0 frame
			this.piece.setVisible(true);
			this.animation.setVisible(false);

			// reset it
			this.animation.stopAnimation();
			this.animation.setCurrentTileIndex(0);
		}
	}
	
	/**
	 * The fading flag stops the same modifier from being registered twice. stopFade clears it and
	 * makes the piece opaque again.
	 */
	public void startFade() {
		if (declaration.fadeOnLock) {
			// are we already fading?
			if (!this.fading) {
				// start the fade
				piece.registerEntityModifier(fadeModifier);

				// set the fade flag
				this.fading = true;
			}
		}
	}
	
	public void stopFade() {
		// stop the fade
		piece.unregisterEntityModifier(fadeModifier);
		fadeModifier.reset();
		piece.setAlpha(1);
		this.fading = false;
	}

	/**
	 * Called by the lock once it has started the animation: the lock sound plays now or, while an
	 * animation that runs through once is running, when that animation has finished.
	 */
	public void playLockSound() {
		this.lockSoundPending = this.animation != null && this.animation.isAnimationRunning() && !declaration.tileSetRepeat;
		if (this.lockSound != null && !this.lockSoundPending) {
			this.lockSound.play();
		}
	}

	@Override
	public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
	
	}

	@Override
	public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
		
	}

	@Override
	public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
		
	}

	/**
	 * The lock sound plays here only when a lock waits for this animation (see playLockSound).
	 * With no end sound nothing follows, not even the reset. Otherwise the reset waits
	 * animationEndSoundDuration seconds and happens only if resetAfterAnimation is set.
	 */
	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		if (this.lockSoundPending && this.lockSound != null) {
			this.lockSoundPending = false;
			this.lockSound.play();
		}
		// play the animation end sound if we have it
		if (this.animationEndSound != null) {
			this.animationEndSound.play();

			// wait for the end sound duration before finishing
			this.registerEntityModifier(new DelayModifier(declaration.animationEndSoundDuration, new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					// go through and stop the animations now
					Log.i("App", "Finish: " + declaration.resetAfterAnimation);
					if (declaration.resetAfterAnimation) {
						stopAnimation();
					}
				}
			}));
		}
	}
}
