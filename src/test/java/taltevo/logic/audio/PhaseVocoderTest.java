package taltevo.logic.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import taltevo.TestSupport;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PhaseVocoderTest {

	/**
	 * 4 s of a tone through the vocoder, frame by frame a hop apart as AudioProcessor
	 * feeds it, as 16-bit samples.
	 */
	byte[] stretch(double freq, float pitch, float tempo) throws Exception {
		PhaseVocoder vocoder = new PhaseVocoder(2048, 4);
		vocoder.setPitchStretchFactor(pitch);
		vocoder.setTimeStretchFactor(1 / tempo);
		float[] tone = new float[(int) TestSupport.RATE * 4];
		for (int i = 0; i < tone.length; i++) tone[i] = (float) (0.5 * Math.sin(2 * Math.PI * freq * i / TestSupport.RATE));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset + 2048 <= tone.length; offset += 512) {
			out.write(AudioUtil.floatToByte(vocoder.process(Arrays.copyOfRange(tone, offset, offset + 2048)), 2));
		}
		return out.toByteArray();
	}

	@Test
	void pitchChangesTheFrequencyAndKeepsTheLength() throws Exception {
		byte[] out = stretch(440, 2f, 1f);
		assertEquals(4 * TestSupport.RATE * 2, out.length, 0.05 * out.length);
		assertEquals(880, TestSupport.frequency(out, out.length / 4, out.length * 3 / 4, 1), 15);
	}

	@Test
	void tempoChangesTheLengthAndKeepsTheFrequency() throws Exception {
		byte[] out = stretch(440, 1f, 2f);
		assertEquals(2 * TestSupport.RATE * 2, out.length, 0.05 * out.length);
		assertEquals(440, TestSupport.frequency(out, out.length / 4, out.length * 3 / 4, 1), 15);
	}

	@Test
	void tempoKeepsTheLevelOfABassTone() throws Exception {
		// The lowest bins' phases must be wrapped around zero, or half a hop turns them by half a
		// cycle and the tone beats.
		float[] out = AudioUtil.byteToFloat(stretch(50, 1f, 2f), 2);
		for (int i = out.length / 4; i + 1024 < out.length * 3 / 4; i += 1024) {
			double sum = 0;
			for (int j = i; j < i + 1024; j++) sum += out[j] * out[j];
			assertTrue(Math.sqrt(sum / 1024) > 0.5 / Math.sqrt(2) / 2, "level at sample " + i);
		}
	}
}
