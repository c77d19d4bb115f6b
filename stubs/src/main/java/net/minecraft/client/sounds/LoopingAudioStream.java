// Stand-in for Minecraft's LoopingAudioStream: plays its input again and again, one fresh stream per pass.
package net.minecraft.client.sounds;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public class LoopingAudioStream implements AudioStream {
    private final AudioStreamProvider provider;
    private final BufferedInputStream input;
    private AudioStream stream;

    public LoopingAudioStream(AudioStreamProvider provider, InputStream input) throws IOException {
        this.provider = provider;
        this.input = new BufferedInputStream(input);
        this.input.mark(Integer.MAX_VALUE);
        stream = provider.create(pass());
    }
    /** The input for one pass: reading it reads the shared input, closing it leaves that open. */
    private InputStream pass() {
        return new FilterInputStream(input) {
            @Override public void close() { }
        };
    }
    @Override public AudioFormat getFormat() { return stream.getFormat(); }
    /** A read of the current pass; when that pass has ended, the first read of a new one from the start of the input. */
    @Override public ByteBuffer read(int size) throws IOException {
        ByteBuffer out = stream.read(size);
        if (out.hasRemaining()) return out;
        stream.close();
        input.reset();
        stream = provider.create(pass());
        return stream.read(size);
    }
    @Override public void close() throws IOException {
        stream.close();
        input.close();
    }

    public interface AudioStreamProvider {
        AudioStream create(InputStream input) throws IOException;
    }
}
