/*
 * Runs the client under the imperatorCheck property until it closes itself. It then checks that
 * the printed log holds one capture line per pose and that the screenshots folder holds exactly
 * those poses' images.
 */
package dev.cyrifen.lasthorizon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The lasthorizon.imperatorCheck run: the script runs to its end, capturing and reporting each pose. */
class ImperatorCheckTest {
    @Test void imperatorCheckRunsToItsEnd() throws Exception {
        String printed = Host.check("lasthorizon.imperatorCheck");
        List<String> poses = List.of("front", "ready", "windup", "sweep", "back", "awakened", "ultimate");
        for (String pose : poses) assertTrue(printed.contains("[IMPERATOR CHECK] Captured " + pose + " with weighted imported mesh\n"), pose);
        // Set equality fails on any extra or missing screenshot.
        assertEquals(poses.stream().map(pose -> "avar-imperator-" + pose + ".png").collect(Collectors.toSet()), Host.screenshots());
    }
}
