/*
 * A texture-sheet particle that ignores physics and gravity, draws translucent and always at full
 * brightness. Its alpha fades linearly to zero over its lifetime. The edge flag picks a large,
 * light-blue, tilted look or a small orange one. skyblade() turns an instance into a large
 * particle that falls for 24 ticks.
 */
package dev.cyrifen.lasthorizon.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;

public final class MeasureParticle extends TextureSheetParticle {
	public MeasureParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, boolean edge) {
		super(level, x, y, z);
		pickSprite(sprites);
		hasPhysics = false;
		gravity = 0.0f;
		// Edge particles live 10 ticks at size 1.15 with a −0.40 roll. The others live 9 ticks at
		// size 0.24.
		lifetime = edge ? 10 : 9;
		quadSize = edge ? 1.15f : 0.24f;
		rCol = edge ? 0.50f : 1.0f;
		gCol = edge ? 0.88f : 0.68f;
		bCol = edge ? 1.0f : 0.25f;
		roll = edge ? -0.40f : 0.0f;
		oRoll = roll;
	}

	@Override
	public void tick() {
		super.tick();
		// Alpha falls linearly with age. For example, age 5 of lifetime 10 gives 0.5, and the max
		// keeps it from going negative.
		alpha = Math.max(0.0f, 1.0f - age / (float) lifetime);
	}

	/**
	 * Called on a constructed particle, it overrides lifetime, size and roll set by the
	 * constructor, and returns this so it can be chained.
	 */
	public MeasureParticle skyblade() {
		lifetime = 24;
		quadSize = 6.0f;
		roll = 0.0f;
		oRoll = 0.0f;
		// Falls at a constant downward speed.
		yd = -0.28;
		// A friction of 1.0 leaves the velocity undamped each tick, so yd keeps its starting
		// value.
		friction = 1.0f;
		return this;
	}

	@Override
	public int getLightColor(float partial) {
		return LightTexture.FULL_BRIGHT;
	}

	@Override
	public ParticleRenderType getRenderType() {
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}
}
