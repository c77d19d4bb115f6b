// Stand-in for NeoForge's PacketDistributor: sends payloads to players' connections.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class PacketDistributor {
    /** To each player of the level within the radius of the point, but the excluded one. */
    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
                                         CustomPacketPayload... payloads) {
        for (ServerPlayer p : level.players())
            if (p != excluded && p.distanceToSqr(new Vec3(x, y, z)) < radius * radius)
                for (CustomPacketPayload payload : payloads) p.connection.send(payload);
    }
}
