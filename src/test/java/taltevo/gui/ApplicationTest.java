/*
 * Starts the whole program once through App.main on a generated 4 s MP3 and then drives the
 * Application window the way a user would, with simulated clicks and drags on its buttons, sliders
 * and time line. All tests share the static window, the measured duration and one recorder of
 * AudioProcessManager events. Before each test the playback is paused, the markers are widened to
 * the whole audio and the position is put back to zero. Each test then checks the announced
 * events, the labels and icons of the window, or the bytes that playing appends to the sound
 * output file.
 */
package taltevo.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static taltevo.TestSupport.click;
import static taltevo.TestSupport.drag;
import static taltevo.TestSupport.field;

import taltevo.App;
import taltevo.Resource;
import taltevo.TestSupport;
import taltevo.gui.component.Alert;
import taltevo.gui.component.FlatButton;
import taltevo.gui.component.Mask;
import taltevo.gui.component.ShadowPanel;
import taltevo.gui.component.Slider;
import taltevo.logic.audio.AudioContext;
import taltevo.logic.event.AudioProcessManager;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of one running program, started as App.main starts it on a 4 s tagged stereo MP3.
 */
class ApplicationTest {
	/**
	 * The output file only ever grows, so tests compare its length before and after a play and
	 * read only the bytes appended in between.
	 */
	static final File SOUND = new File(System.getenv().getOrDefault("ALSA_OUT_FILE", "/tmp/taltevo-alsa.raw"));
	static TestSupport.Events events = new TestSupport.Events("seek", "update_time", "play_completion", "pause", "source_loaded",
			"starttime_changed", "endtime_changed");
	@TempDir
	static File dir;
	static Application app;
	/**
	 * Duration of the loaded audio in microseconds, as getDuration reports it; the first test
	 * expects about 4000000 for the 4 s file.
	 */
	static long total;

	@BeforeAll
	static void start() throws Exception {
		File mp3 = TestSupport.taggedMp3(dir, 4);
		// Created before App.main for the same reason as the shared recorder, so that the first
		// paint of the time line is not missed.
		TestSupport.Events painted = new TestSupport.Events("paint_time_line");
		App.main(new String[] { "-audio", mp3.getPath(), "-ffmpeg", TestSupport.FFMPEG, "-tempFile", dir + "/out/a.wav", "-mp3File",
				dir + "/out/a.mp3", "-link", "http://localhost/upgrade" });
		// Waiting for both the first paint and the load means the waveform and the duration are
		// ready before any test runs.
		painted.await("paint_time_line");
		total = ((AudioContext) events.await("source_loaded")).getDuration();
		// Picks the program's window out of every open frame; if several Application frames
		// existed, the last one listed would win.
		for (Frame f : Frame.getFrames()) if (f instanceof Application) app = (Application) f;
		// The sound-card stand-in holds back one buffer of sound until more comes; one play fills
		// it, so that what each test plays reaches the file whole.
		click(button("toggleComponent"));
		events.await("play_completion");
	}

	@BeforeEach
	void rewind() throws Exception {
		// The order matters: playback is stopped first, then the markers are put back to the full
		// range so that the seek to 0 lands inside them.
		AudioProcessManager.notifyListeners("pause", null);
		AudioProcessManager.notifyListeners("starttime_changed", 0L);
		AudioProcessManager.notifyListeners("endtime_changed", total);
		AudioProcessManager.notifyListeners("seek", 0L);
		// Clearing comes last so the reset's own announcements are not read as a test's results,
		// for example by lastSeek.
		events.clear();
	}

	/**
	 * Reads the window's component field of that name; a name with no field, or a field of another
	 * type, makes the test fail at once.
	 */
	static FlatButton button(String name) throws Exception {
		return (FlatButton) field(app, name);
	}

	String text(String label) throws Exception {
		return ((JLabel) field(app, label)).getText();
	}

	/**
	 * Plays from the current position to the end and returns what reached the sound device.
	 */
	byte[] playToEnd() throws Exception {
		long before = SOUND.length();
		click(button("toggleComponent"));
		events.await("play_completion");
		// Lets the last buffered sound be written after play_completion before the file length is
		// read.
		Thread.sleep(300);
		try (RandomAccessFile f = new RandomAccessFile(SOUND, "r")) {
			// The int cast limits one play to 2 GB of appended bytes, far more than 4 s of sound.
			byte[] played = new byte[(int) (f.length() - before)];
			f.seek(before);
			f.readFully(played);
			return played;
		}
	}

	long lastSeek() {
		List<Object> seeks = events.of("seek");
		// Takes the newest seek announcement; with none recorded, get(-1) throws
		// IndexOutOfBoundsException.
		return (Long) seeks.get(seeks.size() - 1);
	}

	@Test
	void startOpensTheFramelessWindowAndLoadsTheSourceWithItsTags() throws Exception {
		assertTrue(app.isVisible() && app.isUndecorated());
		assertEquals("Song - Singer ( Record )", text("fileName"));
		// 4 s is 4000000 µs; a tenth of a second either way is accepted.
		assertEquals(4000000, total, 100000);
		// Gives the mask time to fade out after the waveform paint.
		Thread.sleep(700);
		assertFalse(((Mask) field(app, "mask")).isVisible(), "the mask fades out once the waveform is drawn");
		assertNotNull(((TimeLine) field(app, "timeLine")).visualizer);
	}

	@Test
	void toggleButtonPlaysPausesAndReturnsToPlayAtTheEnd() throws Exception {
		FlatButton toggle = button("toggleComponent");
		long before = SOUND.length();
		click(toggle);
		assertEquals(Resource.getIcon(Resource.STOP), field(toggle, "icon"));
		events.await("update_time");
		click(toggle);
		assertEquals(Resource.getIcon(Resource.PLAY), field(toggle, "icon"));
		// Counts the time updates seen so far, so the next check can prove that none arrive during
		// the 300 ms pause.
		int updates = events.of("update_time").size();
		Thread.sleep(300);
		assertEquals(updates, events.of("update_time").size(), "no time passes while paused");

		click(toggle);
		events.await("play_completion");
		assertEquals(Resource.getIcon(Resource.PLAY), field(toggle, "icon"));
		// Waits for an update within 0.2 s of the end, so the last reported time is checked rather
		// than an early one.
		assertEquals(total, (Long) events.await("update_time", t -> (Long) t > total - 200000), 200000);
		assertEquals("00:04", text("time"));
		// 4 s of frames at 4 bytes each, with 20% slack, must have been appended.
		assertTrue(SOUND.length() - before > 4 * TestSupport.RATE * 4 * 0.8, "the sound reached the device");
	}

	@Test
	void forwardAndBackwardJumpTwoSecondsClampedToTheAudio() throws Exception {
		// Starting from 0, one jump gives 2 s and two more give 4 s and then the end, clamped to
		// total; going back gives total − 2 s, then about 0, then exactly 0 by the clamp.
		click(button("forwardComponent"));
		assertEquals(2000000, lastSeek(), 3000);
		click(button("forwardComponent"));
		click(button("forwardComponent"));
		assertEquals(total, lastSeek(), 3000);
		click(button("backwardComponent"));
		assertEquals(total - 2000000, lastSeek(), 3000);
		click(button("backwardComponent"));
		click(button("backwardComponent"));
		assertEquals(0, lastSeek());
	}

	@Test
	void resetReturnsToTheStartMarker() throws Exception {
		// Start marker at 1 s and position at 3 s; the replay button must seek to the marker, not
		// to 0.
		AudioProcessManager.notifyListeners("starttime_changed", 1000000L);
		AudioProcessManager.notifyListeners("seek", 3000000L);
		click(button("replayComponent"));
		assertEquals(1000000, lastSeek(), 3000);
	}

	/**
	 * Clicks the slider at its right end, 2x, plays the source through, and sets it back to 1x.
	 */
	byte[] playAtTwice(String slider, String level) throws Exception {
		Slider component = (Slider) field(app, slider);
		try {
			// A drag of 0 at the last pixel works as a click at the right end, which the label
			// must then show as 2.00.
			drag(component, component.getWidth() - 1, component.getHeight() / 2, 0);
			assertEquals("2.00 x", text(level));
			return playToEnd();
		} finally {
			// Put back in finally so that a failed check still leaves later tests playing at 1x.
			component.setValue(1.0);
		}
	}

	@Test
	void pitchSliderRaisesThePitchOfThePlayedSoundKeepingItsLength() throws Exception {
		byte[] played = playAtTwice("pitchComponent", "pitchLevel");
		// The 440 Hz tone, doubled in pitch, must measure 880 Hz over the middle half of the
		// output, which skips the start-up and ending of the stream.
		assertEquals(880, TestSupport.frequency(played, played.length / 4, played.length * 3 / 4, 2), 30);
		// A pitch change keeps the 4 s length: 4 × RATE frames × 4 bytes, within 20%.
		assertEquals(4 * TestSupport.RATE * 4, played.length, 0.2 * 4 * TestSupport.RATE * 4);
	}

	@Test
	void tempoSliderSpeedsUpThePlayedSoundKeepingItsPitch() throws Exception {
		byte[] played = playAtTwice("tempoComponent", "tempoLevel");
		// Twice the tempo halves the output to about 2 s of frames while the tone stays at 440 Hz.
		assertEquals(2 * TestSupport.RATE * 4, played.length, 0.2 * 2 * TestSupport.RATE * 4);
		assertEquals(440, TestSupport.frequency(played, played.length / 4, played.length * 3 / 4, 2), 20);
	}

	@Test
	void timeLinePointersBoundPlaybackAndTheWaveformSeeks() throws Exception {
		TimeLine timeLine = (TimeLine) field(app, "timeLine");
		int width = timeLine.getWidth();
		// Pressed 8 px inside the pointer and moved so that the press point ends at a quarter of
		// the width, which should mean about total / 4.
		drag(timeLine.trackStartPointer, 8, 8, width / 4 - timeLine.trackStartPointer.getX() - 8);
		long start = (Long) events.await("starttime_changed");
		assertEquals(total / 4, start, total / 20);
		assertEquals(start, lastSeek(), 3000, "a start after the position moves the position to it");

		drag(timeLine.trackEndPointer, 8, 8, width / 2 - timeLine.trackEndPointer.getX() - 8);
		long end = (Long) events.await("endtime_changed");
		assertEquals(total / 2, end, total / 20);
		byte[] played = playToEnd();
		// Expected bytes are the span in µs × RATE × 4 bytes / 1e6; a span of 1 s, for example,
		// gives 4 × RATE bytes.
		assertEquals((end - start) * 4 * TestSupport.RATE / 1e6, played.length, 0.15 * played.length);

		// Dragging the waveform 4096 px to the left from its middle would pass time 0, so the
		// resulting seek must stop at the start marker.
		drag(timeLine, width / 2, 20, -4096);
		assertEquals(start, lastSeek(), 3000, "dragging the waveform seeks, kept inside start..end");
	}

	@Test
	void exportWithoutAuthShowsAnAlertThatClosesByButtonOrByItself() throws Exception {
		ShadowPanel panel = (ShadowPanel) field(app, "panel");
		// The same alert is opened three times: once closed by Back, once by Upgrade, and once,
		// for null, left to close by itself.
		for (String button : new String[] { "Back", "Upgrade", null }) {
			click(button("exportComponent"));
			Component top = panel.getComponent(0);
			assertTrue(top instanceof Alert);
			assertTrue(((JLabel) ((Alert) top).getComponent(1)).getText().contains("only for <strong>educated</strong>"));
			if (button != null) {
				for (Component c : ((Alert) top).getComponents()) {
					if (c instanceof FlatButton && button.equals(field(c, "text"))) click(c);
				}
			} else {
				// 5.3 s is long enough for the alert to close on its own.
				Thread.sleep(5300);
			}
			// An empty task run with invokeAndWait makes sure the event thread has handled the
			// close before the parent is checked.
			SwingUtilities.invokeAndWait(() -> {
			});
			assertFalse(top.getParent() == panel, (button != null ? button : "the timer") + " closes the alert");
		}
		assertFalse(new File(App.tempFileName).exists(), "nothing is exported");
	}

	@Test
	void draggingAnEmptyPartMovesTheWindow() throws Exception {
		int x = app.getX(), y = app.getY();
		// Pressing at (300, 40) and dragging 25 px to the right must move the window by exactly
		// that much, and only horizontally.
		drag(app, 300, 40, 25);
		assertEquals(x + 25, app.getX());
		assertEquals(y, app.getY());
	}
}
