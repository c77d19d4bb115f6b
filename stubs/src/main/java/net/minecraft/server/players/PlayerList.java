// Stand-in for Minecraft's PlayerList: the players who joined; each is saved and restored with its place and data.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final Path folder;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();

    public PlayerList(MinecraftServer server, Path folder) { this.server = server; this.folder = folder; }
    /**
     * Operators are kept by UUID in memory only here, while Minecraft's op and isOp take a
     * GameProfile and persist to ops.json.
     */
    public void op(UUID id) { operators.add(id); }
    public boolean isOp(UUID id) { return operators.contains(id); }
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }
    /** Joins a player where it was saved, else at the overworld spawn. */
    public ServerPlayer placeNewPlayer(GameProfile profile) throws IOException {
        Path file = folder.resolve(profile.getId() + ".json");
        CompoundTag saved = Files.exists(file) ? CompoundTag.fromJson(Files.readString(file)) : null;
        ServerLevel level = saved == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(saved.getString("Dimension"))));
        if (level == null) level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        if (saved != null) player.load(saved);
        else {
            BlockPos spawn = level.getSharedSpawnPos();
            player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
        }
        level.addNewPlayer(player);
        players.add(player);
        return player;
    }
    public void saveAll() throws IOException {
        Files.createDirectories(folder);
        for (ServerPlayer p : players) {
            CompoundTag tag = p.saveWithoutId(new CompoundTag());
            tag.putString("Dimension", p.level().dimension().location().toString());
            // Each player is written as JSON here, where Minecraft writes compressed NBT to a .dat
            // file.
            Files.writeString(folder.resolve(p.getUUID() + ".json"), tag.toJson());
        }
    }
}
