// Stand-in for Minecraft's ClientboundSetTitleTextPacket: shown on the client's screen as one line.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSetTitleTextPacket(Component text) {
    @Override public String toString() { return "[TITLE] " + text.getString(); }
}
