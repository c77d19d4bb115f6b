/*
 * Runs the client in its music check mode until it closes itself, then checks the report it wrote.
 */
package dev.cyrifen.lasthorizon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The client started with -Dlasthorizon.musicCheck=true runs BossMusicCheck to tick 480, writes its report and closes. */
class MusicCheckRunTest {
    @Test void musicCheckRunPassesEveryCheck() throws Exception {
        Host.check("lasthorizon.musicCheck");
        // Host.check cleared the working directory first, so this file comes from this run alone.
        List<String> report = Files.readAllLines(Path.of("boss-music-checks.txt"));
        assertEquals(20, report.size(), String.join("\n", report));
        assertTrue(report.stream().allMatch(line -> line.startsWith("PASS ")), String.join("\n", report));
        // Index 19 is the last of the twenty lines.
        assertEquals("PASS a fresh encounter starts from 0:00 again", report.get(19));
    }
}
