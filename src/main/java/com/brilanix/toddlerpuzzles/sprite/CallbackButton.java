/*
 * A sprite button that follows a touch through down, move and up, and calls its listener when a
 * press that began on it is released inside it. While it is pressed and the finger is over it, it
 * draws with the darkening shader. Touches are ignored while it is invisible or whenever its
 * Context reports overlapping sprites at the touch point in scene coordinates.
 */
package com.brilanix.toddlerpuzzles.sprite;

import com.brilanix.toddlerpuzzles.shader.DarkenShaderProgram;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.PositionTextureCoordinatesShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CallbackButton extends Sprite {
	
	private Listener listener;
	private Context context;
	private boolean pressed;
	private boolean over;
	/**
	 * When true, pressed stays true after a click, so the button keeps its darkened look until
	 * reset.
	 */
	private boolean keepPressed;
	public void setKeepPressed(boolean keepPressed) { this.keepPressed = keepPressed; }

	public CallbackButton(Context context, Listener listener, float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected void preDraw(GLState pGLState, Camera pCamera) {
		if (pressed && over) { this.setShaderProgram(DarkenShaderProgram.getInstance()); }
		else { this.setShaderProgram(PositionTextureCoordinatesShaderProgram.getInstance()); }
		super.preDraw(pGLState, pCamera);
	}

	@Override
	public void reset() {
		pressed = false;
		over = false;
	}

	public static interface Listener {
		public void buttonClicked(CallbackButton button);
	}
	public static interface Context {
		public boolean hasOverlappingSprites(float x, float y);
	}
	private float sceneX;
	private float sceneY;
	private float[] sceneCoos = new float[2];

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		boolean touched = false;

		if (isVisible()) {
			// The local touch point is converted to scene coordinates because both contains and
			// the overlap check here take scene coordinates.
			this.convertLocalCoordinatesToSceneCoordinates(pTouchAreaLocalX, pTouchAreaLocalY, sceneCoos);
			sceneX = sceneCoos[0];
			sceneY = sceneCoos[1];

			if (!context.hasOverlappingSprites(sceneCoos[0],sceneCoos[1])) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					pressed = true;
					over = true;
					touched = true;
				}
				else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
					// A move only updates the hover state and is never consumed. Dragging off
					// darkens nothing, and dragging back darkens again.
					if (pressed) { over = contains(sceneX, sceneY); }
				}
				else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// A click needs a down on this button and an up inside it. If the finger is
					// dragged off and released, both flags clear and no callback fires.
					if (pressed && contains(sceneX, sceneY)) {
						over = true;
						pressed = keepPressed;
						listener.buttonClicked(this);
						touched = true;
					} else {
						over = false;
						pressed = false;
					}
				}
			}
		}

		return touched;
	}
}
