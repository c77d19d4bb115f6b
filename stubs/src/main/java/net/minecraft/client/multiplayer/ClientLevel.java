// Stand-in for Minecraft's ClientLevel: the client's view of the level its player is in, sharing that level's blocks and entities.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(source);
        this.source = source;
    }
    public boolean isViewOf(Level level) { return level == source; }
    @Override public long getGameTime() { return source.getGameTime(); }
    @Override public List<ServerPlayer> players() { return source.players(); }
}
