// Stand-in for Minecraft's MusicManager: starts the game's music now and then while nothing plays.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class MusicManager {
    private static final SoundEvent GAME = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("music.game"));
    private final RandomSource random = RandomSource.create();
    private SoundInstance current;
    private int delay = 100;

    /** Stops the music playing, if any, and waits a little longer before the next. */
    public void stopPlaying() {
        if (current != null) Minecraft.getInstance().getSoundManager().stop(current);
        current = null;
        delay += 100;
    }
    /** Once the music has ended, waits 12000 to 24000 ticks; then starts the next. */
    public void tick() {
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        if (current != null && !sounds.isActive(current)) {
            current = null;
            delay = 12000 + random.nextInt(12001);
        }
        if (current == null && --delay <= 0) sounds.play(current = new SimpleSoundInstance(GAME, SoundSource.MUSIC, 1, 1));
    }
}
