// Stand-in for AndEngine's IEntity (GLES2 AnchorCenter line).
package org.andengine.entity;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.opengl.util.GLState;

public interface IEntity extends ITouchArea {
	public float getX();
	public float getY();
	public void setX(final float pX);
	public void setY(final float pY);
	public void setPosition(final float pX, final float pY);
	public float getWidth();
	public float getHeight();
	public int getZIndex();
	public void setZIndex(final int pZIndex);
	public boolean isVisible();
	public void setVisible(final boolean pVisible);
	public float getAlpha();
	public void setAlpha(final float pAlpha);
	public void setScale(final float pScale);
	public IEntity getParent();
	public void setParent(final IEntity pEntity);
	public boolean hasParent();
	public void attachChild(final IEntity pEntity);
	public boolean detachChild(final IEntity pEntity);
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler);
	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler);
	public void registerEntityModifier(final IEntityModifier pEntityModifier);
	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier);
	public float[] convertLocalCoordinatesToSceneCoordinates(final float pX, final float pY, final float[] pReuse);
	public void onUpdate(final float pSecondsElapsed);
	public void onDraw(final GLState pGLState, final Camera pCamera);
	public void reset();
}
