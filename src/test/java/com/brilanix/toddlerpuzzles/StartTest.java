package com.brilanix.toddlerpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brilanix.toddlerpuzzles.engine.NoTouchEngine;
import com.brilanix.toddlerpuzzles.forboys.MainActivity;
import com.brilanix.toddlerpuzzles.scene.MenuScene;
import com.brilanix.toddlerpuzzles.sprite.CallbackButton;

import org.andengine.entity.scene.ITouchArea;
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
		MenuScene menu = (MenuScene) activity.getEngine().getScene();
		int buttons = 0;
		for (ITouchArea area : menu.getTouchAreas()) {
			if (area instanceof CallbackButton) buttons++;
		}
		assertEquals(8, buttons);
		assertEquals(8, activity.getPuzzles().size());
		View splash = game.renderView().getRootView().findViewById(android.R.id.content);
		assertEquals(View.INVISIBLE, ((android.view.ViewGroup) splash).getChildAt(2).getVisibility());
		assertTrue(Game.logs("Analytics").contains("trackView /ToddlerPuzzelsForBoys/Menu"));
		assertTrue(Game.logs("Tapjoy").contains("requestTapjoyConnect TAPJOY_APP_ID_PLACEHOLDER"));
		assertSame(menu, menu.getScene());
	}
}
