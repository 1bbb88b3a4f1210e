/*
 * Slides an entity horizontally after a fling, slowing along an exponential ease-out and clamping
 * it to optional X bounds. startFadeout records the start X, start time and speed. For one second
 * after that, each onUpdate call places the entity on the curve toward startX plus speed times 250
 * and keeps its Y. setEnabled(false) stops the movement but leaves the fade state as it is.
 */
package com.brilanix.toddlerpuzzles.handler;

import org.andengine.engine.handler.BaseEntityUpdateHandler;
import org.andengine.entity.IEntity;

// handle movement (limiting movement to the range)
public class BoundedPhysicsHandler extends BaseEntityUpdateHandler
{
	private boolean mEnabled = true;

	protected float mMinX;
	protected float mMaxX;

	protected float mMinY;
	protected float mMaxY;

	protected boolean mXBoundsEnabled;
	protected boolean mYBoundsEnabled;

	protected float mAccelerationX = 0;
	protected float mAccelerationY = 0;

	protected float mVelocityX = 0;
	protected float mVelocityY = 0;

	protected float mAngularVelocity = 0;
	
	/**
	 * These fields are set by startFadeout. Until then startTime is 0, so the elapsed time in
	 * onUpdate is far above duration and nothing moves.
	 */
	private float startX;
	private long startTime;
	private float speed;
	/**
	 * Length of the fade in milliseconds, measured on the same millisecond clock as startTime.
	 */
	private float duration = 1000;

	// ===========================================================
	// Constructors
	// ===========================================================

	public BoundedPhysicsHandler(final IEntity pEntity)
	{
		super(pEntity);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public boolean isEnabled()
	{
		return this.mEnabled;
	}

	public void setBoundsX(float minX, float maxX) {
		this.mXBoundsEnabled = true;
		this.mMinX = minX;
		this.mMaxX = maxX;
	}

	public void setBoundsY(float minY, float maxY) {
		this.mYBoundsEnabled = true;
		this.mMinY = minY;
		this.mMaxY = maxY;
	}

	public void setEnabled(final boolean pEnabled)
	{
		this.mEnabled = pEnabled;
	}

	public float getVelocityX()
	{
		return this.mVelocityX;
	}

	public float getVelocityY()
	{
		return this.mVelocityY;
	}

	public void setVelocityX(float pVelocityX)
	{
		this.mVelocityX = pVelocityX;
	}

	public void setVelocityY(float pVelocityY)
	{
		this.mVelocityY = pVelocityY;
	}

	public void setVelocity(final float pVelocity)
	{
		this.mVelocityX = pVelocity;
		this.mVelocityY = pVelocity;
	}

	public void setVelocity(final float pVelocityX, final float pVelocityY)
	{
		this.mVelocityX = pVelocityX;
		this.mVelocityY = pVelocityY;
	}

	public float getAccelerationX()
	{
		return this.mAccelerationX;
	}

	public float getAccelerationY()
	{
		return this.mAccelerationY;
	}

	public void setAccelerationX(float pAccelerationX)
	{
		this.mAccelerationX = pAccelerationX;
	}

	public void setAccelerationY(float pAccelerationY)
	{
		this.mAccelerationY = pAccelerationY;
	}

	public void setAcceleration(final float pAccelerationX, final float pAccelerationY)
	{
		this.mAccelerationX = pAccelerationX;
		this.mAccelerationY = pAccelerationY;
	}

	public void setAcceleration(final float pAcceleration)
	{
		this.mAccelerationX = pAcceleration;
		this.mAccelerationY = pAcceleration;
	}

	public void accelerate(final float pAccelerationX, final float pAccelerationY)
	{
		this.mAccelerationX += pAccelerationX;
		this.mAccelerationY += pAccelerationY;
	}

	public float getAngularVelocity()
	{
		return this.mAngularVelocity;
	}

	public void setAngularVelocity(float pAngularVelocity)
	{
		this.mAngularVelocity = pAngularVelocity;
	}

	/**
	 * Starting a new fade restarts the one-second window from the given X. onUpdate scales speed
	 * by duration/4, so a speed of 2 gives a total travel of 500.
	 */
	public void startFadeout(float x, float speed) {
		this.startX = x;
		this.startTime = System.currentTimeMillis();
		this.speed = speed;
	}
	
	/**
	 * Exponential ease-out from b to b+c over d. With d = 1000, t = 100 gives 1 - 2^-1 = 0.5 of c,
	 * t = 500 gives about 0.97, and t = d gives 1 - 2^-10, so the curve nears b+c but never quite
	 * reaches it.
	 */
	private double easeOutExpo(float t, float b, float c, float d) {
		return c * (-Math.pow(2, -10 * t/d) + 1) + b;
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onUpdate(final float pSecondsElapsed, final IEntity pEntity)
	{
		if (mEnabled) {
			float diff = System.currentTimeMillis() - startTime;
			if (diff < duration) {
				// Total travel distance; a negative speed moves the entity left.
				float dest = speed * duration / 4;
				float pos = (float) easeOutExpo(diff, 0, 1, duration);
				float newX = startX + dest * pos;
				// Only X is clamped here, so a fade can carry the entity up to mMinX or mMaxX but
				// not past them.
				if (this.mXBoundsEnabled) {
					if (newX < this.mMinX) {
						newX = this.mMinX;
					}
					if (newX > this.mMaxX) {
						newX = this.mMaxX;
					}
				}
				// When the computation yields NaN, for example from a NaN speed, the move is
				// skipped and the entity stays where it was.
				if (!Float.isNaN(newX))
					pEntity.setPosition(newX, pEntity.getY());
			}

		} 
	}

	@Override
	public void reset()
	{
		// Only velocity, acceleration and angular velocity are cleared. The fade's start X, time
		// and speed are kept, so a running fade continues.
		this.mAccelerationX = 0;
		this.mAccelerationY = 0;

		this.mVelocityX = 0;
		this.mVelocityY = 0;

		this.mAngularVelocity = 0;
	}

}
