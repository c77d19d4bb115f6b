// Stand-in for Minecraft's AbstractSoundInstance: a sound instance's settings.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected float volume = 1, pitch = 1;
    protected boolean looping, relative;
    protected Attenuation attenuation = Attenuation.LINEAR;

    /**
     * The random is ignored here, whereas Minecraft keeps it to pick among the sound's variants.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        location = sound.getLocation();
        this.source = source;
    }
    @Override public ResourceLocation getLocation() { return location; }
    @Override public SoundSource getSource() { return source; }
    @Override public boolean isLooping() { return looping; }
}
