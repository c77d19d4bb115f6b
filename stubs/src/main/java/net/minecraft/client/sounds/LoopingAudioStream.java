// Stand-in for Minecraft's LoopingAudioStream: plays its input again and again, one fresh stream per pass.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public class LoopingAudioStream implements AudioStream {
    public LoopingAudioStream(AudioStreamProvider provider, InputStream input) throws IOException { }
    @Override public AudioFormat getFormat() { return null; }
    @Override public ByteBuffer read(int size) throws IOException { return ByteBuffer.allocate(0); }
    @Override public void close() throws IOException { }

    public interface AudioStreamProvider {
        AudioStream create(InputStream input) throws IOException;
    }
}
