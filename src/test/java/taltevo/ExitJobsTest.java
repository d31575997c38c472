/*
 * Runs App or Driver in a child JVM through runJava, which returns the exit status followed by the
 * printed output. Each test then checks how its ending job finishes. dir comes from @TempDir and
 * is also the child's working directory, so relative paths such as out/a.wav are created inside
 * it.
 */
package taltevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static taltevo.TestSupport.FFMPEG;
import static taltevo.TestSupport.runJava;

import java.io.File;
import java.nio.file.Files;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that end the program, each run in a child JVM.
 */
class ExitJobsTest {
	@TempDir
	File dir;

	@Test
	void startExitsOnTheFirstMissingOptionOrFile() throws Exception {
		String wav = TestSupport.sine(dir, "a.wav", 440, 1, 2).getPath();
		// Each row holds the expected message followed by the arguments. Each row either leaves
		// out one option or names a file that does not exist.
		String[][] cases = { { "Please set audioFile option", "-ffmpeg", FFMPEG },
				{ "AudioFile not exist", "-audio", "missing.wav", "-ffmpeg", FFMPEG },
				{ "Please set ffmpeg option", "-audio", wav, "-tempFile", "out/a.wav" },
				{ "Ffmpeg not exist", "-audio", wav, "-ffmpeg", "missing-ffmpeg" },
				{ "Please set wav file option", "-audio", wav, "-ffmpeg", FFMPEG, "-mp3File", "out/a.mp3" },
				{ "Please set mp3 file option", "-audio", wav, "-ffmpeg", FFMPEG, "-tempFile", "out/a.wav" } };
		for (String[] c : cases) {
			// The first element, the expected message, is not passed to the child.
			String[] result = runJava(dir, "taltevo.App", java.util.Arrays.copyOfRange(c, 1, c.length));
			// The child's output is the failure message, so a wrong status shows what it printed.
			assertEquals("255", result[0], result[1]);
			assertTrue(result[1].contains(c[0]), result[1]);
		}
	}

	@Test
	void exportWritesTheSelectionWithItsTempoAsWavThenMp3AndEnds() throws Exception {
		File wav = TestSupport.sine(dir, "a.wav", 440, 5, 2);
		// Driver sets the tempo to 2, sets the selection to 1 s to 3 s and clicks export.
		String[] result = runJava(dir, "taltevo.Driver", "export", "-audio", wav.getPath(), "-ffmpeg", FFMPEG, "-tempFile", "out/a.wav",
				"-mp3File", "out/a.mp3", "-hasAuth", "true");
		assertEquals("1", result[0], result[1]);
		try (AudioInputStream exported = AudioSystem.getAudioInputStream(new File(dir, "out/a.wav"))) {
			// 1 s to 3 s of the source at tempo 2x: one second of the same tone.
			assertEquals(TestSupport.RATE, exported.getFrameLength(), 0.1 * TestSupport.RATE);
			byte[] pcm = exported.readAllBytes();
			// The tempo change must leave the pitch alone, so the tone stays near 440 Hz.
			assertEquals(440, TestSupport.frequency(pcm, 0, pcm.length, 2), 20);
		}
		try (AudioInputStream mp3 = AudioSystem.getAudioInputStream(new File(dir, "out/a.mp3"));
				AudioInputStream decoded = AudioSystem.getAudioInputStream(new AudioFormat(TestSupport.RATE, 16, 2, true, false), mp3)) {
			// Decoded as 16-bit stereo at RATE, one second is RATE * 4 bytes; the allowance is 15
			// percent.
			assertEquals(TestSupport.RATE * 4, decoded.readAllBytes().length, 0.15 * TestSupport.RATE * 4, "ffmpeg made an MP3 of it");
		}
	}

	@Test
	void closeFreesTheAudioDeletingTheStereoCopyOfAMonoSourceAndEnds() throws Exception {
		File mono = TestSupport.sine(dir, "mono.wav", 440, 2, 1);
		// Bare file names: the copy goes beside the wav file, in the working directory.
		String[] result = runJava(dir, "taltevo.Driver", "close", "-audio", mono.getPath(), "-ffmpeg", FFMPEG, "-tempFile", "a.wav",
				"-mp3File", "a.mp3");
		assertEquals("1", result[0], result[1]);
		assertTrue(result[1].contains("copy source.mp3 exists true"), result[1]);
		assertFalse(new File(dir, "source.mp3").exists());
	}

	@Test
	void timeLineDemoShowsTheFileNamedInItsCode() throws Exception {
		// Where backslash is not a path separator, this whole name is a single file in dir, the
		// child's working directory.
		Files.copy(TestSupport.taggedMp3(dir, 2).toPath(), new File(dir, "C:\\Users\\sampleuser\\Desktop\\guardian.mp3").toPath());
		String[] result = runJava(dir, "taltevo.Driver", "timeline");
		assertEquals("0", result[0], result[1]);
		// The pattern needs a seven-digit totalTime that begins with 20, such as 2000000.
		assertTrue(result[1].matches("(?s).*painted 20\\d{5}\\s.*"), "a time line of the 2 s file: " + result[1]);
	}
}
