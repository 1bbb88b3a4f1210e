/*
 * An entity holding one AnimatedSprite built from a tiled texture that an AnimationDeclaration
 * names under the puzzle's graphics prefix. The entity is placed from the declaration's offsets,
 * which are measured from the top-left. If the declaration asks for fading, an alpha loop is
 * attached. initialize applies the declared visibility, resets the sprite to frame 0, and
 * auto-starts it when declared. startAnimation plays frames, or shows frame 0 when there is only
 * one tile.
 */
package com.brilanix.toddlerpuzzles.sprite;

import com.brilanix.toddlerpuzzles.AnimationDeclaration;
import com.brilanix.toddlerpuzzles.I_Animation;
import com.brilanix.toddlerpuzzles.PuzzleDeclaration;
import com.brilanix.toddlerpuzzles.ToddlerPuzzlesActivity;

import java.io.IOException;

import android.opengl.GLES20;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

public class DefaultAnimation extends Entity implements I_Animation {
	private ToddlerPuzzlesActivity game;
	private AnimationDeclaration declaration;
	private AnimatedSprite animation;
	private PuzzleDeclaration puzzle;
	private ITiledTextureRegion animationTexture;
	private LoopEntityModifier fadeModifier;
	
	public DefaultAnimation(ToddlerPuzzlesActivity game, AnimationDeclaration declaration, PuzzleDeclaration puzzle) throws IOException {
		this.game = game;
		this.declaration = declaration;
		this.puzzle = puzzle;

		try {
			// Loads "<gfxPrefix>/<assetName>" as a grid of assetColumns by assetRows holding
			// assetCount tiles. A load failure is printed and rethrown, so the object is never
			// built.
			animationTexture = game.createTiledTexture(puzzle.gfxPrefix+"/"+declaration.assetName, declaration.assetColumns, declaration.assetRows, declaration.assetCount);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		
		// Converts the top-left offsets into the entity's centre position in the scene. For
		// example, with scene height 480, tile height 100 and y 20, animY is 480 - 50 - 20 = 410.
		float animX = game.getTopX() + declaration.x + animationTexture.getWidth()/2;
		float animY = game.getSceneHeight() - animationTexture.getHeight()/2 - declaration.y;

		// Setting alpha also scales the RGB values to alpha, so fading darkens the sprite as well
		// as making it transparent.
		animation = new AnimatedSprite(0,0, animationTexture,this.game.getVertexBufferObjectManager()){
			@Override
			public void setAlpha(float pAlpha) {
				super.setAlpha(pAlpha);
				super.setColor(pAlpha,pAlpha,pAlpha);
			}
			
			
		};
		
			animation.setVisible(false);
			animation.setBlendingEnabled(true);
			animation.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			
			// Fades from 1 to 0 over 2 seconds, then back to 1 over 1 second, and repeats.
			this.fadeModifier = new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(2,1.0f,0.0f), new AlphaModifier(1,0.0f,1.0f)));
			
			this.attachChild(animation);
			this.setPosition(animX, animY);
			
			if (declaration.fading) { animation.registerEntityModifier(this.fadeModifier); }
	}
	
	public AnimationDeclaration getDeclaration() { return declaration; }
	@Override
	public void startAnimation() {
		this.setVisible(true);
		animation.setVisible(true);
		// Frames advance every 100 ms. A running animation is not restarted, so repeated start
		// calls are harmless.
		if (animation.getTileCount() > 1) {
			if (!animation.isAnimationRunning()) { animation.animate(100, declaration.repeat); }

		} else {
			//-- non-animated; just show current frame.
			animation.setCurrentTileIndex(0);
		}
	}
	@Override
	public void stopAnimation() {
		animation.setVisible(false);
		animation.stopAnimation();
		animation.reset();
		animation.setCurrentTileIndex(0);
	}
	/**
	 * stopAnimation must run before the auto-start so that the animation begins from frame 0 in a
	 * freshly reset state.
	 */
	public void initialize() {
		this.setVisible(declaration.visible);
		stopAnimation();
		if (declaration.autoStart) { startAnimation(); }
	}
	
}
