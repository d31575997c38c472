/*
 * Streams PCM into a WAV file in three steps. openFile writes a 44-byte header with both size
 * fields set to 0, write appends the data, and closeFile patches the sizes from the final length.
 * RandomAccessFile writes big-endian, so each header number is byte-reversed.
 */
package taltevo.logic.audio;

import java.io.RandomAccessFile;

/**
 * Writes the processor's bytes into a PCM WAV file; the sizes in the header are filled in when
 * the file is closed.
 */
public class WavEncoder implements AudioNode {
	private static final int HEADER_SIZE = 44;

	private RandomAccessFile file;

	public void openFile(String path, int sampleRate, int bitsPerSample, int channels) throws Exception {
		// Two channels of 16 bits give a blockAlign of 4 bytes a frame, which at 44100 Hz is a
		// byte rate of 176400.
		int blockAlign = channels * bitsPerSample / 8;
		file = new RandomAccessFile(path, "rw");
		// Truncating removes any leftover bytes from an older, longer file at the same path.
		file.setLength(0);
		file.writeBytes("RIFF");
		file.writeInt(0);
		file.writeBytes("WAVEfmt ");
		file.writeInt(Integer.reverseBytes(16));
		file.writeShort(Short.reverseBytes((short) 1));
		file.writeShort(Short.reverseBytes((short) channels));
		file.writeInt(Integer.reverseBytes(sampleRate));
		file.writeInt(Integer.reverseBytes(sampleRate * blockAlign));
		file.writeShort(Short.reverseBytes((short) blockAlign));
		file.writeShort(Short.reverseBytes((short) bitsPerSample));
		file.writeBytes("data");
		file.writeInt(0);
	}

	@Override
	public void write(byte[] b, int offset, int count) throws Exception {
		file.write(b, offset, count);
	}

	public void closeFile() throws Exception {
		int length = (int) file.length();
		file.seek(4);
		// For a 1044-byte file, the RIFF size is 1036 and the data size written below is 1000.
		file.writeInt(Integer.reverseBytes(length - 8));
		file.seek(HEADER_SIZE - 4);
		file.writeInt(Integer.reverseBytes(length - HEADER_SIZE));
		file.close();
	}
}
