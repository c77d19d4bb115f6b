package dev.cyrifen.lasthorizon;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Set;

import net.minecraft.client.Minecraft;

/** Test helper: starts the client with a check's property set and ticks it until the check closes the game. */
final class ClientCheck {
    /** What the run printed on standard output. */
    static String run(String property) throws Exception {
        Host.clean();
        System.setProperty(property, "true");
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Minecraft mc = Minecraft.start();
            for (int tick = 0; mc.isRunning() && tick < 2000; tick++) mc.runTick();
            assertFalse(mc.isRunning(), property + " closes the game");
        } finally {
            System.setOut(console);
            console.print(printed);
        }
        return printed.toString();
    }
    static Set<String> screenshots() {
        String[] names = new File("screenshots").list();
        return names == null ? Set.of() : Set.of(names);
    }
}
