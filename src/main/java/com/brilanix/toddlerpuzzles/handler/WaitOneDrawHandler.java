package com.brilanix.toddlerpuzzles.handler;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IDrawHandler;
import org.andengine.opengl.util.GLState;

/**
 * Handler that waits for two draw cycles, then
 * unregisters itself and executes the task
 */
public class WaitOneDrawHandler implements IDrawHandler {
	private Engine engine;
	private Runnable task;
	
	private int updates = 0;
	
	public WaitOneDrawHandler(Engine engine, Runnable task) {
		super();
		this.engine = engine;
		this.task = task;
	}

	@Override
	public void onDraw(GLState pGLState, Camera pCamera) {
		// Runs on the third onDraw call, after the counter was 0 and 1. It unregisters before the
		// task, so the task is not run again.
		if (updates > 1) {
			engine.unregisterDrawHandler(this);
			task.run();
		}
		updates++;
	}
}
