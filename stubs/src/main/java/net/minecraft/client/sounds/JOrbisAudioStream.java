// Stand-in for Minecraft's JOrbisAudioStream: decodes Ogg Vorbis to 16-bit PCM with JOrbis.
package net.minecraft.client.sounds;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;

public class JOrbisAudioStream implements AudioStream {
    private final InputStream input;
    private final SyncState sync = new SyncState();
    private final StreamState stream = new StreamState();
    private final Page page = new Page();
    private final Packet packet = new Packet();
    private final Info info = new Info();
    private final DspState dsp = new DspState();
    private final Block block;
    private final AudioFormat format;
    private final float[][][] pcm = new float[1][][];
    private final int[] offsets;
    private long decoded, end = Long.MAX_VALUE;

    /** Reads the three Vorbis headers; fails if the input is not an Ogg Vorbis stream. */
    public JOrbisAudioStream(InputStream input) throws IOException {
        this.input = input;
        Comment comment = new Comment();
        info.init();
        comment.init();
        if (!nextPage()) throw new IOException("Not an Ogg stream");
        stream.init(page.serialno());
        stream.pagein(page);
        for (int headers = 0; headers < 3; ) {
            int got = stream.packetout(packet);
            if (got == 0) {
                if (!nextPage()) throw new IOException("Ogg stream ends inside its Vorbis headers");
                stream.pagein(page);
            } else if (got < 0 || info.synthesis_headerin(comment, packet) < 0) {
                throw new IOException("Not a Vorbis stream");
            } else headers++;
        }
        dsp.synthesis_init(info);
        block = new Block(dsp);
        format = new AudioFormat(info.rate, 16, info.channels, true, false);
        offsets = new int[info.channels];
    }
    /** The next page of the input into page; false at the end of the input. The last page's granule position ends the sound. */
    private boolean nextPage() throws IOException {
        for (int got; (got = sync.pageout(page)) <= 0; ) {
            if (got < 0) continue;
            int at = sync.buffer(4096), read = input.read(sync.data, at, 4096);
            if (read <= 0) return false;
            sync.wrote(read);
        }
        if (page.eos() != 0) end = page.granulepos();
        return true;
    }
    /** Moves decoded samples into out, or decodes the next packet if none wait; false once the sound has ended. */
    private boolean decode(ByteBuffer out) throws IOException {
        int waiting = dsp.synthesis_pcmout(pcm, offsets);
        if (waiting > 0) {
            int count = (int) Math.min(Math.min(waiting, out.remaining() / format.getFrameSize()), end - decoded);
            for (int i = 0; i < count; i++)
                for (int c = 0; c < info.channels; c++)
                    out.putShort((short) Math.max(-32768, Math.min(32767, Math.round(pcm[0][c][offsets[c] + i] * 32767))));
            dsp.synthesis_read(count);
            decoded += count;
            return decoded < end;
        }
        int got;
        while ((got = stream.packetout(packet)) == 0) {
            if (!nextPage()) return false;
            stream.pagein(page);
        }
        if (got > 0 && block.synthesis(packet) == 0) dsp.synthesis_blockin(block);
        return true;
    }

    @Override public AudioFormat getFormat() { return format; }
    @Override public ByteBuffer read(int size) throws IOException {
        ByteBuffer out = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (out.remaining() >= format.getFrameSize() && decode(out)) { }
        return out.flip();
    }
    /** The rest of the sound, decoded whole. */
    public ByteBuffer readAll() throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (ByteBuffer part; (part = read(65536)).hasRemaining(); ) all.write(part.array(), 0, part.limit());
        return ByteBuffer.wrap(all.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    }
    @Override public void close() throws IOException { input.close(); }
}
