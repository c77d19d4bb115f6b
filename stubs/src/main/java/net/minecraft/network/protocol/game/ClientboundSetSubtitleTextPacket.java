// Stand-in for Minecraft's ClientboundSetSubtitleTextPacket: shown on the client's screen as one line.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSetSubtitleTextPacket(Component text) {
    @Override public String toString() { return "[SUBTITLE] " + text.getString(); }
}
