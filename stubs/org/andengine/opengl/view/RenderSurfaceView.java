// Stand-in for AndEngine's RenderSurfaceView: a SurfaceView with no GL renderer; its touches go to the engine.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.SurfaceView;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends SurfaceView {
	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
		this.setOnTouchListener(pEngine);
	}
}
