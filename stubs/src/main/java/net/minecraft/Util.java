// Stand-in for Minecraft's Util: the background pool for file work.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
    private static final ExecutorService IO = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "IO worker");
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService nonCriticalIoPool() { return IO; }
}
