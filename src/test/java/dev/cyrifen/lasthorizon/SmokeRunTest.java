/*
 * Runs the dedicated server once, after Host.clean, with the lasthorizon.smoke property set, then
 * reads smoke-results.txt. No line may start with FAIL, the first line must be the arena dimension
 * check, and the tooltip check must have passed.
 */
package dev.cyrifen.lasthorizon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** The dedicated server started with -Dlasthorizon.smoke=true runs every check, writes its report and halts. */
class SmokeRunTest {
    @Test void serverSmokeRunPassesEveryCheck() throws Exception {
        Host.clean();
        System.setProperty("lasthorizon.smoke", "true");
        Main.run(InputStream.nullInputStream());
        List<String> results = Files.readAllLines(Path.of("smoke-results.txt"));
        // The whole report is the failure message, so a failing run shows every line.
        assertTrue(results.stream().noneMatch(line -> line.startsWith("FAIL")), String.join("\n", results));
        assertEquals("PASS dedicated server registers arena dimension", results.get(0));
        assertTrue(results.contains("PASS reward tooltip explains companion summoning"), String.join("\n", results));
    }
}
