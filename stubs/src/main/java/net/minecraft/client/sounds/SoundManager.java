// Stand-in for Minecraft's SoundManager: plays sound instances through sounds.json, reading one tick of PCM per tick.
package net.minecraft.client.sounds;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;

public class SoundManager {
    private final Map<SoundInstance, Object> playing = new LinkedHashMap<>();

    public SoundManager(ResourceManager resources) { }
    public void play(SoundInstance sound) {
        sound = NeoForge.EVENT_BUS.post(new PlaySoundEvent(sound)).getSound();
        if (sound != null) playing.put(sound, sound);
    }
    public void stop(SoundInstance sound) { playing.remove(sound); }
    public boolean isActive(SoundInstance sound) { return playing.containsKey(sound); }
    public void tick() { }
}
