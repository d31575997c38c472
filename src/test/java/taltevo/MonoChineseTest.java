/*
 * Starts App once in this JVM for the whole class, on a 2 s mono sine with -lang 1, and waits
 * until the time line is painted. The Events recorder is built in a static initializer, so it is
 * registered before App.main runs and records all four event names from startup. Each test then
 * reads those records or the Application's fields.
 */
package taltevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static taltevo.TestSupport.field;

import taltevo.gui.Application;
import taltevo.logic.audio.AudioContext;

import java.awt.Frame;
import java.io.File;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program started on a mono source with -lang 1.
 */
class MonoChineseTest {
	static TestSupport.Events events = new TestSupport.Events("prepare_load", "load_source", "source_loaded", "paint_time_line");
	@TempDir
	static File dir;
	static Application app;

	@BeforeAll
	static void start() throws Exception {
		File mono = TestSupport.sine(dir, "mono.wav", 440, 2, 1);
		App.main(new String[] { "-audio", mono.getPath(), "-ffmpeg", TestSupport.FFMPEG, "-tempFile", dir + "/out/a.wav", "-mp3File",
				dir + "/out/a.mp3", "-lang", "1" });
		events.await("paint_time_line");
		for (Frame f : Frame.getFrames()) if (f instanceof Application) app = (Application) f;
	}

	@Test
	void monoSourceIsConvertedToAStereoCopyThatIsLoaded() throws Exception {
		File copy = new File(App.tempMp3FileName);
		// Exactly one prepare_load event must have arrived, and the stereo copy must exist on
		// disk.
		assertTrue(events.of("prepare_load").size() == 1 && copy.exists());
		assertEquals(copy, events.of("load_source").get(0));
		// source_loaded carries the AudioContext of the copy, which must decode to 2 channels and
		// last about 2,000,000 microseconds.
		AudioContext context = (AudioContext) events.of("source_loaded").get(0);
		assertEquals(2, context.getDecodedFormat().getChannels());
		assertEquals(2000000, context.getDuration(), 100000);
	}

	@Test
	void chineseEditionShowsTheTextsInChinese() throws Exception {
		// The fields are private, so field reads them by reflection; text is the field declared in
		// FlatButton.
		assertEquals("调音器", ((JLabel) field(app, "title")).getText());
		assertEquals("语调", ((JLabel) field(app, "pitchCaption")).getText());
		assertEquals("保存", field(field(app, "exportComponent"), "text"));
	}
}
