// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; only the client's own player has a receiver, others drop packets.
package net.minecraft.server.network;

import java.util.function.Consumer;

public class ServerGamePacketListenerImpl {
    public Consumer<Object> receiver;

    public void send(Object packet) { if (receiver != null) receiver.accept(packet); }
}
