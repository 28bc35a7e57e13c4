// Stand-in for the native side of the SILK codec: a Robolectric shadow of SilkUtil (named in
// src/test/resources/robolectric.properties), giving the methods that the recorder's encoder thread and the player's
// decoder thread call. Its code is a 4-bit adaptive delta code, two samples a byte (the encoder's buffer holds a quarter
// of the PCM's bytes): each sample is sent as its difference from the last decoded value in steps, which grow after a
// large code and shrink after a small one, and the decoder retraces the same values. A sample left without a partner
// waits for the next frame, or the flush sends it. The coders hold nothing to free, so closing is left to the
// instrumented no-ops.
package com.ellaza.android.util.audio.silk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SilkUtil.class)
public class ShadowSilkUtil {
	private static Coder encoder = new Coder();
	private static Coder decoder = new Coder();
	/** The encoded sample still waiting for its partner in a byte, or null. */
	private static Integer pending;

	@Implementation
	protected static int initEncoder(int mode, int sample, int channels, int max_internal_audio_size_ms,
			int complexity, int use_dtx, int use_in_band_fec, int target_rate, int tick, int packet_loss_percentage) {
		encoder = new Coder();
		pending = null;
		return 0;
	}

	@Implementation
	protected static int encode(boolean tag, short[] inputBytes, int lengthInBytes, byte[] outputBytes) {
		int n = 0;
		for (int i = 0; i < lengthInBytes; i++) {
			int code = encoder.encode(inputBytes[i]);
			if (pending == null) {
				pending = code;
			} else {
				outputBytes[n++] = (byte) (pending << 4 | code & 15);
				pending = null;
			}
		}
		return n;
	}

	@Implementation
	protected static int flushEncoder(byte[] outputBytes) {
		if (pending == null) {
			return 0;
		}
		outputBytes[0] = (byte) (pending << 4);
		pending = null;
		return 1;
	}

	@Implementation
	protected static int initDecoder(int sample, boolean bool) {
		decoder = new Coder();
		return 0;
	}

	@Implementation
	protected static int decode(boolean tag, byte[] inputBytes, int lengthInBytes, short[] outputBytes) {
		int n = 0;
		for (int i = 0; i < lengthInBytes; i++) {
			outputBytes[n++] = decoder.decode(inputBytes[i] >> 4);
			outputBytes[n++] = decoder.decode(inputBytes[i] << 28 >> 28);
		}
		return n;
	}

	/** One side's state: the last decoded value and the step that a code counts in. */
	private static class Coder {
		private int value;
		private int step = 16;

		int encode(short sample) {
			int code = Math.max(-8, Math.min(7, Math.round((sample - value) / (float) step)));
			decode(code);
			return code;
		}

		short decode(int code) {
			value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value + code * step));
			int size = Math.abs(code);
			step = size >= 6 ? Math.min(step * 2, 4096) : size <= 1 ? Math.max(step * 3 / 4, 16) : step;
			return (short) value;
		}
	}
}
