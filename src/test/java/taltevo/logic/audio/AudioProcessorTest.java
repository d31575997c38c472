/*
 * Checks AudioProcessor over a context loaded with a 3 s, 440 Hz stereo sine. One test shows that
 * moving the start or end marker announces a seek only when the current position falls outside the
 * new range. Another shows that a requested time is announced on a hop, and that seeking to that
 * announced time announces nothing more. The last test loads a second source and initializes
 * again, then requires process to write all of that second source's bytes to the output.
 */
package taltevo.logic.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import taltevo.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AudioProcessorTest {
	@TempDir
	File dir;
	TestSupport.Events events = new TestSupport.Events("seek");

	AudioProcessor processor() throws Exception {
		AudioContext context = new AudioContext();
		context.load(TestSupport.sine(dir, "a.wav", 440, 3, 2));
		AudioProcessor processor = new AudioProcessor(context);
		// initialize must follow load; the last test repeats this pair for each source.
		processor.initialize();
		return processor;
	}

	@Test
	void startAndEndAnnounceASeekOnlyWhenThePositionFallsOutside() throws Exception {
		AudioProcessor processor = processor();
		processor.seek(1000000);
		events.clear();
		// A position of 1 s lies inside both 0.5..2.5 s ranges, so no seek may be announced.
		processor.setStart(500000);
		processor.setEnd(2500000);
		assertTrue(events.of("seek").isEmpty());
		processor.setStart(1500000);
		processor.setEnd(800000);
		// A start of 1.5 s passes the position at 1 s and moves it to 1.5 s; an end of 0.8 s then
		// falls before that and moves it to 0.8 s.
		assertEquals(List.of(1500000L, 800000L), events.of("seek"));
		processor.forward();
		assertEquals(800000L, events.of("seek").get(2), "forward stops at the end marker");
	}

	@Test
	void aSeekOffAHopIsAnnouncedOnTheHopAndThatTimeLeadsBackToIt() throws Exception {
		AudioProcessor processor = processor();
		processor.seek(1000123);
		// 1000123 µs is announced on the nearest hop, within 3 ms of the request.
		long onHop = (Long) events.of("seek").get(0);
		assertEquals(1000123, onHop, 3000);
		events.clear();
		processor.seek(onHop);
		assertTrue(events.of("seek").isEmpty());
	}

	@Test
	void aSecondSourceIsProcessedWhole() throws Exception {
		AudioContext context = new AudioContext();
		AudioProcessor processor = new AudioProcessor(context);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		processor.setOutput(out::write);
		// Each load announces source_loaded, on which the program initializes the processor.
		for (int seconds = 1; seconds <= 3; seconds += 2) {
			context.load(TestSupport.sine(dir, seconds + ".wav", 440, seconds, 2));
			processor.initialize();
		}
		assertTimeoutPreemptively(Duration.ofSeconds(20), processor::process);
		// 3 s of frames at 4 bytes each, within 2%; a result near 1 s or 4 s would mean the wrong
		// source, or both, had been processed.
		assertEquals(3 * TestSupport.RATE * 4, out.size(), 0.02 * 3 * TestSupport.RATE * 4);
	}
}
