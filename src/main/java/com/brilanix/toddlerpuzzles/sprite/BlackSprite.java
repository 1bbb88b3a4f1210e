/*
 * A sprite that always draws with the BlackShaderProgram singleton.
 */
package com.brilanix.toddlerpuzzles.sprite;

import com.brilanix.toddlerpuzzles.shader.BlackShaderProgram;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BlackSprite extends Sprite {

	public BlackSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	@Override
	protected void preDraw(GLState pGLState, Camera pCamera) {
		// The shader is set again before every draw, replacing any shader assigned elsewhere, so
		// that base preDraw binds it.
		this.setShaderProgram(BlackShaderProgram.getInstance());
		super.preDraw(pGLState, pCamera);

	}
}
