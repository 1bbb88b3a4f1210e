/*
 * Blurs a texture vertically. Each fragment takes a weighted sum of nine texture samples stacked
 * along the y axis around its own coordinate, and x stays unchanged. getInstance creates a single
 * instance on first use and hands out that same one afterwards. Linking fixes the position and
 * texture coordinate attribute slots, then stores the two uniform locations in static fields. bind
 * reads those fields to upload the current model-view-projection matrix and to point the sampler
 * at texture unit 0. bind also turns the colour attribute array off and unbind turns it back on,
 * so the two calls have to come in pairs.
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
 * Vertical blur pass drawn with one shared GL program. The colour attribute is off while it is bound.
 */
public class GaussianBlurPass2ShaderProgram extends ShaderProgram
{
	
	/**
	 * Set on the first getInstance call and reused after that, so callers of getInstance share one
	 * GL program.
	 */
	private static GaussianBlurPass2ShaderProgram instance = null;
	/**
	 * Offsets are in texture coordinates, not pixels. The outer taps sit 4 × 2/49 = 8/49 ≈ 0.163
	 * above and below the fragment, which is about 84 rows of a 512-pixel-high texture. Weights
	 * fall from 0.16 at the centre sample to 0.05 at each end.
	 */
	public static final String FRAGMENTSHADER = "" //
			+ "precision lowp float;\n" //
			+ "uniform sampler2D u_texture_0;\n" //
			+ "varying mediump vec2 v_textureCoordinates;\n" //
			+ "const float blurSize = 2.0/49.0;\t\n"
			+ "void main()\t\n"
			+ "{\t\t\t\t\n"
			+ "\tvec4 sum = vec4(0.0);\t\n"
			+ "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y - 4.0*blurSize)) * 0.05; \n"
			+ "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y - 3.0*blurSize)) * 0.09; \n"
			+ "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y - 2.0*blurSize)) * 0.12; \n"
			+ "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y - blurSize)) * 0.15; \n"
			+ "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y)) * 0.16; \n"
			+ "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y + blurSize)) * 0.15; \n"
			+ "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y + 2.0*blurSize)) * 0.12;\t\n"
			+ "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y + 3.0*blurSize)) * 0.09;\t\n"
			+ "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y + 4.0*blurSize)) * 0.05;\t\n"
			+ "\tgl_FragColor = sum;\t\n"
			+ "}\t\t\t\t\t\t\n";
	
	public static GaussianBlurPass2ShaderProgram getInstance(){
		if ( instance == null ){
			instance = new GaussianBlurPass2ShaderProgram();
		}
		return instance;
	}
	
	/**
	 * The vertex stage only passes texture coordinates through and transforms the position by the
	 * model-view-projection matrix; all of the blur happens in the fragment stage.
	 */
	private GaussianBlurPass2ShaderProgram(){
		super( "" //
				+ "uniform mat4 u_modelViewProjectionMatrix;\n" //
				+ "attribute vec4 a_position;\n" //
				+ "attribute vec2 a_textureCoordinates;\n" //
				+ "varying vec2 v_textureCoordinates;\n" //
				+ "void main() {\n" //
				+ "\tv_textureCoordinates = a_textureCoordinates;\n" //
				+ "\tgl_Position = u_modelViewProjectionMatrix * a_position;\n" //
				+ "}", FRAGMENTSHADER );
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	public static int sUniformModelViewPositionMatrixLocation = ShaderProgramConstants.LOCATION_INVALID;
	/**
	 * Static and overwritten on every link. Both stay LOCATION_INVALID until the first link.
	 */
	public static int sUniformTexture0Location = ShaderProgramConstants.LOCATION_INVALID;
	
	@Override
	protected void link(final GLState pGLState) throws ShaderProgramLinkException{
		// Attribute indices only take effect at the next link, so they must be set before
		// super.link. The indices have to match where the vertex buffer feeds position and
		// texture coordinates.
		GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION, "a_position");
		GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES_LOCATION, "a_textureCoordinates");

		// Uniform locations only exist once the program is linked, so they are read after this
		// call.
		super.link(pGLState);

		sUniformModelViewPositionMatrixLocation = this.getUniformLocation("u_modelViewProjectionMatrix");
		sUniformTexture0Location = this.getUniformLocation("u_texture_0");
	}

	@Override
	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes){
		GLES20.glDisableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION); // color attribute is not used by this shader

		super.bind(pGLState, pVertexBufferObjectAttributes);

		// glUniform calls write to the program currently in use, so these come after super.bind.
		// The matrix is fetched from GLState on every bind, so transform changes between draws are
		// picked up.
		GLES20.glUniformMatrix4fv(sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);
		// The sampler reads texture unit 0, so the texture to blur has to be bound on that unit
		// when drawing.
		GLES20.glUniform1i(sUniformTexture0Location, 0);
	}

	@Override
	public void unbind(final GLState pGLState) throws ShaderProgramException{
		// Restores the colour array that bind switched off, so programs drawn later that read
		// colour receive it again.
		GLES20.glEnableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

		super.unbind(pGLState);
	}
	
	
}
