// Stand-in for Minecraft's JOrbisAudioStream: decodes Ogg Vorbis to 16-bit PCM with JOrbis.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public class JOrbisAudioStream implements AudioStream {
    public JOrbisAudioStream(InputStream input) throws IOException { throw new IOException("Not yet decoded"); }
    @Override public AudioFormat getFormat() { return null; }
    @Override public ByteBuffer read(int size) throws IOException { return ByteBuffer.allocate(0); }
    public ByteBuffer readAll() throws IOException { return ByteBuffer.allocate(0); }
    @Override public void close() throws IOException { }
}
