// Stand-in for AndEngine's ShaderProgramManager: loading a program compiles and links it.
package org.andengine.opengl.shader;

import org.andengine.opengl.util.GLState;

public class ShaderProgramManager {
	private final GLState mGLState;

	public ShaderProgramManager(final GLState pGLState) {
		this.mGLState = pGLState;
	}

	public void loadShaderProgram(final ShaderProgram pShaderProgram) {
		if (!pShaderProgram.isCompiled()) {
			pShaderProgram.compile(this.mGLState);
		}
	}
}
