/*
 * Builds a menu screen whose puzzle buttons sit in one horizontal strip that the user can drag and
 * fling. loadResources must run before loadScene. It creates the scroll detector, the background,
 * the colored side bars, the title, the optional remove-ads button and one button per puzzle.
 * loadScene then lays these out and computes the strip's scroll range. Every touch goes to the
 * ScrollDetector first; its callbacks move the strip between min and max, and a finished scroll
 * hands the strip's position and speed to a BoundedPhysicsHandler for the fling. Taps are replayed
 * to the scene's touch areas as synthesized events.
 */
package com.brilanix.toddlerpuzzles.scene;

import android.graphics.Color;
import android.util.Log;

import com.brilanix.toddlerpuzzles.MenuDeclaration;
import com.brilanix.toddlerpuzzles.PuzzleDeclaration;
import com.brilanix.toddlerpuzzles.ToddlerPuzzlesActivity;
import com.brilanix.toddlerpuzzles.handler.BoundedPhysicsHandler;
import com.brilanix.toddlerpuzzles.shader.DarkenShaderProgram;
import com.brilanix.toddlerpuzzles.sprite.CallbackButton;
import com.brilanix.toddlerpuzzles.touchdetector.ScrollDetector;
import com.brilanix.toddlerpuzzles.util.GlobalSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends Scene implements CallbackButton.Context, CallbackButton.Listener,
		ScrollDetector.IScrollDetectorListener {
	private ToddlerPuzzlesActivity game;
	private MenuDeclaration declaration;

	private CallbackButton removeAds;
	private Sprite title;
	private Sprite morepuzzlescoming;
	private Rectangle left;
	private Rectangle right;
	private Sprite background;

	private List<CallbackButton> buttons;
	/**
	 * Horizontal gap between neighbouring puzzle buttons in the strip.
	 */
	private static int buttonSpacing = 65;
	private Entity puzzleButtons;

	private BoundedPhysicsHandler physicsHandler;
	private float lastX;

	float min;
	float max;
	/**
	 * Gap kept between the strip's end and the scene edge at either scroll limit.
	 */
	float margin = 200;

	/**
	 * {@link ScrollDetector.IScrollDetectorListener} which handles all touch events. Because
	 * we're only scrolling horizontally, we only care about actions in the
	 * horizontal direction. Clicks are passed on to the scene's touch areas.
	 */
	private ScrollDetector scrollDetector;

	public MenuScene(ToddlerPuzzlesActivity game, MenuDeclaration declaration) {
		this.game = game;
		this.declaration = declaration;
		this.buttons = new ArrayList<CallbackButton>();
	}

	/**
	 * Returns "this" scene.
	 * 
	 * @return this scene object.
	 */
	public Scene getScene() {
		return this;
	}

	@Override
	public void reset() {
		super.reset();
		// scrollDetector exists only after loadResources, so reset must not be called before that.
		scrollDetector.reset();
		for (CallbackButton button : buttons) {
			button.reset();
		}
	}

	public void applySettings() {
		try {
			if (removeAds != null)
				removeAds.setVisible(GlobalSettings.SHOW_ADS);
			loadBackground();
		} catch (Exception e) {
			Log.e("App", "Error loading background.", e);
		}
	}

	private void loadBackground() throws IOException {
		// Queued to the update thread. The old background is detached and disposed before its
		// replacement, built with the current ad setting, is attached.
		game.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if (background != null) {
					detachChild(background);
					background.dispose();
					Log.i("App","Remove background..");
				}
				
				try {
					background = game.loadBackground(declaration.backgroundAssetName, GlobalSettings.SHOW_ADS);
					// A z-index of -100 keeps the background behind the other children once
					// sortChildren applies the z-indices.
					background.setZIndex(-100);
					attachChild(background);
					Log.i("App","Add background!");
				} catch (Exception e) {
					Log.e("App", "Error loading background.", e);
				}
				
				sortChildren();
			}
		});
	}
	
	public void loadResources() throws IOException {
		if (scrollDetector == null) {
			scrollDetector = new ScrollDetector(50, this);
			scrollDetector.setEnabled(true);
		}

		// left is set only inside this block, so the menu is built once; later calls only make
		// sure the scroll detector exists.
		if (left == null) {
			background = game.loadBackground(declaration.backgroundAssetName, GlobalSettings.SHOW_ADS);
			background.setZIndex(-100);
			this.attachChild(background);
			Log.i("App","Add background!");

			// make sure the darken shader is loaded
			if (!DarkenShaderProgram.getInstance().isCompiled()) {
				game.getShaderProgramManager().loadShaderProgram(DarkenShaderProgram.getInstance());
			}
			
			// The channels are extracted as 0-255 values and divided by 255 to get the 0-1 range
			// that setColor takes; for example, 51 becomes 0.2.
			float red = ((float) Color.red(declaration.backgroundColor)/255);
			float green = ((float) Color.green(declaration.backgroundColor)/255);
			float blue = ((float) Color.blue(declaration.backgroundColor)/255);
			
			// The side bars fill the space left and right of a centred 1024-wide area. With a
			// scene width of 1280, each bar is 128 wide and is centred at x 64 or 1216 (1024 + 128
			// + 64).
			float leftWidth = (game.sceneWidth - 1024f)/2;
			float leftHeight = game.sceneHeight;
			
			left = new Rectangle(leftWidth/2, leftHeight/2, leftWidth, leftHeight, game.getVertexBufferObjectManager());
			left.setColor(red, green, blue);
			left.setZIndex(1);
		
			
			right = new Rectangle(1024f + leftWidth + leftWidth/2, leftHeight/2, leftWidth, leftHeight, game.getVertexBufferObjectManager());
			right.setColor(red, green, blue);
			right.setZIndex(2);
			
			title = game.loadSprite(declaration.titleAssetName, 0, 0);
			title.setPosition(game.getCenterX(), game.getSceneHeight() - 100);
			title.setZIndex(3);

			if (game.iabKey1 != null) {
				removeAds = game.loadButton(this, this, "Interface/adremove_xl.png", 0, 0);
				// Setting the centre to half the button's size puts the button's corner at the
				// origin.
				removeAds.setPosition(removeAds.getWidth() / 2, removeAds.getHeight() / 2);
				removeAds.setZIndex(4);
			}
			morepuzzlescoming = game.loadSprite("Interface/COMINGSOON_EN.png", 0, 0);

			// Buttons are added in the order of game.getPuzzles(), which buttonClicked relies on
			// to map a button's index back to its puzzle.
			for (PuzzleDeclaration puzzle : game.getPuzzles()) {
				CallbackButton button = game.loadButton(this, this, puzzle.buttonAssetName, puzzle.buttonX, puzzle.buttonY);
				button.setKeepPressed(true);
				this.buttons.add(button);
			}

			puzzleButtons = new Entity();
			puzzleButtons.setZIndex(6);

			// At least one puzzle is required here. The width assumes every button is as wide as
			// the first; for example, three 300-wide buttons give 3*300 + 2*65 = 1030.
			CallbackButton firstButton = this.buttons.get(0);
			puzzleButtons.setSize((firstButton.getWidth() * this.buttons.size()) + (buttonSpacing * (this.buttons.size() - 1)), firstButton.getHeight());
			Log.i("App", puzzleButtons.getX() + "," + puzzleButtons.getY() + " " + puzzleButtons.getWidth() + "x"
					+ puzzleButtons.getHeight());
		}
	}

	public void loadScene() {
		Log.i("App", "Menu.loadScene()");
		// set up game scene to display touch events
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
		this.setBackground(new Background(0, 0, 0, 0));
		this.setBackgroundEnabled(false);

		this.attachChild(left);
		this.attachChild(right);
		this.attachChild(title);

		float x = 0;
		// Children are positioned by their centre, so half the strip's height centres them
		// vertically.
		float y = (puzzleButtons.getHeight()) / 2;

		// Each centre is the running left edge plus half the button's width. With 300-wide buttons
		// the centres land at 150, 515 and 880, and x ends at 1095 after the trailing spacing.
		for (CallbackButton button : this.buttons) {
			x += button.getWidth() / 2f;
			puzzleButtons.attachChild(button);
			this.registerTouchArea(button);
			button.setPosition(x, y);
			x += button.getWidth() / 2f + buttonSpacing;
		}

		// Two more spacings are added on top of the trailing one, giving a 195 gap before the
		// coming-soon sprite.
		x += (buttonSpacing*2) + (morepuzzlescoming.getWidth() / 2f);
		puzzleButtons.attachChild(morepuzzlescoming);
		morepuzzlescoming.setPosition(x, y);

		x += (morepuzzlescoming.getWidth() / 2f) + buttonSpacing;
		puzzleButtons.setSize(puzzleButtons.getWidth() + (buttonSpacing * 2) + (morepuzzlescoming.getWidth()), puzzleButtons.getHeight());

		puzzleButtons.setVisible(true);
		puzzleButtons.setChildrenVisible(true);
		
		// scroll range of the puzzle buttons
		max = (puzzleButtons.getWidth() / 2f) + margin;
		min = max - (puzzleButtons.getWidth() - game.getSceneWidth()) - (margin*2);
		puzzleButtons.setPosition(max, game.getCenterY());
		// The handler is constructed with puzzleButtons, the entity it moves, while the scroll
		// callbacks register it on title.
		physicsHandler = new BoundedPhysicsHandler(puzzleButtons);
		physicsHandler.setBoundsX(min, max);
		this.attachChild(puzzleButtons);

		if (game.iabKey1 != null) {
			this.registerTouchArea(removeAds);
			this.attachChild(removeAds);
		}
	}

	@Override
	public boolean hasOverlappingSprites(float touchX, float touchY) {
		return false;
	}

	@Override
	public void buttonClicked(CallbackButton button) {
		// The remove-ads flow is posted to the Android UI thread.
		if (button == removeAds) {
			game.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					game.removeAds();
				}
			});
		} else {
			// indexOf returns -1 for a button not in the list, and the contains check keeps that
			// index from reaching get.
			int index = this.buttons.indexOf(button);
			if (this.buttons.contains(button)) {
				game.loadPuzzle(game.getPuzzles().get(index));
			}
		}
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent event) {
		// Every event reaches the detector. Only events for which puzzleButtons.contains is false
		// go straight to the scene's touch areas, so presses inside the strip arrive through
		// onScrollClick or onScrollCanceled. Returning true marks every event as handled.
		scrollDetector.onSceneTouchEvent(this, event);
		if (!puzzleButtons.contains(event.getX(), event.getY())) {
			super.onSceneTouchEvent(event);
		}
		return true;
	}

	private void scroll(float dx, float dy) {
		// Only the horizontal delta is applied, and the result is clamped to min and max.
		float x = puzzleButtons.getX() + dx;
		if (x > max)
			x = max;
		if (x < min)
			x = min;
		puzzleButtons.setX(x);
	}

	@Override
	public void onTouchDown(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		// A new touch stops any running fling by unregistering the handler from title.
		this.title.unregisterUpdateHandler(this.physicsHandler);
	}

	@Override
	public void onScrollStarted(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		scroll(pDistanceX, pDistanceY);
	}

	@Override
	public void onScroll(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		scroll(pDistanceX, pDistanceY);
	}

	@Override
	public void onScrollFinished(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY, float pSpeedX) {
		// Applies the final delta first, then starts the fling from the strip's resulting X with
		// the detector's speed.
		scroll(pDistanceX, pDistanceY);
		this.lastX = pDistanceX;

		physicsHandler.startFadeout(puzzleButtons.getX(), pSpeedX);

		// start physics fadeout
		title.registerUpdateHandler(this.physicsHandler);
	}

	public void setAnimating(boolean value) {
	}

	@Override
	public void onScrollCanceled(ScrollDetector pScrollDetector, float touchX, float touchY) {
		// Replays the touch as a down event to the scene's touch areas. The event comes from
		// TouchEvent.obtain and is recycled once it has been delivered.
		TouchEvent evt = TouchEvent.obtain(touchX, touchY, TouchEvent.ACTION_DOWN, 0, null);
		super.onSceneTouchEvent(evt);
		evt.recycle();
	}

	@Override
	public void onScrollClick(ScrollDetector pScrollDetector, float touchX, float touchY) {
		// A down and an up at the same point are delivered so that the touched button receives a
		// complete press.
		TouchEvent down = TouchEvent.obtain(touchX, touchY, TouchEvent.ACTION_DOWN, 0, null);
		TouchEvent up = TouchEvent.obtain(touchX, touchY, TouchEvent.ACTION_UP, 0, null);
		super.onSceneTouchEvent(down);
		super.onSceneTouchEvent(up);
		down.recycle();
		up.recycle();

	}

}
