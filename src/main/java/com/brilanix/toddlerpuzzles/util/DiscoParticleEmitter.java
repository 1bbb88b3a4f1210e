/*
 * Particle emitter that places successive particles on evenly spaced rows, cycling through the
 * rows in order. Each row is shifted left by a random 0-100 that is fixed at construction.
 */
package com.brilanix.toddlerpuzzles.util;

import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.util.math.MathUtils;

public class DiscoParticleEmitter implements IParticleEmitter {
	private float x;
	private float yStart;
	private float yStop;
	private float yStep;
	private float[] xStartBias;
	private int stepCount;
	private int row;

	public DiscoParticleEmitter(float x, float yStart, float yStop, float yStep) {
		this.x = x;
		this.yStart = yStart;
		this.yStop = yStop;
		this.yStep = yStep;
		// The count includes both ends: yStart 0, yStop 100 and yStep 25 give 5 rows.
		this.stepCount = (int)Math.abs((yStop - yStart) / yStep) + 1;
		xStartBias = new float[stepCount];
		for (int i = 0; i < stepCount; i++) {
			xStartBias[i] = MathUtils.RANDOM.nextFloat() * 100;
		}
	}
	@Override
	public void getPositionOffset(float[] pOffset) {
        pOffset[0] = x - xStartBias[row];
        pOffset[1] = yStart + yStep * row;

        // Wraps to the first row after the last one, so the index stays within xStartBias.
        if (row >= stepCount - 1) {
        	row = 0;
        } else {
        	row++;
        }
	}
	

	@Override
	public void onUpdate(float pSecondsElapsed) {
		
	}

	@Override
	public void reset() {
		
	}

}
