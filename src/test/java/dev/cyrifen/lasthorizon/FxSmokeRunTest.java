package dev.cyrifen.lasthorizon;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Job 19: the client started with -Dlasthorizon.fxSmoke=true runs its Photon checks and the victory check, then stops. */
class FxSmokeRunTest {
    @Test void fxSmokeRunReachesItsVictoryLine() throws Exception {
        Host.clean();
        System.setProperty("lasthorizon.fxSmoke", "true");
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        Minecraft mc = Minecraft.start();
        for (int i = 0; i < 400 && mc.isRunning(); i++) mc.runTick();
        System.setOut(console);
        String log = out.toString();
        assertFalse(mc.isRunning(), log);
        for (String line : new String[]{"[PHOTON CHECK] ", "[PHOTON RING CHECK] jump_ring vertices=24 particles=1",
                "[PHOTON MODEL CHECK] flying_measure vertices=24 particles=1",
                "[VICTORY CHECK] Real player automatically returned to minecraft:overworld"})
            assertTrue(log.contains(line), line + " in\n" + log);
    }
}
