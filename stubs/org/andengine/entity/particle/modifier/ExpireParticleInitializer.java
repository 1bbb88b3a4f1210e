// Stand-in for AndEngine's ExpireParticleInitializer: a random lifetime in seconds within the given range.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.util.math.MathUtils;

public class ExpireParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	private final float mMinLifeTime;
	private final float mMaxLifeTime;

	public ExpireParticleInitializer(final float pMinLifeTime, final float pMaxLifeTime) {
		this.mMinLifeTime = pMinLifeTime;
		this.mMaxLifeTime = pMaxLifeTime;
	}

	@Override
	public void onInitializeParticle(final Particle<T> pParticle) {
		pParticle.setExpireTime(MathUtils.random(this.mMinLifeTime, this.mMaxLifeTime));
	}
}
