/*
 * Follows scene changes frame by frame: menu to puzzle pushed in from below, puzzle back to menu
 * from above, and sideways pushes between puzzles that wrap from first to last and back. It also
 * checks that a new change is ignored while one runs. During a change, game.scene() is a holder
 * whose children are the outgoing and incoming scenes. waitForChange polls in 16 ms frames until
 * the current scene differs. Analytics trackView lines count how often each page was shown.
 */
package com.brilanix.toddlerpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brilanix.toddlerpuzzles.forboys.MainActivity;
import com.brilanix.toddlerpuzzles.sprite.CallbackButton;
import com.brilanix.toddlerpuzzles.sprite.PuzzlePiece;

import java.util.Collections;
import java.util.List;

import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneChangeTest {

	/**
	 * Scene width and height against which the push offsets are measured.
	 */
	private static final float W = 1228.8f, H = 768;
	/**
	 * Set by start at the beginning of each test.
	 */
	private Game<MainActivity> game;

	@Test
	public void tapOnMenuButtonPushesThePuzzleInFromBelowAndScattersItsPieces() {
		Scene menu = start();
		game.tapOn(button(menu, 0));
		Scene holder = waitForChange(menu);
		assertEquals(2, holder.getChildCount());
		assertSame(menu, holder.getChildByIndex(0));
		Scene puzzle = (Scene) holder.getChildByIndex(1);
		game.run(100);
		// both scenes show, pushed upwards together: the puzzle comes in from below
		assertTrue(menu.isVisible() && puzzle.isVisible());
		assertTrue(menu.getY() > 0 && menu.getY() < H);
		assertEquals(menu.getY() - H, puzzle.getY(), 0.5f);
		List<PuzzlePiece> pieces = Game.pieces(puzzle);
		// The incoming puzzle's textures are already loaded during the push, but its page is
		// tracked only once the change ends.
		assertTrue(pieces.get(0).getPiece().getTextureRegion().getTexture().isLoadedToHardware());
		assertEquals(0, tracked("Puzzle01"));

		assertSame(puzzle, waitForChange(holder));
		assertFalse(menu.hasParent());
		assertEquals(0, menu.getY(), 0f);
		assertEquals(0, puzzle.getY(), 0f);
		assertEquals(1, tracked("Puzzle01"));
		assertEquals("Puzzel01Stuk01.png", pieces.get(0).getDeclaration().assetName);
		// 900 ms after the push the pieces are still locked at their places; 300 ms later they
		// have been scattered.
		game.run(900);
		assertAtTheirPlaces(puzzle);
		game.run(300);
		int moved = 0;
		for (PuzzlePiece p : pieces) {
			assertFalse(p.isLocked());
			if (Math.abs(p.getX() - p.getLockX()) + Math.abs(p.getY() - p.getLockY()) > 1) moved++;
		}
		assertTrue(moved > 0);
	}

	@Test
	public void homeButtonAndBackReturnToTheMenuFromAbove() {
		Scene menu = start();
		Scene puzzle = game.open(0);
		PuzzlePiece piece = Game.pieces(puzzle).get(0);
		game.press(button(puzzle, 0));
		backToMenu(menu, puzzle);
		// Leaving a puzzle unloads its textures. Menu counts 2: the start plus this return.
		assertFalse(piece.getPiece().getTextureRegion().getTexture().isLoadedToHardware());
		assertEquals(2, tracked("Menu"));

		assertSame(puzzle, game.open(0));
		game.activity.onBackPressed();
		backToMenu(menu, puzzle);
		assertEquals(3, tracked("Menu"));

		// Back on the menu changes nothing and tracks nothing.
		game.activity.onBackPressed();
		game.run(1000);
		assertSame(menu, game.scene());
		assertEquals(3, tracked("Menu"));
	}

	@Test
	public void reopenedBeforeItsPiecesHaveFlownAPuzzleFliesThemOnce() {
		Scene menu = start();
		game.tapOn(button(menu, 0));
		// The puzzle is left 400 ms after it opens, before its pieces fly, and is reopened.
		Scene puzzle = waitForChange(waitForChange(menu));
		game.run(400);
		game.tapOn(button(puzzle, 0));
		assertSame(menu, waitForChange(waitForChange(puzzle)));
		game.run(300);

		game.tapOn(button(menu, 0));
		Scene holder = waitForChange(menu);
		// Pieces stay at their places for the whole push and 56 more frames (about 900 ms). They
		// are then scattered once and do not fly again during the next 1.5 s.
		while (game.scene() == holder) {
			assertAtTheirPlaces(puzzle);
			game.run(16);
		}
		for (int i = 0; i < 56; i++) {
			assertAtTheirPlaces(puzzle);
			game.run(16);
		}
		assertScattered(puzzle);
		PuzzlePiece piece = Game.pieces(puzzle).get(0);
		float x = piece.getX(), y = piece.getY();
		game.run(1500);
		assertTrue(x == piece.getX() && y == piece.getY());
	}

	@Test
	public void previousAndNextPushSidewaysAndWrapAround() {
		Scene menu = start();
		Scene first = game.open(0);
		complete();
		assertTrue(button(first, 2).isVisible() && button(first, 3).isVisible());
		// Button 2 (previous) on the first puzzle wraps to the last one, Puzzle08.
		game.tapOn(button(first, 2));
		Scene last = push(first);
		game.run(100);
		// LeftPushIn: the previous puzzle comes in from the left
		assertTrue(last.getX() < 0 && last.getX() > -W);
		assertEquals(last.getX() + W, first.getX(), 0.5f);
		assertSame(last, waitForChange(game.scene()));
		assertEquals(0, first.getX(), 0f);
		assertEquals("TPH_P002_A_Stuk0001.png", Game.pieces(last).get(0).getDeclaration().assetName);
		assertEquals(1, tracked("Puzzle08"));
		assertScattered(last);

		complete();
		// Button 3 (next) on the last puzzle wraps to the first.
		game.tapOn(button(last, 3));
		assertSame(first, push(last));
		game.run(100);
		// RightPushIn: the next puzzle comes in from the right
		assertTrue(first.getX() > 0 && first.getX() < W);
		assertEquals(first.getX() - W, last.getX(), 0.5f);
		assertSame(first, waitForChange(game.scene()));
		assertEquals(0, last.getX(), 0f);
		assertEquals(2, tracked("Puzzle01"));
		assertScattered(first);
	}

	@Test
	public void noSceneChangeStartsWhileOneRuns() {
		Scene menu = start();
		game.tapOn(button(menu, 0));
		game.tapOn(button(menu, 1)); // the first change is under way, the menu still shows
		assertSame(menu, game.scene());
		Scene holder = waitForChange(menu);
		// Back and a tap on another button during the push are both ignored: only Puzzle01 opens,
		// and Menu is tracked only at start.
		game.activity.onBackPressed();
		game.tapOn(button(menu, 1));
		Scene puzzle = waitForChange(holder);
		assertEquals("Puzzel01Stuk01.png", Game.pieces(puzzle).get(0).getDeclaration().assetName);
		assertEquals(1, tracked("Puzzle01"));
		assertEquals(0, tracked("Puzzle02"));
		assertEquals(1, tracked("Menu"));
		game.run(2200);

		// Back during a home push and again during the holder are ignored; the menu arrives once
		// and Menu counts 2.
		game.press(button(puzzle, 0));
		game.activity.onBackPressed();
		holder = waitForChange(puzzle);
		game.activity.onBackPressed();
		assertSame(menu, waitForChange(holder));
		game.run(500);
		assertSame(menu, game.scene());
		assertEquals(2, tracked("Menu"));

		Scene second = game.open(1);
		assertEquals("Puzzel02Stuk01.png", Game.pieces(second).get(0).getDeclaration().assetName);
		assertEquals(1, tracked("Puzzle02"));
	}

	// --- helpers ---

	private Scene start() {
		game = Game.start(MainActivity.class);
		return game.scene();
	}

	/** Waits for the holder of a sideways push out of the given scene; returns the incoming scene. */
	private Scene push(Scene out) {
		Scene holder = waitForChange(out);
		assertSame(out, holder.getChildByIndex(0));
		return (Scene) holder.getChildByIndex(1);
	}

	/**
	 * Checks a return to the menu: the holder holds the puzzle, then the menu. After 100 ms the
	 * menu is partway in from above, with the puzzle one scene height above it. At the end the
	 * puzzle is back at y 0 and detached.
	 */
	private void backToMenu(Scene menu, Scene puzzle) {
		Scene holder = waitForChange(puzzle);
		assertSame(puzzle, holder.getChildByIndex(0));
		assertSame(menu, holder.getChildByIndex(1));
		game.run(100);
		// TopPushIn: the menu comes in from above
		assertTrue(menu.getY() > 0 && menu.getY() < H);
		assertEquals(menu.getY() - H, puzzle.getY(), 0.5f);
		assertSame(menu, waitForChange(holder));
		assertEquals(0, puzzle.getY(), 0f);
		assertFalse(puzzle.hasParent());
	}

	/**
	 * Gives up after 100 frames of 16 ms (1.6 s).
	 */
	private Scene waitForChange(Scene from) {
		for (int i = 0; i < 100; i++) {
			game.run(16);
			Scene now = game.scene();
			if (now != from) return now;
		}
		fail("the scene did not change");
		return null;
	}

	private void complete() {
		game.lockAll();
		// The 100 ms let the completion take effect, so the previous and next buttons can be
		// checked visible.
		game.run(100);
	}

	private static void assertAtTheirPlaces(Scene puzzle) {
		for (PuzzlePiece p : Game.pieces(puzzle)) {
			assertTrue(p.isLocked());
			assertEquals(p.getLockX(), p.getX(), 0.01f);
			assertEquals(p.getLockY(), p.getY(), 0.01f);
		}
	}

	/**
	 * Waits 2.2 s for the scatter to finish. Then no piece may be locked, and at least one must
	 * lie more than 1 unit from its lock.
	 */
	private void assertScattered(Scene puzzle) {
		game.run(2200);
		int moved = 0;
		for (PuzzlePiece p : Game.pieces(puzzle)) {
			assertFalse(p.isLocked());
			if (Math.abs(p.getX() - p.getLockX()) + Math.abs(p.getY() - p.getLockY()) > 1) moved++;
		}
		assertTrue(moved > 0);
	}

	private static CallbackButton button(Scene scene, int index) {
		return Game.buttons(scene).get(index);
	}

	/**
	 * Counts the analytics lines for one page name, such as Menu or Puzzle01.
	 */
	private static int tracked(String page) {
		return Collections.frequency(Game.logs("Analytics"), "trackView /ToddlerPuzzelsForBoys/" + page);
	}
}
