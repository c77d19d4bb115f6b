// Stand-in for Minecraft's ClientboundBossEventPacket: a boss bar shown, changed or hidden.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundBossEventPacket(Component name, float progress, boolean shown) {
    @Override public String toString() { return "[BOSS BAR] " + name.getString() + (shown ? " " + Math.round(progress * 100) + "%" : " hidden"); }
}
