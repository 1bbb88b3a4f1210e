package com.brilanix.toddlerpuzzles.shader;

/**
 * Draws the texture's shape in black: only its alpha is kept. It is set up like DarkenShaderProgram,
 * with another fragment shader.
 */
public class BlackShaderProgram extends DarkenShaderProgram {

	private static BlackShaderProgram INSTANCE;

	public static final String FRAGMENTSHADER = "" +
			"precision lowp float;\n" +
			"uniform sampler2D u_texture_0;\n" +
			"varying mediump vec2 v_textureCoordinates;\n" +
			"void main() {\n" +
			"	gl_FragColor = vec4(0.0, 0.0, 0.0, texture2D(u_texture_0, v_textureCoordinates).a);\n" +
			"}";

	private BlackShaderProgram() {
		super(FRAGMENTSHADER);
	}

	public static BlackShaderProgram getInstance() {
		if (INSTANCE == null)
			INSTANCE = new BlackShaderProgram();

		return INSTANCE;
	}
}
