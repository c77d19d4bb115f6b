// Stand-in for Minecraft's DustParticleOptions: a coloured dust particle.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
    private static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(false);

    @Override public ParticleType<DustParticleOptions> getType() { return DUST; }
}
