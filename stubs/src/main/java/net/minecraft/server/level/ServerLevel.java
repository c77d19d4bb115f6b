// Stand-in for Minecraft's ServerLevel: a dimension on the server, its players, saved data, ticking and particles.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, BlockState ground, Path folder) {
        super(dimension, ground);
        this.server = server;
        dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }
    public MinecraftServer getServer() { return server; }
    @Override public List<ServerPlayer> players() { return players; }
    @Override public long getGameTime() { return gameTime; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    /**
     * The spawn is fixed here at x 0 and z 0 just above the ground, while Minecraft reads it from
     * the level data.
     */
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, GROUND_TOP + 1, 0); }
    /**
     * Nothing is forced and true is always returned, unlike Minecraft, which forceloads the chunk
     * and returns whether its forced state changed.
     */
    public boolean setChunkForced(int x, int z, boolean forced) { return true; }

    /** Adds the entity unless it was removed or one with its id is already here. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || getEntity(entity.getUUID()) != null) return false;
        entity.setLevel(this);
        entities.add(entity);
        if (entity instanceof ServerPlayer player) players.add(player);
        return true;
    }
    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }
    public void removeEntity(Entity entity) {
        entities.remove(entity);
        players.remove(entity);
    }
    public Entity getEntity(UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id)) return e;
        return null;
    }
    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities); }

    /** Sends the particles to each player within 32 blocks (512 when the type overrides the limiter). */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        double range = options.getType().getOverrideLimiter() ? 512 : 32;
        int sent = 0;
        for (ServerPlayer p : players)
            if (p.distanceToSqr(new Vec3(x, y, z)) < range * range) {
                p.connection.send(new ClientboundLevelParticlesPacket(options, x, y, z, dx, dy, dz, speed, count));
                sent++;
            }
        return sent;
    }
    /** Advances game time and ticks each entity here but the players, which the server ticks. */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities))
            if (!e.isRemoved() && e.level() == this && !(e instanceof ServerPlayer)) e.tick();
    }
}
