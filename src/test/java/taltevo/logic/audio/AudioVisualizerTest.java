/*
 * Checks that a waveform image from AudioVisualizer is redrawn on each load. After a 3 s tone
 * loads and paint_time_line is announced, the image must hold drawn pixels. After a 0.1 s silence
 * loads, every pixel must be transparent again.
 */
package taltevo.logic.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import taltevo.TestSupport;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AudioVisualizerTest {
	@TempDir
	File dir;

	@Test
	void aNewWaveformReplacesTheOldOneEvenForAClipShorterThanTheBars() throws Exception {
		TestSupport.Events events = new TestSupport.Events("paint_time_line");
		// As the time line makes it: 4096 bars, more than the frames of 0.1 s.
		AudioVisualizer visualizer = new AudioVisualizer(4096, 100, BufferedImage.TYPE_4BYTE_ABGR);
		new AudioContext().load(TestSupport.sine(dir, "tone.wav", 440, 3, 2));
		events.await("paint_time_line");
		assertNotEquals(0, drawn(visualizer), "the tone is drawn");
		events.clear();
		// Silence is 0.1 s long, so it has fewer frames than the image's 4096 bars.
		new AudioContext().load(TestSupport.sine(dir, "silence.wav", 0, 0.1, 2));
		events.await("paint_time_line");
		assertEquals(0, drawn(visualizer), "the tone's waveform is wiped");
	}

	int drawn(BufferedImage image) {
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			// Counts pixels whose alpha byte, the top 8 bits of the ARGB value, is not zero.
			for (int y = 0; y < image.getHeight(); y++) if (image.getRGB(x, y) >>> 24 != 0) count++;
		}
		return count;
	}
}
