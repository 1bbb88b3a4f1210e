/*
 * Exercises puzzle play through the Game helper: picking up, dragging, snapping and locking
 * pieces, lock sounds and listeners, completion with its buttons and ad, reload, Puzzle08's music,
 * snow and group sound, and the z order of pieces. Declared adds a caller's declarations to
 * MainActivity before the game starts. withSpot and tapFree find a touchable point on a piece with
 * Game.spot. engine and twenty repeat the engine's touch-to-scene mapping in float arithmetic, so
 * a move can put a piece exactly 20 units from its lock.
 */
package com.brilanix.toddlerpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.MotionEvent;

import com.brilanix.toddlerpuzzles.forboys.MainActivity;
import com.brilanix.toddlerpuzzles.sprite.AdSprite;
import com.brilanix.toddlerpuzzles.sprite.CallbackButton;
import com.brilanix.toddlerpuzzles.sprite.PuzzlePiece;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuzzlePlayTest {
	/**
	 * HOHOHO already carries the "Sound.play " prefix for count; BGSONG does not, because it is
	 * checked both as a sound and as music.
	 */
	static final String BGSONG = "PUZZEL_08/SOUND/TPH_P002_BGSONG.ogg", HOHOHO = "Sound.play PUZZEL_08/SOUND/TPH_P002_HOHOHO.ogg";

	/** MainActivity plus a caller's declarations: a completion ad on Puzzle01; on Puzzle08 a fading piece with a lock sound, and a lock listener. */
	public static class Declared extends MainActivity {
		/**
		 * Pieces reported by the lock listener, in call order.
		 */
		final List<PuzzlePiece> locked = new ArrayList<PuzzlePiece>();
		public Declared() {
			// Puzzle01 gets a completion ad; the given id ends up in the store link that a tap on
			// the ad starts.
			getPuzzles().get(0).setCompletionAd("Interface/BTN_NEXT.png", Color.WHITE, "com.example.more");
			PuzzleDeclaration puzzle = getPuzzles().get(7);
			// The first piece of Puzzle08 gets a lock sound and fades after it locks.
			puzzle.puzzlePieces.get(0).lockSound("SOUND/TPH_P002_BGSONG.ogg").fadeOnLock = true;
			puzzle.addLockListener((scene, piece) -> locked.add(piece));
		}
	}

	/**
	 * Counts exact AndEngine log lines such as "Sound.play mfx/yeah.ogg".
	 */
	static int count(String message) { return Collections.frequency(Game.logs("AndEngine"), message); }

	/**
	 * Returns the first candidate whose lock state matches and that has a touchable spot per
	 * Game.spot; the test fails if there is none.
	 */
	static PuzzlePiece withSpot(Game<?> game, List<PuzzlePiece> candidates, boolean locked) {
		for (PuzzlePiece piece : candidates) if (piece.isLocked() == locked && Game.spot(Game.pieces(game.scene()), piece, null, true) != null) return piece;
		throw new AssertionError();
	}

	/**
	 * Taps a locked candidate at a free spot; for Puzzle08's group, a tap on a locked piece of the
	 * completed group replays the group sound.
	 */
	static void tapFree(Game<?> game, List<PuzzlePiece> candidates) {
		float[] at = Game.spot(Game.pieces(game.scene()), withSpot(game, candidates, true), null, true);
		game.tap(at[0], at[1]);
	}

	@Test
	public void dragPicksTheTopPieceFollowsTheFingerWithinTheSceneAndDropsIt() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		List<PuzzlePiece> pieces = Game.pieces(game.open(0));
		PuzzlePiece a = pieces.get(0), b = pieces.get(1);
		for (int i = 2; b.getY() < 200; i++) b = pieces.get(i); // the finger stays off the ad's no-touch zone
		float[] at = Game.spot(pieces, a, null, false);
		// The finger's offset within the piece, so that a finger at tx + ox, ty + oy puts the
		// piece at exactly tx, ty.
		float ox = at[0] - a.getX(), oy = at[1] - a.getY();
		game.touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Touch-down raises the held piece above all others, and swaps its visible child from 1 to
		// 0 until the drop.
		for (PuzzlePiece q : pieces) assertTrue(q == a || q.getZIndex() < a.getZIndex());
		assertTrue(a.getChildByIndex(0).isVisible());
		assertFalse(a.getChildByIndex(1).isVisible());
		// Moves far outside the scene clamp the piece to 0..sceneWidth and 0..sceneHeight.
		game.touch(MotionEvent.ACTION_MOVE, at[0] - 2000, at[1] + 2000);
		assertEquals(0, a.getX(), 0.01f);
		assertEquals(game.activity.getSceneHeight(), a.getY(), 0.01f);
		game.touch(MotionEvent.ACTION_MOVE, at[0] + 2000, at[1] - 2000);
		assertEquals(game.activity.getSceneWidth(), a.getX(), 0.01f);
		assertEquals(0, a.getY(), 0.01f);
		// dropped partly over b, away from its own place
		float tx = b.getX() + (b.getX() < 600 ? 40 : -40), ty = b.getY() + (b.getY() < 384 ? 30 : -30);
		// If the target lies within 30 of a's lock place on both axes, x is mirrored about b,
		// keeping the drop out of snap range (snapping starts below 20).
		if (Math.abs(tx - a.getLockX()) < 30 && Math.abs(ty - a.getLockY()) < 30) tx = 2 * b.getX() - tx;
		game.touch(MotionEvent.ACTION_MOVE, tx + ox, ty + oy);
		game.touch(MotionEvent.ACTION_UP, tx + ox, ty + oy);
		assertFalse(a.isLocked());
		assertEquals(tx, a.getX(), 0.01f);
		assertEquals(ty, a.getY(), 0.01f);
		assertFalse(a.getChildByIndex(0).isVisible());
		assertTrue(a.getChildByIndex(1).isVisible());
		// b is tried first (registered later) but a lies on top of it there
		float[] p = Game.spot(pieces, b, a, true);
		// dx moves a further from its lock x, so the drag cannot snap it.
		float bx = b.getX(), by = b.getY(), dx = tx < a.getLockX() ? -30 : 30;
		game.drag(p[0], p[1], p[0] + dx, p[1], 1);
		assertEquals(tx + dx, a.getX(), 0.01f);
		// b is tried first, so the drag moving a while b stays put shows that the piece on top at
		// the touch point wins.
		assertTrue(bx == b.getX() && by == b.getY());
	}

	@Test
	public void snapLocksPlaysSoundsFadesAndRunsTheLockListeners() {
		Game<Declared> game = Game.start(Declared.class);
		List<PuzzlePiece> pieces = Game.pieces(game.open(7));
		PuzzlePiece faded = pieces.get(0);
		// A locked piece drops below every other piece in z.
		game.lock(faded, false);
		assertEquals(faded.getLockX(), faded.getX(), 0f);
		assertEquals(faded.getLockY(), faded.getY(), 0f);
		for (PuzzlePiece q : pieces) assertTrue(q == faded || q.getZIndex() > faded.getZIndex());
		// One lock gives one tick, one declared lock sound and one listener call.
		assertEquals(1, count("Sound.play mfx/ticcup.ogg"));
		assertEquals(1, count("Sound.play " + BGSONG));
		assertEquals(List.of(faded), game.activity.locked);
		game.run(500);
		// The fade has taken alpha below 0.8 within 500 ms.
		assertTrue(faded.getPiece().getAlpha() < 0.8f);
	}

	@Test
	public void lastLockCompletesThenTheAdShowsAndTheNextPuzzleOpens() {
		Game<Declared> game = Game.start(Declared.class);
		Scene scene = game.open(0);
		List<CallbackButton> buttons = Game.buttons(scene);
		// Buttons 1 to 3 stay hidden until the puzzle is complete.
		assertFalse(buttons.get(1).isVisible() || buttons.get(2).isVisible() || buttons.get(3).isVisible());
		game.lockAll();
		assertEquals(1, count("Sound.play mfx/yeah.ogg"));
		assertTrue(buttons.get(1).isVisible() && buttons.get(2).isVisible() && buttons.get(3).isVisible());
		// The ad takes touches only once it shows, a second after completion.
		float cx = game.activity.getSceneWidth() / 2, cy = game.activity.getSceneHeight() / 2;
		// At 500 ms after completion, a tap at the centre starts no activity, because the ad is
		// not yet shown.
		game.run(500);
		game.tap(cx, cy);
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		// At one second, one ad sits in a holder child of the puzzle scene, centred on x, and a
		// tap on it starts the store link built from the declared id.
		game.run(500);
		List<AdSprite> ads = Game.areas(scene, AdSprite.class);
		assertEquals(1, ads.size());
		assertSame(scene, ads.get(0).getParent().getParent());
		assertEquals(cx, Game.centre(ads.get(0))[0], 0.01f);
		game.tap(cx, cy);
		assertEquals("market://details?id=com.example.more", shadowOf(game.activity).getNextStartedActivity().getDataString());
		// With no app for the store link, a tap opens nothing and the game goes on.
		shadowOf(game.activity.getApplication()).checkActivities(true);
		game.tap(cx, cy);
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		// Counting from completion, the puzzle is still shown at 6660 ms, and the next puzzle
		// (Puzzle02) has opened by 8160 ms.
		game.run(5660);
		assertSame(scene, game.scene());
		game.run(1500);
		assertNotSame(scene, game.scene());
		assertTrue(Game.logs("Analytics").contains("trackView /ToddlerPuzzelsForBoys/Puzzle02"));

		// Opened again, the puzzle has no ad and a piece where it lay is picked up.
		game.activity.onBackPressed();
		game.run(2000);
		assertSame(scene, game.open(0));
		assertEquals(0, Game.areas(scene, AdSprite.class).size());
		PuzzlePiece piece = Game.pieces(scene).get(0);
		// Skips pieces whose lock y lies within 30 of the centre, so moving the piece to the
		// centre does not snap it.
		for (int i = 1; Math.abs(piece.getLockY() - cy) < 30; i++) piece = Game.pieces(scene).get(i);
		float[] at = Game.spot(Game.pieces(scene), piece, null, false);
		game.drag(at[0], at[1], at[0] + cx - piece.getX(), at[1] + cy - piece.getY(), 1);
		// A drag starting where the ad used to be moves the piece and starts no activity.
		game.drag(cx, cy, cx + 50, cy, 1);
		assertEquals(cx + 50, piece.getX(), 0.01f);
		assertNull(shadowOf(game.activity).getNextStartedActivity());
	}

	@Test
	public void reloadHidesTheButtonsAndScattersThePiecesAgain() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		Scene scene = game.open(0);
		game.lockAll();
		List<CallbackButton> buttons = Game.buttons(scene);
		// Button 1 reloads: it hides all three buttons at once. After 2.5 s every piece is
		// unlocked, and their summed distance from their locks exceeds 100.
		game.press(buttons.get(1));
		assertFalse(buttons.get(1).isVisible() || buttons.get(2).isVisible() || buttons.get(3).isVisible());
		game.run(2500);
		float away = 0;
		for (PuzzlePiece piece : Game.pieces(scene)) {
			assertFalse(piece.isLocked());
			away += Math.abs(piece.getX() - piece.getLockX()) + Math.abs(piece.getY() - piece.getLockY());
		}
		assertTrue(away > 100);
	}

	@Test
	public void puzzle08PlaysItsSongSnowsAndSaysHoHoHoForItsGroup() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		Scene scene = game.open(7);
		// Opening Puzzle08 starts its song once as music.
		assertEquals(1, count("Music.play " + BGSONG));
		Entity snow = null;
		// The last particle system among the scene's children is the snow.
		for (int i = 0; i < scene.getChildCount(); i++) if (scene.getChildByIndex(i) instanceof SpriteParticleSystem) snow = (Entity) scene.getChildByIndex(i);
		IEntity flake = snow.getChildByIndex(snow.getChildCount() - 1);
		// The newest flake starts with y in (740, 773] and has moved more than 20 toward smaller y
		// after 500 ms.
		float y = Game.centre(flake)[1];
		assertTrue(y > 740 && y <= 773);
		game.run(500);
		assertTrue(Game.centre(flake)[1] < y - 20);

		List<PuzzlePiece> pieces = Game.pieces(scene), others = new ArrayList<PuzzlePiece>(pieces);
		// Puzzle08's group is eight pieces: indexes 1 to 6, 8 and 9.
		List<PuzzlePiece> group = List.of(pieces.get(1), pieces.get(2), pieces.get(3), pieces.get(4), pieces.get(5), pieces.get(6), pieces.get(8), pieces.get(9));
		others.removeAll(group);
		// Seven group locks, a tap on a locked group piece and a lock outside the group play
		// nothing. The eighth group lock plays the sound once, and a later lock outside the group
		// does not. A tap on a locked group piece of the complete group plays it again.
		for (PuzzlePiece piece : group.subList(0, 7)) game.lock(piece, false);
		tapFree(game, group);
		game.lock(withSpot(game, others, false), true);
		assertEquals(0, count(HOHOHO));
		game.lock(group.get(7), false);
		assertEquals(1, count(HOHOHO));
		game.lock(withSpot(game, others, false), true);
		assertEquals(1, count(HOHOHO));
		tapFree(game, group);
		assertEquals(2, count(HOHOHO));
	}

	/** The scene x (or y) the engine reads for a touch sent at s. */
	static float engine(Game<?> game, boolean y, float s) {
		// Turns the sent scene value into pixels with the scene-to-pixel scale, then into camera
		// units through the render view size. y is measured from the scene's bottom and turned
		// back from the view's top.
		float k = game.activity.getSceneToPixelScale();
		Camera camera = game.activity.getEngine().getCamera();
		return y ? (1 - (game.activity.getSceneHeight() - s) * k / game.renderView().getHeight()) * camera.getHeight() : s * k / game.renderView().getWidth() * camera.getWidth();
	}

	/** The first touch x (or y) that puts a piece held at offset off 20 units past lock, in the game's float arithmetic. */
	static float twenty(Game<?> game, boolean y, float lock, float off) {
		// Starts just below lock + 20 + off and steps up one float ulp at a time until the
		// engine's value minus the offset reaches lock + 20. Without this, the move could land at
		// 19.99 and snap.
		float m = lock + 20 + off - 0.02f;
		while (engine(game, y, m) - off - 20 < lock) m = Math.nextUp(m);
		return m;
	}

	@Test
	public void snapsWithin19UnitsButNotAt20() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		List<PuzzlePiece> pieces = Game.pieces(game.open(0));
		PuzzlePiece p = pieces.get(3);
		float[] at = Game.spot(pieces, p, null, false);
		// Offsets are taken in engine coordinates, so twenty aims at what the engine will compute.
		float ox = engine(game, false, at[0]) - p.getX(), oy = engine(game, true, at[1]) - p.getY();
		// Finger positions that put the piece exactly on its lock on x (for x) and on y (for y).
		float x = at[0] + p.getLockX() - p.getX(), y = at[1] + p.getLockY() - p.getY();
		float x20 = twenty(game, false, p.getLockX(), ox), y20 = twenty(game, true, p.getLockY(), oy);
		game.touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Exactly 20 off on one axis, with the other axis on target, leaves the piece at 20 and
		// unlocked. One sent unit less on both axes snaps it exactly onto its lock.
		game.touch(MotionEvent.ACTION_MOVE, x20, y);
		assertEquals(p.getLockX() + 20, p.getX(), 0.01f);
		game.touch(MotionEvent.ACTION_MOVE, x, y20);
		assertEquals(p.getLockY() + 20, p.getY(), 0.01f);
		assertFalse(p.isLocked());
		game.touch(MotionEvent.ACTION_MOVE, x20 - 1, y20 - 1);
		assertTrue(p.isLocked());
		assertEquals(p.getLockX(), p.getX(), 0f);
		assertEquals(p.getLockY(), p.getY(), 0f);
	}

	@Test
	public void moveToFrontAndMoveToBackKeepTheOrderOfTheOthers() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		Scene scene = game.open(0);
		List<PuzzlePiece> pieces = Game.pieces(scene);
		PuzzlePiece p = pieces.get(7);
		int[] z = zs(pieces);
		int low = z[0], high = z[0], pz = p.getZIndex();
		for (int v : z) { low = Math.min(low, v); high = Math.max(high, v); }
		float[] t = Game.spot(pieces, p, null, false);
		game.touch(MotionEvent.ACTION_DOWN, t[0], t[1]);
		// The held piece takes the old highest z, and each piece above its old z drops by one. For
		// z 0..9 with p at 7: 8 becomes 7, 9 becomes 8, and p becomes 9.
		for (int i = 0; i < pieces.size(); i++) assertEquals(pieces.get(i) == p ? high : z[i] - (z[i] > pz ? 1 : 0), pieces.get(i).getZIndex());
		assertSorted(scene);
		z = zs(pieces);
		// Moving the finger by the piece's distance to its lock snaps it.
		game.touch(MotionEvent.ACTION_MOVE, t[0] + p.getLockX() - p.getX(), t[1] + p.getLockY() - p.getY());
		game.touch(MotionEvent.ACTION_UP, t[0], t[1]);
		assertTrue(p.isLocked());
		// After the lock, p takes the lowest z and every other piece rises by one.
		for (int i = 0; i < pieces.size(); i++) assertEquals(pieces.get(i) == p ? low : z[i] + 1, pieces.get(i).getZIndex());
		assertSorted(scene);
	}

	static int[] zs(List<PuzzlePiece> pieces) {
		int[] z = new int[pieces.size()];
		for (int i = 0; i < z.length; i++) z[i] = pieces.get(i).getZIndex();
		return z;
	}

	/** The scene draws its children in z order. */
	static void assertSorted(Scene scene) {
		for (int i = 1; i < scene.getChildCount(); i++) assertTrue(scene.getChildByIndex(i - 1).getZIndex() <= scene.getChildByIndex(i).getZIndex());
	}
}
