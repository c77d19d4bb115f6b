// Stand-in for Minecraft's SoundBufferLibrary: opens sound files as decoded streams.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * Unlike Minecraft's, which also loads and caches whole buffers for non-streamed sounds, this stub
 * only opens streams.
 */
public class SoundBufferLibrary {
    private final ResourceProvider resources;

    public SoundBufferLibrary(ResourceProvider resources) { this.resources = resources; }
    public CompletableFuture<AudioStream> getStream(ResourceLocation path, boolean looping) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                InputStream input = resources.open(path);
                return looping ? new LoopingAudioStream(JOrbisAudioStream::new, input) : new JOrbisAudioStream(input);
            } catch (IOException e) {
                throw new CompletionException(e);
            }
        }, Util.nonCriticalIoPool());
    }
}
