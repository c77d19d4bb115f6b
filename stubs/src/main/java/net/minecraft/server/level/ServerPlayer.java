// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection, game mode and respawn.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private final GameProfile profile;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.profile = profile;
    }
    public GameProfile getGameProfile() { return profile; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        // Spectators get instabuild here, which Minecraft gives only to creative players, and the
        // flying abilities stay unchanged.
        getAbilities().instabuild = getAbilities().invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        return true;
    }
    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    public void sendSystemMessage(Component message) { connection.send(new ClientboundSystemChatPacket(message, false)); }
    @Override public void displayClientMessage(Component message, boolean actionBar) { connection.send(new ClientboundSystemChatPacket(message, actionBar)); }
    /** Operators run commands at level 4, other players at level 0. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, server.getPlayerList().isOp(getUUID()) ? 4 : 0); }
    /** Respawns at once at the overworld spawn with full health. */
    @Override public void die(DamageSource source) {
        sendSystemMessage(Component.literal(profile.getName() + " died (" + source.getMsgId() + ")"));
        // Items are kept and no death screen follows, unlike Minecraft, where the client must ask
        // to respawn and the inventory drops unless keepInventory is on.
        setHealth(getMaxHealth());
        stopUsingItem();
        BlockPos spawn = server.overworld().getSharedSpawnPos();
        teleportTo(server.overworld(), spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, Set.of(), 0, 0);
        fallDistance = 0;
    }
}
