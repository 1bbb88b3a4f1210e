package com.brilanix.toddlerpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.MotionEvent;

import com.brilanix.toddlerpuzzles.forboys.MainActivity;
import com.brilanix.toddlerpuzzles.scene.PuzzleScene;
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
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuzzlePlayTest {
	static final String BGSONG = "PUZZEL_08/SOUND/TPH_P002_BGSONG.ogg", HOHOHO = "Sound.play PUZZEL_08/SOUND/TPH_P002_HOHOHO.ogg";

	/** MainActivity plus a caller's declarations: a completion ad on Puzzle01; on Puzzle08 a fading piece and a once-through tile-set piece with lock sounds, and a lock listener. */
	public static class Declared extends MainActivity {
		final List<Object[]> locks = new ArrayList<Object[]>();
		public Declared() {
			getPuzzles().get(0).setCompletionAd("Interface/BTN_NEXT.png", Color.WHITE, "com.example.more");
			PuzzleDeclaration p = getPuzzles().get(7);
			p.puzzlePieces.get(0).lockSound("SOUND/TPH_P002_BGSONG.ogg").fadeOnLock = true;
			p.puzzlePieces.get(12).tileSetRepeat(false).lockSound("SOUND/TPH_P002_BGSONG.ogg");
			p.addLockListener((scene, piece) -> locks.add(new Object[] {scene, piece}));
		}
	}

	static class Trigger implements I_PuzzlePieceLockTrigger {
		final List<PuzzlePiece> executed = new ArrayList<PuzzlePiece>();
		int resets;
		public void reset() { resets++; }
		public void execute(PuzzleScene scene, PuzzlePiece piece) { executed.add(piece); }
	}

	static int count(String msg) { return Collections.frequency(Game.logs("AndEngine"), msg); }

	static float[] centre(IEntity e) { return e.convertLocalCoordinatesToSceneCoordinates(e.getWidth() / 2, e.getHeight() / 2, new float[2]); }

	static <T> List<T> areas(Scene s, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (ITouchArea a : s.getTouchAreas()) if (type.isInstance(a)) list.add(type.cast(a));
		return list;
	}

	static List<PuzzlePiece> pieces(Game<?> g) { return areas(g.activity.getEngine().getScene(), PuzzlePiece.class); }

	/** Taps the puzzle's menu button (scrolling the strip when it is off screen); waits till the pieces have scattered. */
	static Scene open(Game<?> g, int index) {
		Scene menu = g.activity.getEngine().getScene();
		CallbackButton b = areas(menu, CallbackButton.class).get(index);
		if (centre(b)[0] > g.activity.getSceneWidth() - 150) {
			g.drag(1100, 384, 100, 384, 10);
			g.run(3000);
		}
		float[] c = centre(b);
		g.tap(c[0], c[1]);
		g.run(3000);
		assertNotSame(menu, g.activity.getEngine().getScene());
		return g.activity.getEngine().getScene();
	}

	/** A point in p (and in also, if given) that no other piece holds (but locked ones, unless exclusive). */
	static float[] spot(List<PuzzlePiece> all, PuzzlePiece p, PuzzlePiece also, boolean exclusive) {
		for (float fy = -0.4f; fy < 0.41f; fy += 0.1f) for (float fx = -0.4f; fx < 0.41f; fx += 0.1f) {
			float x = p.getX() + fx * p.getPiece().getWidth(), y = p.getY() + fy * p.getPiece().getHeight();
			boolean ok = also == null || also.contains(x, y);
			for (PuzzlePiece q : all) if (q != p && q != also && q.contains(x, y) && (exclusive || !q.isLocked())) ok = false;
			if (ok) return new float[] {x, y};
		}
		return null;
	}

	/** Drags p onto its lock position. */
	static void lock(Game<?> g, PuzzlePiece p, boolean exclusive) {
		float[] s = spot(pieces(g), p, null, exclusive);
		assertNotNull(s);
		g.drag(s[0], s[1], s[0] + p.getLockX() - p.getX(), s[1] + p.getLockY() - p.getY(), 1);
		assertTrue(p.isLocked());
	}

	static PuzzlePiece withSpot(Game<?> g, List<PuzzlePiece> candidates, boolean locked) {
		for (PuzzlePiece p : candidates) if (p.isLocked() == locked && spot(pieces(g), p, null, true) != null) return p;
		throw new AssertionError();
	}

	static void tapFree(Game<?> g, List<PuzzlePiece> candidates) {
		float[] t = spot(pieces(g), withSpot(g, candidates, true), null, true);
		g.tap(t[0], t[1]);
	}

	static void lockAll(Game<?> g) {
		for (PuzzlePiece p : pieces(g)) if (!p.isLocked()) lock(g, p, false);
	}

	/** Taps a button where no piece lies over it. */
	static void press(Game<?> g, CallbackButton b) {
		float[] c = centre(b);
		for (float d = -30; d <= 30; d += 10) for (float e = -30; e <= 30; e += 10) {
			boolean free = true;
			for (PuzzlePiece p : pieces(g)) free &= !p.contains(c[0] + d, c[1] + e);
			if (free) { g.tap(c[0] + d, c[1] + e); return; }
		}
		throw new AssertionError();
	}

	@Test
	public void dragPicksTheTopPieceFollowsTheFingerWithinTheSceneAndDropsIt() {
		Game<MainActivity> g = Game.start(MainActivity.class);
		open(g, 0);
		List<PuzzlePiece> ps = pieces(g);
		PuzzlePiece a = ps.get(0), b = ps.get(1);
		for (int i = 2; b.getY() < 200; i++) b = ps.get(i); // the finger stays off the ad's no-touch zone
		float[] s = spot(ps, a, null, false);
		float ox = s[0] - a.getX(), oy = s[1] - a.getY();
		g.touch(MotionEvent.ACTION_DOWN, s[0], s[1]);
		for (PuzzlePiece q : ps) assertTrue(q == a || q.getZIndex() < a.getZIndex());
		assertTrue(a.getChildByIndex(0).isVisible());
		assertFalse(a.getChildByIndex(1).isVisible());
		g.touch(MotionEvent.ACTION_MOVE, s[0] - 2000, s[1] + 2000);
		assertEquals(0, a.getX(), 0.01f);
		assertEquals(g.activity.getSceneHeight(), a.getY(), 0.01f);
		g.touch(MotionEvent.ACTION_MOVE, s[0] + 2000, s[1] - 2000);
		assertEquals(g.activity.getSceneWidth(), a.getX(), 0.01f);
		assertEquals(0, a.getY(), 0.01f);
		// dropped partly over b, away from its own place
		float tx = b.getX() + (b.getX() < 600 ? 40 : -40), ty = b.getY() + (b.getY() < 384 ? 30 : -30);
		if (Math.abs(tx - a.getLockX()) < 30 && Math.abs(ty - a.getLockY()) < 30) tx = 2 * b.getX() - tx;
		g.touch(MotionEvent.ACTION_MOVE, tx + ox, ty + oy);
		g.touch(MotionEvent.ACTION_UP, tx + ox, ty + oy);
		assertFalse(a.isLocked());
		assertEquals(tx, a.getX(), 0.01f);
		assertEquals(ty, a.getY(), 0.01f);
		assertFalse(a.getChildByIndex(0).isVisible());
		assertTrue(a.getChildByIndex(1).isVisible());
		// b is tried first (registered later) but a lies on top of it there
		float[] p = spot(ps, b, a, true);
		float bx = b.getX(), by = b.getY(), dx = tx < a.getLockX() ? -30 : 30;
		g.drag(p[0], p[1], p[0] + dx, p[1], 1);
		assertEquals(tx + dx, a.getX(), 0.01f);
		assertTrue(bx == b.getX() && by == b.getY());
	}

	@Test
	public void snapLocksPlaysSoundsAnimatesFadesAndRunsListenersAndTriggers() {
		Game<Declared> g = Game.start(Declared.class);
		open(g, 7);
		List<PuzzlePiece> ps = pieces(g);
		PuzzlePiece faded = ps.get(0), tiled = ps.get(12);
		lock(g, faded, false);
		assertEquals(faded.getLockX(), faded.getX(), 0f);
		assertEquals(faded.getLockY(), faded.getY(), 0f);
		for (PuzzlePiece q : ps) assertTrue(q == faded || q.getZIndex() > faded.getZIndex());
		assertEquals(1, count("Sound.play mfx/ticcup.ogg"));
		assertEquals(1, count("Sound.play " + BGSONG));
		assertEquals(1, g.activity.locks.size());
		assertSame(faded, g.activity.locks.get(0)[1]);
		g.run(500);
		assertTrue(faded.getPiece().getAlpha() < 0.8f);
		Trigger t = new Trigger();
		((PuzzleScene) g.activity.locks.get(0)[0]).addPieceLockTrigger(t);
		lock(g, tiled, false);
		g.run(100);
		AnimatedSprite animation = (AnimatedSprite) tiled.getChildByIndex(3);
		assertTrue(animation.isVisible() && animation.isAnimationRunning() && !tiled.getPiece().isVisible());
		assertEquals(2, count("Sound.play mfx/ticcup.ogg"));
		assertEquals(1, count("Sound.play " + BGSONG));
		assertEquals(List.of(tiled), t.executed);
		assertSame(tiled, g.activity.locks.get(1)[1]);
		g.run(700);
		assertFalse(animation.isAnimationRunning());
		assertEquals(2, count("Sound.play " + BGSONG));
		// opening it again runs initialize
		g.activity.onBackPressed();
		g.run(2000);
		assertEquals(0, t.resets);
		open(g, 7);
		assertEquals(1, t.resets);
	}

	@Test
	public void lastLockCompletesThenTheAdShowsAndTheNextPuzzleOpens() {
		Game<Declared> g = Game.start(Declared.class);
		Scene s = open(g, 0);
		List<CallbackButton> buttons = areas(s, CallbackButton.class);
		assertFalse(buttons.get(1).isVisible() || buttons.get(2).isVisible() || buttons.get(3).isVisible());
		lockAll(g);
		assertEquals(1, count("Sound.play mfx/yeah.ogg"));
		assertTrue(buttons.get(1).isVisible() && buttons.get(2).isVisible() && buttons.get(3).isVisible());
		List<AdSprite> ads = areas(s, AdSprite.class);
		assertEquals(1, ads.size());
		IEntity ad = ads.get(0).getParent();
		g.run(900);
		assertFalse(ad.hasParent());
		g.run(200);
		assertSame(s, ad.getParent());
		float[] c = centre(ads.get(0));
		g.tap(c[0], c[1]);
		assertEquals("market://details?id=com.example.more", shadowOf(g.activity).getNextStartedActivity().getDataString());
		g.run(5700);
		assertSame(s, g.activity.getEngine().getScene());
		g.run(1500);
		assertNotSame(s, g.activity.getEngine().getScene());
		assertTrue(Game.logs("Analytics").contains("trackView /ToddlerPuzzelsForBoys/Puzzle02"));
	}

	@Test
	public void reloadHidesTheButtonsAndScattersThePiecesAgain() {
		Game<MainActivity> g = Game.start(MainActivity.class);
		Scene s = open(g, 0);
		lockAll(g);
		List<CallbackButton> buttons = areas(s, CallbackButton.class);
		press(g, buttons.get(1));
		assertFalse(buttons.get(1).isVisible() || buttons.get(2).isVisible() || buttons.get(3).isVisible());
		g.run(2500);
		float away = 0;
		for (PuzzlePiece p : pieces(g)) {
			assertFalse(p.isLocked());
			away += Math.abs(p.getX() - p.getLockX()) + Math.abs(p.getY() - p.getLockY());
		}
		assertTrue(away > 100);
	}

	@Test
	public void puzzle08PlaysItsSongSnowsAndSaysHoHoHoForItsGroup() {
		Game<MainActivity> g = Game.start(MainActivity.class);
		Scene s = open(g, 7);
		assertEquals(1, count("Music.play " + BGSONG));
		Entity snow = null;
		for (int i = 0; i < s.getChildCount(); i++) if (s.getChildByIndex(i) instanceof SpriteParticleSystem) snow = (Entity) s.getChildByIndex(i);
		IEntity flake = snow.getChildByIndex(snow.getChildCount() - 1);
		float y = centre(flake)[1];
		assertTrue(y > 740 && y <= 773);
		g.run(500);
		assertTrue(centre(flake)[1] < y - 20);

		List<PuzzlePiece> ps = pieces(g), others = new ArrayList<PuzzlePiece>(ps);
		List<PuzzlePiece> group = List.of(ps.get(1), ps.get(2), ps.get(3), ps.get(4), ps.get(5), ps.get(6), ps.get(8), ps.get(9));
		others.removeAll(group);
		for (PuzzlePiece p : group.subList(0, 7)) lock(g, p, false);
		tapFree(g, group);
		lock(g, withSpot(g, others, false), true);
		assertEquals(0, count(HOHOHO));
		lock(g, group.get(7), false);
		assertEquals(1, count(HOHOHO));
		lock(g, withSpot(g, others, false), true);
		assertEquals(1, count(HOHOHO));
		tapFree(g, group);
		assertEquals(2, count(HOHOHO));
	}

	/** The scene x (or y) the engine reads for a touch sent at s. */
	static float engine(Game<?> g, boolean y, float s) {
		float k = g.activity.getSceneToPixelScale();
		Camera c = g.activity.getEngine().getCamera();
		return y ? (1 - (g.activity.getSceneHeight() - s) * k / g.renderView().getHeight()) * c.getHeight() : s * k / g.renderView().getWidth() * c.getWidth();
	}

	/** The first touch x (or y) that puts a piece held at offset off 20 units past lock, in the game's float arithmetic. */
	static float twenty(Game<?> g, boolean y, float lock, float off) {
		float m = lock + 20 + off - 0.02f;
		while (engine(g, y, m) - off - 20 < lock) m = Math.nextUp(m);
		return m;
	}

	@Test
	public void snapsWithin19UnitsButNotAt20() {
		Game<MainActivity> g = Game.start(MainActivity.class);
		open(g, 0);
		PuzzlePiece p = pieces(g).get(3);
		float[] s = spot(pieces(g), p, null, false);
		float ox = engine(g, false, s[0]) - p.getX(), oy = engine(g, true, s[1]) - p.getY();
		float x = s[0] + p.getLockX() - p.getX(), y = s[1] + p.getLockY() - p.getY();
		float x20 = twenty(g, false, p.getLockX(), ox), y20 = twenty(g, true, p.getLockY(), oy);
		g.touch(MotionEvent.ACTION_DOWN, s[0], s[1]);
		g.touch(MotionEvent.ACTION_MOVE, x20, y);
		assertEquals(p.getLockX() + 20, p.getX(), 0.01f);
		g.touch(MotionEvent.ACTION_MOVE, x, y20);
		assertEquals(p.getLockY() + 20, p.getY(), 0.01f);
		assertFalse(p.isLocked());
		g.touch(MotionEvent.ACTION_MOVE, x20 - 1, y20 - 1);
		assertTrue(p.isLocked());
		assertEquals(p.getLockX(), p.getX(), 0f);
		assertEquals(p.getLockY(), p.getY(), 0f);
	}

	@Test
	public void moveToFrontAndMoveToBackKeepTheOrderOfTheOthers() {
		Game<MainActivity> g = Game.start(MainActivity.class);
		Scene s = open(g, 0);
		List<PuzzlePiece> ps = pieces(g);
		PuzzlePiece p = ps.get(7);
		int[] z = zs(ps);
		int low = z[0], high = z[0], pz = p.getZIndex();
		for (int v : z) { low = Math.min(low, v); high = Math.max(high, v); }
		float[] t = spot(ps, p, null, false);
		g.touch(MotionEvent.ACTION_DOWN, t[0], t[1]);
		for (int i = 0; i < ps.size(); i++) assertEquals(ps.get(i) == p ? high : z[i] - (z[i] > pz ? 1 : 0), ps.get(i).getZIndex());
		assertSorted(s);
		z = zs(ps);
		g.touch(MotionEvent.ACTION_MOVE, t[0] + p.getLockX() - p.getX(), t[1] + p.getLockY() - p.getY());
		g.touch(MotionEvent.ACTION_UP, t[0], t[1]);
		assertTrue(p.isLocked());
		for (int i = 0; i < ps.size(); i++) assertEquals(ps.get(i) == p ? low : z[i] + 1, ps.get(i).getZIndex());
		assertSorted(s);
	}

	static int[] zs(List<PuzzlePiece> ps) {
		int[] z = new int[ps.size()];
		for (int i = 0; i < z.length; i++) z[i] = ps.get(i).getZIndex();
		return z;
	}

	/** The scene draws its children in z order. */
	static void assertSorted(Scene s) {
		for (int i = 1; i < s.getChildCount(); i++) assertTrue(s.getChildByIndex(i - 1).getZIndex() <= s.getChildByIndex(i).getZIndex());
	}
}
