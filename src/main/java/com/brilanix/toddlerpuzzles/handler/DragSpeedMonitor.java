/*
 * Estimates horizontal drag speed from the drag positions of the last 300 ms. Sample objects are
 * recycled between a cache and a pool instead of being allocated on each event.
 */
package com.brilanix.toddlerpuzzles.handler;

import java.util.ArrayList;
import java.util.List;

public class DragSpeedMonitor {
	private List<DragPosition> cache = new ArrayList<DragPosition>(50);
	private List<DragPosition> pool = new ArrayList<DragPosition>(50);
	
	public void onDrag(float x, float y) {
		long now = System.currentTimeMillis();
		// Samples are appended in time order, so the oldest ones are always at the front.
		while (cache.size() > 0 && now - cache.get(0).time > 300) {
			DragPosition pos = cache.get(0);
			pool.add(pos);
			cache.remove(0);
		}
		DragPosition pos = null;
		if (pool.size() > 0) {
			pos = pool.get(0);
			pool.remove(0);
			pos.x = x;
			pos.y = y;
			pos.time = now;
		}
		if (pos == null) {
			pos = new DragPosition(x, y, now);
		}
		cache.add(pos);
	}
	
	public boolean hasSpeed() {
		return cache.size() > 1;
	}
	
	/**
	 * Call this only when hasSpeed is true. For example, x 100 at 1000 ms and x 160 at 1120 ms
	 * give 0.5 per ms.
	 */
	public float getSpeedX() {
		DragPosition oldest = cache.get(0);
		DragPosition newest = cache.get(cache.size() - 1);
		return (newest.x - oldest.x) / (newest.time - oldest.time);
	}
	
	public void reset() {
		for (DragPosition pos : cache) {
			pool.add(pos);
		}
		cache.clear();
	}
	
	class DragPosition {
		public float x;
		public float y;
		public long time;
		public DragPosition(float x, float y, long time) {
			this.x = x;
			this.y = y;
			this.time = time;
		}
	}
}
