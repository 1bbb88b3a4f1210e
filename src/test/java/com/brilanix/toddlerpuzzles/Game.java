package com.brilanix.toddlerpuzzles;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brilanix.toddlerpuzzles.util.GlobalSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

	public RenderSurfaceView renderView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child instanceof RenderSurfaceView) return (RenderSurfaceView) child;
		}
		throw new AssertionError("no render view");
	}

	/** Sends one touch at a point in scene units (y up) to the render view. */
	public void touch(int action, float sceneX, float sceneY) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		float scale = activity.getSceneToPixelScale();
		MotionEvent event = MotionEvent.obtain(downTime, now, action, sceneX * scale, (activity.getSceneHeight() - sceneY) * scale, 0);
		renderView().dispatchTouchEvent(event);
		event.recycle();
		run(20);
	}

	public void tap(float sceneX, float sceneY) {
		touch(MotionEvent.ACTION_DOWN, sceneX, sceneY);
		touch(MotionEvent.ACTION_UP, sceneX, sceneY);
	}

	/** Down, moves in steps of 20 ms, then up, all at the given points. */
	public void drag(float fromX, float fromY, float toX, float toY, int steps) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	/** The messages logged under the tag, oldest first. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}
}
