/*
 * Opens the boss track as an endlessly looping decoded stream. The first pass plays from the
 * start, and each later pass begins LOOP_START_SECONDS into the recording. A flag created by each
 * open call lets only the first decoder through unchanged; every later decoder is wrapped in
 * SkipPrefix, which consumes the leading PCM before handing out data.
 */
package dev.cyrifen.lasthorizon.client;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.JOrbisAudioStream;
import net.minecraft.client.sounds.LoopingAudioStream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

final class BossMusicStream {
	static final int LOOP_START_SECONDS = 20;

	private BossMusicStream() {
	}

	static AudioStream open(ResourceProvider resources, ResourceLocation path) throws IOException {
		var first = new AtomicBoolean(true);
		var input = resources.open(path);
		try {
			return new LoopingAudioStream(stream -> {
				var decoded = new JOrbisAudioStream(stream);
				// getAndSet clears the flag on the first call, so only the opening pass keeps the
				// intro.
				if (first.getAndSet(false)) return decoded;
				try {
					return new SkipPrefix(decoded, LOOP_START_SECONDS);
				} catch (IOException | RuntimeException failure) {
					// A decoder that fails to skip is closed here because no caller receives it to
					// close later.
					decoded.close();
					throw failure;
				}
			}, input);
		} catch (IOException | RuntimeException e) {
			// If the looping stream cannot be built, nothing else owns the input, so it is closed
			// before rethrowing.
			input.close();
			throw e;
		}
	}

	private static final class SkipPrefix implements AudioStream {
		private final AudioStream decoded;
		private ByteBuffer pending = ByteBuffer.allocate(0);

		SkipPrefix(AudioStream decoded, int seconds) throws IOException {
			this.decoded = decoded;
			AudioFormat format = decoded.getFormat();
			// The skip is a whole number of frames; at 44100 Hz, 20 seconds and 4-byte frames it
			// is 882000 × 4 = 3528000 bytes.
			long remaining = Math.round(format.getSampleRate() * seconds) * format.getFrameSize();
			while (remaining > 0L) {
				ByteBuffer chunk = decoded.read((int)Math.min(32768L, remaining));
				// An empty chunk means the decoder reached the end before the loop start.
				if (!chunk.hasRemaining()) throw new IOException("Boss track ends before the loop start");
				int skip = (int)Math.min(remaining, chunk.remaining());
				chunk.position(chunk.position() + skip);
				remaining -= skip;
				// Only the last chunk can have bytes left after the skip, because any earlier one
				// is consumed whole; keeping them means no audio after the loop start is lost.
				if (chunk.hasRemaining()) pending = chunk;
			}
		}

		@Override
		public AudioFormat getFormat() {
			return decoded.getFormat();
		}

		@Override
		public ByteBuffer read(int requested) throws IOException {
			// Leftover bytes are served on their own, in slices of at most the requested size,
			// before reads go back to the decoder.
			if (pending.hasRemaining()) {
				int count = Math.min(requested, pending.remaining());
				ByteBuffer next = pending.slice();
				next.limit(count);
				pending.position(pending.position() + count);
				return next;
			}
			return decoded.read(requested);
		}

		@Override
		public void close() throws IOException {
			decoded.close();
		}
	}
}
