// Stand-in for this modified AndEngine's IDrawHandler: called once a drawn frame.
package org.andengine.engine.handler;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.util.GLState;

public interface IDrawHandler {
	public void onDraw(final GLState pGLState, final Camera pCamera);
}
