/*
 * Checks extra features a caller can declare for a puzzle: tile-set pieces that animate when
 * locked, fixed animations below and above the pieces, a trigger that fires when a group of pieces
 * is locked, a disco particle system, and the convolution and blur bitmap helpers. ExtrasActivity
 * declares two puzzles in its constructor. Its loadPuzzlePiece override records each PuzzleScene
 * the first time one of that scene's pieces loads, and it hooks the group trigger into the Extras
 * scene at that moment. The tests drive the game through the Game helper (start, open, lock, run)
 * and count played sounds in the AndEngine log.
 */
package com.brilanix.toddlerpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.brilanix.toddlerpuzzles.forboys.MainActivity;
import com.brilanix.toddlerpuzzles.forboys.R;
import com.brilanix.toddlerpuzzles.scene.PuzzleScene;
import com.brilanix.toddlerpuzzles.sprite.DefaultAnimation;
import com.brilanix.toddlerpuzzles.sprite.PuzzlePiece;
import com.brilanix.toddlerpuzzles.util.BlurAssetBitmapTexture;
import com.brilanix.toddlerpuzzles.util.ConvolutionMatrix;
import com.brilanix.toddlerpuzzles.util.ShadowBitmapTexture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.clip.ClipEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuzzleExtrasTest {

	/**
	 * Tile-set sheets used both by the declarations and by the lookups in the tests; ANIM_C is a
	 * declared animation and also the target of the group lock trigger.
	 */
	static final String SHEET13 = "ANIMATION/TPH_P002_A_Stuk0013/TPH_P002_A_Stuk0013_TileSet.png";
	static final String ANIM_A = "ANIMATION/TPfB_P007_Stuk002/TPfB_P007_Stuk002_TileSet.png";
	static final String ANIM_B = "ANIMATION/TPfB_P007_Stuk005/TPfB_P007_Stuk005_TileSet.png";
	static final String ANIM_C = "ANIMATION/TPfB_P007_Stuk004/TPfB_P007_Stuk004_TileSet.png";

	/** A caller's activity with two puzzles: tile-set pieces (PUZZEL_08) and animations with extras (PUZZEL_07). */
	public static class ExtrasActivity extends ToddlerPuzzlesActivity {
		/**
		 * Each distinct scene seen by loadPuzzlePiece, in first-seen order; open expects a scene's
		 * position in this list to equal its puzzle index.
		 */
		final List<PuzzleScene> scenes = new ArrayList<PuzzleScene>();

		public ExtrasActivity() {
			super("APP", "/Extras/", R.drawable.splash, Color.BLACK,
					new MenuDeclaration("Interface/TPFB_TITLE_EN@2x.png", "TPFB_IFBG.png", Color.BLACK));
			PuzzleDeclaration tiles = new PuzzleDeclaration("Tiles", "Interface/TPH_P002_A_BTN_EN.png");
			tiles.setGraphicsAssetPrefix("PUZZEL_08");
			// The first piece shows a two-tile animation on lock. It plays its lock sound and end
			// sound only when the run ends, then returns to the plain piece; the first test checks
			// that order step by step.
			tiles.addPiece(new PuzzlePieceDeclaration("TPH_P002_A_Stuk0013.png", 150, 300)
					.tileSet(SHEET13, 1, 2, 2, false, false, 200).lockSound("SOUND/TPH_P002_HOHOHO.ogg")
					.animationEndSound("SOUND/TPH_P002_BGSONG.ogg", 0.5f).resetAfterAnimation(true));
			tiles.addTileSetPiece2("TPH_P002_A_Stuk0014.png", 1200, 600, SHEET13, 1, 2, 1, false, 0);
			// This piece's animation starts by itself, and the test expects it to have run through
			// once the scene is open, without playing the lock sound added just below.
			tiles.addTileSetPiece2EndsInSound("TPH_P002_A_Stuk0015.png", 1200, 100, SHEET13, 1, 2, 2, true, 100);
			// Index 2 is the piece added on the line above, the third one declared.
			tiles.puzzlePieces.get(2).lockSound("SOUND/TPH_P002_HOHOHO.ogg");
			addPuzzle(tiles);

			PuzzleDeclaration extras = new PuzzleDeclaration("Extras", "Interface/TPfB_P007_A_BTN_EN.png");
			extras.setGraphicsAssetPrefix("PUZZEL_07");
			extras.addPiece2("TPfB_P007_Stuk001.png", 300, 800);
			extras.addPiece2("TPfB_P007_Stuk006.png", 800, 800);
			extras.addPiece2("TPfB_P007_Stuk007.png", 1300, 800);
			// The "2" variants take halved coordinates: this one lands at topX + 100 + 48, 768 -
			// 50 - 48, as the second test asserts.
			extras.addFixedAnimation2(200, 100, ANIM_A, 5, 6, 30, true, false, true);
			// Declared between two below-piece animations, so the test can check that an above
			// animation in the middle is still loaded and is drawn over every piece.
			extras.addFixedAnimationAbove2(1200, 100, ANIM_B, 1, 2, 2, false, false);
			extras.addAnimation(new AnimationDeclaration(300, 400, ANIM_C, 3, 4, 12, false, true).repeat(false));
			extras.addDiscoParticleSystem();
			addPuzzle(extras);
		}

		/**
		 * Runs for every piece of every scene. The contains check limits the list entry and the
		 * trigger registration to one per scene, however many pieces the puzzle has. The trigger
		 * starts ANIM_C once both named pieces are locked.
		 */
		@Override
		public PuzzlePiece loadPuzzlePiece(PuzzlePieceDeclaration d, String dir, PuzzleScene scene, String name) throws IOException {
			if (!scenes.contains(scene)) {
				scenes.add(scene);
				if (scene.getPuzzleDeclaration().name.equals("Extras")) scene.addPieceLockTrigger(new GroupLockAnimation(new String[] { "TPfB_P007_Stuk001.png", "TPfB_P007_Stuk006.png" }, ANIM_C));
			}
			return super.loadPuzzlePiece(d, dir, scene, name);
		}
	}

	/**
	 * The scene comes from the list filled by loadPuzzlePiece, not from game.scene().
	 */
	private static PuzzleScene open(Game<ExtrasActivity> game, int index) {
		game.open(index);
		return game.activity.scenes.get(index);
	}

	/**
	 * Counts the exact "Sound.play <asset>" lines; a lock sound of a declared piece is logged with
	 * the puzzle prefix, as in PUZZEL_08/SOUND/...
	 */
	private static int played(String asset) {
		return Collections.frequency(Game.logs("AndEngine"), "Sound.play " + asset);
	}

	@Test
	public void tileSetPieceAnimatesOnLockAndHasPaddedShadows() {
		Game<ExtrasActivity> game = Game.start(ExtrasActivity.class);
		PuzzleScene ps = open(game, 0);
		// The run-once piece that starts by itself has run through, and no lock has played its lock sound.
		PuzzlePiece once = ps.findPieceByAssetName("TPH_P002_A_Stuk0015.png");
		// Child 3 of a tile-set piece is its AnimatedSprite, as the casts in this test assume.
		assertFalse(((AnimatedSprite) once.getChildByIndex(3)).isAnimationRunning());
		assertEquals(0, played("PUZZEL_08/SOUND/TPH_P002_HOHOHO.ogg"));
		PuzzlePiece p = ps.findPieceByAssetName("TPH_P002_A_Stuk0013.png");
		AnimatedSprite anim = (AnimatedSprite) p.getChildByIndex(3);
		assertEquals(2, anim.getTileCount());
		assertEquals(96f, anim.getTextureRegion().getHeight(), 0f);
		assertEquals(1, ((AnimatedSprite) ps.findPieceByAssetName("TPH_P002_A_Stuk0014.png").getChildByIndex(3)).getTileCount());
		assertFalse(anim.isVisible());
		assertEquals(0, anim.getCurrentTileIndex());
		// Children 0 and 1 are shadow sprites whose bitmaps are padded on every side by 16 and 8
		// (pad = 16 - 8 * i); a piece 100 wide would give shadows 132 and 116 wide.
		int w = (int) p.getPiece().getWidth(), h = (int) p.getPiece().getHeight();
		for (int i = 0; i < 2; i++) {
			ShadowBitmapTexture t = (ShadowBitmapTexture) ((Sprite) p.getChildByIndex(i)).getTextureRegion().getTexture();
			int pad = 16 - 8 * i;
			assertEquals(w + 2 * pad, t.getHardwareBitmap().getWidth());
			assertEquals(h + 2 * pad, t.getHardwareBitmap().getHeight());
		}

		// Timeline after the lock: at 50 ms the animation replaces the piece and only the tick
		// sound has played. At 250 ms it shows tile 1. By 450 ms it has stopped and the lock and
		// end sounds have played once each. At 1050 ms it is hidden again, the piece shows, and
		// the tile is back at 0.
		game.lock(p, true);
		game.run(50);
		assertTrue(anim.isVisible() && anim.isAnimationRunning());
		assertFalse(p.getPiece().isVisible());
		assertEquals(1, played("mfx/ticcup.ogg"));
		assertEquals(0, played("PUZZEL_08/SOUND/TPH_P002_HOHOHO.ogg"));
		game.run(200);
		assertEquals(1, anim.getCurrentTileIndex());
		game.run(200);
		assertFalse(anim.isAnimationRunning());
		assertEquals(1, played("PUZZEL_08/SOUND/TPH_P002_HOHOHO.ogg"));
		assertEquals(1, played("PUZZEL_08/SOUND/TPH_P002_BGSONG.ogg"));
		assertTrue(anim.isVisible());
		game.run(600);
		assertFalse(anim.isVisible());
		assertTrue(p.getPiece().isVisible());
		assertEquals(0, anim.getCurrentTileIndex());

		// Its lock starts it again; the lock sound plays once, when it has run through.
		game.lock(once, true);
		// Still 1 right after the lock, because the sound waits for the run to end, which the next
		// 300 ms cover.
		assertEquals(1, played("PUZZEL_08/SOUND/TPH_P002_HOHOHO.ogg"));
		game.run(300);
		assertEquals(2, played("PUZZEL_08/SOUND/TPH_P002_HOHOHO.ogg"));
	}

	@Test
	public void declaredAnimationsGroupLockAndDisco() {
		Game<ExtrasActivity> game = Game.start(ExtrasActivity.class);
		PuzzleScene ps = open(game, 1);
		float topX = game.activity.getTopX();
		DefaultAnimation a = ps.findAnimationByAssetName(ANIM_A);
		DefaultAnimation b = ps.findAnimationByAssetName(ANIM_B);
		DefaultAnimation c = ps.findAnimationByAssetName(ANIM_C);
		assertNotNull("above animation between two below ones is loaded", b);
		assertTrue(a.hasParent() && b.hasParent() && c.hasParent());
		// ANIM_C, declared through AnimationDeclaration, keeps its coordinates as given: (300,
		// 400) becomes topX + 300 + 48 and 768 - 400 - 48.
		assertEquals(topX + 100 + 48, a.getX(), 0.01f);
		assertEquals(768 - 50 - 48, a.getY(), 0.01f);
		assertEquals(topX + 600 + 48, b.getX(), 0.01f);
		assertEquals(topX + 300 + 48, c.getX(), 0.01f);
		assertEquals(768 - 400 - 48, c.getY(), 0.01f);
		// The above animation must outrank every piece in z, and both below animations must sit
		// under all of them.
		for (PuzzlePiece p : ps.getPuzzlePieces()) {
			assertTrue(b.getZIndex() > p.getZIndex() && a.getZIndex() < p.getZIndex() && c.getZIndex() < p.getZIndex());
		}
		assertFalse(b.isVisible());
		AnimatedSprite sa = (AnimatedSprite) a.getChildByIndex(0), sc = (AnimatedSprite) c.getChildByIndex(0);
		// A tile change within 150 ms shows that ANIM_A runs by itself, without any lock.
		int tile = sa.getCurrentTileIndex();
		game.run(150);
		assertTrue(sa.isVisible() && sa.isAnimationRunning() && sa.getCurrentTileIndex() != tile);
		// ANIM_C's alpha moves by more than 0.2 within a second and is back within 0.05 of its
		// start after three seconds.
		float alpha = sc.getAlpha();
		game.run(1000);
		assertTrue(Math.abs(sc.getAlpha() - alpha) > 0.2f);
		game.run(2000);
		assertEquals(alpha, sc.getAlpha(), 0.05f);

		// The disco system is a hidden ClipEntity wrapping a particle system. The first twelve
		// particles sit at y = 60 * (i % 11): 0, 60, ... 600, then 0 again for the twelfth.
		ClipEntity clip = (ClipEntity) ps.getDiscoParticleSystem();
		assertTrue(clip.hasParent() && !clip.isVisible());
		SpriteParticleSystem particles = (SpriteParticleSystem) clip.getChildByIndex(0);
		assertTrue(particles.getChildCount() > 11);
		for (int i = 0; i < 12; i++) {
			assertEquals(60f * (i % 11), particles.getChildByIndex(i).getY(), 0.01f);
		}

		// Locking only one of the two group pieces starts nothing. The second lock shows and runs
		// ANIM_C, which stops within 1.5 s because of repeat(false). A third lock, of a piece
		// outside the group, does not start it again.
		PuzzlePiece p1 = ps.getPuzzlePieces().get(0), p6 = ps.getPuzzlePieces().get(1), p7 = ps.getPuzzlePieces().get(2);
		game.lock(p1, true);
		game.run(100);
		assertFalse(sc.isAnimationRunning() || sc.isVisible());
		game.lock(p6, true);
		game.run(100);
		assertTrue(sc.isVisible() && sc.isAnimationRunning());
		game.run(1500);
		assertFalse(sc.isAnimationRunning());
		game.lock(p7, true);
		game.run(100);
		assertFalse("started only once", sc.isAnimationRunning());

		// After back and a reopen, the scene is reset: ANIM_C is hidden, and locking the pair
		// fires the trigger a second time.
		game.activity.onBackPressed();
		game.run(2000);
		open(game, 1);
		assertFalse(sc.isVisible());
		game.lock(p1, true);
		game.lock(p6, true);
		game.run(100);
		assertTrue("again after a reset", sc.isAnimationRunning());
	}

	@Test
	public void convolutionAndBlurTexture() {
		// A 4x3 opaque grey bitmap with two translucent pixels in the middle row is sharpened with
		// a 3x3 kernel (factor 1, offset 0).
		int e = Color.argb(255, 10, 10, 10);
		int[] px = { e, e, e, e, e, Color.argb(128, 100, 20, 50), Color.argb(200, 60, 200, 0), e, e, e, e, e };
		Matrix sharpen = new Matrix();
		sharpen.setValues(new float[] { 0, -1, 0, -1, 5, -1, 0, -1, 0 });
		Bitmap out = ConvolutionMatrix.convolute(Bitmap.createBitmap(px, 4, 3, Bitmap.Config.ARGB_8888), sharpen, 1, 0);
		int[] got = new int[12];
		out.getPixels(got, 0, 4, 0, 0, 4, 3);
		// Expected: border pixels unchanged, colour channels clamped to 0..255, alpha kept. For
		// pixel 5, red is 5*100 - 10 - 10 - 60 - 10 = 410, giving 255; green is 100 - 230 = -130,
		// giving 0; blue is 250 - 30 = 220.
		px[5] = Color.argb(128, 255, 0, 220);
		px[6] = Color.argb(200, 170, 255, 0);
		// Comparing hex strings makes a failure show both ARGB values in readable form.
		for (int i = 0; i < 12; i++) assertEquals("pixel " + i, Integer.toHexString(px[i]), Integer.toHexString(got[i]));

		Game<MainActivity> game = Game.start(MainActivity.class);
		BlurAssetBitmapTexture blur;
		try {
			blur = new BlurAssetBitmapTexture(game.activity.getTextureManager(), game.activity.getAssets(),
					"PUZZEL_08/TPH_P002_A_Stuk0013.png", TextureOptions.BILINEAR);
		} catch (IOException ex) {
			throw new AssertionError(ex);
		}
		// The bitmap is read only after load and one 50 ms frame. It is expected to be 16 larger
		// on each axis than the 97x94 source asset.
		blur.load();
		game.run(50);
		assertEquals(97 + 16, blur.getHardwareBitmap().getWidth());
		assertEquals(94 + 16, blur.getHardwareBitmap().getHeight());
	}
}
