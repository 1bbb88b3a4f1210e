/*
 * Robolectric tests, driven through Game, of the ad banner's size and place, the hole it leaves in
 * background textures, how touches over it are routed, the remove-ads purchase and analytics
 * session tracking. Purchase ownership and GlobalSettings are static, so tearDown sets them back
 * after each test, and Game.start resets the rest. PaidActivity is used wherever billing has to
 * start. Assertions count log messages from Game.logs and read background alpha at points taken
 * from getAdBounds.
 */
package com.brilanix.toddlerpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.brilanix.toddlerpuzzles.engine.NoTouchEngine;
import com.brilanix.toddlerpuzzles.forboys.MainActivity;
import com.brilanix.toddlerpuzzles.scene.MenuScene;
import com.brilanix.toddlerpuzzles.sprite.CallbackButton;
import com.brilanix.toddlerpuzzles.util.ClearedAssetBitmapTexture;
import com.brilanix.toddlerpuzzles.util.GlobalSettings;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Collections;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Product id that the billing fake is told is owned or not owned.
	 */
	private static final String PRODUCT = "remove_ads_001";

	/** MainActivity as a subclass with billing keys would set them. */
	public static class PaidActivity extends MainActivity {
		/**
		 * With both key fields set, billing setup runs at start;
		 * removeAdsPurchaseHidesAdsButtonAndHole checks this through the startSetup log.
		 */
		public PaidActivity() {
			iabKey1 = "KEY_PART_1";
			iabKey2 = "KEY_PART_2";
		}
	}

	@After
	public void tearDown() {
		// Ownership and SHOW_ADS are static, so a test that buys or hides ads would otherwise
		// carry that into the next test.
		util.IabHelper.setOwned(PRODUCT, false);
		GlobalSettings.SHOW_ADS = true;
	}

	@Test
	public void bannerOfTheLargestFittingSizeSitsBottomCentreAndReloadsPerPage() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		assertSame(AdSize.IAB_LEADERBOARD, GlobalSettings.ADMOB_SIZE);
		RectF bounds = game.activity.getAdBounds();
		// The bounds are in scene units with y growing down: 963.9 − 264.9 = 699 units across for
		// 728 px and 87 units high for 90 px, ending at the bottom of the 768-high scene.
		assertEquals(264.9f, bounds.left, 0.01f);
		assertEquals(963.9f, bounds.right, 0.01f);
		assertEquals(768f - 87f, bounds.top, 0f);
		assertEquals(768f, bounds.bottom, 0f);

		ViewGroup content = game.activity.findViewById(android.R.id.content);
		ViewGroup container = (ViewGroup) content.getChildAt(0);
		View ad = container.getChildAt(0);
		assertTrue(ad instanceof AdView);
		assertEquals(728, ad.getWidth());
		assertEquals(90, ad.getHeight());
		// The container is centred horizontally and sits on the bottom edge of the content view.
		assertEquals((content.getWidth() - 728) / 2, container.getLeft());
		assertEquals(content.getHeight(), container.getBottom());
		assertEquals(1, count(Game.logs("Ads"), "loadAd APP_ID_PLACEHOLDER 728x90"));

		// Opening a puzzle loads the ad again, yet the single banner stays the container's only
		// child.
		game.open(0);
		assertEquals(2, count(Game.logs("Ads"), "loadAd APP_ID_PLACEHOLDER 728x90"));
		assertEquals(1, container.getChildCount());

		// Once the container is detached, going back to the menu still logs a page view but adds
		// no further ad log.
		content.removeView(container);
		game.activity.onBackPressed();
		game.run(2000);
		assertEquals(2, count(Game.logs("Analytics"), "trackView /ToddlerPuzzelsForBoys/Menu"));
		assertEquals(2, Game.logs("Ads").size());
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land-mdpi")
	public void smallScreenTakesTheBannerWhenNoSizeFits() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		assertSame(AdSize.BANNER, GlobalSettings.ADMOB_SIZE);
		// 320x50 px at 2.4 scene units a pixel: 768 wide, 120 (rounded up) > 107 high, so none fits.
		RectF bounds = game.activity.getAdBounds();
		assertEquals(192f, bounds.left, 0f);
		assertEquals(960f, bounds.right, 0f);
		assertEquals(768f, bounds.bottom, 0f);
		assertEquals(120f, bounds.bottom - bounds.top, 1f);
		ViewGroup content = game.activity.findViewById(android.R.id.content);
		View ad = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(320, ad.getWidth());
		assertEquals(50, ad.getHeight());
	}

	@Test
	@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
	public void touchesOnTheAdReachTheSceneOnlyOverTouchAreas() {
		// On 1024x768 the leaderboard spans x 148..876, y 0..90 (scene units) and overlaps the
		// remove-ads button (x 0..240, y 0..90).
		Game<PaidActivity> game = Game.start(PaidActivity.class);
		assertEquals(new RectF(148f, 678f, 876f, 768f), game.activity.getAdBounds());
		Scene menu = game.scene();
		IEntity strip = Game.buttons(menu).get(0).getParent();
		float x = strip.getX();

		// Drags inside the ad strip at y 40 must not reach the scene, so the button strip stays
		// where it was.
		game.drag(800, 40, 500, 40, 6);
		game.run(3000);
		assertEquals(x, strip.getX(), 0f);

		// This tap lies over the ad but on the remove-ads button, which is a touch area, so the
		// purchase flow starts.
		game.tap(200, 45);
		game.run(500);
		assertEquals(1, count(Game.logs("IabHelper"), "launchPurchaseFlow remove_ads_001 -> unpaid"));

		// At y 200, outside the ad, the same drag scrolls the strip.
		game.drag(800, 200, 500, 200, 6);
		game.run(3000);
		assertNotEquals(x, strip.getX(), 1f);
		x = strip.getX();

		((NoTouchEngine) game.activity.getEngine()).setBlockAllTouches(true);
		// With every touch blocked, neither the drag nor the tap has an effect, and the purchase
		// log count stays at 1.
		game.drag(800, 200, 500, 200, 6);
		game.tap(200, 45);
		game.run(3000);
		assertEquals(x, strip.getX(), 0f);
		assertEquals(1, count(Game.logs("IabHelper"), "launchPurchaseFlow remove_ads_001 -> unpaid"));
	}

	@Test
	public void backgroundsHaveAHoleForTheAdOnlyWhileAdsShow() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		RectF ad = game.activity.getAdBounds();
		game.open(1);
		Bitmap withAds = puzzleBackground(game);
		// Pixels inside the ad bounds are fully transparent, while points 2 units above or to the
		// left of them are opaque.
		assertEquals(0, alphaAt(withAds, ad.centerX(), ad.centerY()));
		assertEquals(0, alphaAt(withAds, ad.left + 1, ad.bottom - 1));
		assertEquals(255, alphaAt(withAds, ad.centerX(), ad.top - 2));
		assertEquals(255, alphaAt(withAds, ad.left - 2, ad.centerY()));

		game.activity.onBackPressed();
		game.run(2000);
		// Set before the puzzle opens so the background is uploaded without clear bounds.
		GlobalSettings.SHOW_ADS = false;
		game.open(1);
		assertEquals(255, alphaAt(puzzleBackground(game), ad.centerX(), ad.centerY()));
	}

	@Test
	public void removeAdsPurchaseHidesAdsButtonAndHole() {
		Game<PaidActivity> game = Game.start(PaidActivity.class);
		assertTrue(Game.logs("IabHelper").contains("startSetup"));
		assertTrue(Game.logs("IabHelper").contains("queryInventory owned=[]"));
		SharedPreferences prefs = game.activity.getSharedPreferences("IabSettings", Context.MODE_PRIVATE);
		assertFalse(prefs.contains("hideAds"));
		assertTrue(GlobalSettings.SHOW_ADS);

		Scene menu = game.scene();
		List<CallbackButton> buttons = Game.buttons(menu);
		CallbackButton removeAds = buttons.get(buttons.size() - 1);
		assertTrue(removeAds.hasParent() && removeAds.isVisible());
		Sprite background = menuBackground(menu);
		RectF ad = game.activity.getAdBounds();
		assertEquals(0, alphaAt(bitmapOf(background), ad.centerX(), ad.centerY()));
		View container = ((ViewGroup) game.activity.findViewById(android.R.id.content)).getChildAt(0);

		// The billing fake does not own the product yet, so the purchase ends as a user cancel and
		// nothing changes.
		game.tapOn(removeAds);
		game.run(500);
		assertTrue(Game.logs("App").contains("Error purchasing: IabResult: User canceled (response 1)"));
		assertTrue(GlobalSettings.SHOW_ADS);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertTrue(removeAds.isVisible());

		// Now the purchase succeeds: the flag is saved, the ad container hides, the button hides,
		// and the menu background is swapped for a new sprite without the hole.
		util.IabHelper.setOwned(PRODUCT, true);
		game.tapOn(removeAds);
		game.run(500);
		assertTrue(prefs.getBoolean("hideAds", false));
		assertFalse(GlobalSettings.SHOW_ADS);
		assertEquals(View.INVISIBLE, container.getVisibility());
		assertFalse(removeAds.isVisible());
		Sprite reloaded = menuBackground(menu);
		assertNotSame(background, reloaded);
		assertFalse(background.hasParent());
		assertEquals(255, alphaAt(bitmapOf(reloaded), ad.centerX(), ad.centerY()));
	}

	@Test
	public void paidGameRecreatedInItsProcessStartsToItsMenu() {
		// Owned before start, so the inventory query turns ads off. After a recreate the game must
		// still arrive at its menu.
		util.IabHelper.setOwned(PRODUCT, true);
		Game<PaidActivity> game = Game.start(PaidActivity.class);
		assertFalse(GlobalSettings.SHOW_ADS);
		game.controller.recreate();
		game.run(2000);
		assertTrue(game.controller.get().getEngine().getScene() instanceof MenuScene);
	}

	@Test
	public void pagesAreTrackedAndSessionsFollowPauses() {
		Game<MainActivity> game = Game.start(MainActivity.class);
		assertTrue(Game.logs("Tapjoy").contains("requestTapjoyConnect TAPJOY_APP_ID_PLACEHOLDER"));
		assertEquals(1, count(Game.logs("Analytics"), "setStartSession true"));
		assertTrue(Game.logs("Analytics").contains("trackView /ToddlerPuzzelsForBoys/Menu"));
		game.open(0);
		assertTrue(Game.logs("Analytics").contains("trackView /ToddlerPuzzelsForBoys/Puzzle01"));

		ShadowLog.clear();
		// Pausing closes the session before it dispatches.
		game.controller.pause();
		List<String> paused = Game.logs("Analytics");
		assertTrue(paused.indexOf("close") >= 0 && paused.indexOf("close") < paused.indexOf("dispatch"));
		// A pause of 30 s keeps the session, while one of 61 s starts a new one; both resumes
		// track the current page again.
		game.run(30000);
		game.controller.resume();
		game.run(100);
		assertEquals(0, count(Game.logs("Analytics"), "setStartSession true"));
		assertTrue(Game.logs("Analytics").contains("trackView /ToddlerPuzzelsForBoys/Puzzle01"));

		ShadowLog.clear();
		game.controller.pause();
		game.run(61000);
		game.controller.resume();
		game.run(100);
		assertEquals(1, count(Game.logs("Analytics"), "setStartSession true"));
		assertTrue(Game.logs("Analytics").contains("trackView /ToddlerPuzzelsForBoys/Puzzle01"));
	}

	private static Sprite menuBackground(Scene menu) {
		for (int i = 0; i < menu.getChildCount(); i++) {
			// The menu background is taken to be the child with z-index −100.
			if (menu.getChildByIndex(i).getZIndex() == -100) return (Sprite) menu.getChildByIndex(i);
		}
		throw new AssertionError("no menu background");
	}

	private static Bitmap puzzleBackground(Game<?> game) {
		Scene puzzle = game.scene();
		for (int i = 0; i < puzzle.getChildCount(); i++) {
			IEntity child = puzzle.getChildByIndex(i);
			// The puzzle background is the sprite whose texture is a ClearedAssetBitmapTexture,
			// the kind that gets the ad hole.
			if (child instanceof Sprite && ((Sprite) child).getTextureRegion().getTexture() instanceof ClearedAssetBitmapTexture) return bitmapOf((Sprite) child);
		}
		throw new AssertionError("no puzzle background");
	}

	private static Bitmap bitmapOf(Sprite sprite) {
		return ((BitmapTexture) sprite.getTextureRegion().getTexture()).getHardwareBitmap();
	}

	private static int alphaAt(Bitmap bitmap, float x, float y) {
		// Coordinates are truncated to pixel indices, and the shift keeps the top byte of the ARGB
		// int, which is alpha (0 to 255).
		return bitmap.getPixel((int) x, (int) y) >>> 24;
	}

	private static int count(List<String> messages, String message) {
		return Collections.frequency(messages, message);
	}
}
