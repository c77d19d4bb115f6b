package dev.cyrifen.lasthorizon;

import static dev.cyrifen.lasthorizon.Host.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.cyrifen.lasthorizon.client.MeasureParticle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On one client: the boss's effect cues, impact particles and camera shake. */
class ClientEffectsTest {
    private static Minecraft mc;

    @BeforeAll static void start() throws Exception {
        Host.clean();
        mc = Minecraft.start();
    }

    /** Stands the player on a block of the arena at 0.5 97 z. */
    private static void stand(double z) {
        mc.getSingleplayerServer().getLevel(Arena.KEY).setBlock(new BlockPos(0, 96, (int) Math.floor(z)), Blocks.BEDROCK.defaultBlockState(), 3);
        mc.input("goto lasthorizon:still_horizon 0.5 97 " + z);
    }

    /** Enters the arena (once), stands at z and starts the command's move. */
    private static void fight(double z, String command) {
        mc.input("/lastmeasure summon");
        ticks(mc, 2);
        stand(z);
        mc.input(command);
    }

    @Test void bossMoveCuesReachPhotonWithin110Blocks() {
        List<MeasureFxPacket> got = new ArrayList<>();
        Consumer<MeasureFxPacket> photon = MeasureFxPacket.clientHandler;
        MeasureFxPacket.clientHandler = p -> { got.add(p); photon.accept(p); };
        fight(18.5, "/lastmeasure move crosscut");
        ticks(mc, 30);
        assertTrue(got.stream().anyMatch(p -> p.kind() == 1 && p.impact()), got.toString());
        got.clear();
        fight(18.5, "/lastmeasure move crosscut");
        stand(160.5);
        ticks(mc, 40);
        assertEquals(List.of(), got);
        MeasureFxPacket.clientHandler = photon;
    }

    @Test void impactGivesTwoMeasureParticles() {
        EncounterEffects.impact(mc.player.serverLevel(), mc.player.position());
        assertEquals(2, mc.getParticleEngine().getParticles().stream().filter(p -> p instanceof MeasureParticle && p.isAlive()).count());
        ticks(mc, 11);
        assertEquals(0, mc.getParticleEngine().getParticles().size());
    }

    /** The largest swing of the camera's roll and pitch away from the player's over the ticks. */
    private static float shake(int n) {
        float most = 0;
        for (int i = 0; i < n; i++) {
            mc.runTick();
            most = Math.max(most, Math.abs(mc.getCamera().getRoll()) + Math.abs(mc.getCamera().getPitch() - mc.player.getXRot()));
        }
        return most;
    }

    @Test void heavyBeatShakesTheCameraNearTheBossOnly() {
        // The phase change plays REVEAL, whose beat at clock 24 is one of the heavy beats the client shakes on.
        fight(18.5, "/lastmeasure phase 2");
        float near = shake(60);
        assertTrue(near > 0.01 && near <= 0.65 * 1.8, "near " + near);
        fight(80.5, "/lastmeasure phase 3");
        assertEquals(0, shake(40));
    }
}
