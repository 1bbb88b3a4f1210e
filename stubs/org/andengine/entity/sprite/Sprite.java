// Stand-in for AndEngine's Sprite: a textured rectangle of its region's size. Drawing binds its shader
// program in preDraw and unbinds it in postDraw, with no GL behind them.
package org.andengine.entity.sprite;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.opengl.shader.PositionTextureCoordinatesShaderProgram;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class Sprite extends Entity {
	private static final VertexBufferObjectAttributes ATTRIBUTES = new VertexBufferObjectAttributes();

	protected final ITextureRegion mTextureRegion;
	private ShaderProgram mShaderProgram = PositionTextureCoordinatesShaderProgram.getInstance();
	private boolean mBlendingEnabled;
	private int mBlendFunctionSource;
	private int mBlendFunctionDestination;

	/**
	 * The VertexBufferObjectManager is ignored here, whereas AndEngine's Sprite builds its vertex
	 * buffer with it.
	 */
	public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight());
		this.mTextureRegion = pTextureRegion;
	}

	public ITextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	public ShaderProgram getShaderProgram() {
		return this.mShaderProgram;
	}

	public void setShaderProgram(final ShaderProgram pShaderProgram) {
		this.mShaderProgram = pShaderProgram;
	}

	public void setBlendingEnabled(final boolean pBlendingEnabled) {
		this.mBlendingEnabled = pBlendingEnabled;
	}

	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
		this.mBlendFunctionSource = pBlendFunctionSource;
		this.mBlendFunctionDestination = pBlendFunctionDestination;
	}

	/**
	 * Only the shader is bound here, and the stored blend settings and the texture are never
	 * applied, unlike AndEngine's Sprite.
	 */
	@Override
	protected void preDraw(final GLState pGLState, final Camera pCamera) {
		this.mShaderProgram.bind(pGLState, ATTRIBUTES);
	}

	@Override
	protected void postDraw(final GLState pGLState, final Camera pCamera) {
		this.mShaderProgram.unbind(pGLState);
	}
}
