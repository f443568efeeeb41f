package com.client.talnovex.audio;

/**
 * G.711 A-law encoder: each 16-bit little-endian PCM sample becomes one byte, so 256 bytes of
 * 8 kHz audio give the 128-byte frame that Streaming sends.
 */
public class CMG711 {

	/**
	 * Encodes len bytes of PCM from in[offset] into out[0..len/2). Returns the bytes written; a
	 * negative len (a failed read) writes nothing.
	 */
	public int encode(byte[] in, int offset, int len, byte[] out) {
		int n = 0;
		for (int i = offset; len > 0 && i + 1 < offset + len && n < out.length; i += 2) {
			int sample = (in[i] & 0xff) | (in[i + 1] << 8);
			out[n++] = linearToALaw(sample);
		}
		return n;
	}

	private static byte linearToALaw(int pcm) {
		int sign = pcm >= 0 ? 0x80 : 0;
		int magnitude = pcm >= 0 ? pcm : -pcm - 1;
		if (magnitude > 32635)
			magnitude = 32635;
		int exponent = 7;
		for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1)
			exponent--;
		int mantissa = exponent == 0 ? (magnitude >> 4) & 0x0f : (magnitude >> (exponent + 3)) & 0x0f;
		return (byte) ((sign | (exponent << 4) | mantissa) ^ 0x55);
	}
}
