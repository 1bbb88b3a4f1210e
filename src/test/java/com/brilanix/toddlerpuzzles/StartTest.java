/*
 * Boots MainActivity under Robolectric through the Game helper and checks its starting state: a
 * NoTouchEngine whose camera is 768 units high and 1228.8 wide (a 1.6 ratio), a MenuScene with
 * eight buttons, the third child of the content view invisible, and an Analytics log line
 * recording the menu's page view.
 */
package com.brilanix.toddlerpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brilanix.toddlerpuzzles.engine.NoTouchEngine;
import com.brilanix.toddlerpuzzles.forboys.MainActivity;
import com.brilanix.toddlerpuzzles.scene.MenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void mainActivityStartsToItsMenu() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		MainActivity activity = game.activity;

		assertTrue(activity.getEngine() instanceof NoTouchEngine);
		assertEquals(768f, activity.getEngine().getCamera().getHeight(), 0f);
		assertEquals(1228.8f, activity.getEngine().getCamera().getWidth(), 0.01f);
		assertTrue(game.scene() instanceof MenuScene);
		assertEquals(8, Game.buttons(game.scene()).size());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(View.INVISIBLE, content.getChildAt(2).getVisibility());
		assertTrue(Game.logs("Analytics").contains("trackView /ToddlerPuzzelsForBoys/Menu"));
	}
}
