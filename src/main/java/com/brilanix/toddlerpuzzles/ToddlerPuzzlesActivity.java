/*
 * Runs a landscape AndEngine game whose scene is always 768 units high, with a width that follows
 * the screen's aspect ratio. onCreateScene builds a menu scene and one PuzzleScene for each
 * declared puzzle, kept at the same list index as its declaration. loadPuzzle, popScene,
 * previousPuzzle and nextPuzzle share the loadingScene flag, so a new switch is ignored while one
 * is in progress. Each waits one engine update (loadPuzzle also waits one draw first), then calls
 * WindowManager.setScene on the UI thread, and clears the flag in the transition listener.
 * determineAdBounds reserves a bottom-centred ad rectangle that background textures are cut around
 * and that touches cannot reach; in-app billing results are stored in shared preferences, and
 * applySettings turns ads on or off from them.
 */
package com.brilanix.toddlerpuzzles;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilanix.scene.AbstractTransition;
import com.brilanix.scene.BottomPushInTransition;
import com.brilanix.scene.FadeOverTransition;
import com.brilanix.scene.ITransitionListener;
import com.brilanix.scene.LeftPushInTransition;
import com.brilanix.scene.RightPushInTransition;
import com.brilanix.scene.WindowManager;
import com.brilanix.toddlerpuzzles.engine.NoTouchEngine;
import com.brilanix.toddlerpuzzles.handler.WaitOneDrawHandler;
import com.brilanix.toddlerpuzzles.handler.WaitOneUpdateHandler;
import com.brilanix.toddlerpuzzles.scene.MenuScene;
import com.brilanix.toddlerpuzzles.scene.PuzzleScene;
import com.brilanix.toddlerpuzzles.sprite.AdSprite;
import com.brilanix.toddlerpuzzles.sprite.CallbackButton;
import com.brilanix.toddlerpuzzles.sprite.DefaultAnimation;
import com.brilanix.toddlerpuzzles.sprite.PuzzlePiece;
import com.brilanix.toddlerpuzzles.util.ClearedAssetBitmapTexture;
import com.brilanix.toddlerpuzzles.util.GlobalSettings;
import com.brilanix.toddlerpuzzles.util.ShadowBitmapTexture;
import com.brilanix.toddlerpuzzles.util.TiledTextureRegionUtil;
import com.google.ads.AdSize;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.tapjoy.TapjoyConnect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.io.in.AssetInputStreamOpener;
import org.andengine.util.modifier.ease.EaseQuadOut;

import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

/**
 * Implements both billing listener interfaces, so purchase results and inventory query results are
 * delivered to this activity.
 */
public class ToddlerPuzzlesActivity extends BaseGameActivity implements IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener {

	private static final String PREFERENCES_IAB = "IabSettings";
	private static final String IAB_HIDE_ADS = "hideAds";
	
	/**
	 * Lets onResume skip re-tracking on the first resume, because onPopulateScene tracks the menu
	 * page itself.
	 */
	private boolean firstResume = true;
	private PuzzleScene currentPuzzle;
	/**
	 * During previousPuzzle and nextPuzzle this holds the incoming scene; after the transition
	 * finishes it is swapped to hold the outgoing one.
	 */
	private PuzzleScene nextPuzzle;
	private MenuScene menuScene;
	/**
	 * Set at the start of every scene switch and cleared only in its transition listener, so calls
	 * made in between are dropped.
	 */
	private boolean loadingScene;

	/**
	 * Appended to iabKey1 to form the key passed to IabHelper in onCreate.
	 */
	protected String iabKey2;
	public float centerX;
	public float centerY;
	public float topY;
	public float sceneHeight;
	/**
	 * Left edge of a 1024-unit-wide region centred in the scene, set in onCreateEngineOptions.
	 */
	public float topX;
	public float sceneWidth;
	/**
	 * Multiplying scene units by this gives screen pixels; pixelToSceneScale is its inverse.
	 */
	public float sceneToPixelScale;
	public float pixelToSceneScale;
	public String tapjoyAppID;
	public String tapjoySecretKey;
	public String iabKey1;
	/**
	 * Set only when billing setup succeeds; removeAds and restorePurchases do nothing until then.
	 */
	private boolean iabReady;
	private IabHelper iabHelper;
	/**
	 * Makes determineAdBounds run its body at most once per activity.
	 */
	private boolean adSizeDetermined;
	/**
	 * Ad rectangle in scene units, spanning sceneHeight minus the ad height to sceneHeight
	 * vertically and centred horizontally; it is created once and then reused.
	 */
	public RectF adBounds;
	private String currentPage;
	private ITextureRegion backgroundGrassTexture;
	private ITextureRegion backgroundGrassDarkTexture;
	private Tracker tracker;
	private String mobfoxId;
	private MenuDeclaration menuDeclaration;
	private String admobId;
	private String analyticsPrefix;
	private int splashDrawableId;
	private int splashBackgroundColor;
	private int puzzleBackgroundColor;
	private List<PuzzleDeclaration> puzzleDeclarations;
	private List<PuzzleScene> puzzleScenes;
	private AbstractTransition menuTransition;
	private AbstractTransition puzzleTransition;
	private AbstractTransition prevPuzzleTransition;
	private AbstractTransition nextPuzzleTransition;
	/**
	 * Time of the last onPause in milliseconds, or 0 before any pause; onResume uses it to decide
	 * whether to start a new analytics session.
	 */
	long pauseTime = 0;
	private AdController adController;
	/**
	 * adBounds converted to screen pixels; this is the zone NoTouchEngine blocks.
	 */
	private RectF adScreenBounds;
	/**
	 * Upper limits, in scene units, that an ad size must fit within to be chosen by trySize.
	 */
	float maxAdWidthScene = 800;
	float maxAdHeightScene = 107;
	private int pixelHeight;
	private ImageView splashView;
	/**
	 * Last SHOW_ADS value applied; null until the first full run of applySettings, so the first
	 * run always applies.
	 */
	private Boolean state;
	
	/**
	 * Stores the ad, analytics and splash settings and creates the four transition objects, which
	 * are reused for every switch. popScene reverses puzzleTransition through getBackTransition,
	 * so opening and closing a puzzle use matching animations.
	 */
	public ToddlerPuzzlesActivity(String admobId, String analyticsPrefix, int splashImageId, int splashBackgroundColor, MenuDeclaration menu) {
		Log.i("App", "New instance.");
		menuDeclaration = menu;
		this.admobId = admobId;
		this.analyticsPrefix = analyticsPrefix;
		this.splashDrawableId = splashImageId;
		this.splashBackgroundColor = splashBackgroundColor;
		puzzleBackgroundColor = Color.BLACK;
		puzzleDeclarations = new ArrayList<PuzzleDeclaration>();
		puzzleScenes = new ArrayList<PuzzleScene>();
		menuTransition = new FadeOverTransition(1);
		puzzleTransition = new BottomPushInTransition(0.3f, EaseQuadOut.getInstance());
		prevPuzzleTransition = new LeftPushInTransition(0.6f,EaseQuadOut.getInstance());
		nextPuzzleTransition = new RightPushInTransition(0.6f, EaseQuadOut.getInstance());
	}

	/**
	 * determineAdBounds reads pixelToSceneScale and casts the engine to NoTouchEngine, so it
	 * relies on onCreateEngineOptions and onCreateEngine having run first. The ad view is added
	 * before the render surface. The surface requests an RGBA_8888 format and is ordered on top of
	 * the window. The splash view is added last, with the same layout parameters as the surface.
	 */
	protected void onSetContentView() {
		determineAdBounds();
		adController = new AdController(this.getApplicationContext(), this);
		adController.admobId = admobId;
		adController.mobfoxId = mobfoxId;
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setZOrderOnTop(true);
		this.mRenderSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
		this.mRenderSurfaceView.setRenderer(mEngine, this);
		
		this.splashView = new ImageView(this);
		this.splashView.setImageResource(this.splashDrawableId);
		setSplashBackground();
		this.addContentView(adController.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		Log.i("App", "Adview added.");
		this.addContentView(this.mRenderSurfaceView, createSurfaceViewLayoutParams());
		this.addContentView(this.splashView, createSurfaceViewLayoutParams());
	}

	/**
	 * These three setters change the root view's colour, a view operation, so each posts to the UI
	 * thread and can be called from engine threads.
	 */
	protected void setMenuBackground() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				splashView.getRootView().setBackgroundColor(menuDeclaration.backgroundColor);
			}
		});
	}
	
	protected void setSplashBackground() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				splashView.getRootView().setBackgroundColor(splashBackgroundColor);
			}
		});
	}

	protected void setPuzzleBackground() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				splashView.getRootView().setBackgroundColor(puzzleBackgroundColor);
			}
		});
	}

	@Override
	public void onConfigurationChanged(final Configuration pNewConfig) {
		super.onConfigurationChanged(pNewConfig);
	}
	
	public void addPuzzle(PuzzleDeclaration puzzleDeclaration) {
		puzzleDeclarations.add(puzzleDeclaration);
	}

	public float getSceneWidth() {
		return sceneWidth;
	}

	public float getSceneHeight() {
		return sceneHeight;
	}
	public float getSceneToPixelScale() {
		return sceneToPixelScale;
	}

	public float getPixelToSceneScale() {
		return pixelToSceneScale;
	}

	public float getTopX() {
		return topX;
	}
	
	public float getTopY() {
		return topY;
	}
	
	/**
	 * Disables the menu scene's background while a transition runs. It touches menuScene, so it is
	 * only valid after onCreateScene.
	 */
	public void setAnimating(boolean value) {
		menuScene.getScene().setBackgroundEnabled(!value);
	}

	/**
	 * Sends the page with analyticsPrefix prepended and remembers it so onResume can send it
	 * again. Every tracked page also reloads the ad, which is posted to the UI thread because the
	 * ad is a view.
	 */
	private void trackPage(String page) {
		tracker.trackView(analyticsPrefix+page);
		Log.i("Analytics", "Tracking view " + page);
		currentPage = page;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reloadAd();
			}
		});
	}
	
	/**
	 * Tapjoy and billing start only when their IDs are set by the time super.onCreate returns. A
	 * successful billing setup immediately queries past purchases, so a previous remove-ads
	 * purchase is restored without user action.
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		if (tapjoyAppID != null)
			TapjoyConnect.requestTapjoyConnect(this, tapjoyAppID, tapjoySecretKey);
		WindowManager.initialize(this);
		if (iabKey1 != null) {
			iabHelper = new IabHelper(this, iabKey1 + iabKey2);
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						Log.d("App", "Problem setting up In-app Billing: " + result);
					} else {
						iabReady = true;
						restorePurchases();
					}
				}
			});
		}
	}

	/**
	 * Reads the stored hide-ads flag, which defaults to false, so ads show until a purchase is
	 * recorded. It then updates the global ad setting, the GL clear area and, when the setting
	 * changed, the ad view and every scene.
	 */
	private void applySettings()
	{
		// Before onCreateScene builds the menu, the call does nothing; onCreateScene schedules a
		// call for after the scenes exist.
		if (menuScene == null) return;
		SharedPreferences prefs = getSharedPreferences(PREFERENCES_IAB, MODE_PRIVATE);
		boolean hideAds = prefs.getBoolean(IAB_HIDE_ADS, false);
		GlobalSettings.SHOW_ADS = !hideAds; 
		Log.i("App", "SHOW_ADS="+GlobalSettings.SHOW_ADS);
		// With ads hidden the clear area is null, so no ad rectangle is cleared when drawing.
		GLState.clearBounds = GlobalSettings.SHOW_ADS ? adBounds : null;
		// The shared backgrounds are unloaded on the update thread on every call, even when the
		// early return below follows; the existing comment in loadSharedBackgroundTexture
		// describes how they come back.
		if (backgroundGrassTexture != null) {
			this.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if (backgroundGrassTexture != null) backgroundGrassTexture.getTexture().unload();
					if (backgroundGrassDarkTexture != null) backgroundGrassDarkTexture.getTexture().unload();
				}
			});
		}
		// For example, if an inventory query and a purchase both report the same value, the second
		// call returns here, and the ad view and scenes are not updated twice.
		if (state != null && state == GlobalSettings.SHOW_ADS) return;
		state = GlobalSettings.SHOW_ADS;
		adController.setVisible(GlobalSettings.SHOW_ADS);
		if (this.menuScene != null){
			menuScene.applySettings();
		} else Log.i("App", "menuScene not available.");
		if (this.puzzleScenes != null){
			for (PuzzleScene puzzle : puzzleScenes) {
			puzzle.applySettings();
		}} else Log.i("App", "currentPuzzle not available.");
	}
	
	private void reloadAd()
	{
		adController.reload();
	}
	/**
	 * The helper is set to null after dispose, so onActivityResult, removeAds and restorePurchases
	 * skip it afterwards.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (iabHelper != null) iabHelper.dispose();
		iabHelper = null;
	}
	
	/**
	 * onPause sets tracker to null, so it is fetched again on every resume.
	 */
	@Override
	protected synchronized void onResume() {
		super.onResume();
		tracker = GoogleAnalytics.getInstance(this).getTracker(GlobalSettings.ANALYTICS_ID);
		Log.i("Analytics", "openTracker()");
		// A new session starts on the first resume (pauseTime 0) or after a pause longer than
		// 60000 ms. For example, a 30-second pause keeps the old session, while a 2-minute pause
		// starts a new one.
		if (pauseTime == 0 || System.currentTimeMillis() -pauseTime > 60000) {
			tracker.setStartSession(true);
			Log.i("Analytics", "startSession()");
		}
		GAServiceManager.getInstance().setDispatchPeriod(20);
		// Later resumes send the current page again, which also reloads the ad through trackPage.
		if (firstResume) {
			firstResume = false;
		} else { 
			if (currentPage != null) {
				trackPage(currentPage);
			}
		}
	}
	
	/**
	 * Records the pause time for onResume's session check, then closes the tracker and dispatches
	 * queued hits before dropping it.
	 */
	@Override
	protected void onPause() {
	   super.onPause();
	   pauseTime = System.currentTimeMillis();
	   tracker.close();
	   GAServiceManager.getInstance().dispatch();
	   tracker = null;
	   Log.i("Analytics", "closeTracker()");
	}
	/**
	 * The splash is hidden only after the engine has completed one update following the resume.
	 * The hide is posted to the UI thread because it changes a view.
	 */
	@Override
	public synchronized void onResumeGame() {
		super.onResumeGame();
		this.mRenderSurfaceView.setVisibility(View.VISIBLE);
		WaitOneUpdateHandler hideSplashHandler = new WaitOneUpdateHandler(this.getEngine(), new Runnable() {
			@Override
			public void run() {
				ToddlerPuzzlesActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						splashView.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
		this.getEngine().registerUpdateHandler(hideSplashHandler);
	}
	
	/**
	 * Fixes the scene height at 768 and derives everything else from the screen. For example, a
	 * 1280x800 screen gives sceneWidth 1228.8, sceneToPixelScale 1.0417, pixelToSceneScale 0.96,
	 * centerX 614.4, centerY 384 and topX 102.4.
	 */
	@SuppressLint("NewApi")
	@Override
	public EngineOptions onCreateEngineOptions() {
		final Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		int width, height;
		// Display.getSize is missing on older platforms; the NoSuchMethodError fallback reads
		// width and height through the older getters.
		try {
			display.getSize(size);
			width = size.x;
			height = size.y;
		} catch (java.lang.NoSuchMethodError e) {
			width = display.getWidth();
			height = display.getHeight();
		}

		pixelHeight = height;
		sceneHeight = 768;
		// width is cast to float before dividing, so the ratio keeps its fraction; integer
		// division would give 1 for 1280/800.
		sceneWidth = (float) width / height * sceneHeight;
		sceneToPixelScale = height / sceneHeight;
		pixelToSceneScale = sceneHeight / height;
		Log.i("App", "pixelToSceneScale: " + pixelToSceneScale);
		centerX = sceneWidth / 2;
		centerY = sceneHeight / 2;
		topX = (sceneWidth - 1024) / 2;
		Camera camera = new Camera(0, 0, sceneWidth, sceneHeight);

		EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(
						sceneWidth, sceneHeight), camera);
		engineOptions.getRenderOptions().getConfigChooserOptions().setRequestedRedSize(8);
		engineOptions.getRenderOptions().getConfigChooserOptions().setRequestedGreenSize(8);
		engineOptions.getRenderOptions().getConfigChooserOptions().setRequestedBlueSize(8);
		engineOptions.getRenderOptions().getConfigChooserOptions().setRequestedAlphaSize(8);
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		engineOptions.getTouchOptions().setTouchEventIntervalMilliseconds(10);

		return engineOptions;
	}

	/**
	 * Returns a NoTouchEngine; determineAdBounds depends on this type when it casts getEngine().
	 */
	@Override
	public Engine onCreateEngine(EngineOptions pEngineOptions) {
		return new NoTouchEngine(pEngineOptions);
	}

	/**
	 * Finishes at once without loading anything; textures are loaded in onCreateScene and through
	 * the load methods below.
	 */
	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws IOException {
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	public ITextureRegion loadSharedBackgroundTexture(int background) throws IOException {
		ITextureRegion result = null;
		// BG_GRASS selects the grass background and BG_GRASS_DARK the dark one; any other value
		// returns null and the puzzle gets no fixed background. Each texture is created once and
		// shared by all puzzles. Its hole follows SHOW_ADS at creation time. load() runs on every
		// call so a texture unloaded by applySettings comes back.
		if (background == PuzzleDeclaration.BG_GRASS) {
			if (backgroundGrassTexture == null) backgroundGrassTexture = loadBackgroundTexture("Backgrounds/GRASS.png", GlobalSettings.SHOW_ADS);
			backgroundGrassTexture.getTexture().load();
			result = backgroundGrassTexture;
		} else if (background == PuzzleDeclaration.BG_GRASS_DARK) {
			if (backgroundGrassDarkTexture == null) backgroundGrassDarkTexture = loadBackgroundTexture("Backgrounds/GRASS_DARK.png", GlobalSettings.SHOW_ADS);
			backgroundGrassDarkTexture.getTexture().load();
			result = backgroundGrassDarkTexture;
		}
		return result;
	}
	
	/**
	 * The menu is built first. Each puzzle scene is then added to puzzleScenes before its
	 * resources load, keeping the list index-aligned with puzzleDeclarations. The finally block
	 * hands the menu scene to the engine even if loading throws; the exception still propagates
	 * and the applySettings post below is then skipped.
	 */
	@Override
	public void onCreateScene(
			OnCreateSceneCallback pOnCreateSceneCallback) throws IOException {
		try { 
			setMenuBackground();
			menuScene = new MenuScene(this, menuDeclaration);
			menuScene.loadResources();
			menuScene.loadScene();
		
			for (PuzzleDeclaration pd : puzzleDeclarations)
			{
				
				PuzzleScene scene = new PuzzleScene(this);
				ITextureRegion backgroundTexture = this.loadSharedBackgroundTexture(pd.getBackground());
				puzzleScenes.add(scene);
				scene.setPuzzleDeclaration(pd);
				if (backgroundTexture != null) scene.setFixedBackground(backgroundTexture);
				scene.loadResources();
				// Every puzzle starts with textures flagged unloaded; loadPuzzle, previousPuzzle
				// and nextPuzzle set the flag to true only for the scene being shown.
				scene.setTexturesLoaded(false);
				scene.loadScene();
			}
		} finally {
			pOnCreateSceneCallback.onCreateSceneFinished(menuScene.getScene());
		}
		// The UI-thread post is queued from the update thread, so applySettings runs only after
		// the engine has started updating with the new scene.
		this.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				ToddlerPuzzlesActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						applySettings();	
					}
				});
			}
		});
	}

	/**
	 * Once population finishes, the menu stops animating and the first page is tracked;
	 * firstResume keeps onResume from sending it twice.
	 */
	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
		menuScene.setAnimating(false);
		trackPage("Menu");
	}

	/**
	 * The touch reset runs even when the call is ignored. A declaration not added through
	 * addPuzzle gives indexOf -1, and puzzleScenes.get then throws. Duplicate declarations resolve
	 * to the first matching scene.
	 */
	public void loadPuzzle(PuzzleDeclaration declaration) {
		mEngine.getTouchController().reset();
		if (!loadingScene) {
			loadingScene = true;
			final PuzzleScene scene = puzzleScenes.get(puzzleDeclarations.indexOf(declaration));
			currentPuzzle = scene;
			menuScene.setAnimating(true);
			currentPuzzle.setAnimating(true);
			currentPuzzle.initialize();
			setAnimating(true);
			// Steps run in order: wait one draw, mark textures loaded, wait one update, then start
			// the transition on the UI thread. Each step is queued by the one before it.
			WaitOneDrawHandler loadSceneHandler = new WaitOneDrawHandler(
					this.getEngine(), new Runnable() {
						@Override
						public void run() {
							scene.setTexturesLoaded(true);
							WaitOneUpdateHandler transitionHandler = new WaitOneUpdateHandler(
									getEngine(), new Runnable() {
										@Override
										public void run() {
											ToddlerPuzzlesActivity.this.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													WindowManager.getInstance().setScene(currentPuzzle.getScene(),
														puzzleTransition,
														new ITransitionListener() {
															@Override
															public void onTransitionFinished(
																	Scene pOutScene,
																	Scene pInScene,
																	AbstractTransition transition) {
																// After the transition, the puzzle colour is set,
																// animation flags are cleared and pieces are
																// shuffled before loadingScene is released, so a new
																// switch cannot interrupt this cleanup.
																setPuzzleBackground();
																setAnimating(false);
																currentPuzzle.setAnimating(false);
																currentPuzzle.randomizePieces();
																loadingScene = false;
																trackPage(currentPuzzle.getPuzzleDeclaration().name);
															}
														});
												}
											});
										}
									});
							getEngine().registerUpdateHandler(transitionHandler);
						}
					});
			this.getEngine().registerDrawHandler(loadSceneHandler);
		}
	}

	/**
	 * Returns to the menu with the reverse of puzzleTransition. Calls while loadingScene is set
	 * are ignored.
	 */
	public void popScene() {
		if (!loadingScene && this.getEngine().getScene() != menuScene) {
			loadingScene = true;
			setAnimating(true);
			currentPuzzle.setAnimating(true);
			menuScene.setAnimating(true);
			// The menu is reset before the transition, so it enters in its initial state.
			menuScene.reset();
			WaitOneUpdateHandler loadSceneHandler = new WaitOneUpdateHandler(
					this.getEngine(), new Runnable() {
						@Override
						public void run() {
							ToddlerPuzzlesActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									WindowManager.getInstance().setScene(menuScene.getScene(),
											puzzleTransition.getBackTransition(),
											new ITransitionListener() {
												@Override
												public void onTransitionFinished(
														Scene pOutScene,
														Scene pInScene,
														AbstractTransition transition) {
													setMenuBackground();
													setAnimating(false);
													// The puzzle being left is marked as not loaded only
													// after it is fully off screen.
													currentPuzzle.setTexturesLoaded(false);
													currentPuzzle.setAnimating(false);
													menuScene.setAnimating(false);
													trackPage("Menu");
													loadingScene = false;
												}
											});
								}
							});
						}
					});
			this.getEngine().registerUpdateHandler(loadSceneHandler);
		}
	}

	/**
	 * Moves to the previous declaration, wrapping from the first to the last. With 5 puzzles and
	 * the current one at index 0, the target is index 4; with a single puzzle, the target is the
	 * current scene itself.
	 */
	public void previousPuzzle() {
		if (!loadingScene && this.getEngine().getScene() != menuScene) {
			loadingScene = true;
			int index = puzzleDeclarations.indexOf(currentPuzzle.getPuzzleDeclaration());
			index--;
			if (index < 0)
				index = puzzleDeclarations.size()-1;
			// The incoming scene is marked loaded and initialised before the transition starts, so
			// it is ready while it slides in.
			nextPuzzle = puzzleScenes.get(index);
			nextPuzzle.setTexturesLoaded(true);
			setAnimating(true);
			currentPuzzle.setAnimating(true);
			nextPuzzle.setAnimating(true);
			nextPuzzle.initialize();
			WaitOneUpdateHandler loadSceneHandler = new WaitOneUpdateHandler(
					this.getEngine(), new Runnable() {
						@Override
						public void run() {
							ToddlerPuzzlesActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									 WindowManager.getInstance().setScene(nextPuzzle.getScene(),
												prevPuzzleTransition,
												new ITransitionListener() {
												@Override
												public void onTransitionFinished(Scene pOutScene, Scene pInScene, AbstractTransition transition) {
													setAnimating(false);
													currentPuzzle.setAnimating(false);
													currentPuzzle.setTexturesLoaded(false);
													nextPuzzle.setAnimating(false);
													// Swaps the two fields: currentPuzzle becomes the
													// incoming scene, and nextPuzzle keeps the one just
													// left.
													PuzzleScene temp = currentPuzzle;
													currentPuzzle = nextPuzzle;
													currentPuzzle.randomizePieces();
													nextPuzzle = temp;
													trackPage(currentPuzzle.getPuzzleDeclaration().name);
													loadingScene = false;
												}
											});
								}
							});
						}
					});
			this.getEngine().registerUpdateHandler(loadSceneHandler);
		}
	}

	/**
	 * Mirror of previousPuzzle, moving forward with wrap-around: index 4 of 5 becomes 0. It uses
	 * the right push transition.
	 */
	public void nextPuzzle() {
		if (!loadingScene && this.getEngine().getScene() != menuScene) {
			loadingScene = true;
			int index = puzzleDeclarations.indexOf(currentPuzzle.getPuzzleDeclaration());
			index++;
			if (index >= puzzleDeclarations.size())
				index = 0;
			nextPuzzle = puzzleScenes.get(index);
			nextPuzzle.setTexturesLoaded(true);
			setAnimating(true);
			currentPuzzle.setAnimating(true);
			nextPuzzle.setAnimating(true);
			nextPuzzle.initialize();
			WaitOneUpdateHandler loadSceneHandler = new WaitOneUpdateHandler(
					this.getEngine(), new Runnable() {
						@Override
						public void run() {
							ToddlerPuzzlesActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									 WindowManager.getInstance().setScene(nextPuzzle.getScene(),
												nextPuzzleTransition,
												new ITransitionListener() {
												@Override
												public void onTransitionFinished(Scene pOutScene, Scene pInScene, AbstractTransition transition) {
													setAnimating(false);
													currentPuzzle.setAnimating(false);
													currentPuzzle.setTexturesLoaded(false);
													nextPuzzle.setAnimating(false);
													PuzzleScene temp = currentPuzzle;
													currentPuzzle = nextPuzzle;
													currentPuzzle.randomizePieces();
													nextPuzzle = temp;
													trackPage(currentPuzzle.getPuzzleDeclaration().name);
													loadingScene = false;
												}
											});
								}
							});
						}
					});
			this.getEngine().registerUpdateHandler(loadSceneHandler);
		}
	}

	/**
	 * Creates and loads a new texture for every call, with no caching, so the same image path
	 * loaded twice makes two textures.
	 */
	public CallbackButton loadButton(CallbackButton.Context context, CallbackButton.Listener callback, String imagePath,
			float left, float top) throws IOException {
		ITexture texture = new AssetBitmapTexture(this.getTextureManager(),
				this.getAssets(), imagePath,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		texture.load();

		ITextureRegion region = TextureRegionFactory
				.extractFromTexture(texture);

		CallbackButton button = new CallbackButton(context, callback,
				0,0, region,
				this.getVertexBufferObjectManager());
		// The button's left edge lands at left and its top edge lands top below the scene top,
		// because y is flipped. With sceneHeight 768, top 100 and a 64px-high image, the sprite
		// centre y is 768 - 100 - 32 = 636.
		button.setPosition(left + texture.getWidth() / 2, this.getSceneHeight() - top - texture.getHeight() / 2);
		// Z index 1 puts the button above the z-0 backgrounds, pieces and animations built here
		// once the scene sorts its children.
		button.setZIndex(1);
		return button;
	}

	/**
	 * loadSprite, loadAdSprite, loadTexture and createTexture each build and load a fresh
	 * full-image texture and use the whole image as the region. The sprite variants centre the
	 * sprite at the given scene point.
	 */
	public Sprite loadSprite(String imagePath, float centerX,
			float centerY) throws IOException {
		ITexture texture = new AssetBitmapTexture(this.getTextureManager(),
				this.getAssets(), imagePath,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		texture.load();

		ITextureRegion region = TextureRegionFactory
				.extractFromTexture(texture);

		return new Sprite(centerX, centerY, region, this.mEngine.getVertexBufferObjectManager());
	}

	public AdSprite loadAdSprite(String imagePath,
			float centerX, float centerY, String packageName) throws IOException {
		ITexture texture = new AssetBitmapTexture(this.getTextureManager(),
				this.getAssets(), imagePath,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		texture.load();

		ITextureRegion region = TextureRegionFactory
				.extractFromTexture(texture);

		return new AdSprite(centerX, centerY, region, this.mEngine.getVertexBufferObjectManager(), this, packageName);
	}

	public ITextureRegion loadTexture(String imagePath)
			throws IOException {
		ITexture texture = new AssetBitmapTexture(this
				.getTextureManager(), this.getAssets(), imagePath,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		texture.load();
		return TextureRegionFactory
				.extractFromTexture(texture);
	}
	
	public ITextureRegion createTexture(String imagePath) throws IOException {
		ITexture texture = new AssetBitmapTexture(this
				.getTextureManager(), this.getAssets(), imagePath,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		texture.load();
		return TextureRegionFactory
				.extractFromTexture(texture);
	}
	
	public ITextureRegion createShadowTexture(String imagePath)
			throws IOException {
		// The two shadow loaders differ only in the last argument to ShadowBitmapTexture, 8 here
		// and 16 in createFarShadowTexture.
		ITexture texture = new ShadowBitmapTexture(this.getTextureManager(),
				new AssetInputStreamOpener(this.getAssets(), imagePath),
				BitmapTextureFormat.RGBA_8888,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA, 8);
		texture.load();
		return TextureRegionFactory
				.extractFromTexture(texture);
	}
	
	public ITextureRegion createFarShadowTexture(String imagePath)
			throws IOException {
		ITexture texture = new ShadowBitmapTexture(this.getTextureManager(),
				new AssetInputStreamOpener(this.getAssets(), imagePath),
				BitmapTextureFormat.RGBA_8888,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA, 16);
		texture.load();
		return TextureRegionFactory
				.extractFromTexture(texture);
	}
	
	/**
	 * Splits the whole loaded image into a cols by rows grid through TiledTextureRegionUtil,
	 * passing steps and false on unchanged.
	 */
	public ITiledTextureRegion createTiledTexture(String imagePath, int cols, int rows, int steps)
			throws IOException {
		ITexture texture = new AssetBitmapTexture(
				this.getTextureManager(), this.getAssets(), imagePath,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		texture.load();
		return TiledTextureRegionUtil.create(texture, 0, 0,
				texture.getWidth(), texture.getHeight(), cols, rows,
				steps,false);
	}
	
	/**
	 * Converts density-independent units to pixels for the current display; for example, 90 dp at
	 * density 2.0 gives 180 px.
	 */
	private float toPixels(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());		
	}
	
	/**
	 * Sizes are converted dp to pixels to scene units before being compared with the scene-unit
	 * limits.
	 */
	private void trySize(AdSize size) {
		if (GlobalSettings.ADMOB_SIZE == null) {
			float sizeWidth = toPixels(size.getWidth()) * pixelToSceneScale;
			float sizeHeight = toPixels(size.getHeight()) * pixelToSceneScale;
			Log.i("App", "Ad size " + sizeWidth + "x" + sizeHeight + " fits?");
			// The first size that fits wins, because ADMOB_SIZE is then non-null and later calls
			// do nothing. Sizes are tried largest first. Both are compared in scene units. At
			// density 1.0 and pixelToSceneScale 0.96, IAB_LEADERBOARD 728x90 gives 698.9 ≤ 800 and
			// 86.4 ≤ 107, so it is chosen.
			if (sizeWidth <= maxAdWidthScene && sizeHeight <= maxAdHeightScene) {
				GlobalSettings.ADMOB_SIZE = size;
				Log.i("App", "Yes.  Ad size is now " + GlobalSettings.ADMOB_SIZE);
			}
		}
	}

	/**
	 * Runs only when ads are shown, and only once per activity. For example, on a 1280x800 screen
	 * at density 1.0, the leaderboard gives width ceil(698.88)=699 and height ceil(86.4)=87, x =
	 * (1228.8 - 699)/2 = 264.9. That makes adBounds (264.9, 681, 963.9, 768) and adScreenBounds
	 * (275.9, 709.4, 1004.1, 800).
	 */
	public void determineAdBounds() {
		if (GlobalSettings.SHOW_ADS && !this.adSizeDetermined) {
			trySize(AdSize.IAB_LEADERBOARD);
			trySize(AdSize.IAB_BANNER);
			trySize(AdSize.BANNER);
			// When no candidate fits the limits, BANNER is used anyway. ADMOB_SIZE is a static
			// setting, so a size chosen earlier in the process is kept.
			if (GlobalSettings.ADMOB_SIZE == null) {
				GlobalSettings.ADMOB_SIZE = AdSize.BANNER;
			}
			// Rounding up keeps the reserved area at least as large as the ad.
			int height = (int) Math.ceil(toPixels(GlobalSettings.ADMOB_SIZE.getHeight()) * this.getPixelToSceneScale());

			int width = (int) Math.ceil(toPixels(GlobalSettings.ADMOB_SIZE.getWidth()) * this.getPixelToSceneScale());
			
			float x = (getSceneWidth() - width) / 2f;
			if (adBounds == null) {
				adBounds= new RectF(x, getSceneHeight()-height, getSceneWidth() - x, getSceneHeight());
				adScreenBounds = new RectF(adBounds.left * getSceneToPixelScale(), adBounds.top*getSceneToPixelScale(), adBounds.right * getSceneToPixelScale(), adBounds.bottom*getSceneToPixelScale());
			}
			((NoTouchEngine)this.getEngine()).pixelToSceneScale = this.getPixelToSceneScale();
			((NoTouchEngine)this.getEngine()).sceneHeight = this.sceneHeight;
			((NoTouchEngine)this.getEngine()).addNoTouchZone(adScreenBounds);
			// The engine receives the scale and the scene height along with the zone, then the
			// flag is set so later calls skip all of this.
			this.adSizeDetermined = true;
		}
	}

	public RectF getAdBounds() {
		return adBounds;
	}

	/**
	 * Shorthand for a background whose hole, if any, is exactly adBounds.
	 */
	public ITextureRegion loadBackgroundTexture(String imagePath, boolean createHoleForAds)
			throws IOException {
		return loadBackgroundTexture(imagePath, createHoleForAds, 0,0);
	}

	/**
	 * The hole is cut only when ads are shown and requested; otherwise the texture gets null
	 * bounds and the full image. determineAdBounds is called first, so adBounds exists before it
	 * is used.
	 */
	public ITextureRegion loadBackgroundTexture(String imagePath, boolean createHoleForAds, float topX, float topY)
			throws IOException {
		// This local shadows the adBounds field; the topY case builds a new RectF, so the shared
		// field is never altered.
		RectF adBounds = null;
		if (GlobalSettings.SHOW_ADS && createHoleForAds) {
			determineAdBounds();
			adBounds = this.adBounds;
			// With a nonzero topY, the hole's bottom moves to 654 + topY. For example, sceneHeight
			// 768 and topY 50 give offset 64 and bottom 704.
			if (topY != 0) {
				float offset = sceneHeight - (654 + topY);
				adBounds = new RectF(adBounds.left, adBounds.top, adBounds.right, adBounds.bottom - offset);
			}
		}
		ITexture texture = new ClearedAssetBitmapTexture(
				this.getTextureManager(), this.getAssets(), imagePath, TextureOptions.BILINEAR,
				GlobalSettings.SHOW_ADS && createHoleForAds ? adBounds : null);
		texture.load();
		return TextureRegionFactory.extractFromTexture(texture);
	}
	
	/**
	 * loadBackground and loadBackgroundCustom centre the sprite in the scene at z 0. The custom
	 * variant always requests the hole and passes its offsets on.
	 */
	public Sprite loadBackground(String imagePath, boolean createHoleForAds) throws IOException {
		ITextureRegion region = loadBackgroundTexture(imagePath, createHoleForAds);
		Sprite sprite = new Sprite(getCenterX(), getCenterY(), region, this.mEngine.getVertexBufferObjectManager());
		sprite.setZIndex(0);
		return sprite;
	}

	public Sprite loadBackgroundCustom(String imagePath, float topX, float topY) throws IOException {
		ITextureRegion region = loadBackgroundTexture(imagePath, true, topX, topY);
		Sprite sprite = new Sprite(getCenterX(), getCenterY(), region, this.mEngine.getVertexBufferObjectManager());
		sprite.setZIndex(0);
		return sprite;
	}
	

	/**
	 * Places the new piece at its lock position.
	 */
	public PuzzlePiece loadPuzzlePiece(PuzzlePieceDeclaration declaration,
			String directory, PuzzleScene scene, String puzzleName) throws IOException {
		PuzzlePiece piece = new PuzzlePiece(this, declaration,
				scene, puzzleName, this.mEngine.getVertexBufferObjectManager());
		piece.setPosition(piece.lockPositionX, piece.lockPositionY);
		piece.setZIndex(0);
		return piece;
	}
	
	public DefaultAnimation loadAnimation(AnimationDeclaration declaration,
			PuzzleDeclaration puzzleDeclaration) throws IOException {
		DefaultAnimation animation = new DefaultAnimation(this, declaration, puzzleDeclaration);
		animation.setZIndex(0);
		return animation;
	}
	
	/**
	 * Back always goes to popScene and never reaches the default handling, so it does not close
	 * the activity.
	 */
	@Override
	public void onBackPressed() {
		popScene();
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	/**
	 * Returns the same list that addPuzzle appends to, not a copy. Puzzles must be added before
	 * onCreateScene, since scenes are built only there, and the order they are added in sets the
	 * previous/next order.
	 */
	public List<PuzzleDeclaration> getPuzzles() {
		return puzzleDeclarations;
	}

	public int getPuzzleBackgroundColor() {
		return puzzleBackgroundColor;
	}

	/**
	 * The billing helper gets the result first; the superclass handles it only when there is no
	 * helper or the helper declines it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("App", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d("App", "onActivityResult handled by IABUtil.");
		}
	}

	private static final String PRODUCT_REMOVE_ADS = "remove_ads_001";
	
	/**
	 * Starts the purchase only after a successful billing setup; the result arrives in
	 * onIabPurchaseFinished.
	 */
	public void removeAds() {
		if (iabReady && iabHelper != null) {
			iabHelper.launchPurchaseFlow(this, PRODUCT_REMOVE_ADS, 10001, this, "");
		}
	}
	 
	/**
	 * Queries purchases asynchronously; the result arrives in onQueryInventoryFinished.
	 */
	public void restorePurchases() {
		if (iabReady && iabHelper != null)
			iabHelper.queryInventoryAsync(this);
	}

	/**
	 * Only the remove-ads product is acted on; other SKUs and failures change no settings.
	 */
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		if (result.isFailure()) {
			Log.d("App", "Error purchasing: " + result);
		} else if (info.getSku().equals(PRODUCT_REMOVE_ADS)) {
			SharedPreferences prefs = this.getSharedPreferences(PREFERENCES_IAB, MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// A purchase state of 0 stores true and any other value stores false. commit writes
			// synchronously, so applySettings reads the new value.
			editor.putBoolean(IAB_HIDE_ADS, info.getPurchaseState() == 0 ? true : false);
			editor.commit();
			applySettings();
		}
	}

	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		if (result.isFailure()) {
			Log.d("App", "Error querying inventory: " + result);
		} else {
			SharedPreferences prefs = this.getSharedPreferences(PREFERENCES_IAB, MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// When the product is absent, nothing is written and any stored value stays. The empty
			// commit and applySettings still run.
			if (inv.hasPurchase(PRODUCT_REMOVE_ADS)) {
				Log.i("App", "Product state: " + inv.getPurchase(PRODUCT_REMOVE_ADS).getPurchaseState());
				editor.putBoolean(IAB_HIDE_ADS, inv.getPurchase(PRODUCT_REMOVE_ADS).getPurchaseState() == 0 ? true : false);
			} 
			editor.commit();
			applySettings();
		}
	}
}
