package taltevo.logic.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import taltevo.TestSupport;

import java.io.File;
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
		processor.initialize();
		return processor;
	}

	@Test
	void startAndEndAnnounceASeekOnlyWhenThePositionFallsOutside() throws Exception {
		AudioProcessor processor = processor();
		processor.seek(1000000);
		events.clear();
		processor.setStart(500000);
		processor.setEnd(2500000);
		assertTrue(events.of("seek").isEmpty());
		processor.setStart(1500000);
		processor.setEnd(800000);
		assertEquals(List.of(1500000L, 800000L), events.of("seek"));
		processor.forward();
		assertEquals(800000L, events.of("seek").get(2), "forward stops at the end marker");
	}

	@Test
	void aSeekOffAHopIsAnnouncedOnTheHopAndThatTimeLeadsBackToIt() throws Exception {
		AudioProcessor processor = processor();
		processor.seek(1000123);
		long onHop = (Long) events.of("seek").get(0);
		assertEquals(1000123, onHop, 3000);
		events.clear();
		processor.seek(onHop);
		assertTrue(events.of("seek").isEmpty());
	}
}
