// Stand-in for AndEngine's ShaderProgram: keeps its sources and runs the link, bind and unbind hooks
// through GLES20 calls, which do nothing here (there is no GL).
package org.andengine.opengl.shader;

import android.opengl.GLES20;

import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class ShaderProgram {
	protected final String mVertexShaderSource;
	protected final String mFragmentShaderSource;
	protected int mProgramID = -1;
	private boolean mCompiled;

	public ShaderProgram(final String pVertexShaderSource, final String pFragmentShaderSource) {
		this.mVertexShaderSource = pVertexShaderSource;
		this.mFragmentShaderSource = pFragmentShaderSource;
	}

	public boolean isCompiled() {
		return this.mCompiled;
	}

	/**
	 * Unlike AndEngine, the two shader sources are never compiled or attached here, and link does
	 * not check the link status or throw.
	 */
	protected void compile(final GLState pGLState) throws ShaderProgramException {
		this.mProgramID = GLES20.glCreateProgram();
		this.link(pGLState);
		this.mCompiled = true;
	}

	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
		GLES20.glLinkProgram(this.mProgramID);
	}

	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) throws ShaderProgramException {
		if (!this.mCompiled) {
			this.compile(pGLState);
		}
		GLES20.glUseProgram(this.mProgramID);
	}

	public void unbind(final GLState pGLState) throws ShaderProgramException {
	}

	public int getUniformLocation(final String pUniformName) {
		return GLES20.glGetUniformLocation(this.mProgramID, pUniformName);
	}
}
