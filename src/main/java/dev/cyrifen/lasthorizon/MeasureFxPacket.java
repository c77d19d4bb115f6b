/*
 * A server-to-client effect message carrying two points, a radius, an angle in degrees, an impact
 * flag and a kind number. It is encoded field by field, registered for client delivery, and sent
 * to players near its first point. Received messages go to a replaceable client hook.
 */
package dev.cyrifen.lasthorizon;

import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MeasureFxPacket(Vec3 a, Vec3 b, double radius, double degrees,
                              boolean impact, int kind) implements CustomPacketPayload {
    /**
     * Defaults kind to 0.
     */
    public MeasureFxPacket(Vec3 a, Vec3 b, double r, double d, boolean i) { this(a, b, r, d, i, 0); }
    public static final Type<MeasureFxPacket> TYPE = new Type<>(LastHorizon.id("measure_fx"));
    /**
     * Set by client code. Until it is replaced, received packets are dropped by this no-op.
     */
    public static Consumer<MeasureFxPacket> clientHandler = p -> {};
    /**
     * The write order must mirror the read order: a's x, y, z, then b's, then radius, degrees,
     * impact, kind. Java evaluates the constructor arguments left to right, so the reads consume
     * fields in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MeasureFxPacket> CODEC = StreamCodec.of((buf, p) -> {
        buf.writeDouble(p.a.x);buf.writeDouble(p.a.y);buf.writeDouble(p.a.z);buf.writeDouble(p.b.x);buf.writeDouble(p.b.y);
        buf.writeDouble(p.b.z);buf.writeDouble(p.radius);buf.writeDouble(p.degrees);buf.writeBoolean(p.impact);buf.writeInt(p.kind);
    }, buf -> new MeasureFxPacket(new Vec3(buf.readDouble(),buf.readDouble(),buf.readDouble()),
            new Vec3(buf.readDouble(),buf.readDouble(),buf.readDouble()), buf.readDouble(), buf.readDouble(), buf.readBoolean(), buf.readInt()));
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public static void register(RegisterPayloadHandlersEvent e) {
        // enqueueWork hands the packet to the client's main thread.
        e.registrar("2").playToClient(TYPE, CODEC, (MeasureFxPacket p, IPayloadContext c) -> c.enqueueWork(() -> clientHandler.accept(p)));
    }
    public void send(ServerLevel level) {
        // A null excluded player leaves no one out. The 110-block radius is measured from point a
        // only.
        PacketDistributor.sendToPlayersNear(level, null, a.x, a.y, a.z, 110, this);
    }
}
