/*
 * Checks three AudioUtil helpers: the float and 16-bit conversion, splitting and re-joining
 * channels, and the minutes:seconds format.
 */
package taltevo.logic.audio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class AudioUtilTest {

	@Test
	void samplesPastFullScaleAreClippedNotWrapped() {
		float[] back = AudioUtil.byteToFloat(AudioUtil.floatToByte(new float[] { -2f, -0.5f, 0f, 0.25f, 2f }, 2), 2);
		// Values past ±1 are stored as the 16-bit limits; +1 comes back as 32767 / 32768.
		assertArrayEquals(new float[] { -1f, -0.5f, 0f, 0.25f, 32767 / 32768f }, back, 1e-6f);
	}

	@Test
	void extractedChannelsInterleaveBackIntoTheFrames() {
		// 12 bytes are 3 frames of two 16-bit channels, so the left channel takes bytes 0–1 of
		// each 4-byte frame.
		byte[] frames = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
		byte[] left = AudioUtil.extractChannel(frames, 16, 2, 0);
		assertArrayEquals(new byte[] { 1, 2, 5, 6, 9, 10 }, left);
		assertArrayEquals(frames, AudioUtil.interleaveChannels(List.of(left, AudioUtil.extractChannel(frames, 16, 2, 1)), 16));
	}

	@Test
	void timeIsFormattedAsMinutesAndSeconds() {
		// 125.9 s is 2 min 5 s; the fraction of a second is dropped.
		assertEquals("02:05", AudioUtil.formatTime(125900000L));
	}
}
