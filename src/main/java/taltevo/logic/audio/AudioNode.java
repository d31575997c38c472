/*
 * Byte sink fed by the processor, such as the player or WAV writer.
 */
package taltevo.logic.audio;

// The node can be absorbed by audio processor to achieve the processing like writing into the output source or audio player
public interface AudioNode {
	public void write(byte[] b, int offset, int count) throws Exception;
}
