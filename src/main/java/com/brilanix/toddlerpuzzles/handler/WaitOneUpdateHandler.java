package com.brilanix.toddlerpuzzles.handler;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.IUpdateHandler;

/**
 * Handler that waits for three update cycles, then
 * unregisters itself and executes the task
 */
public class WaitOneUpdateHandler implements IUpdateHandler {
	private Engine engine;
	private Runnable task;
	
	private int updates = 0;
	
	public WaitOneUpdateHandler(Engine engine, Runnable task) {
		super();
		this.engine = engine;
		this.task = task;
	}
	
	@Override
	public void reset() {
	
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		// Runs on the fourth onUpdate call, after three skipped cycles. It unregisters before the
		// task, so the task is not run again.
		if (updates > 2) {
			engine.unregisterUpdateHandler(this);
			task.run();
		}
		updates++;
	}

}
