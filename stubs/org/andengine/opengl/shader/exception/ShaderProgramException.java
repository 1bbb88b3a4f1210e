// Stand-in for AndEngine's ShaderProgramException.
package org.andengine.opengl.shader.exception;

public class ShaderProgramException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ShaderProgramException(final String pMessage) {
		super(pMessage);
	}
}
