// Stand-in for AndEngine's IParticleEmitter: gives the place of each new particle.
package org.andengine.entity.particle.emitter;

import org.andengine.engine.handler.IUpdateHandler;

public interface IParticleEmitter extends IUpdateHandler {
	public void getPositionOffset(final float[] pOffset);
}
