// Stand-in for AndEngine's PositionTextureCoordinatesShaderProgram: draws the texture as it is.
package org.andengine.opengl.shader;

public class PositionTextureCoordinatesShaderProgram extends ShaderProgram {
	private static PositionTextureCoordinatesShaderProgram INSTANCE;

	public static final String VERTEXSHADER = ""
			+ "uniform mat4 u_modelViewProjectionMatrix;\n"
			+ "attribute vec4 a_position;\n"
			+ "attribute vec2 a_textureCoordinates;\n"
			+ "varying vec2 v_textureCoordinates;\n"
			+ "void main() {\n"
			+ "\tv_textureCoordinates = a_textureCoordinates;\n"
			+ "\tgl_Position = u_modelViewProjectionMatrix * a_position;\n"
			+ "}";

	public static final String FRAGMENTSHADER = ""
			+ "precision lowp float;\n"
			+ "uniform sampler2D u_texture_0;\n"
			+ "varying mediump vec2 v_textureCoordinates;\n"
			+ "void main() {\n"
			+ "\tgl_FragColor = texture2D(u_texture_0, v_textureCoordinates);\n"
			+ "}";

	/**
	 * Unlike AndEngine, link and bind are not overridden here, so attribute locations stay unbound
	 * and no uniform is ever set.
	 */
	private PositionTextureCoordinatesShaderProgram() {
		super(VERTEXSHADER, FRAGMENTSHADER);
	}

	public static PositionTextureCoordinatesShaderProgram getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PositionTextureCoordinatesShaderProgram();
		}
		return INSTANCE;
	}
}
