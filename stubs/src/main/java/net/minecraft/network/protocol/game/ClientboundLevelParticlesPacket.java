// Stand-in for Minecraft's ClientboundLevelParticlesPacket: particles spread around a point.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;

public record ClientboundLevelParticlesPacket(ParticleOptions options, double x, double y, double z,
                                              double dx, double dy, double dz, double speed, int count) { }
