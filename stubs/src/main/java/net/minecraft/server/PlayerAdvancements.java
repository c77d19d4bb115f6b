// Stand-in for Minecraft's PlayerAdvancements: the criteria a player has met.
package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Set<String> done = new HashSet<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }
    public boolean award(AdvancementHolder advancement, String criterion) {
        if (!advancement.criteria().contains(criterion) || !done.add(advancement.id() + "/" + criterion)) return false;
        // This stub messages only this player for each new criterion, while Minecraft announces an
        // advancement once all its requirements are met.
        player.sendSystemMessage(Component.literal(player.getGameProfile().getName() + " has made the advancement " + advancement.id()));
        return true;
    }
}
