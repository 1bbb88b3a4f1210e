// Stand-in for this modified AndEngine's GLState: no GL here. clearBounds is the copy's added member:
// while set, bitmap textures are uploaded with that rectangle (bitmap pixels) cleared.
package org.andengine.opengl.util;

import android.graphics.RectF;
import android.opengl.Matrix;

public class GLState {
	public static RectF clearBounds;

	private final float[] mModelViewProjectionGLMatrix = new float[16];

	public GLState() {
		Matrix.setIdentityM(this.mModelViewProjectionGLMatrix, 0);
	}

	public float[] getModelViewProjectionGLMatrix() {
		return this.mModelViewProjectionGLMatrix;
	}
}
