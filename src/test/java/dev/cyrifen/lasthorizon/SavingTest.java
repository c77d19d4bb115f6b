/*
 * Plays a session in the End as a creative player: a lodestone is placed, the boss is summoned and
 * set to phase 2, the quiet bell is used and the player moves into the arena. It then quits,
 * starts the client again and checks that the player's position, dimension and pet id survive,
 * along with the boss id and phase. It also checks that nothing falls, that the lodestone stays,
 * and that leaving returns the player to the End.
 */
package dev.cyrifen.lasthorizon;

import static dev.cyrifen.lasthorizon.Host.ticks;
import static dev.cyrifen.lasthorizon.Host.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Quitting and starting again on the same world keeps the player, the arena with its boss, placed blocks and the companion ledger. */
class SavingTest {
    @Test void aRestartKeepsPlayerBossAndCompanion() throws Exception {
        Minecraft mc = Host.client();
        type(mc, "goto minecraft:the_end 4.5 64 4.5", "gamemode creative", "hold minecraft:lodestone", "look 0 60", "use",
                "/lastmeasure summon", "/lastmeasure phase 2");
        ticks(mc, 40);
        type(mc, "hold lasthorizon:quiet_bell", "use", "goto lasthorizon:still_horizon 6.5 97 9.5");
        ServerLevel arena = mc.getSingleplayerServer().getLevel(Arena.KEY);
        // Both ids are read before quitting so the restarted world can be compared with them.
        UUID boss = ArenaState.get(arena).boss, pet = CompanionLedger.get(mc.getSingleplayerServer()).pet(mc.player.getUUID());
        mc.input("quit");
        mc.run(InputStream.nullInputStream());

        mc = Minecraft.start();
        assertEquals(new Vec3(6.5, 97, 9.5), mc.player.position());
        arena = mc.getSingleplayerServer().getLevel(Arena.KEY);
        assertEquals(arena, mc.player.level());
        assertEquals(pet, CompanionLedger.get(mc.getSingleplayerServer()).pet(mc.player.getUUID()));
        assertEquals(boss, ArenaState.get(arena).boss);
        Avar avar = (Avar) arena.getEntity(boss);
        assertEquals(2, avar.phase());
        // Sixty ticks with both heights still at 97 show that neither player nor boss drops after
        // loading.
        ticks(mc, 60);
        assertEquals(97, mc.player.getY());
        assertEquals(97, avar.getY());
        assertTrue(mc.getSingleplayerServer().getLevel(Level.END).getBlockState(new BlockPos(4, 64, 5)).is(Blocks.LODESTONE));
        // The boss set at 60, 97, 60 must be back at 0.5, 97, 0.5 after a single tick.
        avar.setPos(60, 97, 60);
        mc.runTick();
        assertEquals(new Vec3(0.5, 97, 0.5), avar.position());
        type(mc, "/lastmeasure leave");
        assertEquals(Level.END, mc.player.level().dimension());
        // A squared distance within 0.01 puts the player within 0.1 blocks of the spot used at the
        // start.
        assertEquals(0, mc.player.position().distanceToSqr(new Vec3(4.5, 64, 4.5)), 0.01);
    }
}
