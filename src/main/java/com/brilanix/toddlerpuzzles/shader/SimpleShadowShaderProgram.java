/*
 * Draws a texture with a drop shadow. Transparent pixels whose neighbour at a fixed offset is not
 * transparent turn half-transparent black, and every other pixel keeps its texture colour.
 * getInstance creates one instance on first use and hands it out afterwards. Linking fixes the
 * position and texture coordinate attribute slots and stores three uniform locations in static
 * fields. bind disables the colour attribute array, then uploads the matrix and sampler unit, and
 * unbind enables the colour array again. The offset uniform is not uploaded here.
 */
package com.brilanix.toddlerpuzzles.shader;

import android.opengl.GLES20;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.constants.ShaderProgramConstants;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class SimpleShadowShaderProgram extends ShaderProgram
{
	
	private static SimpleShadowShaderProgram INSTANCE = null;

	// fully transparent pixels whose offset neighbour is visible become a half-transparent black shadow
	public static final String FRAGMENTSHADER = "" //
			+ "precision lowp float;\n" //
			+ "uniform sampler2D u_texture_0;\n" //
			+ "varying mediump vec2 v_textureCoordinates;\n" //
			+ "uniform vec2 dropshadow_direction;\n" //
			+ "void main() {\n"
			+ "\tvec4 color = texture2D(u_texture_0, v_textureCoordinates);\n"
			+ "\tvec4 ref = texture2D(u_texture_0, v_textureCoordinates - dropshadow_direction);\n"
			+ "   gl_FragColor.r = color.r;"
			+ "   gl_FragColor.g = color.g;"
			+ "   gl_FragColor.b = color.b;"
			+ "   gl_FragColor.w = color.w;"
			+ "   if (color.w==0.0 && ref.w!=0.0)\n"
			+ "   {\n"
			+ ""
			+ "   \tgl_FragColor.r = 0.0;"
			+ "   \tgl_FragColor.g = 0.0;"
			+ "   \tgl_FragColor.b = 0.0;"
			+ "   \tgl_FragColor.w = 0.5;"
			+ ""
			+ "   }\n"
			+ "}";
	
	public static final String VERTEXSHADER = "" //
			+ "uniform mat4 u_modelViewProjectionMatrix;\n" //
			+ "attribute vec4 a_position;\n" //
			+ "attribute vec2 a_textureCoordinates;\n" //
			+ "varying vec2 v_textureCoordinates;\n" //
			+ "void main() {\n" //
			+ "\tv_textureCoordinates = a_textureCoordinates;\n" //
			+ "\tgl_Position = u_modelViewProjectionMatrix * a_position;\n" //
			+ "}";

	private static final String DROPSHADOW_DIRECTION = "dropshadow_direction";
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static SimpleShadowShaderProgram getInstance(){
		if ( INSTANCE == null ){
			INSTANCE = new SimpleShadowShaderProgram();
		}
		return INSTANCE;
	}
	
	private SimpleShadowShaderProgram(){
		super( VERTEXSHADER, FRAGMENTSHADER );
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	public static int sDropshadowModelViewPositionMatrixLocation = ShaderProgramConstants.LOCATION_INVALID;
	public static int sDropshadowTexture0Location = ShaderProgramConstants.LOCATION_INVALID;
	/**
	 * Holds the location of dropshadow_direction, not a direction itself. GL starts uniforms at
	 * zero, so until an offset is uploaded ref equals color and no shadow appears. With an offset
	 * of (0.01, -0.01), the pixel at (0.50, 0.50) tests (0.49, 0.51). The shadow therefore lands
	 * shifted from the opaque shape by the offset itself, +0.01 in x and -0.01 in y.
	 */
	public static int sDropshadowDirection = ShaderProgramConstants.LOCATION_INVALID;
	
	@Override
	protected void link(final GLState pGLState) throws ShaderProgramLinkException{
		// Attribute slots take effect only at the next link, so they are bound before super.link.
		// They have to match the slots the vertex buffer feeds.
		GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION, "a_position");
		GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES_LOCATION, "a_textureCoordinates");

		// Uniform locations are looked up only after this link.
		super.link(pGLState);

		sDropshadowModelViewPositionMatrixLocation = this.getUniformLocation("u_modelViewProjectionMatrix");
		sDropshadowTexture0Location = this.getUniformLocation("u_texture_0");
		sDropshadowDirection = this.getUniformLocation(DROPSHADOW_DIRECTION);
	}

	@Override
	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes){
		GLES20.glDisableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION); // color attribute is not used by this shader

		super.bind(pGLState, pVertexBufferObjectAttributes);

		// Written after super.bind because glUniform targets the program in use. Texture unit 0
		// must hold the source texture.
		GLES20.glUniformMatrix4fv(sDropshadowModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);
		GLES20.glUniform1i(sDropshadowTexture0Location, 0);
	}

	@Override
	public void unbind(final GLState pGLState) throws ShaderProgramException{
		// Re-enables the colour array that bind turned off, so programs drawn later receive it
		// again.
		GLES20.glEnableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

		super.unbind(pGLState);
	}

}
