package dev.cyrifen.lasthorizon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

/** The lasthorizon.visualCheck run: the script runs to its end; no startup capture, as the world is loaded from the start. */
class VisualCheckTest {
    @Test void visualCheckRunsToItsEnd() throws Exception {
        Host.check("lasthorizon.visualCheck");
        assertEquals(Set.of("avar-final-160.png", "avar-final-300.png", "avar-final-460.png", "avar-final-574.png", "avar-final-632.png",
                "avar-final-650.png", "avar-final-706.png", "avar-grip.png", "avar-companion.png"), Host.screenshots());
    }
}
