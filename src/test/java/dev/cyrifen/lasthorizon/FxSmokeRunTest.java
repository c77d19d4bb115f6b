package dev.cyrifen.lasthorizon;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The client started with -Dlasthorizon.fxSmoke=true runs its Photon checks and the victory check, then stops. */
class FxSmokeRunTest {
    @Test void fxSmokeRunReachesItsVictoryLine() throws Exception {
        String log = Host.check("lasthorizon.fxSmoke");
        for (String line : new String[]{"[PHOTON CHECK] ", "[PHOTON RING CHECK] jump_ring vertices=24 particles=1",
                "[PHOTON MODEL CHECK] flying_measure vertices=24 particles=1",
                "[VICTORY CHECK] Real player automatically returned to minecraft:overworld"})
            assertTrue(log.contains(line), line + " in\n" + log);
    }
}
