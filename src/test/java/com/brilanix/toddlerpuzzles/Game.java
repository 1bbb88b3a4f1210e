package com.brilanix.toddlerpuzzles;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brilanix.toddlerpuzzles.sprite.CallbackButton;
import com.brilanix.toddlerpuzzles.sprite.PuzzlePiece;
import com.brilanix.toddlerpuzzles.util.GlobalSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives a game activity under Robolectric as a person would: frames by advancing the main looper,
 * touches as MotionEvents through the render view, given in scene units.
 */
public class Game<T extends ToddlerPuzzlesActivity> {

	public final ActivityController<T> controller;
	public final T activity;
	private long downTime;

	/**
	 * Builds, starts and resumes the activity and runs it for two seconds. GlobalSettings is static,
	 * so it is set back first.
	 */
	public static <T extends ToddlerPuzzlesActivity> Game<T> start(Class<T> activityClass) {
		GlobalSettings.SHOW_ADS = true;
		GlobalSettings.ADMOB_SIZE = null;
		GLState.clearBounds = null;
		ShadowLog.clear();
		Game<T> game = new Game<T>(Robolectric.buildActivity(activityClass).setup());
		game.run(2000);
		return game;
	}

	private Game(ActivityController<T> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	public void run(long milliseconds) {
		ShadowLooper.idleMainLooper(milliseconds, TimeUnit.MILLISECONDS);
	}

	public Scene scene() {
		return activity.getEngine().getScene();
	}

	public RenderSurfaceView renderView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child instanceof RenderSurfaceView) return (RenderSurfaceView) child;
		}
		throw new AssertionError("no render view");
	}

	/** Sends one touch at a point in scene units (y up) to the render view, in the same millisecond as the one before. */
	public void send(int action, float sceneX, float sceneY) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		float scale = activity.getSceneToPixelScale();
		MotionEvent event = MotionEvent.obtain(downTime, now, action, sceneX * scale, (activity.getSceneHeight() - sceneY) * scale, 0);
		renderView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Sends one touch, then runs 20 ms. */
	public void touch(int action, float sceneX, float sceneY) {
		send(action, sceneX, sceneY);
		run(20);
	}

	public void tap(float sceneX, float sceneY) {
		touch(MotionEvent.ACTION_DOWN, sceneX, sceneY);
		touch(MotionEvent.ACTION_UP, sceneX, sceneY);
	}

	public void tapOn(IEntity entity) {
		float[] c = centre(entity);
		tap(c[0], c[1]);
	}

	/** Down, moves in steps of 20 ms, then up, all at the given points. */
	public void drag(float fromX, float fromY, float toX, float toY, int steps) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	/** Taps the puzzle's menu button (scrolling the strip when it is off screen); runs till the pieces have scattered. */
	public Scene open(int index) {
		Scene menu = scene();
		CallbackButton button = buttons(menu).get(index);
		if (centre(button)[0] > activity.getSceneWidth() - 150) {
			drag(1100, 384, 100, 384, 10);
			run(3000);
		}
		tapOn(button);
		run(3000);
		assertNotSame(menu, scene());
		return scene();
	}

	/** Taps the button after dragging each unlocked piece that lies on its centre onto its place. */
	public void press(IEntity button) {
		float[] c = centre(button);
		for (PuzzlePiece piece : pieces(scene())) {
			if (!piece.isLocked() && piece.contains(c[0], c[1])) drag(piece.getX(), piece.getY(), piece.getLockX(), piece.getLockY(), 5);
		}
		tap(c[0], c[1]);
	}

	/** Drags the piece onto its lock position, from a point that no other piece holds (but locked ones, unless exclusive). */
	public void lock(PuzzlePiece piece, boolean exclusive) {
		float[] at = spot(pieces(scene()), piece, null, exclusive);
		assertNotNull(at);
		drag(at[0], at[1], at[0] + piece.getLockX() - piece.getX(), at[1] + piece.getLockY() - piece.getY(), 1);
		assertTrue(piece.isLocked());
	}

	public void lockAll() {
		for (PuzzlePiece piece : pieces(scene())) if (!piece.isLocked()) lock(piece, false);
	}

	/** A point in the piece (and in also, if given) that no other piece holds (but locked ones, unless exclusive). */
	public static float[] spot(List<PuzzlePiece> pieces, PuzzlePiece piece, PuzzlePiece also, boolean exclusive) {
		for (float fy = -0.4f; fy < 0.41f; fy += 0.1f) for (float fx = -0.4f; fx < 0.41f; fx += 0.1f) {
			float x = piece.getX() + fx * piece.getPiece().getWidth(), y = piece.getY() + fy * piece.getPiece().getHeight();
			boolean free = also == null || also.contains(x, y);
			for (PuzzlePiece other : pieces) if (other != piece && other != also && other.contains(x, y) && (exclusive || !other.isLocked())) free = false;
			if (free) return new float[] {x, y};
		}
		return null;
	}

	public static float[] centre(IEntity entity) {
		return entity.convertLocalCoordinatesToSceneCoordinates(entity.getWidth() / 2, entity.getHeight() / 2, new float[2]);
	}

	/** The scene's touch areas of the type, in the order registered. */
	public static <A> List<A> areas(Scene scene, Class<A> type) {
		List<A> list = new ArrayList<A>();
		for (ITouchArea area : scene.getTouchAreas()) if (type.isInstance(area)) list.add(type.cast(area));
		return list;
	}

	/** The scene's buttons: on the menu, the puzzle buttons first in puzzle order; in a puzzle home, reload, previous, next. */
	public static List<CallbackButton> buttons(Scene scene) {
		return areas(scene, CallbackButton.class);
	}

	/** A puzzle scene's pieces, in declaration order. */
	public static List<PuzzlePiece> pieces(Scene scene) {
		return areas(scene, PuzzlePiece.class);
	}

	/** The messages logged under the tag, oldest first. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}
}
