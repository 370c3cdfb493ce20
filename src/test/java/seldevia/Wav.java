/*
 * Builds and reads back test audio with javax.sound.sampled. music synthesizes a mono tone mix,
 * and clicked adds clicks to a copy of it. The writers interleave channels frame by frame: write
 * makes a little-endian 16-bit WAV, aiffWithMarkers makes a big-endian 16-bit AIFF with a MARK
 * chunk spliced in, and aiff24 makes a 24-bit AIFF. read decodes 16-bit little-endian frames, and
 * readAiff24 decodes 24-bit big-endian frames.
 */
package seldevia;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Test recordings: 16-bit WAV files of tones, and reading them back */
final class Wav {

	/** channels[c][frame] as 16-bit values */
	static void write(File file, float rate, short[][] channels) throws IOException {
		// Every channel is taken to have as many frames as channel 0.
		int n = channels[0].length, c = channels.length;
		byte[] bytes = new byte[2 * n * c];
		for (int i = 0, p = 0; i < n; i++) {
			for (short[] ch : channels) {
				// Low byte first, matching the little-endian format below.
				bytes[p++] = (byte) ch[i];
				bytes[p++] = (byte) (ch[i] >> 8);
			}
		}
		AudioFormat format = new AudioFormat(rate, 16, c, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), format, n),
				AudioFileFormat.Type.WAVE, file);
	}

	/** An AIFF file of the recording with a MARK chunk of the markers, in the order given */
	static void aiffWithMarkers(File file, float rate, short[][] channels, int[] positions, String[] names)
			throws IOException {
		int n = channels[0].length, c = channels.length;
		byte[] bytes = new byte[2 * n * c];
		for (int i = 0, p = 0; i < n; i++) {
			for (short[] ch : channels) {
				// High byte first, since this AIFF format is big-endian.
				bytes[p++] = (byte) (ch[i] >> 8);
				bytes[p++] = (byte) ch[i];
			}
		}
		java.io.ByteArrayOutputStream aiff = new java.io.ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), new AudioFormat(rate, 16, c, true, true), n),
				AudioFileFormat.Type.AIFF, aiff);
		java.io.ByteArrayOutputStream mark = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(mark);
		// The chunk holds a marker count, then for each marker a 1-based id, a frame position and
		// a length-prefixed name. A pad byte keeps each name's length byte plus text even; for
		// example "in" takes 1 + 2 + 1 = 4 bytes.
		out.writeShort(positions.length);
		for (int i = 0; i < positions.length; i++) {
			out.writeShort(i + 1);
			out.writeInt(positions[i]);
			out.writeByte(names[i].length());
			out.writeBytes(names[i]);
			if (names[i].length() % 2 == 0) out.writeByte(0);
		}
		byte[] form = aiff.toByteArray(), chunk = mark.toByteArray();
		java.io.DataOutputStream f = new java.io.DataOutputStream(new java.io.FileOutputStream(file));
		f.writeBytes("FORM");
		// The size is the old FORM content size plus the MARK chunk's 8-byte header and its body.
		f.writeInt(form.length - 8 + 8 + chunk.length);
		// Copies the form type at offsets 8 to 11, so MARK comes before every chunk that follows
		// offset 12.
		f.write(form, 8, 4);
		f.writeBytes("MARK");
		f.writeInt(chunk.length);
		f.write(chunk);
		f.write(form, 12, form.length - 12);
		f.close();
	}

	static short[][] read(File file) throws Exception {
		AudioInputStream in = AudioSystem.getAudioInputStream(file);
		int c = in.getFormat().getChannels();
		// The buffer size is frames × 2 bytes × channels.
		byte[] bytes = new byte[(int) in.getFrameLength() * 2 * c];
		// Loops because one read may return fewer bytes than requested.
		int got = 0;
		while (got < bytes.length) got += in.read(bytes, got, bytes.length - got);
		short[][] channels = new short[c][bytes.length / 2 / c];
		for (int i = 0, p = 0; i < channels[0].length; i++) {
			for (short[] ch : channels) {
				// The low byte is masked, and the high byte keeps its sign so negative samples
				// survive.
				ch[i] = (short) ((bytes[p] & 0xff) | (bytes[p + 1] << 8));
				p += 2;
			}
		}
		return channels;
	}

	/** A few tones with a little noise, the clean recording */
	static short[] music(int frames, float rate, long seed) {
		java.util.Random random = new java.util.Random(seed);
		short[] s = new short[frames];
		for (int i = 0; i < frames; i++) {
			double t = i / rate;
			// The sine peaks sum to 9500, which stays within the 16-bit range before noise with a
			// standard deviation of 30 is added.
			s[i] = (short) (5000 * Math.sin(2 * Math.PI * 220 * t) + 3000 * Math.sin(2 * Math.PI * 330.5 * t)
					+ 1500 * Math.sin(2 * Math.PI * 880 * t) + 30 * random.nextGaussian());
		}
		return s;
	}

	/** The recording with clicks put in at the places: a sharp edge and a decaying tail */
	static short[] clicked(short[] clean, int[] places) {
		short[] s = clean.clone();
		for (int n = 0; n < places.length; n++) {
			// Signs alternate between clicks, and the flat part lasts 2 to 13 samples. For
			// example, n = 3 gives sign −1 and length 5.
			int sign = n % 2 == 0 ? 1 : -1, length = 2 + n % 12;
			for (int i = 0; i < 60; i++) {
				// After the flat part, the click decays with a time constant of 6 samples, so it
				// is about 3311 at 6 samples past the edge.
				double v = i < length ? 9000 : 9000 * Math.exp(-(i - length) / 6.0);
				// Sums are clamped to the short range. Each place needs 60 samples of room before
				// the end.
				s[places[n] + i] = (short) Math.max(-32768, Math.min(32767, s[places[n] + i] + sign * v));
			}
		}
		return s;
	}

	/** A mono 24-bit AIFF file of the 16-bit values, shifted up by 8 bits */
	static void aiff24(File file, float rate, short[] s) throws IOException {
		byte[] bytes = new byte[3 * s.length];
		for (int i = 0; i < s.length; i++) {
			// The third byte stays zero, so each 24-bit sample is s shifted left by 8.
			bytes[3 * i] = (byte) (s[i] >> 8);
			bytes[3 * i + 1] = (byte) s[i];
		}
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), new AudioFormat(rate, 24, 1, true, true), s.length),
				AudioFileFormat.Type.AIFF, file);
	}

	/** The top 16 bits of a mono 24-bit AIFF file's samples */
	static short[] readAiff24(File file) throws Exception {
		AudioInputStream in = AudioSystem.getAudioInputStream(file);
		byte[] bytes = new byte[(int) in.getFrameLength() * 3];
		int got = 0;
		while (got < bytes.length) got += in.read(bytes, got, bytes.length - got);
		short[] s = new short[bytes.length / 3];
		// Keeps the top two bytes and drops the lowest one.
		for (int i = 0; i < s.length; i++) s[i] = (short) ((bytes[3 * i] << 8) | (bytes[3 * i + 1] & 0xff));
		return s;
	}
}
