package dev.cyrifen.lasthorizon;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/** Test helper: clears what earlier runs left in the working directory (world, config, screenshots, reports). */
final class Host {
    static void clean() throws IOException {
        for (String name : new String[]{"world", "config", "screenshots", "smoke-results.txt", "boss-music-checks.txt"}) {
            Path path = Path.of(name);
            if (!Files.exists(path)) continue;
            try (Stream<Path> files = Files.walk(path)) {
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
            }
        }
    }
}
