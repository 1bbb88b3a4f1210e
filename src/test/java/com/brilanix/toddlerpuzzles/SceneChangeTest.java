package com.brilanix.toddlerpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brilanix.toddlerpuzzles.forboys.MainActivity;
import com.brilanix.toddlerpuzzles.sprite.CallbackButton;
import com.brilanix.toddlerpuzzles.sprite.PuzzlePiece;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneChangeTest {

	private static final float W = 1228.8f, H = 768;
	private Game<MainActivity> game;

	@Test
	public void tapOnMenuButtonPushesThePuzzleInFromBelowAndScattersItsPieces() {
		Scene menu = start();
		tapOn(button(menu, 0));
		Scene holder = waitForChange(menu);
		assertEquals(2, holder.getChildCount());
		assertSame(menu, holder.getChildByIndex(0));
		Scene puzzle = (Scene) holder.getChildByIndex(1);
		game.run(100);
		// both scenes show, pushed upwards together: the puzzle comes in from below
		assertTrue(menu.isVisible() && puzzle.isVisible());
		assertTrue(menu.getY() > 0 && menu.getY() < H);
		assertEquals(menu.getY() - H, puzzle.getY(), 0.5f);
		List<PuzzlePiece> pieces = pieces(puzzle);
		assertTrue(pieces.get(0).getPiece().getTextureRegion().getTexture().isLoadedToHardware());
		assertEquals(0, tracked("Puzzle01"));

		assertSame(puzzle, waitForChange(holder));
		assertFalse(menu.hasParent());
		assertEquals(0, menu.getY(), 0f);
		assertEquals(1, menu.getAlpha(), 0f);
		assertEquals(0, puzzle.getY(), 0f);
		assertEquals(1, tracked("Puzzle01"));
		assertEquals("Puzzel01Stuk01.png", pieces.get(0).getDeclaration().assetName);
		game.run(900);
		for (PuzzlePiece p : pieces) {
			assertTrue(p.isLocked());
			assertEquals(p.getLockX(), p.getX(), 0.01f);
			assertEquals(p.getLockY(), p.getY(), 0.01f);
		}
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
		Scene puzzle = open(menu, 0);
		PuzzlePiece piece = pieces(puzzle).get(0);
		tapHome(puzzle);
		backToMenu(menu, puzzle);
		assertFalse(piece.getPiece().getTextureRegion().getTexture().isLoadedToHardware());
		assertEquals(2, tracked("Menu"));

		assertSame(puzzle, open(menu, 0));
		game.activity.onBackPressed();
		backToMenu(menu, puzzle);
		assertEquals(3, tracked("Menu"));

		game.activity.onBackPressed();
		game.run(1000);
		assertSame(menu, game.activity.getEngine().getScene());
		assertEquals(3, tracked("Menu"));
	}

	@Test
	public void previousAndNextPushSidewaysAndWrapAround() {
		Scene menu = start();
		Scene first = open(menu, 0);
		complete(first);
		assertTrue(button(first, 2).isVisible() && button(first, 3).isVisible());
		tapOn(button(first, 2));
		Scene last = push(first);
		game.run(100);
		// LeftPushIn: the previous puzzle comes in from the left
		assertTrue(last.getX() < 0 && last.getX() > -W);
		assertEquals(last.getX() + W, first.getX(), 0.5f);
		assertSame(last, waitForChange(game.activity.getEngine().getScene()));
		assertEquals(0, first.getX(), 0f);
		assertEquals("TPH_P002_A_Stuk0001.png", pieces(last).get(0).getDeclaration().assetName);
		assertEquals(1, tracked("Puzzle08"));
		assertScattered(last);

		complete(last);
		tapOn(button(last, 3));
		assertSame(first, push(last));
		game.run(100);
		// RightPushIn: the next puzzle comes in from the right
		assertTrue(first.getX() > 0 && first.getX() < W);
		assertEquals(first.getX() - W, last.getX(), 0.5f);
		assertSame(first, waitForChange(game.activity.getEngine().getScene()));
		assertEquals(0, last.getX(), 0f);
		assertEquals(2, tracked("Puzzle01"));
		assertScattered(first);
	}

	@Test
	public void noSceneChangeStartsWhileOneRuns() {
		Scene menu = start();
		tapOn(button(menu, 0));
		tapOn(button(menu, 1)); // the first change is under way, the menu still shows
		assertSame(menu, game.activity.getEngine().getScene());
		Scene holder = waitForChange(menu);
		game.activity.onBackPressed();
		tapOn(button(menu, 1));
		Scene puzzle = waitForChange(holder);
		assertEquals("Puzzel01Stuk01.png", pieces(puzzle).get(0).getDeclaration().assetName);
		assertEquals(1, tracked("Puzzle01"));
		assertEquals(0, tracked("Puzzle02"));
		assertEquals(1, tracked("Menu"));
		game.run(2200);

		tapHome(puzzle);
		game.activity.onBackPressed();
		holder = waitForChange(puzzle);
		game.activity.onBackPressed();
		assertSame(menu, waitForChange(holder));
		game.run(500);
		assertSame(menu, game.activity.getEngine().getScene());
		assertEquals(2, tracked("Menu"));

		Scene second = open(menu, 1);
		assertEquals("Puzzel02Stuk01.png", pieces(second).get(0).getDeclaration().assetName);
		assertEquals(1, tracked("Puzzle02"));
	}

	// --- helpers ---

	private Scene start() {
		game = Game.start(MainActivity.class);
		return game.activity.getEngine().getScene();
	}

	/** Taps the menu's button, lets the push run and the pieces settle; returns the puzzle's scene. */
	private Scene open(Scene menu, int index) {
		tapOn(button(menu, index));
		Scene puzzle = waitForChange(waitForChange(menu));
		game.run(2200);
		return puzzle;
	}

	/** Waits for the holder of a sideways push out of the given scene; returns the incoming scene. */
	private Scene push(Scene out) {
		Scene holder = waitForChange(out);
		assertSame(out, holder.getChildByIndex(0));
		return (Scene) holder.getChildByIndex(1);
	}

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

	/** randomizePieces keeps pieces clear of home except the first one: a child drags that one home first. */
	private void tapHome(Scene puzzle) {
		CallbackButton home = button(puzzle, 0);
		for (PuzzlePiece p : pieces(puzzle)) {
			if (p.contains(home.getX(), home.getY())) game.drag(p.getX(), p.getY(), p.getLockX(), p.getLockY(), 5);
		}
		tapOn(home);
	}

	private Scene waitForChange(Scene from) {
		for (int i = 0; i < 100; i++) {
			game.run(16);
			Scene now = game.activity.getEngine().getScene();
			if (now != from) return now;
		}
		fail("the scene did not change");
		return null;
	}

	/** Locks all pieces but the front-most at their places and drags that one home. */
	private void complete(Scene puzzle) {
		List<PuzzlePiece> pieces = pieces(puzzle);
		PuzzlePiece last = pieces.get(0);
		for (PuzzlePiece p : pieces) if (p.getZIndex() > last.getZIndex()) last = p;
		for (PuzzlePiece p : pieces) {
			if (p == last) continue;
			p.setPosition(p.getLockX(), p.getLockY());
			p.setLocked(true);
		}
		game.drag(last.getX(), last.getY(), last.getLockX(), last.getLockY(), 5);
		assertTrue(last.isLocked());
		game.run(100);
	}

	private void assertScattered(Scene puzzle) {
		game.run(2200);
		int moved = 0;
		for (PuzzlePiece p : pieces(puzzle)) {
			assertFalse(p.isLocked());
			if (Math.abs(p.getX() - p.getLockX()) + Math.abs(p.getY() - p.getLockY()) > 1) moved++;
		}
		assertTrue(moved > 0);
	}

	private static CallbackButton button(Scene scene, int index) {
		List<CallbackButton> buttons = new ArrayList<CallbackButton>();
		for (ITouchArea area : scene.getTouchAreas()) if (area instanceof CallbackButton) buttons.add((CallbackButton) area);
		return buttons.get(index);
	}

	private static List<PuzzlePiece> pieces(Scene scene) {
		List<PuzzlePiece> pieces = new ArrayList<PuzzlePiece>();
		for (int i = 0; i < scene.getChildCount(); i++) {
			IEntity child = scene.getChildByIndex(i);
			if (child instanceof PuzzlePiece) pieces.add((PuzzlePiece) child);
		}
		return pieces;
	}

	private void tapOn(IEntity e) {
		float[] p = e.convertLocalCoordinatesToSceneCoordinates(e.getWidth() / 2, e.getHeight() / 2, new float[2]);
		game.tap(p[0], p[1]);
	}

	private static int tracked(String page) {
		return Collections.frequency(Game.logs("Analytics"), "trackView /ToddlerPuzzelsForBoys/" + page);
	}
}
