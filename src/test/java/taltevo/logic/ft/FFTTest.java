/*
 * Takes a 1024-point FFT of a sine plus fixed-seed noise and checks that the spectrum peaks at the
 * tone's bin and that the inverse returns the input.
 */
package taltevo.logic.ft;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Random;

import org.junit.jupiter.api.Test;

class FFTTest {

	@Test
	void inverseOfTheForwardGivesTheInputBackAndTheSpectrumPeaksAtTheTone() {
		FFT fft = new FFT(1024, 44100);
		float[] input = new float[1024];
		Random random = new Random(1);
		// 10 cycles in 1024 samples put the tone in bin 10; seed 1 makes the noise the same on
		// every run.
		for (int i = 0; i < input.length; i++) input[i] = (float) Math.sin(2 * Math.PI * 10 * i / 1024) + random.nextFloat() * 0.1f;
		// A copy goes in, so the original array is still there for the final comparison.
		fft.forward(input.clone());
		int peak = 0;
		for (int i = 0; i < fft.spectrum.length; i++) if (fft.spectrum[i] > fft.spectrum[peak]) peak = i;
		assertEquals(10, peak);
		assertArrayEquals(input, fft.inverse(null, null), 1e-4f);
	}
}
