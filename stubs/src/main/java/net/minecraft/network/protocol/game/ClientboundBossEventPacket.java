// Stand-in for Minecraft's ClientboundBossEventPacket: a boss bar shown, changed or hidden.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public record ClientboundBossEventPacket(Component name, float progress, BossEvent.BossBarColor color, boolean shown) {
    @Override public String toString() { return "[BOSS BAR] " + name.getString() + (shown ? " " + Math.round(progress * 100) + "% " + color.name().toLowerCase() : " hidden"); }
}
