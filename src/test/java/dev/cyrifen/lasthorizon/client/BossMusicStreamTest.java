package dev.cyrifen.lasthorizon.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.cyrifen.lasthorizon.LastHorizon;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Optional;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.JOrbisAudioStream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.junit.jupiter.api.Test;

/** The boss track plays once from 0:00, then again and again from exactly 0:20; a shorter track is refused. */
class BossMusicStreamTest {
    private static final ResourceLocation TRACK = LastHorizon.id("sounds/delaying_the_inevitable.ogg");

    /** One pass of size bytes, asked for 3000 bytes at a time: no read may be empty or run into the next pass. */
    private static ByteBuffer pass(AudioStream stream, int size) throws IOException {
        ByteBuffer out = ByteBuffer.allocate(size);
        while (out.hasRemaining()) {
            ByteBuffer read = stream.read(3000);
            assertTrue(read.hasRemaining() && read.remaining() <= out.remaining(), read.remaining() + " bytes read, " + out.remaining() + " left");
            out.put(read);
        }
        return out.flip();
    }

    @Test void secondPassStartsExactlyAtTwentySeconds() throws IOException {
        // A 22-second tone rising from 200 to 1800 Hz: PCM from any other offset than 0:20 differs.
        ResourceProvider chirp = id -> Optional.of(new Resource(BossMusicStreamTest.class.getResource("/chirp.ogg")));
        ByteBuffer original;
        int loop;
        try (JOrbisAudioStream decoder = new JOrbisAudioStream(chirp.open(TRACK))) {
            original = decoder.readAll();
            loop = 20 * (int) decoder.getFormat().getSampleRate() * decoder.getFormat().getFrameSize();
        }
        int length = original.remaining();
        try (AudioStream stream = BossMusicStream.open(chirp, TRACK)) {
            assertEquals(original, pass(stream, length));
            for (int repeat = 0; repeat < 2; repeat++) assertEquals(original.slice(loop, length - loop), pass(stream, length - loop));
        }
    }

    @Test void trackShorterThanTheLoopStartIsRefused() throws IOException {
        try (AudioStream stream = BossMusicStream.open(new ResourceManager("assets"), LastHorizon.id("sounds/draw.ogg"))) {
            assertTrue(stream.read(65536).hasRemaining());
            assertEquals("Boss track ends before the loop start", assertThrows(IOException.class, () -> stream.read(65536)).getMessage());
        }
    }
}
