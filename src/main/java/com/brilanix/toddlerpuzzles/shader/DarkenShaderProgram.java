/*
 * Links a GLES 2.0 program that samples one texture and writes its colour halved with alpha
 * unchanged. BlackShaderProgram reuses the vertex shader and the link and bind steps through the
 * protected constructor, swapping only the fragment shader. Attribute locations are bound before
 * linking and uniform locations are read after it. bind switches off the colour attribute array
 * and unbind switches it back on, so the two must come in pairs.
 */
package com.brilanix.toddlerpuzzles.shader;

import android.opengl.GLES20;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.constants.ShaderProgramConstants;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

/**
 * Draws the texture darkened: the colour channels are halved and alpha is kept. A pressed button
 * draws with it.
 */
public class DarkenShaderProgram extends ShaderProgram {

	/**
	 * Created on the first getInstance call and kept after that.
	 */
	private static DarkenShaderProgram INSTANCE;

	/**
	 * Passes the texture coordinates through unchanged and places each vertex by the
	 * model-view-projection matrix; no colour attribute is declared.
	 */
	public static final String VERTEXSHADER = "" +
			"uniform mat4 " + ShaderProgramConstants.UNIFORM_MODELVIEWPROJECTIONMATRIX + ";\n" +
			"attribute vec4 " + ShaderProgramConstants.ATTRIBUTE_POSITION + ";\n" +
			"attribute vec2 " + ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES + ";\n" +
			"varying vec2 v_textureCoordinates;\n" +
			"void main() {\n" +
			"	v_textureCoordinates = " + ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES + ";\n" +
			"	gl_Position = " + ShaderProgramConstants.UNIFORM_MODELVIEWPROJECTIONMATRIX + " * " + ShaderProgramConstants.ATTRIBUTE_POSITION + ";\n" +
			"}";

	/**
	 * Example: a texel of (0.8, 0.6, 0.4, 1.0) is drawn as (0.4, 0.3, 0.2, 1.0).
	 */
	public static final String FRAGMENTSHADER = "" +
			"precision lowp float;\n" +
			"uniform sampler2D " + ShaderProgramConstants.UNIFORM_TEXTURE_0 + ";\n" +
			"varying mediump vec2 v_textureCoordinates;\n" +
			"void main() {\n" +
			"	vec4 color = texture2D(" + ShaderProgramConstants.UNIFORM_TEXTURE_0 + ", v_textureCoordinates);\n" +
			"	gl_FragColor = vec4(color.rgb * 0.5, color.a);\n" +
			"}";

	/**
	 * Kept per program, as BlackShaderProgram links its own. They stay LOCATION_INVALID until link()
	 * runs.
	 */
	private int uniformModelViewPositionMatrixLocation = ShaderProgramConstants.LOCATION_INVALID;
	private int uniformTexture0Location = ShaderProgramConstants.LOCATION_INVALID;

	/**
	 * Every program built here shares VERTEXSHADER, so a subclass only picks the fragment shader.
	 */
	protected DarkenShaderProgram(String fragmentShader) {
		super(VERTEXSHADER, fragmentShader);
	}

	/**
	 * Each call after the first returns the same program, and that program is linked only once.
	 */
	public static DarkenShaderProgram getInstance() {
		if (INSTANCE == null)
			INSTANCE = new DarkenShaderProgram(FRAGMENTSHADER);

		return INSTANCE;
	}

	@Override
	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
		// Attribute bindings only take effect at link time, so they must be set before super.link.
		GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION, ShaderProgramConstants.ATTRIBUTE_POSITION);
		GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES_LOCATION, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES);

		super.link(pGLState);

		// Uniform locations exist only once the program is linked, so they are read after
		// super.link.
		uniformModelViewPositionMatrixLocation = this.getUniformLocation(ShaderProgramConstants.UNIFORM_MODELVIEWPROJECTIONMATRIX);
		uniformTexture0Location = this.getUniformLocation(ShaderProgramConstants.UNIFORM_TEXTURE_0);
	}

	@Override
	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		// The colour attribute is not used.
		GLES20.glDisableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

		// glUniform calls act on the program in use, so they come after super.bind.
		super.bind(pGLState, pVertexBufferObjectAttributes);

		GLES20.glUniformMatrix4fv(uniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);
		// Points the sampler at texture unit 0.
		GLES20.glUniform1i(uniformTexture0Location, 0);
	}

	@Override
	public void unbind(final GLState pGLState) throws ShaderProgramException {
		// Re-enabled for the shaders bound afterwards that read the colour attribute.
		GLES20.glEnableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

		// Runs after the colour array is enabled again, so the next program finds it on.
		super.unbind(pGLState);
	}
}
