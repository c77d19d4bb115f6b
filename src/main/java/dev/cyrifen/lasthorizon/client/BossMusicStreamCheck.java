/*
 * Checks, sample for sample, that the looping boss stream reproduces the recording: the whole
 * track once, then two repeats from the loop point to the end, and that a newly opened stream
 * starts at the beginning again. verify decodes the full track into one reference buffer and
 * computes the loop offset with the same formula SkipPrefix uses. compare then walks the stream
 * against duplicates of that buffer. Any IOException becomes an IllegalStateException, so a
 * failure reaches whoever joins the result.
 */
package dev.cyrifen.lasthorizon.client;

import dev.cyrifen.lasthorizon.LastHorizon;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.JOrbisAudioStream;
import net.minecraft.server.packs.resources.ResourceProvider;

final class BossMusicStreamCheck {
	private static void compare(AudioStream stream, ByteBuffer expected, String label) throws IOException {
		while (expected.hasRemaining()) {
			// Each read asks for no more than what remains of the segment, so an empty or
			// oversized result means a pass boundary is misplaced.
			ByteBuffer actual = stream.read(Math.min(65536, expected.remaining()));
			int count = actual.remaining();
			if (count == 0 || count > expected.remaining()) throw new IOException(label + ": incorrect segment length");
			ByteBuffer part = expected.slice();
			part.limit(count);
			// mismatch returns -1 only when the read bytes equal the reference slice.
			if (actual.mismatch(part) != -1) throw new IOException(label + ": PCM differs at a repeat boundary");
			expected.position(expected.position() + count);
		}
	}

	static List<String> verify(ResourceProvider resources) {
		var path = LastHorizon.id("sounds/delaying_the_inevitable.ogg");
		try {
			ByteBuffer original;
			int loopOffset;
			try (var input = resources.open(path); var decoder = new JOrbisAudioStream(input)) {
				original = decoder.readAll();
				loopOffset = Math.round(decoder.getFormat().getSampleRate() * BossMusicStream.LOOP_START_SECONDS) * decoder.getFormat().getFrameSize();
			}
			// With no bytes past the offset, the repeats would have nothing to compare.
			if (original.remaining() <= loopOffset) throw new IOException("Track shorter than 20 seconds");
			List<String> checks = new ArrayList<>();
			try (var stream = BossMusicStream.open(resources, path)) {
				// duplicate gives each comparison its own position, while the reference buffer
				// stays at 0.
				compare(stream, original.duplicate(), "first playback");
				checks.add("first playback matches the complete original PCM from 0:00");
				for (int repeat = 1; repeat <= 2; repeat++) {
					ByteBuffer expected = original.duplicate();
					// A repeat must deliver exactly the bytes from the loop offset to the end,
					// directly after the previous pass.
					expected.position(loopOffset);
					compare(stream, expected, "repeat " + repeat);
					checks.add("repeat " + repeat + " matches original PCM from exactly 0:20 through the end");
				}
			}
			try (var fresh = BossMusicStream.open(resources, path)) {
				ByteBuffer actual = fresh.read(65536);
				ByteBuffer expected = original.duplicate();
				expected.limit(actual.remaining());
				// Only the first read of a second, independent stream is compared, and only
				// against the same number of bytes from the start of the recording.
				if (!actual.hasRemaining() || actual.mismatch(expected) != -1) throw new IOException("fresh playback: PCM differs from recording start");
				checks.add("a fresh encounter starts from 0:00 again");
			}
			return checks;
		} catch (IOException e) {
			throw new IllegalStateException("Sample-accurate music repeat check failed", e);
		}
	}
}
