// Stand-in for Minecraft's ServerBossEvent: a boss bar sent to its players whenever it changes.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name, color, overlay); }
    public void addPlayer(ServerPlayer player) { if (players.add(player) && visible) send(player, true); }
    public void removePlayer(ServerPlayer player) { if (players.remove(player) && visible) send(player, false); }
    public void removeAllPlayers() { new ArrayList<>(players).forEach(this::removePlayer); }
    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }
    @Override public void setProgress(float progress) {
        boolean changed = progress != this.progress;
        super.setProgress(progress);
        if (changed && visible) players.forEach(p -> send(p, true));
    }
    @Override public void setColor(BossBarColor color) {
        boolean changed = color != this.color;
        super.setColor(color);
        if (changed && visible) players.forEach(p -> send(p, true));
    }
    @Override public void setVisible(boolean visible) {
        boolean changed = visible != this.visible;
        super.setVisible(visible);
        if (changed) players.forEach(p -> send(p, visible));
    }
    /**
     * Each change resends name, progress, colour and shown together, where Minecraft sends a
     * separate update packet for each changed property.
     */
    private void send(ServerPlayer player, boolean shown) { player.connection.send(new ClientboundBossEventPacket(name, progress, color, shown)); }
}
