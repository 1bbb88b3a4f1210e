/*
 * Builds and runs one puzzle screen on AndEngine from a PuzzleDeclaration. setPuzzleDeclaration
 * must come first; loadResources then creates backgrounds, animations, buttons, pieces, particle
 * systems, sounds and an optional completion ad, giving each a rising z-index. loadScene attaches
 * them to one reused Scene and sorts it by that order, and initialize resets pieces, buttons and
 * per-visit state. During play, randomizePieces flies the pieces out to random free spots, and
 * lockPiece plays sounds, detects completion and notifies listeners and triggers. The z-order
 * helpers rely on the pieces holding consecutive z values that start at zStartIndex.
 */
package com.brilanix.toddlerpuzzles.scene;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brilanix.toddlerpuzzles.AnimationDeclaration;
import com.brilanix.toddlerpuzzles.I_LockListener;
import com.brilanix.toddlerpuzzles.I_PuzzlePieceLockTrigger;
import com.brilanix.toddlerpuzzles.I_TapListener;
import com.brilanix.toddlerpuzzles.PuzzleDeclaration;
import com.brilanix.toddlerpuzzles.PuzzlePieceDeclaration;
import com.brilanix.toddlerpuzzles.ToddlerPuzzlesActivity;
import com.brilanix.toddlerpuzzles.sprite.CallbackButton;
import com.brilanix.toddlerpuzzles.sprite.DefaultAnimation;
import com.brilanix.toddlerpuzzles.sprite.PuzzlePiece;
import com.brilanix.toddlerpuzzles.util.DiscoParticleEmitter;
import com.brilanix.toddlerpuzzles.util.GlobalSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.clip.ClipEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.QuadraticBezierCurveMoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineOut;

public class PuzzleScene implements CallbackButton.Context, CallbackButton.Listener {

	/**
	 * Activity that supplies loaders, scene metrics, the engine's sound and music managers, and
	 * puzzle navigation.
	 */
	private ToddlerPuzzlesActivity game;
	private Scene scene;

	private Sprite customBackground;
	private Sprite fixedBackground;
	/**
	 * Set only through setFixedBackground; loadScene attaches it between the custom and fixed
	 * backgrounds.
	 */
	private Sprite sharedBackground;
	private SpriteParticleSystem snowParticleSystem;
	private SpriteParticleSystem discoParticleSystem;
	/**
	 * Wraps the disco particle system; kept hidden by loadResources and initialize and handed out
	 * by getDiscoParticleSystem.
	 */
	private ClipEntity discoParticleSystemClip;
	
	/**
	 * Index-aligned with puzzle.puzzlePieces; entries are reused when loadResources runs again.
	 */
	private List<PuzzlePiece> pieces;
	/**
	 * animations draw below the pieces and animationsAbove draw over them, as loadResources orders
	 * their z values.
	 */
	private List<DefaultAnimation> animations;
	private List<DefaultAnimation> animationsAbove;
	private PuzzleDeclaration puzzle;
	
	private CallbackButton home;
	private CallbackButton reload;
	private CallbackButton prev;
	private CallbackButton next;

	/**
	 * Running z counter, advanced once per entity in loadResources.
	 */
	private int zIndex;
	/**
	 * z of the first piece; the pieces occupy consecutive z values from here, and moveToBack uses
	 * it as the floor.
	 */
	private int zStartIndex;
	
	/**
	 * Scratch values for listeners and triggers, kept as strings until the next initialize clears
	 * them.
	 */
	private Properties state;
	private List<I_PuzzlePieceLockTrigger> lockTriggers;
	/**
	 * Index-aligned with puzzle.sounds so findSoundByAssetName can map a name's position to its
	 * Sound.
	 */
	private List<Sound> sounds;

	private Music backgroundMusic;

	private Sound ticcupSound;

	private Sound yeahSound;

	private Sprite adSprite;
	/**
	 * Holds the backdrop and ad sprite; built once in loadResources and attached only after
	 * completion.
	 */
	private Entity ad;

	public void setState(String name, String value) {
		state.setProperty(name, value);
	}

	public String getState(String name, String defaultValue) {
		return state.getProperty(name, defaultValue);
	}
	
	public void applySettings() {
		
	}
	
	/**
	 * Only the lists and state map are made here; the puzzle must be set before loadResources
	 * reads it.
	 */
	public PuzzleScene(ToddlerPuzzlesActivity game) {
		this.game = game;
		pieces = new ArrayList<PuzzlePiece>();
		animations = new ArrayList<DefaultAnimation>();
		animationsAbove = new ArrayList<DefaultAnimation>();
		sounds = new ArrayList<Sound>();
		state = new Properties();
	}

	public void loadResources() throws IOException {
		Log.i("App", "Puzzle.loadResources()");
		
		DisplayMetrics dm = new DisplayMetrics();
		game.getWindowManager().getDefaultDisplay().getMetrics(dm);

		Log.i("App", "Screen density: " + dm.density);

		// DENSITY_DEFAULT is 160, so density 2.0 gives 320 dpi; with heightPixels 1280 that is 4
		// inches, which is over 2 and selects the 0.5 inch size: 160 pixels per button and a 48
		// pixel margin before scaling.
		float targetDpi = dm.density * DisplayMetrics.DENSITY_DEFAULT;
		float targetPixels;
		float targetSize;

		float screenHeightInInches = dm.heightPixels / targetDpi;

		// larger buttons on taller screens
		if (screenHeightInInches > 2) {
			targetSize = 0.5F;
		} else {
			targetSize = 0.3F;
		}

		targetPixels = targetDpi * targetSize;
		float targetMargin = targetDpi * 0.15F;

		// Pixel sizes are converted to scene units so buttons keep their physical size whatever
		// the scene resolution.
		targetMargin *= game.getPixelToSceneScale();

		float width = targetPixels * game.getPixelToSceneScale();
		float height = targetPixels * game.getPixelToSceneScale();
		float x = targetMargin; 
		float y = targetMargin;
		
		if (puzzle.backgroundSongAssetName != null) {
			backgroundMusic = MusicFactory.createMusicFromAsset(game.getEngine().getMusicManager(), game, puzzle.gfxPrefix + "/" + puzzle.backgroundSongAssetName);
		}
		
		if (puzzle.customBackgroundAssetName != null) {
			customBackground = game.loadBackground(puzzle.gfxPrefix + "/" + puzzle.customBackgroundAssetName, GlobalSettings.SHOW_ADS);
			customBackground.setBlendingEnabled(true);
			// Each background takes the next z value, so backgrounds draw below everything created
			// later.
			customBackground.setZIndex(zIndex++);
		}
		
		if (puzzle.fixedBackgroundAssetName != null) {
			fixedBackground = game.loadBackgroundCustom(puzzle.gfxPrefix + "/" + puzzle.fixedBackgroundAssetName, game.getTopX() + puzzle.fixedBackgroundX, puzzle.fixedBackgroundY);
			// Converts the declared offsets into a center position: x is offset from getTopX, and
			// y is measured down from the top edge. With scene height 800, fixedBackgroundY 100
			// and a sprite height 200, the center lands at 800 - 100 - 100 = 600.
			fixedBackground.setPosition(game.getTopX() + puzzle.fixedBackgroundX + fixedBackground.getWidth() / 2.0F, game.getSceneHeight() - puzzle.fixedBackgroundY - fixedBackground.getHeight() / 2.0F);
			fixedBackground.setBlendingEnabled(true);
			fixedBackground.setZIndex(zIndex++);
		}
		
		if (puzzle.addSnowParticleSystem) {
			// load the snow flake texture
			ITextureRegion snowflakeTextureRegion = game.loadTexture("Particles/snowflake.png");
			// create the particle emitter
			RectangleParticleEmitter particleEmitter = new RectangleParticleEmitter(game.getSceneWidth() / 2.0F, game.getSceneHeight(), game.getSceneWidth(), 10.0F);
			// create the particle system
			snowParticleSystem = new SpriteParticleSystem(particleEmitter, 10, 10, 150, snowflakeTextureRegion, game.getVertexBufferObjectManager());

			// add particle initializers to the system
			snowParticleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(0, 0, -50, -150));
			// The emitter spans the full scene width along the top edge, and negative y velocity
			// moves flakes down the screen.
			snowParticleSystem.addParticleInitializer(new ScaleParticleInitializer<Sprite>(0.5F, 1.0F));    
			// At 10 particles a second and a 15 second life, about 150 flakes are alive at once,
			// which matches the system's maximum.
			snowParticleSystem.addParticleInitializer(new ExpireParticleInitializer<Sprite>(15, 15));  
		}
		
		if (puzzle.addDiscoParticleSystem) {
			// load the shine texture
			ITextureRegion shineTextureRegion = game.loadTexture("Particles/shine.png");
			// create the particle emitter
			DiscoParticleEmitter particleEmitter = new DiscoParticleEmitter(0, 0, -610.0F, 60);
			// create the particle system
			discoParticleSystem = new SpriteParticleSystem(particleEmitter, 15, 15, 180, shineTextureRegion, game.getVertexBufferObjectManager());

			// add particle initializers to the system
			discoParticleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(120.0F, 120.0F, 0.0F, 0.0F));
			// At 15 a second and an 8 second life, about 120 shines are alive, below the 180
			// maximum.
			discoParticleSystem.addParticleInitializer(new ExpireParticleInitializer<Sprite>(8, 8));  
			
			discoParticleSystemClip = new ClipEntity();
			discoParticleSystemClip.setVisible(false);
		}

		
		// First pass over the declarations creates only the animations drawn below the pieces; an
		// existing entry at the same index is reused when the scene is loaded again.
		for (int i = 0; i < puzzle.animations.size(); i++) {
			AnimationDeclaration declaration = puzzle.animations.get(i);
			if (declaration.isAbove()) {
				continue;
			}
			
			DefaultAnimation animation = null;
			
			if (i < animations.size()) {
				animation = animations.get(i);
			}
			
			if (animation == null) {
				animation = game.loadAnimation(declaration, puzzle);
				animation.setZIndex(zIndex++);
				animations.add(animation);
			}
		}

		// Buttons are made once and shared by every puzzle. Each is placed one button height
		// further along y than the previous one, so they form a column starting at the margin.
		if (home == null) {
			home = game.loadButton(this, this, "Interface/BTN_HOME.png", x, y);

			home.setWidth(width);
			home.setHeight(height);
			home.setZIndex(zIndex++);

			y += height;

			reload = game.loadButton(this, this, "Interface/BTN_RESET.png", x, y);
			// Reload, previous and next stay hidden until lockPiece sees that every piece is
			// locked.
			reload.setVisible(false);
			reload.setWidth(width);
			reload.setHeight(height);
			reload.setZIndex(zIndex++);

			y += height;

			prev = game.loadButton(this, this, "Interface/BTN_PREV.png", x, y);
			prev.setWidth(width);
			prev.setHeight(height);
			prev.setVisible(false);
			prev.setZIndex(zIndex++);

			y += height;

			next = game.loadButton(this, this, "Interface/BTN_NEXT.png", x, y);
			next.setWidth(width);
			next.setHeight(height);
			next.setVisible(false);
			next.setZIndex(zIndex++);
		}

		zStartIndex = zIndex;
		
		// Every piece, reused or new, gets a fresh consecutive z value here, so the pieces' z band
		// stays gapless.
		for (int i = 0; i < puzzle.puzzlePieces.size(); i++) {
			PuzzlePieceDeclaration ppd = puzzle.puzzlePieces.get(i);
			PuzzlePiece pp = null;
			if (i < pieces.size()) {
				pp = pieces.get(i);
			}
			
			if (pp == null) {
				pp = game.loadPuzzlePiece(ppd, puzzle.gfxPrefix + "/" + ppd.assetName, this, "");
				pieces.add(pp);
			}
			
			pp.setZIndex(zIndex++);
		}
		
		// Second pass creates the animations flagged above, after the pieces, so their z values
		// put them over the pieces.
		for (int i = 0; i < puzzle.animations.size(); i++) {
			AnimationDeclaration declaration = puzzle.animations.get(i);
			if (!declaration.isAbove()) {
				continue;
			}
			
			DefaultAnimation animation = null;
			
			if (i < animationsAbove.size()) {
				animation = animationsAbove.get(i);
			}
			
			if (animation == null) {
				animation = game.loadAnimation(declaration, puzzle);
				animation.setVisible(declaration.isVisible());
				animation.setZIndex(zIndex++);
				animationsAbove.add(animation);
			}
		}
	
		if (puzzle.addSnowParticleSystem) {
			snowParticleSystem.setZIndex(zIndex++);
		}

		if (puzzle.addDiscoParticleSystem) {
			// The clip takes the counter's current value without advancing it, which is still the
			// highest z assigned.
			discoParticleSystemClip.setZIndex(zIndex);
		}

		// The shared lock and completion sounds are loaded only on the first call.
		if (ticcupSound == null) {
			ticcupSound = SoundFactory.createSoundFromAsset(game.getEngine().getSoundManager(), game, "mfx/ticcup.ogg");
			yeahSound = SoundFactory.createSoundFromAsset(game.getEngine().getSoundManager(), game, "mfx/yeah.ogg");
		}
		
		if (puzzle.sounds.size() > 0) {
			// Sounds are appended in puzzle.sounds order, which keeps the two lists aligned by
			// index.
			for (String assetName : puzzle.sounds) {
				Sound sound = SoundFactory.createSoundFromAsset(game.getEngine().getSoundManager(), game, puzzle.gfxPrefix + "/" + assetName);
				sounds.add(sound);
			}
		}

		// Built at most once, and only when the puzzle names an ad asset and ads are enabled.
		if ( puzzle.completionAdAssetName != null && ad == null && GlobalSettings.SHOW_ADS ) {
			try {
				float red = Color.red(puzzle.completionAdBgColor) / 255.0F;
				float green = Color.green(puzzle.completionAdBgColor) / 255.0F;
				// Color components from 0 to 255 become the engine's 0 to 1 range; for example a
				// red component of 255 gives 1.0 and 128 gives about 0.502.
				float blue = Color.blue(puzzle.completionAdBgColor) / 255.0F;
				
				Rectangle backdrop = new Rectangle(0.0F, 0.0F, game.sceneWidth, game.sceneHeight, game.getVertexBufferObjectManager());
				backdrop.setColor(red, green, blue);
				
				adSprite = game.loadAdSprite(puzzle.completionAdAssetName, 0.0F, 0.0F, puzzle.completionAdPackageName);
				
				ad = new Entity();
				ad.setPosition(game.getSceneWidth() / 2.0F, game.getSceneHeight() / 2.0F);
				ad.attachChild(backdrop);
				ad.attachChild(adSprite);
			} catch(IOException e) {
				// With ad left null, initialize and the reload button skip the ad steps.
				ad = null;
				e.printStackTrace();
			}
		}
	}

	public Entity getDiscoParticleSystem() {
		return discoParticleSystemClip;
	}

	/**
	 * Returns the scene to its starting state: music restarts, particles and hidden buttons reset,
	 * and every piece sits locked at its lock position until randomizePieces scatters them.
	 */
	public void initialize() {
		if ( backgroundMusic != null ) {
			backgroundMusic.play();
		}

		if ( snowParticleSystem != null ) {
			snowParticleSystem.reset();
		}

		if ( ad != null ) {
			// The ad is detached here so that it only appears after the puzzle is completed, and its
			// pending timers are dropped.
			scene.clearEntityModifiers();
			scene.detachChild(ad);
			scene.unregisterTouchArea(adSprite);
		}
		
		if ( discoParticleSystem != null ) {
			discoParticleSystem.reset();
			discoParticleSystemClip.setVisible(false);
		}
		
		prev.setVisible(false);
		next.setVisible(false);
		reload.setVisible(false);
		
		for (int i = 0; i < puzzle.puzzlePieces.size(); i++) {
			PuzzlePiece pp = null;
			if (i < pieces.size()) {
				pp = pieces.get(i);
			}
			
			if (pp != null) {
				// A flight still pending from the last visit is dropped.
				pp.clearEntityModifiers();
				pp.stopFade();
				pp.setPosition(pp.lockPositionX, pp.lockPositionY);
				pp.setLocked(true);
				// Pieces whose declaration sets tileAutoStart keep animating while the puzzle
				// waits.
				if ( !pp.getDeclaration().tileAutoStart ) {
					pp.stopAnimation();
				}
			}
		}

		for (int i = 0; i < animations.size(); i++) {
			DefaultAnimation a = animations.get(i);
			a.initialize();
		}
		
		for (int i = 0; i < animationsAbove.size(); i++) {
			DefaultAnimation a = animationsAbove.get(i);
			a.initialize();
		}
		
		if (lockTriggers != null) {
			for (I_PuzzlePieceLockTrigger t : lockTriggers) {
				t.reset();
			}
		}
		
		// Cleared last, after the animations and triggers have been reset.
		state.clear();
	}

	/**
	 * The Scene is created once and rebuilt on every call: all children and touch areas are
	 * dropped first so reloading does not attach anything twice.
	 */
	public void loadScene() {
		Log.i("App", "Puzzle.loadScene()");
		
		if (scene == null) {
			scene = new Scene();

			// With binding on down and move, a piece keeps receiving a drag after the finger
			// leaves its bounds.
			scene.setTouchAreaBindingOnActionDownEnabled(true);
			scene.setTouchAreaBindingOnActionMoveEnabled(true);
			
			scene.setBackground( new Background(0.0F, 0.0F, 0.0F, 0.0F) );
		}
		
		scene.detachChildren();
		scene.clearTouchAreas();
		
		if (customBackground != null) {
			scene.attachChild(customBackground);
		}
		
		if (sharedBackground != null) {
			scene.attachChild(sharedBackground);
		}
		
		if (fixedBackground != null) {
			scene.attachChild(fixedBackground);
		}
		
		scene.attachChild(home);
		scene.registerTouchArea(home);

		scene.attachChild(reload);
		scene.registerTouchArea(reload);

		scene.attachChild(prev);
		scene.registerTouchArea(prev);

		scene.attachChild(next);
		scene.registerTouchArea(next);

		for (int i = 0; i < puzzle.puzzlePieces.size(); i++) {
			// Relies on loadResources having filled pieces for every declared piece; reused pieces
			// are rebound to this puzzle's declaration.
			final PuzzlePiece pp = pieces.get(i);
			pp.setPieceDeclaration(puzzle.puzzlePieces.get(i));
			scene.attachChild(pp);
			scene.registerTouchArea(pp);
		}

		for (int i = 0; i < animations.size(); i++) {
			DefaultAnimation a = animations.get(i);
			scene.attachChild(a);
		}

		for (int i = 0; i < animationsAbove.size(); i++) {
			DefaultAnimation a = animationsAbove.get(i);
			scene.attachChild(a);
		}

		if ( snowParticleSystem != null ) {
			scene.attachChild(snowParticleSystem);
		}
		
		if ( discoParticleSystem != null ) {
			float w = 812.0F;
			float h = 610.0F;

			float mirrorBottom = game.getSceneHeight() - 12.5F;
			
			float mirrorX = game.getSceneWidth() / 2.0F;
			// With scene height 800, the bottom is 787.5 and the clip's center y is 787.5 - 20 -
			// 305 = 462.5.
			float mirrorY = mirrorBottom - 20.0F - h / 2.0F;
			
			discoParticleSystemClip.setPosition(mirrorX, mirrorY);
			discoParticleSystemClip.setSize(w, h);

			discoParticleSystemClip.attachChild(discoParticleSystem);

			scene.attachChild(discoParticleSystemClip);
		}

		// Applies the z order that loadResources gave, so the lower animations draw behind the pieces.
		scene.sortChildren();
	}
	
	/**
	 * Loads or unloads GPU textures for the backgrounds and pieces; failures loading the shared
	 * background are logged, not thrown.
	 */
	public void setTexturesLoaded(boolean loaded) {
		if (customBackground != null) {
			if (loaded) {
				customBackground.getTextureRegion().getTexture().load();
			} else {
				customBackground.getTextureRegion().getTexture().unload();
			}
		}

		if (fixedBackground != null) {
			if (loaded) {
				fixedBackground.getTextureRegion().getTexture().load();
			} else {
				fixedBackground.getTextureRegion().getTexture().unload();
			}
		}
		
		try {
			game.loadSharedBackgroundTexture( puzzle.getBackground());
		} catch ( Exception e ) {
			Log.e("App", "Error loading background texture.", e);
		}

		for (PuzzlePiece pp : pieces) {
			if (loaded) {
				pp.loadTextures();
			} else {
				pp.unloadTextures();
			}
		}
	}

	public List<PuzzlePiece> getPuzzlePieces() {
		return pieces;
	}

	public void setPuzzleDeclaration(PuzzleDeclaration puzzle) {
		this.puzzle = puzzle;
	}

	/**
	 * The scene background is not drawn while animating is true.
	 */
	public void setAnimating(boolean animating) {
		scene.setBackgroundEnabled(!animating);
	}

	public void setGame(ToddlerPuzzlesActivity game) {
		this.game = game;
	}

	public Scene getScene() {
		return scene;
	}

	/**
	 * Shared by randomizePieces for the control and end points of every flight.
	 */
	private Random random = new Random();

	@Override
	public boolean hasOverlappingSprites(float x, float y) {
		for (PuzzlePiece pp : pieces) {
			if (pp.contains(x, y)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void buttonClicked(CallbackButton button) {
		// Buttons are matched by identity, so only the four created in loadResources are handled.
		if ( button == home ) {
			game.popScene();
		} else if ( button == reload ) {
			// The completion ad's pending timers are dropped, and the ad with them if it shows.
			if ( ad != null ) {
				scene.clearEntityModifiers();
				scene.detachChild(ad);
				scene.unregisterTouchArea(adSprite);
			}
			next.setVisible(false);
			prev.setVisible(false);
			reload.setVisible(false);
			
			randomizePieces();
		} else if ( button == prev ) {
			game.previousPuzzle();
		} else if ( button == next ) {
			game.nextPuzzle();
		}
	}
	
	/**
	 * Relies on the pieces' z values being unique; returns null when no piece holds z.
	 */
	private PuzzlePiece findPieceByZ(int z) {
		for (PuzzlePiece pp : pieces) {
			if (pp.getZIndex() == z) {
				return pp;
			}
		}
		return null;
	}

	/**
	 * The front-most piece is the one with the highest z, with the first in list order winning a
	 * tie.
	 */
	public boolean isFrontMost(PuzzlePiece sprite) {
		PuzzlePiece frontMost = null;
		for (PuzzlePiece pp : pieces) {
			if (frontMost == null || pp.getZIndex() > frontMost.getZIndex()) {
				frontMost = pp;
			}
		}

		return frontMost == sprite;
	}

	/**
	 * The dragged sprite keeps the touch if it is already in front; otherwise the highest-z piece
	 * under the point wins, and the sprite only when no piece contains the point.
	 */
	public IEntity findTouchedPiece(PuzzlePiece sprite, float x, float y) {

		if (isFrontMost(sprite)) {
			return sprite;
		}

		List<IEntity> candidates = new ArrayList<IEntity>();

		for (PuzzlePiece pp : pieces) {
			if (pp.contains(x, y)) {
				candidates.add(pp);
			}
		}

		if (candidates.size() > 0) {
			IEntity newTouchCandidate = null;
			for (IEntity entity : candidates) {
				if (newTouchCandidate == null || entity.getZIndex() > newTouchCandidate.getZIndex())
					newTouchCandidate = entity;
			}
			return newTouchCandidate;
		}

		return sprite;
	}

	/**
	 * Bubbles the sprite up by swapping z with its neighbor one step at a time. With z values 5, 6
	 * and 7 and the sprite at 5, it ends at 7 while the others drop to 5 and 6, keeping their
	 * order. A gap in the z band would make findPieceByZ return null.
	 */
	public void moveToFront(PuzzlePiece sprite) {
		PuzzlePiece frontMost = null;
		for (PuzzlePiece pp : pieces) {
			if (frontMost == null) { 
				frontMost = pp;
			} else {
				if (pp.getZIndex() > frontMost.getZIndex()) {
					frontMost = pp;
				}
			}
		}

		if ( sprite != frontMost ) {
			int spriteZ = sprite.getZIndex();
			int frontMostZ = frontMost.getZIndex();

			for (int i = spriteZ; i <= frontMostZ - 1; i++) {
				PuzzlePiece pp1 = findPieceByZ(i);
				PuzzlePiece pp2 = findPieceByZ(i + 1);

				pp1.setZIndex(i + 1);
				pp2.setZIndex(i);
			}
			
			scene.sortChildren();
		}
	}

	/**
	 * Walks the sprite down to zStartIndex by adjacent swaps: a sprite at 7 with zStartIndex 5
	 * swaps with 6, then 5, and ends at 5. The scan picks the first listed piece, replaced by any
	 * unlocked piece with lower z, and that piece is left where it is.
	 */
	public void moveToBack(IEntity sprite) {
		PuzzlePiece backMost = null;
		for (PuzzlePiece pp : pieces) {
			if (backMost == null) { 
				backMost = pp;
			} else {
				if ( !pp.isLocked() && pp.getZIndex() < backMost.getZIndex()) {
					backMost = pp;
				}
			}
		}

		if ( sprite != backMost ) {
			int spriteZ = sprite.getZIndex();
			int backMostZ = zStartIndex;

			for (int i = spriteZ; i > backMostZ; i--) {
				PuzzlePiece pp1 = findPieceByZ(i);
				PuzzlePiece pp2 = findPieceByZ(i - 1);

				pp1.setZIndex(i - 1);
				pp2.setZIndex(i);
			}
			
			scene.sortChildren();
		}
	}

	/**
	 * Triggers persist across puzzles; initialize only resets them.
	 */
	public void addPieceLockTrigger(I_PuzzlePieceLockTrigger pieceLockTrigger) {
		if (lockTriggers == null) {
			lockTriggers = new ArrayList<I_PuzzlePieceLockTrigger>();
		}
		
		lockTriggers.add(pieceLockTrigger);
	}

	/**
	 * Forwards the tap to each of the declaration's tap listeners in order.
	 */
	public void tappedPiece(final PuzzlePiece puzzlePiece) {
		for (I_TapListener l : puzzle.tapListeners) {
			l.pieceTapped(this, puzzlePiece);
		}
	}

	public void lockPiece(final PuzzlePiece lockedPiece) {
		// The lock sound plays at once, while the piece's own lock steps run later on the update
		// thread.
		ticcupSound.play();
		
		game.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				lockedPiece.setLocked(true);
				if ( lockedPiece.getDeclaration().animationPlayOnLock ) {
					lockedPiece.startAnimation();
					lockedPiece.startFade();
				}
				lockedPiece.playLockSound();
			}
		});
		
		// The puzzle counts as complete only when every piece reports locked.
		boolean completed = true;

		for (PuzzlePiece p : pieces) {
			if (!p.isLocked()) {
				completed = false;
				break;
			}
		}

		if (completed) {
			yeahSound.play();
			next.setVisible(true);
			prev.setVisible(true);
			reload.setVisible(true);
			
			if ( adSprite != null ) {
				
				// These delays are registered on the scene, so the clearEntityModifiers calls in
				// initialize and reload cancel them. The ad appears after 1 second, and the next
				// puzzle loads 6 seconds after that.
				scene.registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						scene.attachChild(ad);
						scene.registerTouchArea(adSprite);
						
						scene.registerEntityModifier(new DelayModifier(6, new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								game.nextPuzzle();
							}
						}));
						
						ad.setAlpha(0.0F);
					}
				}));
			}
		}
		
		// Lock listeners and then triggers are called after the completion handling, whether or
		// not the puzzle is complete.
		for (I_LockListener l : puzzle.lockListeners) {
			l.pieceLocked(this, lockedPiece);
		}
		
		if (lockTriggers != null) {
			for (I_PuzzlePieceLockTrigger t : lockTriggers) {
				t.execute(this, lockedPiece);
			}
		}
	}


	/**
	 * Sends each piece on a curved flight from its lock position to a random spot that avoids the
	 * home button and the pieces placed before it. Each piece stays locked during a 1 second delay
	 * and is unlocked when its flight starts.
	 */
	public void randomizePieces() {
		float[] positions = new float[pieces.size() * 2];

		Log.i("App", "randomizePieces()");

		int resets = 0;

		for (int i = 0; i < pieces.size(); i++) {
			PuzzlePiece pp = pieces.get(i);
			pp.setLocked(true);
			
			float startX = pp.lockPositionX;
			float startY = pp.lockPositionY;
			// Coordinates fall within half the piece size of each edge, keeping the whole piece on
			// screen: a scene 800 wide and a piece 200 wide give x from 100 to 700.
			float x1 = random.nextFloat() * (game.getSceneWidth() - pp.getPiece().getWidth()) + pp.getPiece().getWidth() / 2.0F;
			float y1 = random.nextFloat() * (game.getSceneHeight() - pp.getPiece().getHeight()) + pp.getPiece().getHeight() / 2.0F;
			float x2 = random.nextFloat() * (game.getSceneWidth() - pp.getPiece().getWidth()) + pp.getPiece().getWidth() / 2.0F;
			float y2 = random.nextFloat() * (game.getSceneHeight() - pp.getPiece().getHeight()) + pp.getPiece().getHeight() / 2.0F;

			// j runs one step past the earlier pieces, so the first piece too is kept clear of the
			// home button.
			for (int j = 0; j <= i; j++) {
				// collision detection
				float checkhw = pp.getPiece().getWidth() / 2.0F;
				float checkhh = pp.getPiece().getHeight() / 2.0F;
				
				float checkx1 = x2 - checkhw;
				float checky1 = y2 - checkhh;
				float checkx2 = x2 + checkhw;
				float checky2 = y2 + checkhh;
				
				if ( j == 0 ) {
					// keep clear of the home button
					float hhw = home.getWidth() / 2.0F;
					float hhh = home.getHeight() / 2.0F;
					
					float hcx1 = home.getX() - hhw;
					float hcy1 = home.getY() - hhh;
					float hcx2 = home.getX() + hhw;
					float hcy2 = home.getY() + hhh;

					// Two boxes overlap unless one lies wholly to one side of the other; an
					// overlap picks a new end point, and j = -1 restarts the checks from j = 0.
					if (!(hcx1 > checkx2 || checkx1 > hcx2 || checky1 > hcy2 || hcy1 > checky2)) {
						x2 = random.nextFloat() * (game.getSceneWidth() - pp.getPiece().getWidth()) + pp.getPiece().getWidth() / 2.0F;
						y2 = random.nextFloat() * (game.getSceneHeight() - pp.getPiece().getHeight()) + pp.getPiece().getHeight() / 2.0F;
						j = -1;
						resets++;
						continue;
					}
				}
				
				// Stops once every earlier piece has been checked.
				if (j == i) break;
				PuzzlePiece cpp = pieces.get(j);
				float hw = cpp.getPiece().getWidth() / 2.0F;
				float hh = cpp.getPiece().getHeight() / 2.0F;
				
				float cx1 = positions[j * 2] - hw;
				float cy1 = positions[j * 2 + 1] - hh;
				float cx2 = positions[j * 2] + hw;
				float cy2 = positions[j * 2 + 1] + hh;

				if (!(cx1 > checkx2 || checkx1 > cx2 || checky1 > cy2 || cy1 > checky2)) {

					x2 = random.nextFloat() * (game.getSceneWidth() - pp.getPiece().getWidth()) + pp.getPiece().getWidth() / 2.0F;
					y2 = random.nextFloat() * (game.getSceneHeight() - pp.getPiece().getHeight()) + pp.getPiece().getHeight() / 2.0F;
					j = -1;
					resets++;
				} else if ( resets > 10000 ) {
					break;
				}
			}

			
			
			// Stored so that later pieces are checked against this end point.
			positions[i*2] = x2;
			positions[i*2+1] = y2;
			
			QuadraticBezierCurveMoveModifier pathModifier = new QuadraticBezierCurveMoveModifier(1, startX, startY, x1, y1, x2, y2,
					EaseSineOut.getInstance());

			// A 1 second delay, then a 1 second sine ease-out flight through the random control
			// point.
			SequenceEntityModifier sequence = new SequenceEntityModifier(new DelayModifier(1), pathModifier);
			
			final PuzzlePiece piece = pp;
			
			pathModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					piece.setLocked(false);
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					piece.setLocked(false);
				}
			});
			
			// Registered on the piece so initialize's clearEntityModifiers can drop a pending
			// flight.
			pp.registerEntityModifier(sequence);
		}

		Log.i("App", "Resets: " + resets);
	}

	public PuzzleDeclaration getPuzzleDeclaration() {
		return puzzle;
	}

	public void setFixedBackground(ITextureRegion backgroundTextureRegion) {
		// Centered on the scene; loadScene attaches it when set.
		sharedBackground = new Sprite(game.getCenterX(), game.getCenterY(), backgroundTextureRegion, game.getVertexBufferObjectManager());
	}

	/**
	 * Returns the first piece whose declared asset name matches, or null.
	 */
	public PuzzlePiece findPieceByAssetName(String assetName) {
		for (PuzzlePiece pp : pieces) {
			if (pp.getDeclaration().assetName.equals(assetName)) {
				return pp;
			}
		}
		return null;
	}
	
	/**
	 * The animations below the pieces are searched before those above.
	 */
	public DefaultAnimation findAnimationByAssetName(String assetName) {
		for (DefaultAnimation da : animations) {
			if (da.getDeclaration().assetName.equals(assetName)) {
				return da;
			}
		}

		for (DefaultAnimation da : animationsAbove) {
			if (da.getDeclaration().assetName.equals(assetName)) {
				return da;
			}
		}
		
		return null;
	}
	
	public Sound findSoundByAssetName(String assetName) {
		// Works only while sounds stays index-aligned with puzzle.sounds.
		int index = puzzle.sounds.indexOf(assetName);
		if ( index >= 0 ) {
			return sounds.get(index);
		}
		return null;
	}
	
}
