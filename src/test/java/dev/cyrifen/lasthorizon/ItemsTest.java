/*
 * Exercises the mod's items through one shared client by typing hold, use, look and goto lines,
 * then reading the player's dimension, held item and cooldowns, the nearby companions and the
 * captured screen text. home puts the player in survival at a fixed overworld spot, facing level,
 * and drains old output. That fixed spot makes the trophy land at a known block, and the drained
 * output keeps each test's contains checks to its own text.
 */
package dev.cyrifen.lasthorizon;

import static dev.cyrifen.lasthorizon.Host.screen;
import static dev.cyrifen.lasthorizon.Host.ticks;
import static dev.cyrifen.lasthorizon.Host.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Horizon Seal, the Quiet Bell and its companion, the tooltips and the trophy block. */
class ItemsTest {
    private static Minecraft mc;

    @BeforeAll static void start() throws Exception { mc = Host.client(); }
    @BeforeEach void home() {
        type(mc, "/lastmeasure leave", "gamemode survival", "goto minecraft:overworld 0.5 64 0.5", "look 0 0");
        screen();
    }
    private static List<AvarCompanion> companions() {
        // Companions on the server level within 64 blocks of the player.
        return mc.player.serverLevel().getEntitiesOfClass(AvarCompanion.class, mc.player.getBoundingBox().inflate(64));
    }
    private static boolean holding(net.minecraft.world.item.Item item) { return mc.player.getItemInHand(InteractionHand.MAIN_HAND).is(item); }

    @Test void theSealEntersOnlyFromALodestoneInTheEnd() {
        // Using the seal in the overworld, then in the End with no lodestone underfoot, only
        // prints the hint and keeps the seal.
        type(mc, "hold lasthorizon:horizon_seal", "use", "goto minecraft:the_end 0.5 64 0.5", "use");
        assertTrue(screen().contains("[CHAT] Stand on a lodestone in the End and sound the Horizon Seal."));
        assertTrue(holding(LastHorizon.SEAL.get()));
        // Looking straight down from y 67 places a lodestone beneath the player, the footing the
        // seal needs.
        type(mc, "goto minecraft:the_end 0.5 67 0.5", "look 0 90", "hold minecraft:lodestone", "use");
        ticks(mc, 20);
        type(mc, "hold lasthorizon:horizon_seal", "use");
        assertEquals(Arena.KEY, mc.player.level().dimension());
        // In survival the seal is used up on entry; in creative it is kept, and using it inside
        // the arena only reports that the player is already there.
        assertFalse(holding(LastHorizon.SEAL.get()));
        type(mc, "/lastmeasure leave", "gamemode creative", "hold lasthorizon:horizon_seal", "use");
        assertEquals(Arena.KEY, mc.player.level().dimension());
        assertTrue(holding(LastHorizon.SEAL.get()));
        type(mc, "use");
        assertTrue(screen().contains("[CHAT] You are already within the Still Horizon."));
    }

    @Test void theBellCallsReplacesAndRecallsTheCompanionWithACooldown() {
        type(mc, "hold lasthorizon:quiet_bell", "use");
        AvarCompanion first = companions().get(0);
        // The bell calls a companion within 3.5 blocks and starts its cooldown.
        assertTrue(first.distanceTo(mc.player) < 3.5);
        assertTrue(mc.player.getCooldowns().isOnCooldown(LastHorizon.BELL.get()));
        type(mc, "use");
        // During the cooldown the bell does nothing, and the same single companion remains.
        assertEquals(List.of(first), companions());
        ticks(mc, 100);
        // After 100 ticks the cooldown has lapsed; ringing removes the first companion and calls
        // exactly one new one.
        type(mc, "use");
        assertTrue(first.isRemoved());
        assertEquals(1, companions().size());
        ticks(mc, 100);
        type(mc, "sneak", "use", "sneak");
        // Sneaking while ringing recalls the companion and clears the owner's ledger entry.
        assertTrue(companions().isEmpty());
        assertNull(CompanionLedger.get(mc.getSingleplayerServer()).pet(mc.player.getUUID()));
        ticks(mc, 100);
        // At y 40 there is no room for the companion, so ringing fails with a notice and sets no
        // cooldown.
        type(mc, "goto minecraft:overworld 0.5 40 0.5", "use");
        assertTrue(screen().contains("[ACTION BAR] Your companion needs a little clear space."));
        assertFalse(mc.player.getCooldowns().isOnCooldown(LastHorizon.BELL.get()));
    }

    @Test void tooltipsShowAndTheTrophyPlacesALitBlock() {
        type(mc, "hold lasthorizon:horizon_seal", "hold lasthorizon:quiet_bell", "look 0 45", "hold lasthorizon:last_measure", "use");
        String shown = screen();
        for (String line : List.of("[TOOLTIP] Stand on a lodestone in the End; right-click to summon.",
                "[TOOLTIP] Permanent, reusable. One companion per player.", "[TOOLTIP] Proof that you silenced the Last Measure."))
            assertTrue(shown.contains(line), line);
        // Used while looking 45 degrees down from home, the trophy lands at 0 64 2.
        BlockState placed = mc.player.level().getBlockState(new BlockPos(0, 64, 2));
        assertTrue(placed.is(LastHorizon.TROPHY.get()));
        assertEquals(10, placed.getLightEmission());
        // The trophy is removed so later tests start on the same ground.
        mc.player.level().setBlock(new BlockPos(0, 64, 2), Blocks.AIR.defaultBlockState(), 3);
    }

    @Test void theCompanionFollowsGuardsSitsAndShrugsOffFriendlyHits() {
        // Lets any bell cooldown left by an earlier test run out.
        ticks(mc, 100);
        type(mc, "hold lasthorizon:quiet_bell", "use", "goto minecraft:overworld 8.5 64 0.5");
        AvarCompanion pet = companions().get(0);
        ticks(mc, 80);
        assertTrue(pet.distanceTo(mc.player) < 4, "follows");
        ServerLevel level = mc.player.serverLevel();
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(11.5, 64, 0.5, 0, 0);
        level.addFreshEntity(zombie);
        // The zombie is made the player's attacker so the companion has something to strike.
        mc.player.hurt(level.damageSources().mobAttack(zombie), 1);
        ticks(mc, 30);
        assertTrue(zombie.getHealth() < 20, "strikes");
        for (int i = 0; i < 120 && zombie.isAlive(); i++) mc.runTick();
        assertFalse(zombie.isAlive(), "echo-strikes");
        // Stands two blocks west of the companion, facing east at it with an empty hand, so using
        // it orders it to sit.
        for (String line : List.of("goto minecraft:overworld " + (pet.getX() - 2) + " 64 " + pet.getZ(), "look -90 30", "hold minecraft:air", "use"))
            mc.input(line);
        assertTrue(pet.isOrderedToSit());
        assertTrue(screen().contains("[ACTION BAR] Little Measure: holding this position."));
        float health = pet.getHealth();
        type(mc, "attack", "use");
        // The owner's attack leaves its health unchanged, and the following use lifts the sit
        // order.
        assertEquals(health, pet.getHealth());
        assertFalse(pet.hurt(level.damageSources().fall(), 10));
        assertFalse(pet.isOrderedToSit());
    }
}
