/*
 * A singleton AndEngine shader program that draws a textured quad and smears each partly
 * transparent texel toward a centre point, a radial blur. link binds the position and
 * texture-coordinate attributes before the base link and then stores the three uniform locations
 * in static fields. bind disables the colour attribute array, lets the base class bind, and then
 * uploads the current model-view-projection matrix and texture unit 0 into those stored locations.
 * unbind turns the colour array back on for the shaders drawn after it.
 */
package com.brilanix.toddlerpuzzles.shader;

import android.opengl.GLES20;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.constants.ShaderProgramConstants;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class UniformShadowShaderProgram extends ShaderProgram {

	/**
	 * Passes the texture coordinates through unchanged and transforms each vertex by the
	 * model-view-projection matrix.
	 */
	public static final String VERTEXSHADER = "" +
			"uniform mat4 u_modelViewProjectionMatrix;\n" +
			"attribute vec4 a_position;\n" +
			"attribute vec2 a_textureCoordinates;\n" +
			"varying vec2 v_textureCoordinates;\n" +
			"" +
			"void main() {\n" +
			"\tv_textureCoordinates = a_textureCoordinates;\n" +
			"\tgl_Position = u_modelViewProjectionMatrix * a_position;\n" +
			"}";

	/**
	 * Averages 11 samples, each weighted 1/11: the texel itself plus ten texels on both sides
	 * along the unit direction to u_radialblur_center. The direction is scaled by 5.0, so the
	 * offsets run from 0.05 to 0.4 in texture units. The blend weight is sqrt(distance)*1.25,
	 * clamped to 1. At distance 0.16 it is 0.4*1.25 = 0.5, and from 0.64 on it is 1. A texel whose
	 * alpha is exactly 1.0 keeps its own colour.
	 */
	public static final String FRAGMENTSHADER = "" +
			"precision lowp float;\n" +
			"" +
			"uniform sampler2D u_texture_0;\n" +
			"varying mediump vec2 v_textureCoordinates;\n" +
			"uniform vec2 u_radialblur_center;\n" +
			"const float sampleShare = (1.0 / 11.0);\n" +
			"const float sampleDist = 5.0;\n" +
			"const float sampleStrength = 1.25;\n" +
			"void main() {\n" +
			"\tvec4 color = texture2D(u_texture_0, v_textureCoordinates);\n" +
			"\tvec2 direction = u_radialblur_center - v_textureCoordinates;\n" +

			"\tfloat distance = sqrt(direction.x * direction.x + direction.y * direction.y);\n" +
			"\tdirection = direction / distance;\n" +

			"\tvec4 sum = color * sampleShare;\n" +

			"\tvec2 directionSampleDist = direction * sampleDist;\n" +

			"\tsum += texture2D(u_texture_0, v_textureCoordinates - 0.08 * directionSampleDist) * sampleShare;\n" +
			"\tsum += texture2D(u_texture_0, v_textureCoordinates - 0.05 * directionSampleDist) * sampleShare;\n" +
			"\tsum += texture2D(u_texture_0, v_textureCoordinates - 0.03 * directionSampleDist) * sampleShare;\n" +
			"\tsum += texture2D(u_texture_0, v_textureCoordinates - 0.02 * directionSampleDist) * sampleShare;\n" +
			"\tsum += texture2D(u_texture_0, v_textureCoordinates - 0.01 * directionSampleDist) * sampleShare;\n" +

			"\tsum += texture2D(u_texture_0, v_textureCoordinates + 0.01 * directionSampleDist) * sampleShare;\n" +
			"\tsum += texture2D(u_texture_0, v_textureCoordinates + 0.02 * directionSampleDist) * sampleShare;\n" +
			"\tsum += texture2D(u_texture_0, v_textureCoordinates + 0.03 * directionSampleDist) * sampleShare;\n" +
			"\tsum += texture2D(u_texture_0, v_textureCoordinates + 0.05 * directionSampleDist) * sampleShare;\n" +
			"\tsum += texture2D(u_texture_0, v_textureCoordinates + 0.08 * directionSampleDist) * sampleShare;\n" +

			"\tfloat t = sqrt(distance) * sampleStrength;\n" +
			"\tt = clamp(t, 0.0, 1.0);\n" +
			"   if (color.w==1.0) { gl_FragColor = color; } \n" +
			"\telse { gl_FragColor = mix(color, sum, t); } \n" +
			"}";


	// ===========================================================
	// Constants
	// ===========================================================

	private static final String UNIFORM_RADIALBLUR_CENTER = "u_radialblur_center";

	// ===========================================================
	// Fields
	// ===========================================================

	private static UniformShadowShaderProgram INSTANCE;

	/**
	 * These locations are static and shared through the singleton. They stay LOCATION_INVALID
	 * until link has run.
	 */
	public static int sUniformModelViewPositionMatrixLocation = ShaderProgramConstants.LOCATION_INVALID;
	public static int sUniformTexture0Location = ShaderProgramConstants.LOCATION_INVALID;
	public static int sUniformRadialBlurCenterLocation = ShaderProgramConstants.LOCATION_INVALID;

	// ===========================================================
	// Constructors
	// ===========================================================

	private UniformShadowShaderProgram() {
		super(VERTEXSHADER, FRAGMENTSHADER);
	}

	/**
	 * Creates the program on the first call, and every later call returns that same object.
	 */
	public static UniformShadowShaderProgram getInstance() {
		if(INSTANCE == null)
			INSTANCE = new UniformShadowShaderProgram();

		return INSTANCE;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
		// Attribute bindings only take effect at link time, so they must come before super.link.
		// The vertex buffer layout then finds position and texture coordinates at the engine's
		// standard slots.
		GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION, ShaderProgramConstants.ATTRIBUTE_POSITION);
		GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES_LOCATION, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES);

		super.link(pGLState);

		// Uniform locations can only be queried once the program is linked.
		UniformShadowShaderProgram.sUniformModelViewPositionMatrixLocation = this.getUniformLocation(ShaderProgramConstants.UNIFORM_MODELVIEWPROJECTIONMATRIX);
		sUniformTexture0Location = this.getUniformLocation(ShaderProgramConstants.UNIFORM_TEXTURE_0);
		sUniformRadialBlurCenterLocation = this.getUniformLocation(UNIFORM_RADIALBLUR_CENTER);
	}

	@Override
	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		// This shader has no color attribute
		GLES20.glDisableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

		super.bind(pGLState, pVertexBufferObjectAttributes);

		// The matrix is read from GLState on every bind, so each sprite gets the current
		// transform.
		GLES20.glUniformMatrix4fv(UniformShadowShaderProgram.sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);
		// The sampler reads from texture unit 0.
		GLES20.glUniform1i(sUniformTexture0Location, 0);
	}

	@Override
	public void unbind(final GLState pGLState) throws ShaderProgramException {
		// Re-enables the colour array that bind disabled, so shaders drawn next that use a colour
		// attribute receive it.
		GLES20.glEnableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

		super.unbind(pGLState);
	}
}
