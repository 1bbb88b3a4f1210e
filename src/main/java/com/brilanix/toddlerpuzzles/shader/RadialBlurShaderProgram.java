/*
 * Gives a texture a radial blur. Each fragment averages eleven samples taken along the line
 * between it and a centre point, then blends that average with its own colour, more strongly the
 * farther it lies from the centre. getInstance creates one instance on first use and hands it out
 * afterwards. Linking fixes the position and texture coordinate attribute slots, then stores three
 * uniform locations in static fields. bind disables the colour attribute array, uploads the
 * model-view-projection matrix and points the sampler at texture unit 0, and unbind enables the
 * colour array again. No method here writes the centre uniform, so its value has to be set through
 * sUniformRadialBlurCenterLocation while the program is in use.
 */
package com.brilanix.toddlerpuzzles.shader;

import android.opengl.GLES20;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.constants.ShaderProgramConstants;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class RadialBlurShaderProgram extends ShaderProgram
{
	private static RadialBlurShaderProgram INSTANCE = null;

    /**
     * The ten offsets along the unit direction run from 0.01 to 0.08 in texture coordinates on
     * both sides, so the blur length does not grow with distance; only the mix factor t does. With
     * the centre sample, the eleven weights of 1/11 add up to 1. t is 1.25 × sqrt(distance),
     * clamped to 1. For example, distance 0.16 gives sqrt 0.4 and t = 0.5, half original and half
     * blurred, and from distance 0.64 on the output is fully blurred.
     */
    public static final String FRAGMENTSHADER = "precision lowp float;\n" +

            "uniform sampler2D u_texture_0;\n" +

            "varying mediump vec2 v_textureCoordinates;\n" +

            "uniform vec2 u_radialblur_center;\n" +	//specifies the center of the radial blur effect

            //the following variables could be set in the fragment shader
            "const float sampleShare = (1.0 / 11.0);\n" +
            "const float sampleDist = 1.0;\n" +
            "const float sampleStrength = 1.25;\n" +

            "void main() {\n" +

            "\tvec4 color = texture2D(u_texture_0, v_textureCoordinates);\n" + //texture color at fragment position

            //calculate direction of the blur (from center to fragment by subtracting the vectors)
            "\tvec2 direction = u_radialblur_center - v_textureCoordinates;\n" +
            //distance to center
            "\tfloat distance = sqrt(direction.x * direction.x + direction.y * direction.y);\n" +
            "\tdirection = direction / distance;\n" +
            //sample in direction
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

            //interpolate between original color and blurred color
            "\tgl_FragColor = mix(color, sum, t);\n" +
            "}";
	
	/**
	 * Passes texture coordinates through unchanged and transforms the position by the
	 * model-view-projection matrix.
	 */
	public static final String VERTEXSHADER = "" + "uniform mat4 u_modelViewProjectionMatrix;\n" + "attribute vec4 a_position;\n" + "attribute vec2 a_textureCoordinates;\n" + "varying vec2 v_textureCoordinates;\n" + "void main() {\n" + "\tv_textureCoordinates = a_textureCoordinates;\n" + "\tgl_Position = u_modelViewProjectionMatrix * a_position;\n" + "}";

    private static final String UNIFORM_RADIALBLUR_CENTER = "u_radialblur_center";

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RadialBlurShaderProgram getInstance(){
        if ( INSTANCE == null ){
            INSTANCE = new RadialBlurShaderProgram();
        }
        return INSTANCE;
    }

    private RadialBlurShaderProgram(){
        super(VERTEXSHADER, FRAGMENTSHADER);
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    public static int sUniformModelViewPositionMatrixLocation = ShaderProgramConstants.LOCATION_INVALID;
    /**
     * Static and overwritten on every link. All stay LOCATION_INVALID until the first link.
     */
    public static int sUniformTexture0Location = ShaderProgramConstants.LOCATION_INVALID;
    /**
     * Location of u_radialblur_center. GL sets uniforms to zero at link, so until a value is
     * uploaded the centre is the (0, 0) texture coordinate.
     */
    public static int sUniformRadialBlurCenterLocation = ShaderProgramConstants.LOCATION_INVALID;

    @Override
    protected void link(final GLState pGLState) throws ShaderProgramLinkException{
        // Attribute indices only take effect at the next link, so they must be set before
        // super.link. The indices have to match where the vertex buffer feeds position and
        // texture coordinates.
        GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION, "a_position");
        GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES_LOCATION, "a_textureCoordinates");

        // Uniform locations only exist after linking, so they are looked up below this call.
        super.link(pGLState);

        sUniformModelViewPositionMatrixLocation = this.getUniformLocation("u_modelViewProjectionMatrix");
        sUniformTexture0Location = this.getUniformLocation("u_texture_0");
        sUniformRadialBlurCenterLocation = this.getUniformLocation(UNIFORM_RADIALBLUR_CENTER);
    }

    @Override
    public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes){
        GLES20.glDisableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION); // color attribute is not used by this shader

        super.bind(pGLState, pVertexBufferObjectAttributes);

        // Uniform writes go to the program in use, which is why they follow super.bind. The matrix
        // comes fresh from GLState on every bind.
        GLES20.glUniformMatrix4fv(sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);
        // Unit 0 is where the texture to blur has to be bound.
        GLES20.glUniform1i(sUniformTexture0Location, 0);
    }

    @Override
    public void unbind(final GLState pGLState) throws ShaderProgramException{
        // Undoes the disable in bind, so programs drawn later still receive the colour array.
        GLES20.glEnableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

        super.unbind(pGLState);
    }
}
