/*
 * Runs a dedicated server with no client and calls the mod's entities and Arena directly, ticking
 * them by hand. Before the server starts, a companion ledger file is written with one malformed
 * owner key and one valid owner, so the way it loads can be checked later. A bedrock pad is laid
 * in the arena, and a creative player is placed there before any test runs.
 */
package dev.cyrifen.lasthorizon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod's own rules that the server smoke run leaves untaken, on a dedicated server. */
class RulesTest {
    /**
     * Owner key written into the ledger file before loading; the ledger test reads its pet back by
     * it.
     */
    private static final UUID OWNER = UUID.fromString("aab1434c-e6dd-43cc-a6f5-f04748f0aa01");
    private static MinecraftServer server;
    private static ServerLevel arena;

    @BeforeAll static void start() throws Exception {
        Host.clean();
        Path ledger = Path.of("world/dimensions/minecraft/overworld/data/lasthorizon_companions.json");
        Files.createDirectories(ledger.getParent());
        // The entry under a key that is not a UUID is expected to be skipped, while OWNER's reads
        // back as new UUID(0, 7).
        Files.writeString(ledger, "{\"Owners\":{\"not-a-uuid\":[1,2,3,4],\"" + OWNER + "\":[0,0,0,7]}}");
        ModLoader.load(Dist.DEDICATED_SERVER);
        server = new MinecraftServer(Path.of("world"));
        arena = server.getLevel(Arena.KEY);
        // A 17 by 17 bedrock pad at y 96 around the origin, under where bosses and the ledger
        // test's owner stand.
        for (int x = -8; x <= 8; x++) for (int z = -8; z <= 8; z++) arena.setBlock(new BlockPos(x, 96, z), Blocks.BEDROCK.defaultBlockState(), 2);
        ServerPlayer watcher = server.getPlayerList().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Watcher"));
        watcher.setGameMode(GameType.CREATIVE);
        watcher.teleportTo(arena, 0.5, 97, 8.5, java.util.Set.of(), 0, 0);
    }
    /**
     * Creates a boss at the arena's centre, sets that spot as its home and adds it to the level.
     */
    private static Avar boss() {
        Avar boss = LastHorizon.AVAR.get().create(arena);
        boss.moveTo(0.5, 97, 0.5, 0, 0);
        boss.setHome(boss.position());
        arena.addFreshEntity(boss);
        return boss;
    }

    @Test void theBossShrugsOffTheEnvironmentAndTransitionsAndGuardsAgainstCloseHits() {
        Avar boss = boss();
        DamageSources damage = arena.damageSources();
        // Every hurt call runs, since each returns false: fall, in-wall and drowning damage all
        // leave the boss unharmed.
        assertFalse(boss.hurt(damage.fall(), 50) || boss.hurt(damage.inWall(), 50) || boss.hurt(damage.drown(), 50));
        Zombie zombie = EntityType.ZOMBIE.create(arena);
        zombie.moveTo(0.5, 97, 3.5, 0, 0);
        boss.debugPhase(2);
        // Right after the phase change the boss refuses melee damage; after 60 ticks it takes the
        // hit and answers by switching to GUARD.
        assertFalse(boss.hurt(damage.mobAttack(zombie), 50));
        for (int i = 0; i < 60; i++) boss.tick();
        assertTrue(boss.hurt(damage.mobAttack(zombie), 10));
        assertEquals(Avar.GUARD, boss.move());
        float health = boss.getHealth();
        // Clearing invulnerableTime keeps the last hit's immunity from swallowing this one; of 100
        // damage, the guarded boss must lose more than 0 and less than 30.
        boss.invulnerableTime = 0;
        boss.hurt(damage.mobAttack(zombie), 100);
        assertTrue(health - boss.getHealth() > 0 && health - boss.getHealth() < 30, "a guarded hit takes 30%");
        boss.discard();
    }

    @Test void bossHealthScalesWithOneToEightPlayersAndSavedStateIsClampedAndResumed() {
        Avar boss = boss();
        // The player count is clamped: 12 gives the eight-player multiplier 4.85 (1 + 0.55 × 7),
        // and 0 gives the base 900.
        boss.scaleForPlayers(12);
        assertEquals(900 * 4.85, boss.getMaxHealth(), 1e-3);
        boss.scaleForPlayers(0);
        assertEquals(900, boss.getMaxHealth());
        CompoundTag saved = boss.saveWithoutId(new CompoundTag());
        // A saved phase of 7 is clamped to 3 on load, and the Ending flag resumes the ENDING move.
        saved.putInt("Phase", 7);
        saved.putBoolean("Ending", true);
        boss.discard();
        Avar loaded = LastHorizon.AVAR.get().create(arena);
        loaded.load(saved);
        assertEquals(3, loaded.phase());
        assertEquals(Avar.ENDING, loaded.move());
    }

    @Test void leavingWithAReturnPointInTheArenaOrNoneGoesToTheSpawn() throws Exception {
        ServerPlayer player = server.getPlayerList().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Leaver"));
        // A return point naming the arena itself and one that is no valid dimension id both send
        // the player to the overworld spawn at 0.5 65 0.5.
        for (String dimension : new String[]{"lasthorizon:still_horizon", "Not A Dimension!"}) {
            player.teleportTo(arena, 4.5, 97, 4.5, java.util.Set.of(), 0, 0);
            CompoundTag home = new CompoundTag();
            home.putString("dimension", dimension);
            player.getPersistentData().put("LastHorizonReturn", home);
            Arena.leave(player);
            assertEquals(Level.OVERWORLD, player.level().dimension());
            assertEquals(new Vec3(0.5, 65, 0.5), player.position());
        }
    }

    @Test void theLedgerSkipsBadOwnersAndACompanionRejoinsOrOutlivesItsOwner() throws Exception {
        CompanionLedger ledger = CompanionLedger.get(server);
        // The valid entry survived the load despite the malformed one next to it.
        assertEquals(new UUID(0, 7), ledger.pet(OWNER));
        ServerPlayer owner = server.getPlayerList().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Owner"));
        owner.teleportTo(arena, 0.5, 97, 0.5, java.util.Set.of(), 0, 0);
        AvarCompanion pet = LastHorizon.COMPANION.get().create(arena);
        pet.setOwnerUUID(owner.getUUID());
        pet.moveTo(30.5, 97, 0.5, 0, 0);
        ledger.set(owner.getUUID(), pet.getUUID());
        arena.addFreshEntity(pet);
        // Starting 30 blocks away, the pet is brought by one tick to 1.5 97 1.5, one block off its
        // owner on x and z.
        pet.tick();
        assertEquals(new Vec3(1.5, 97, 1.5), pet.position());
        owner.teleportTo(server.overworld(), 0.5, 65, 0.5, java.util.Set.of(), 0, 0);
        // With its owner in another dimension, the pet lasts 1200 ticks; the next tick removes it
        // and clears the owner's ledger entry.
        for (int i = 0; i < 1200; i++) pet.tick();
        assertTrue(pet.isAlive());
        pet.tick();
        assertTrue(pet.isRemoved());
        assertNull(ledger.pet(owner.getUUID()));
    }
}
