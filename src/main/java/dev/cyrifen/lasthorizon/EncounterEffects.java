/*
 * Sends two edge particles, spread slightly, one block above the given point.
 */
package dev.cyrifen.lasthorizon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class EncounterEffects {
    public static void impact(ServerLevel level, Vec3 at) {
        level.sendParticles(LastHorizon.EDGE.get(), at.x, at.y + 1.0, at.z, 2, 0.25, 0.30, 0.25, 0.0);
    }
}
