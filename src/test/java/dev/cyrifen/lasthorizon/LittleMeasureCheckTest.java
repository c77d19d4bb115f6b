package dev.cyrifen.lasthorizon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The lasthorizon.littleCheck run: the script runs to its end, capturing and reporting each view of the companion. */
class LittleMeasureCheckTest {
    @Test void littleCheckRunsToItsEnd() throws Exception {
        String printed = Host.check("lasthorizon.littleCheck");
        List<String> views = List.of("front", "bow", "three-quarter", "back", "combat", "combat-follow-through", "with-avar");
        for (String view : views) assertTrue(printed.contains("[LITTLE MEASURE CHECK] Captured " + view + "\n"), view);
        assertEquals(views.stream().map(view -> "little-measure-" + view + ".png").collect(Collectors.toSet()), Host.screenshots());
    }
}
