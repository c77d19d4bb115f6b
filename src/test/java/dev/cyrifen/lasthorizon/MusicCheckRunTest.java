package dev.cyrifen.lasthorizon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Job 19: the client started with -Dlasthorizon.musicCheck=true runs BossMusicCheck to tick 480, writes its report and closes. */
class MusicCheckRunTest {
    @Test void musicCheckRunPassesEveryCheck() throws Exception {
        Host.clean();
        System.setProperty("lasthorizon.musicCheck", "true");
        Minecraft mc = Minecraft.start();
        for (int tick = 0; tick < 600 && mc.isRunning(); tick++) mc.runTick();
        assertFalse(mc.isRunning());
        List<String> report = Files.readAllLines(Path.of("boss-music-checks.txt"));
        assertEquals(20, report.size(), String.join("\n", report));
        assertTrue(report.stream().allMatch(line -> line.startsWith("PASS ")), String.join("\n", report));
        assertEquals("PASS a fresh encounter starts from 0:00 again", report.get(19));
    }
}
