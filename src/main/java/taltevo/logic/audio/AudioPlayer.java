package taltevo.logic.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Sends the processor's bytes to the sound device; a write blocks as the line does, which paces
 * playback.
 */
public class AudioPlayer implements AudioNode {
	private SourceDataLine line;

	public void initialize(AudioFormat format) throws Exception {
		line = AudioSystem.getSourceDataLine(format);
		line.open(format);
		line.start();
	}

	@Override
	public void write(byte[] b, int offset, int count) throws Exception {
		line.write(b, offset, count);
	}
}
