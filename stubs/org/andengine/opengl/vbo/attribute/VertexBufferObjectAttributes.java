// Stand-in for AndEngine's VertexBufferObjectAttributes: no vertex attributes without GL.
package org.andengine.opengl.vbo.attribute;

public class VertexBufferObjectAttributes {
}
