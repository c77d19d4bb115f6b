// Stand-in for Minecraft's SoundManager: plays sound instances through sounds.json, reading one tick of PCM per tick.
package net.minecraft.client.sounds;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;

/**
 * Unlike Minecraft's, which hands sounds to its sound engine for playback through OpenAL, this
 * stub plays nothing audible: each tick it reads and discards a twentieth of a second of PCM per
 * sound, and it decodes non-streamed sounds as streams instead of loading whole buffers.
 */
public class SoundManager {
    private final ResourceManager resources;
    private final SoundBufferLibrary library;
    private final RandomSource random = RandomSource.create();
    private final Map<String, JsonObject> soundLists = new HashMap<>();
    private final Map<SoundInstance, CompletableFuture<AudioStream>> playing = new LinkedHashMap<>();

    public SoundManager(ResourceManager resources) {
        this.resources = resources;
        library = new SoundBufferLibrary(resources);
    }
    /** Posts PlaySoundEvent, then opens the decoded stream of the file the event resolves to; an unknown event is not played. */
    public void play(SoundInstance sound) {
        sound = NeoForge.EVENT_BUS.post(new PlaySoundEvent(sound)).getSound();
        if (sound == null) return;
        Sound file = resolve(sound.getLocation());
        if (file == null) System.out.println("Unknown sound event " + sound.getLocation());
        else playing.put(sound, file.shouldStream() ? sound.getStream(library, file, sound.isLooping()) : library.getStream(file.getPath(), sound.isLooping()));
    }
    /** One of the files listed for the event in assets/<namespace>/sounds.json, or null if it has no entry there. */
    private Sound resolve(ResourceLocation event) {
        JsonObject list = soundLists.computeIfAbsent(event.getNamespace(), namespace -> {
            try (Reader reader = resources.getResourceOrThrow(ResourceLocation.fromNamespaceAndPath(namespace, "sounds.json")).openAsReader()) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                return new JsonObject();
            }
        });
        if (!list.has(event.getPath())) return null;
        JsonArray sounds = list.getAsJsonObject(event.getPath()).getAsJsonArray("sounds");
        // The pick is uniform and never reads an entry's weight field, while Minecraft picks by
        // weight; also only one sounds.json per namespace is read here, whereas Minecraft merges
        // those of all resource packs.
        JsonElement pick = sounds.get(random.nextInt(sounds.size()));
        if (pick.isJsonPrimitive()) return new Sound(ResourceLocation.parse(pick.getAsString()), false);
        JsonObject entry = pick.getAsJsonObject();
        return new Sound(ResourceLocation.parse(entry.get("name").getAsString()), entry.has("stream") && entry.get("stream").getAsBoolean());
    }
    public void stop(SoundInstance sound) {
        CompletableFuture<AudioStream> stream = playing.remove(sound);
        if (stream != null) close(stream);
    }
    public boolean isActive(SoundInstance sound) { return playing.containsKey(sound); }
    /** Ticks tickable sounds, stopping those that are stopped, and reads one tick of PCM from each open stream. */
    public void tick() {
        for (Iterator<Map.Entry<SoundInstance, CompletableFuture<AudioStream>>> it = playing.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<SoundInstance, CompletableFuture<AudioStream>> entry = it.next();
            SoundInstance sound = entry.getKey();
            boolean ended = false;
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.tick();
                ended = tickable.isStopped();
            }
            if (!ended && entry.getValue().isDone()) {
                try {
                    AudioStream stream = entry.getValue().join();
                    AudioFormat format = stream.getFormat();
                    ended = !stream.read((int) (format.getSampleRate() / 20) * format.getFrameSize()).hasRemaining() && !sound.isLooping();
                } catch (IOException | RuntimeException e) {
                    System.out.println("Sound " + sound.getLocation() + " dropped: " + (e.getCause() != null ? e.getCause() : e));
                    ended = true;
                }
            }
            if (ended) {
                close(entry.getValue());
                it.remove();
            }
        }
    }
    private static void close(CompletableFuture<AudioStream> stream) {
        stream.thenAccept(open -> {
            try {
                open.close();
            } catch (IOException ignored) { }
        });
    }
}
