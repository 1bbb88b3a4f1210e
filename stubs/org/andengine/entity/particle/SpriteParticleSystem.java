// Stand-in for AndEngine's SpriteParticleSystem: spawns sprites (as its children) at the emitter's offsets,
// at a rate between the given ones per second, up to its maximum alive; moves them and drops expired ones.
package org.andengine.entity.particle;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;

public class SpriteParticleSystem extends Entity {
	private final IParticleEmitter mParticleEmitter;
	private final float mRateMinimum;
	private final float mRateMaximum;
	private final int mParticlesMaximum;
	private final ITextureRegion mTextureRegion;
	private final VertexBufferObjectManager mVertexBufferObjectManager;
	private final List<IParticleInitializer<Sprite>> mParticleInitializers = new ArrayList<IParticleInitializer<Sprite>>();
	private final List<Particle<Sprite>> mParticles = new ArrayList<Particle<Sprite>>();
	private float mParticlesDue;

	public SpriteParticleSystem(final IParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum, final int pParticlesMaximum, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this.mParticleEmitter = pParticleEmitter;
		this.mRateMinimum = pRateMinimum;
		this.mRateMaximum = pRateMaximum;
		this.mParticlesMaximum = pParticlesMaximum;
		this.mTextureRegion = pTextureRegion;
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	public void addParticleInitializer(final IParticleInitializer<Sprite> pParticleInitializer) {
		this.mParticleInitializers.add(pParticleInitializer);
	}

	/** Drops every particle. */
	@Override
	public void reset() {
		for (final Particle<Sprite> particle : this.mParticles) {
			this.detachChild(particle.getEntity());
		}
		this.mParticles.clear();
		this.mParticlesDue = 0;
		this.mParticleEmitter.reset();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		this.mParticleEmitter.onUpdate(pSecondsElapsed);
		for (final Particle<Sprite> particle : new ArrayList<Particle<Sprite>>(this.mParticles)) {
			particle.onUpdate(pSecondsElapsed);
			if (particle.isExpired()) {
				this.detachChild(particle.getEntity());
				this.mParticles.remove(particle);
			}
		}
		this.mParticlesDue += pSecondsElapsed * MathUtils.random(this.mRateMinimum, this.mRateMaximum);
		while (this.mParticlesDue >= 1 && this.mParticles.size() < this.mParticlesMaximum) {
			this.mParticlesDue--;
			this.spawnParticle();
		}
		if (this.mParticles.size() >= this.mParticlesMaximum) {
			this.mParticlesDue = 0;
		}
	}

	private void spawnParticle() {
		final float[] offset = new float[2];
		this.mParticleEmitter.getPositionOffset(offset);
		final Particle<Sprite> particle = new Particle<Sprite>(new Sprite(offset[0], offset[1], this.mTextureRegion, this.mVertexBufferObjectManager));
		for (final IParticleInitializer<Sprite> particleInitializer : this.mParticleInitializers) {
			particleInitializer.onInitializeParticle(particle);
		}
		// Each spawn here makes a new Particle and Sprite and attaches the sprite as a child of
		// this system; AndEngine's ParticleSystem instead keeps its particles in its own array,
		// draws them itself and reuses expired ones instead of creating new ones.
		this.attachChild(particle.getEntity());
		this.mParticles.add(particle);
	}
}
