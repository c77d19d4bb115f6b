// Stand-in for Minecraft's SoundInstance: one playing of a sound event.
package net.minecraft.client.resources.sounds;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    ResourceLocation getLocation();
    SoundSource getSource();
    boolean isLooping();
    static RandomSource createUnseededRandom() { return RandomSource.create(); }
    /** Opens the decoded stream of the resolved sound file. */
    default CompletableFuture<AudioStream> getStream(SoundBufferLibrary library, Sound sound, boolean looping) {
        return library.getStream(sound.getPath(), looping);
    }

    enum Attenuation { NONE, LINEAR }
}
