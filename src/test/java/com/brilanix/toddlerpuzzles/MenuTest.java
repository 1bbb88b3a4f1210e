package com.brilanix.toddlerpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.brilanix.toddlerpuzzles.forboys.MainActivity;
import com.brilanix.toddlerpuzzles.scene.MenuScene;
import com.brilanix.toddlerpuzzles.shader.BlackShaderProgram;
import com.brilanix.toddlerpuzzles.shader.DarkenShaderProgram;
import com.brilanix.toddlerpuzzles.sprite.BlackSprite;
import com.brilanix.toddlerpuzzles.sprite.CallbackButton;

import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.opengl.shader.PositionTextureCoordinatesShaderProgram;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static Entity strip(Game<?> game) {
		return (Entity) Game.buttons(game.scene()).get(0).getParent();
	}

	/** Moves from x by the given steps (20 ms apart) and returns the x reached; no down, no up. */
	private static float moves(Game<?> game, float x, float y, int steps, float stepX) {
		for (int i = 0; i < steps; i++) {
			x += stepX;
			game.touch(MotionEvent.ACTION_MOVE, x, y);
		}
		return x;
	}

	@Test
	public void dragScrollsTheStripAndItGlidesOnUntilANewTouch() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		Entity strip = strip(game);
		float y = strip.getY();
		float start = strip.getX();

		// Below the 50-unit trigger the strip stays; past it, it follows the finger the whole way.
		game.touch(MotionEvent.ACTION_DOWN, 900, y);
		moves(game, 900, y, 9, -5);
		assertEquals(start, strip.getX(), 0f);
		// Slow, then fast for the last 300 ms: 14 steps of 15 in 300 ms give a glide of 0.7 * 250.
		float x = moves(game, 855, y, 20, -15);
		assertEquals(start - (900 - x), strip.getX(), 0.01f);
		float released = strip.getX();
		game.touch(MotionEvent.ACTION_UP, x, y);
		game.run(100);
		assertTrue(strip.getX() < released);
		game.run(1500);
		assertEquals(released - 175, strip.getX(), 10f);
		float stopped = strip.getX();
		game.run(500);
		assertEquals(stopped, strip.getX(), 0f);
		assertSame(MenuScene.class, game.scene().getClass());

		// A new touch (outside the strip) stops a glide where it is.
		game.touch(MotionEvent.ACTION_DOWN, 900, y);
		x = moves(game, 900, y, 10, -20);
		game.touch(MotionEvent.ACTION_UP, x, y);
		game.run(60);
		game.touch(MotionEvent.ACTION_DOWN, 600, 100);
		float held = strip.getX();
		assertTrue(held < stopped - 200 - 10);
		game.run(1000);
		assertEquals(held, strip.getX(), 0f);
		game.touch(MotionEvent.ACTION_UP, 600, 100);
	}

	@Test
	public void longDragsStopAtMaxAndAtMin() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		Entity strip = strip(game);
		float y = strip.getY();
		float sceneWidth = game.activity.getSceneWidth();
		// max leaves a 200 margin left of the strip, min a 200 margin right of it; the menu starts at max.
		float max = strip.getWidth() / 2 + 200;
		float min = sceneWidth - 200 - strip.getWidth() / 2;
		assertEquals(max, strip.getX(), 0.01f);

		game.drag(100, y, 1100, y, 10);
		assertEquals(max, strip.getX(), 0.01f);
		game.run(1500);
		assertEquals(max, strip.getX(), 0.01f);

		game.touch(MotionEvent.ACTION_DOWN, 1100, y);
		float x = moves(game, 1100, y, 10, -100);
		float lowest = strip.getX();
		x = moves(game, x, y, 10, -100);
		assertEquals(min, strip.getX(), 0.01f);
		game.touch(MotionEvent.ACTION_UP, x, y);
		game.run(1500);
		assertEquals(min, strip.getX(), 0.01f);
		assertTrue(lowest > min);
	}

	@Test
	public void releaseInTheMillisecondOfTheLastMoveLeavesTheStripWhereTheFingerLeftIt() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		Entity strip = strip(game);
		float y = strip.getY();
		float max = strip.getX();

		// After a hold of 400 ms the only samples left share the millisecond of the release.
		game.touch(MotionEvent.ACTION_DOWN, 900, y);
		float x = moves(game, 900, y, 15, -20);
		float left = strip.getX();
		assertEquals(max - 300, left, 0.01f);
		game.run(400);
		game.send(MotionEvent.ACTION_MOVE, x, y);
		game.send(MotionEvent.ACTION_UP, x, y);
		game.run(1500);
		assertEquals(left, strip.getX(), 0f);

		game.tapOn(Game.buttons(game.scene()).get(3));
		game.run(3000);
		assertTrue(Game.logs("Analytics").contains("trackView /ToddlerPuzzelsForBoys/Puzzle04"));
	}

	@Test
	public void tapClicksAButtonButADragFromItDoesNot() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		List<CallbackButton> buttons = Game.buttons(game.scene());
		CallbackButton first = buttons.get(0);

		// A drag that starts and ends on the first button (the strip is at max, it cannot move) clicks nothing.
		float[] p = Game.centre(first);
		game.drag(p[0] - 60, p[1], p[0] + 60, p[1], 4);
		game.run(2000);
		assertTrue(game.scene() instanceof MenuScene);
		assertEquals(p[0], Game.centre(first)[0], 0f);

		// A tap on a button of the scrolled strip opens that button's puzzle.
		game.drag(900, p[1], 600, p[1], 15);
		game.run(1500);
		int index = 0;
		for (int i = 0; i < 8; i++) {
			if (Math.abs(Game.centre(buttons.get(i))[0] - 614) < Math.abs(Game.centre(buttons.get(index))[0] - 614)) index = i;
		}
		assertTrue(index > 0);
		game.tapOn(buttons.get(index));
		game.run(3000);
		assertFalse(game.scene() instanceof MenuScene);
		assertTrue(Game.logs("Analytics").contains("trackView /ToddlerPuzzelsForBoys/" + game.activity.getPuzzles().get(index).name));
	}

	@Test
	public void pressedButtonDrawsDarkened() throws Exception {
		Game<AdsTest.PaidActivity> game = Game.start(AdsTest.PaidActivity.class);
		MenuScene menu = (MenuScene) game.scene();
		List<CallbackButton> buttons = Game.buttons(menu);
		CallbackButton removeAds = buttons.get(buttons.size() - 1);
		CallbackButton first = buttons.get(0);
		float[] p = Game.centre(removeAds);

		// Each touch is followed by 20 ms, so a frame has drawn.
		game.touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		assertSame(DarkenShaderProgram.getInstance(), removeAds.getShaderProgram());
		// Off it upwards (beside it lies the ad's no-touch zone).
		game.touch(MotionEvent.ACTION_MOVE, p[0], p[1] + removeAds.getHeight());
		assertSame(PositionTextureCoordinatesShaderProgram.getInstance(), removeAds.getShaderProgram());
		game.touch(MotionEvent.ACTION_MOVE, p[0], p[1]);
		assertSame(DarkenShaderProgram.getInstance(), removeAds.getShaderProgram());
		game.touch(MotionEvent.ACTION_UP, p[0], p[1]);
		assertSame(PositionTextureCoordinatesShaderProgram.getInstance(), removeAds.getShaderProgram());

		// A menu button keeps its pressed look after its click, until the menu is back (reset).
		assertSame(PositionTextureCoordinatesShaderProgram.getInstance(), first.getShaderProgram());
		game.tapOn(first);
		assertSame(DarkenShaderProgram.getInstance(), first.getShaderProgram());
		game.run(3000);
		assertFalse(game.scene() instanceof MenuScene);
		game.activity.onBackPressed();
		game.run(3000);
		assertSame(menu, game.scene());
		assertSame(PositionTextureCoordinatesShaderProgram.getInstance(), first.getShaderProgram());

		// A BlackSprite draws with the black shader.
		BlackSprite black = new BlackSprite(300, 200, game.activity.loadTexture("Interface/COMINGSOON_EN.png"),
				game.activity.getVertexBufferObjectManager());
		menu.attachChild(black);
		game.run(50);
		assertSame(BlackShaderProgram.getInstance(), black.getShaderProgram());
	}
}
