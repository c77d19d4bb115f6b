// Stand-in for Minecraft's Level: block states over a flat ground, entities, collision, line of sight and sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    /** The ground block fills every position up to this height. */
    public static final int GROUND_TOP = 63;
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final BlockState ground;
    private final Map<BlockPos, BlockState> blocks;
    protected final List<Entity> entities;
    private final DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, BlockState ground) {
        this.dimension = dimension;
        this.ground = ground;
        isClientSide = false;
        blocks = new HashMap<>();
        entities = new ArrayList<>();
        damageSources = new DamageSources();
    }
    /** A client-side view sharing the blocks and entities of the given level. */
    protected Level(Level shared) {
        dimension = shared.dimension;
        ground = shared.ground;
        isClientSide = true;
        blocks = shared.blocks;
        entities = shared.entities;
        damageSources = shared.damageSources;
    }
    public ResourceKey<Level> dimension() { return dimension; }
    public abstract long getGameTime();
    public abstract List<? extends Player> players();
    public DamageSources damageSources() { return damageSources; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        return ground != null && pos.getY() <= GROUND_TOP ? ground : Blocks.AIR.defaultBlockState();
    }
    /** The blocks set over the flat ground, by position. */
    public Map<BlockPos, BlockState> placedBlocks() { return blocks; }
    /**
     * Flags are ignored and a change is always reported in this stub, unlike Minecraft, where
     * flags choose neighbour updates and client syncing and an unchanged state returns false.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }
    /** The full-cube boxes of the non-air blocks touching the area. */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        // Every non-air block counts as a full cube in this stub, unlike Minecraft, which uses
        // each block's collision shape, so a wall there reaches 1.5 blocks high.
        for (int x = Mth.floor(area.minX); x < area.maxX; x++)
            for (int y = Mth.floor(area.minY); y < area.maxY; y++)
                for (int z = Mth.floor(area.minZ); z < area.maxZ; z++)
                    if (!getBlockState(new BlockPos(x, y, z)).isAir()) out.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
        return out;
    }
    public boolean noCollision(AABB box) { return getBlockCollisions(box.inflate(-1.0E-7)).isEmpty(); }
    /**
     * The entity is ignored and only blocks are tested in this stub, unlike Minecraft, which also
     * counts collidable entities and the world border.
     */
    public boolean noCollision(Entity entity, AABB box) { return noCollision(box); }
    public boolean noCollision(Entity entity) { return noCollision(entity.getBoundingBox()); }
    /** Whether a straight line between the points passes no non-air block. */
    public boolean isClear(Vec3 from, Vec3 to) {
        int steps = (int) Math.ceil(from.subtract(to).length() / 0.1);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.lerp(to, i / (double) steps);
            if (!getBlockState(BlockPos.containing(p.x, p.y, p.z)).isAir()) return false;
        }
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** Sends the sound to each player within its range (16 blocks, more when louder), but the one who caused it. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = 16 * Math.max(1, volume);
        for (Player p : players())
            if (p != except && p instanceof ServerPlayer sp && p.distanceToSqr(new Vec3(x, y, z)) < range * range)
                sp.connection.send(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch));
    }
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
}
