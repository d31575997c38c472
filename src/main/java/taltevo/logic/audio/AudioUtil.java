package taltevo.logic.audio;

import java.util.List;

import javax.sound.sampled.AudioFormat;

/**
 * Conversions for the little-endian signed PCM with interleaved frames that AudioContext decodes
 * to. Times are in microseconds.
 */
public class AudioUtil {

    /**
     * Rounds to the nearest microsecond, so that a whole-frame offset survives the round trip
     * through getOffsetThroughTime.
     */
    public static long getTimeThroughOffset(AudioFormat format, long byteOffset) {
        double frames = (double) byteOffset / format.getFrameSize();
        return Math.round(frames * 1000000.0 / format.getFrameRate());
    }

    /**
     * The byte offset of the frame nearest to the time.
     */
    public static long getOffsetThroughTime(AudioFormat format, long micros) {
        long frames = Math.round(micros * (double) format.getFrameRate() / 1000000.0);
        return frames * format.getFrameSize();
    }

    public static String formatTime(long micros) {
        long seconds = micros / 1000000L;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static byte[] extractChannel(byte[] frames, int sampleSizeInBits, int channels, int channel) {
        int sampleSize = sampleSizeInBits / 8, frameSize = sampleSize * channels;
        int count = frames.length / frameSize;
        byte[] samples = new byte[count * sampleSize];
        for (int i = 0; i < count; i++) {
            System.arraycopy(frames, i * frameSize + channel * sampleSize, samples, i * sampleSize, sampleSize);
        }
        return samples;
    }

    public static byte[] interleaveChannels(List<byte[]> channels, int sampleSizeInBits) {
        int sampleSize = sampleSizeInBits / 8, frameSize = sampleSize * channels.size();
        int count = channels.get(0).length / sampleSize;
        byte[] frames = new byte[count * frameSize];
        for (int c = 0; c < channels.size(); c++) {
            for (int i = 0; i < count; i++) {
                System.arraycopy(channels.get(c), i * sampleSize, frames, i * frameSize + c * sampleSize, sampleSize);
            }
        }
        return frames;
    }

    /**
     * Little-endian signed samples to -1..1.
     */
    public static float[] byteToFloat(byte[] samples, int sampleSizeInBytes) {
        float scale = (float) (1L << (sampleSizeInBytes * 8 - 1));
        float[] result = new float[samples.length / sampleSizeInBytes];
        for (int i = 0; i < result.length; i++) {
            int base = i * sampleSizeInBytes;
            // The highest byte keeps its sign, the lower ones are taken unsigned.
            int value = samples[base + sampleSizeInBytes - 1];
            for (int b = sampleSizeInBytes - 2; b >= 0; b--) {
                value = (value << 8) | (samples[base + b] & 0xFF);
            }
            result[i] = value / scale;
        }
        return result;
    }

    /**
     * Back to little-endian signed samples; values past -1..1 are clipped.
     */
    public static byte[] floatToByte(float[] samples, int sampleSizeInBytes) {
        long max = (1L << (sampleSizeInBytes * 8 - 1)) - 1;
        byte[] result = new byte[samples.length * sampleSizeInBytes];
        for (int i = 0; i < samples.length; i++) {
            long value = Math.max(-max - 1, Math.min(max, Math.round(samples[i] * (double) (max + 1))));
            for (int b = 0; b < sampleSizeInBytes; b++) {
                result[i * sampleSizeInBytes + b] = (byte) (value >> (8 * b));
            }
        }
        return result;
    }
}
