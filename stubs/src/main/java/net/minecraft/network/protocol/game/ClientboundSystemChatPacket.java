// Stand-in for Minecraft's ClientboundSystemChatPacket: a chat or action-bar line.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSystemChatPacket(Component content, boolean overlay) {
    @Override public String toString() { return (overlay ? "[ACTION BAR] " : "[CHAT] ") + content.getString(); }
}
