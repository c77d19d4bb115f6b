package dev.cyrifen.lasthorizon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

/** Test helper: a fresh working directory, the client started on it (or a check run), and what its screen printed. */
final class Host {
    private static final ByteArrayOutputStream SCREEN = new ByteArrayOutputStream();

    /** Clears what earlier runs left in the working directory (world, config, screenshots, reports). */
    static void clean() throws IOException {
        for (String name : new String[]{"world", "config", "screenshots", "smoke-results.txt", "boss-music-checks.txt"}) {
            Path path = Path.of(name);
            if (!Files.exists(path)) continue;
            try (Stream<Path> files = Files.walk(path)) {
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
            }
        }
    }
    /** Starts the client on a fresh world, its screen captured. */
    static Minecraft client() throws IOException {
        clean();
        System.setOut(new PrintStream(SCREEN, true));
        return Minecraft.start();
    }
    /** Runs the client with a check run's property set until the check closes the game; what it printed. */
    static String check(String property) throws IOException {
        System.setProperty(property, "true");
        Minecraft mc = client();
        for (int tick = 0; mc.isRunning() && tick < 2000; tick++) mc.runTick();
        if (mc.isRunning()) throw new IllegalStateException(property + " did not close the game");
        return screen();
    }
    static Set<String> screenshots() {
        String[] names = new File("screenshots").list();
        return names == null ? Set.of() : Set.of(names);
    }
    /** Types each line, one tick apart. */
    static void type(Minecraft mc, String... lines) {
        for (String line : lines) {
            mc.input(line);
            mc.runTick();
        }
    }
    static void ticks(Minecraft mc, int n) { for (int i = 0; i < n; i++) mc.runTick(); }
    /** What the screen has shown since the last call. */
    static String screen() {
        String shown = SCREEN.toString();
        SCREEN.reset();
        return shown;
    }
}
