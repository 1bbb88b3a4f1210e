// Stand-in for AndEngine's IRendererListener: the game activity that a render view serves.
package org.andengine.opengl.view;

public interface IRendererListener {
}
