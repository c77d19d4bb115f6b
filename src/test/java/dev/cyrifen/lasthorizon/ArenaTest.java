/*
 * Drives one shared client and its integrated server through the arena's commands and rules. It
 * types chat lines and runs ticks through Host, then checks the server's blocks, entities and
 * dimensions and the captured screen text. The client, server and arena level are set up once and
 * shared, so home undoes what each test leaves behind. Within a test the order of typed lines
 * matters, since every check reads the state the preceding ticks produced.
 */
package dev.cyrifen.lasthorizon;

import static dev.cyrifen.lasthorizon.Host.screen;
import static dev.cyrifen.lasthorizon.Host.ticks;
import static dev.cyrifen.lasthorizon.Host.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The arena, its commands, its rules and the boss's fight, as the player meets them through the client. */
class ArenaTest {
    private static Minecraft mc;
    private static MinecraftServer server;
    private static ServerLevel arena;

    /**
     * Host.client wipes the old world and redirects System.out so screen() can read chat, titles
     * and bars; the arena level can only be looked up once the client has started its integrated
     * server.
     */
    @BeforeAll static void start() throws Exception {
        mc = Host.client();
        server = mc.getSingleplayerServer();
        arena = server.getLevel(Arena.KEY);
    }
    /** Each test starts at home in survival, with no boss in the arena and the screen read. */
    @BeforeEach void home() {
        // Leaving comes first so a player left in the arena returns home; bosses are removed
        // directly because leaving does not despawn them at once.
        type(mc, "/lastmeasure leave", "gamemode survival");
        bosses().forEach(Avar::discard);
        mc.player.setHealth(mc.player.getMaxHealth());
        // Reading the screen here discards earlier output, so a test's contains checks only see
        // what that test caused.
        screen();
    }

    /**
     * The box spans -100 to 100 on x and z and 0 to 300 on y, so it holds every boss spawned near
     * 0.5 97 0.5.
     */
    private static List<Avar> bosses() { return arena.getEntitiesOfClass(Avar.class, new AABB(-100, 0, -100, 100, 300, 100)); }

    @Test void summonBuildsTheArenaOnceBringsNearbyPlayersAndSpawnsOneScaledBoss() throws Exception {
        ServerPlayer guest = server.getPlayerList().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Guest"));
        // From the guest's own source the command reports 0 and leaves the guest in the overworld.
        assertEquals(0, server.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/lastmeasure summon"));
        assertEquals(Level.OVERWORLD, guest.level().dimension());
        mc.input("/lastmeasure summon");
        // Summoning puts the player at z 18.5; the block checks sample the floor, a wall and a
        // lantern of the built arena.
        assertEquals(18.5, mc.player.getZ());
        assertTrue(arena.getBlockState(new BlockPos(0, 95, 0)).is(Blocks.BEDROCK));
        assertTrue(arena.getBlockState(new BlockPos(32, 97, -5)).is(Blocks.POLISHED_BLACKSTONE_BRICK_WALL));
        assertTrue(arena.getBlockState(new BlockPos(-28, 103, 28)).is(Blocks.SEA_LANTERN));
        assertEquals(Arena.KEY, guest.level().dimension());
        assertTrue(screen().contains("[CHAT] The Still Horizon • /lastmeasure leave returns you home."));
        Avar boss = bosses().get(0);
        assertEquals(0.5, boss.getX());
        // Two players are present; the expected 1.55 fits 1 + 0.55 per extra player, the same rule
        // that gives RulesTest's eight-player 4.85.
        assertEquals(900 * 1.55, boss.getMaxHealth(), 1e-3);
        guest.discard();
        // With the guest gone, leaving and summoning again must still leave exactly one boss.
        type(mc, "/lastmeasure leave", "/lastmeasure summon");
        assertEquals(1, bosses().size());
    }

    @Test void leaveReturnsToTheSavedPointOrTheSpawn() {
        // Summoning from the End saves the return point there, so leave brings the player back to
        // the End at z 7.5.
        type(mc, "goto minecraft:the_end 5.5 64 7.5", "/lastmeasure summon", "/lastmeasure leave");
        assertEquals(Level.END, mc.player.level().dimension());
        assertEquals(7.5, mc.player.getZ());
        // Outside the arena, leave moves nothing and the player keeps x 9.5.
        type(mc, "goto minecraft:overworld 9.5 64 9.5", "/lastmeasure leave");
        assertEquals(9.5, mc.player.getX());
        // Entering by goto saves no return point, so leave falls back to the overworld spawn at x
        // 0.5.
        type(mc, "goto lasthorizon:still_horizon 3.5 97 3.5", "/lastmeasure leave");
        assertEquals(Level.OVERWORLD, mc.player.level().dimension());
        assertEquals(0.5, mc.player.getX());
    }

    @Test void phaseMoveAndFinishDriveTheBossAndTheEndingPaysAndSendsHome() {
        // Without creative mode and a summoned boss, move and finish both report 0.
        for (String command : new String[]{"/lastmeasure move crosscut", "/lastmeasure finish"})
            assertEquals(0, server.getCommands().performPrefixedCommand(mc.player.createCommandSourceStack(), command), command);
        // The phase argument's range stops at 3, so 4 is refused with the parser's message.
        type(mc, "gamemode creative", "/lastmeasure summon", "/lastmeasure phase 4");
        assertTrue(screen().contains("[CHAT] Integer must not be more than 3, found 4"));
        Avar boss = bosses().get(0);
        type(mc, "/lastmeasure phase 2");
        ticks(mc, 25);
        assertEquals(2, boss.phase());
        for (Map.Entry<String, Integer> move : Map.of("crosscut", 4, "palimpsest", 5, "reaping_step", 11, "rising_cut", 12,
                "bash", 13, "throw", 14, "meteors", 15, "ultimate", 6).entrySet()) {
            type(mc, "/lastmeasure move " + move.getKey());
            assertEquals(move.getValue(), boss.move(), move.getKey());
        }
        type(mc, "/lastmeasure finish");
        // After 48 ticks the rewards are given while the player is still in the arena; 18 more
        // ticks send them home and clear the boss and the saved boss entry.
        ticks(mc, 48);
        assertTrue(screen().contains("[CHAT] Player has made the advancement lasthorizon:the_last_word"));
        assertTrue(mc.player.getInventory().contains(new ItemStack(LastHorizon.TROPHY_ITEM.get())));
        assertTrue(mc.player.getInventory().contains(new ItemStack(LastHorizon.BELL.get())));
        assertEquals(Arena.KEY, mc.player.level().dimension());
        ticks(mc, 18);
        assertEquals(Level.OVERWORLD, mc.player.level().dimension());
        assertTrue(bosses().isEmpty());
        assertNull(ArenaState.get(arena).boss);
    }

    @Test void survivalPlayersCannotBuildInTheArenaAndFallsAreRescued() {
        // In survival, a lodestone used on the floor at -4 96 20 is not placed, and an attack does
        // not break that floor.
        type(mc, "/lastmeasure summon", "look 0 45", "hold minecraft:lodestone", "use", "attack");
        assertTrue(arena.getBlockState(new BlockPos(-4, 96, 20)).is(Blocks.POLISHED_DEEPSLATE));
        assertTrue(arena.getBlockState(new BlockPos(-4, 97, 20)).isAir());
        type(mc, "gamemode creative", "use");
        assertTrue(arena.getBlockState(new BlockPos(-4, 97, 20)).is(Blocks.LODESTONE));
        // In creative, attacks do break arena blocks: the floor at 0 96 7 becomes air.
        type(mc, "goto lasthorizon:still_horizon 0.5 97 5.5", "attack");
        assertTrue(arena.getBlockState(new BlockPos(0, 96, 7)).isAir());
        // Falling below the floor at y 84 sets the player back on the arena at z 24.5, y 97.
        type(mc, "goto lasthorizon:still_horizon 0.5 84 5.5");
        assertEquals(24.5, mc.player.getZ());
        assertEquals(97, mc.player.getY());
    }

    @Test void theBossTargetsStrikesShowsItselfTakesHitsAndDespawnsWhenLeftAlone() {
        type(mc, "/lastmeasure summon", "/lastmeasure phase 2");
        Avar boss = bosses().get(0);
        ticks(mc, 60);
        assertEquals(mc.player, boss.getTarget());
        // Runs at most 300 ticks, stopping once the player is hurt or out of the arena.
        for (int i = 0; i < 300 && mc.player.getHealth() == mc.player.getMaxHealth() && mc.player.level() == arena; i++) mc.runTick();
        String shown = screen();
        assertTrue(shown.contains("[TITLE] AVAR") && shown.contains("[BOSS BAR] AVAR • THE LAST MEASURE 100%") && shown.contains("[ACTION BAR] "), shown);
        // Fails only if the loop ran out with the player still in the arena at full health.
        assertFalse(mc.player.getHealth() == mc.player.getMaxHealth() && mc.player.level() == arena, "the player was never hurt");
        type(mc, "gamemode creative", "/lastmeasure leave", "/lastmeasure summon");
        float health = boss.getHealth();
        // The earlier boss is placed at the centre; the player stands two blocks along z and turns
        // to face it so the attack lands.
        boss.moveTo(0.5, 97, 0.5, 0, 0);
        mc.input("goto lasthorizon:still_horizon 0.5 97 2.5");
        mc.input("look 180 0");
        mc.input("attack");
        assertTrue(boss.getHealth() < health);
        type(mc, "/lastmeasure leave");
        // With no player in the arena, within 602 ticks the boss is gone and the saved boss entry
        // is cleared.
        ticks(mc, 602);
        assertTrue(bosses().isEmpty());
        assertNull(ArenaState.get(arena).boss);
    }
}
