/*
 * Gates entry to the Still Horizon dimension, builds its 65×65 floor on the first visit and moves
 * the entering player and nearby players onto it. Before each teleport it saves that player's
 * dimension and coordinates in persistent data, and leave later reads that record back. A boss is
 * spawned only when ArenaState has no boss UUID yet. The tick and block-event handlers catch
 * players who fall off the floor and cancel non-creative breaking and placing inside the
 * dimension.
 */
package dev.cyrifen.lasthorizon;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class Arena {
    public static final ResourceKey<Level> KEY = ResourceKey.create(Registries.DIMENSION, LastHorizon.id("still_horizon"));
    private static final String RETURN = "LastHorizonReturn";

    public static boolean enter(ServerPlayer player, boolean debug) {
        ServerLevel arena = player.server.getLevel(KEY);
        if (arena == null) {
            player.sendSystemMessage(Component.literal("The Still Horizon dimension is unavailable. Restart after installing the mod."));
            return false;
        }
        if (player.level().dimension().equals(KEY)) {
            player.sendSystemMessage(Component.literal("You are already within the Still Horizon. /lastmeasure leave returns home."));
            return false;
        }
        // The debug flag or creative mode skips the check; otherwise the player must be in the End
        // with a lodestone directly under their feet.
        if (!debug && !player.isCreative() && !(player.level().dimension().equals(Level.END)
                && player.level().getBlockState(player.blockPosition().below()).is(Blocks.LODESTONE))) {
            player.sendSystemMessage(Component.literal("Stand on a lodestone in the End and sound the Horizon Seal."));
            return false;
        }

        // Build the arena only once; the bedrock at the centre marks it as built.
        if (!arena.getBlockState(new BlockPos(0, 95, 0)).is(Blocks.BEDROCK)) {
            // Both axes run -32..32, giving 65×65 columns; edge is the larger axis distance from
            // the centre, so edge == 32 picks out the outer ring.
            for (int x = -32; x <= 32; x++) for (int z = -32; z <= 32; z++) {
                int edge = Math.max(Math.abs(x), Math.abs(z));
                arena.setBlock(new BlockPos(x, 95, z), Blocks.BEDROCK.defaultBlockState(), 2);
                // Rim blocks are bricks, and columns where x or z is a multiple of 8 are chiseled,
                // drawing a grid; Java's % keeps the sign, so -8 % 8 is 0 and the grid stays
                // symmetric. For example, (8, 3) is chiseled and (3, 5) is deepslate.
                arena.setBlock(new BlockPos(x, 96, z), (edge == 32 ? Blocks.POLISHED_BLACKSTONE_BRICKS
                        : x % 8 != 0 && z % 8 != 0 ? Blocks.POLISHED_DEEPSLATE : Blocks.CHISELED_POLISHED_BLACKSTONE)
                        .defaultBlockState(), 2);
                if (edge == 32) arena.setBlock(new BlockPos(x, 97, z), Blocks.POLISHED_BLACKSTONE_BRICK_WALL.defaultBlockState(), 2);
                // Four pillars stand at (±28, ±28), seven blocks tall from y 97 to 103, with a
                // lantern on the top block.
                if (Math.abs(x) == 28 && Math.abs(z) == 28) for (int y = 97; y < 104; y++)
                    arena.setBlock(new BlockPos(x, y, z), (y == 103 ? Blocks.SEA_LANTERN : Blocks.POLISHED_BLACKSTONE_BRICKS).defaultBlockState(), 2);
            }
        }
        // Everyone within 10 blocks of the caller who is not a spectator goes along. The caller is
        // added if filtered out, so the entering player always travels.
        List<ServerPlayer> group = player.serverLevel().getEntitiesOfClass(ServerPlayer.class,
                player.getBoundingBox().inflate(10.0), p -> !p.isSpectator());
        if (!group.contains(player)) group.add(player);
        int i = 0;
        for (ServerPlayer member : group) {
            CompoundTag home = new CompoundTag();
            home.putString("dimension", member.level().dimension().location().toString());
            home.putDouble("x", member.getX()); home.putDouble("y", member.getY()); home.putDouble("z", member.getZ());
            member.getPersistentData().put(RETURN, home);
            // Players line up along z = 18.5 just above the floor. i = 0..4 gives x = -3.5, -1.5,
            // 0.5, 2.5, 4.5, and the sixth player repeats -3.5. Yaw 180 faces toward the boss at
            // the centre.
            member.teleportTo(arena, (i++ % 5 - 2) * 2 + 0.5, 97, 18.5, java.util.Set.of(), 180, 0);
            member.sendSystemMessage(Component.literal(
                    "The Still Horizon • /lastmeasure leave returns you home. Amber marks warn; white marks strike. The arena permits no building. Sustained flight draws a marked pursuit."));
        }
        ArenaState state = ArenaState.get(arena);
        // The boss UUID is stored only when addFreshEntity accepts the entity, so a failed spawn
        // leaves the state empty and the next entry tries again.
        if (state.boss == null) {
            Avar boss = LastHorizon.AVAR.get().create(arena);
            if (boss != null) {
                boss.moveTo(0.5, 97, 0.5, 0, 0); boss.setHome(boss.position()); boss.scaleForPlayers(group.size());
                if (arena.addFreshEntity(boss)) state.setBoss(boss.getUUID());
            }
        }
        return true;
    }

    /**
     * Returns the closest Avar by squared distance within 100 blocks of the player's box, or null
     * when there is none.
     */
    public static Avar nearest(ServerPlayer player) {
        return player.level().getEntitiesOfClass(Avar.class, player.getBoundingBox().inflate(100.0)).stream()
                .min(java.util.Comparator.comparingDouble(a -> a.distanceToSqr(player))).orElse(null);
    }

    /**
     * Only acts inside the arena. If the saved dimension cannot be resolved, or resolves to the
     * arena itself, the player goes to the overworld shared spawn, centred on the block and one
     * block up. Otherwise they go back to their saved coordinates.
     */
    public static void leave(ServerPlayer player) {
        if (!player.level().dimension().equals(KEY)) return;
        CompoundTag home = player.getPersistentData().getCompound(RETURN);
        ServerLevel dimension = null;
        ResourceLocation id = ResourceLocation.tryParse(home.getString("dimension"));
        if (id != null) dimension = player.server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
        if (dimension == null || dimension == player.serverLevel()) {
            dimension = player.server.overworld();
            BlockPos spawn = dimension.getSharedSpawnPos();
            player.teleportTo(dimension, spawn.getX() + 0.5, spawn.getY() + 1, spawn.getZ() + 0.5, java.util.Set.of(), 0, 0);
        } else {
            player.teleportTo(dimension, home.getDouble("x"), home.getDouble("y"), home.getDouble("z"),
                    java.util.Set.of(), player.getYRot(), 0);
        }
        // The return record is cleared after use, and fall distance is reset so no fall built up
        // before the teleport carries over.
        player.getPersistentData().remove(RETURN);
        player.fallDistance = 0;
    }

    /**
     * The floor is at y 95–96, so anything below 85 means the player fell off the edge. They are
     * put back on the floor at z = 24.5.
     */
    public static void playerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player && player.level().dimension().equals(KEY) && player.getY() < 85.0) {
            player.teleportTo(player.serverLevel(), 0.5, 97, 24.5, java.util.Set.of(), player.getYRot(), 0);
            player.fallDistance = 0;
        }
    }

    public static void breakBlock(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level && level.dimension().equals(KEY) && !event.getPlayer().isCreative()) {
            event.setCanceled(true);
        }
    }
    /**
     * Only placements by non-creative server players are cancelled; placements by other entities
     * go through.
     */
    public static void placeBlock(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof ServerLevel level && level.dimension().equals(KEY)
                && event.getEntity() instanceof ServerPlayer player && !player.isCreative()) event.setCanceled(true);
    }
}
