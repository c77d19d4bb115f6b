// Stand-in for Minecraft's dedicated server launcher: loads the mod, runs the world in ./world at 20 ticks a second until stopped.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

public final class Main {
    public static void main(String[] args) throws Exception { run(System.in); }

    /** The console line "stop" saves and halts the server. */
    public static void run(InputStream console) throws IOException, InterruptedException {
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(Path.of("world"));
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(console))) {
                // Only the exact console line stop is understood here, while Minecraft's server
                // console runs any command typed into it.
                for (String line; (line = lines.readLine()) != null; ) if (line.trim().equals("stop")) server.execute(() -> server.halt(false));
            } catch (IOException ignored) { }
        }, "Server console");
        reader.setDaemon(true);
        reader.start();
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        System.out.println("Done! Type stop to save and halt the server.");
        for (long next = System.nanoTime(); server.isRunning(); ) {
            server.tickServer();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
        server.saveAll();
        System.out.println("Saved and stopped.");
    }
}
