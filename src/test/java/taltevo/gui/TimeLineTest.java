/*
 * Puts a TimeLine into a visible frame and checks it in two ways. The first test loads a 10 s
 * stereo tone through AudioContext, sets the markers with announced events and drags the three
 * pointers past their limits, reading back the clamped times that each release announces. The
 * second test has a slow paint hold Swing's tree lock off the event thread, calls pause during
 * that paint, and requires the event thread to finish a validate within 5 s afterwards.
 */
package taltevo.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static taltevo.TestSupport.drag;

import taltevo.TestSupport;
import taltevo.logic.audio.AudioContext;
import taltevo.logic.event.AudioProcessManager;

import java.awt.Component;
import java.awt.Graphics;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimeLineTest {

	@TempDir
	File dir;

	@Test
	void releasedPointersAreKeptInsideTheirBounds() throws Exception {
		TestSupport.Events events = new TestSupport.Events("starttime_changed", "endtime_changed", "seek", "paint_time_line");
		TimeLine timeLine = show(new TimeLine());
		new AudioContext().load(TestSupport.sine(dir, "a.wav", 440, 10, 2));
		events.await("paint_time_line");
		// The smallest gap allowed between the start and end markers.
		long min = timeLine.thumbMinInterval;
		AudioProcessManager.notifyListeners("starttime_changed", 2000000L);
		AudioProcessManager.notifyListeners("endtime_changed", 6000000L);

		// Start at 2 s and end at 6 s; dragging start 2000 px to the right stops at end − min, and
		// dragging it far left stops at 0.
		assertEquals(6000000 - min, release(events, timeLine.trackStartPointer, 2000, "starttime_changed"));
		assertEquals(0L, release(events, timeLine.trackStartPointer, -2000, "starttime_changed"));
		// The previous release moved start to 0, so it is set back to 2 s before the end pointer's
		// limits are tested.
		AudioProcessManager.notifyListeners("starttime_changed", 2000000L);
		// The end pointer stops at start + min on the left and at totalTime on the right.
		assertEquals(2000000 + min, release(events, timeLine.trackEndPointer, -2000, "endtime_changed"));
		assertEquals(timeLine.totalTime, release(events, timeLine.trackEndPointer, 2000, "endtime_changed"));
		AudioProcessManager.notifyListeners("endtime_changed", 6000000L);
		// The current-position pointer is held between the markers: 6 s at most and 2 s at least.
		assertEquals(6000000L, release(events, timeLine.trackCurrentPointer, 2000, "seek"));
		assertEquals(2000000L, release(events, timeLine.trackCurrentPointer, -2000, "seek"));

		// Released where they are drawn, the pointers give back their own times, to a pixel.
		SwingUtilities.invokeAndWait(() -> timeLine.paintImmediately(timeLine.getVisibleRect()));
		// One pixel of the 784 px track in time; for 10 s that is 10000000 / 784, about 12755 µs.
		double pixel = (double) timeLine.totalTime / (800 - 16);
		assertEquals(2000000, release(events, timeLine.trackStartPointer, 0, "starttime_changed"), pixel);
		assertEquals(6000000, release(events, timeLine.trackEndPointer, 0, "endtime_changed"), pixel);
	}

	@Test
	void pausingWhileTheAnimationPaintsLeavesTheWindowWorking() throws Exception {
		CountDownLatch painting = new CountDownLatch(1);
		TimeLine timeLine = show(new TimeLine() {
			@Override
			protected void paintChildren(Graphics g) {
				// One slow paint off the event thread, holding the lock that Swing's tree takes.
				synchronized (getTreeLock()) {
					if (!SwingUtilities.isEventDispatchThread() && painting.getCount() > 0) {
						painting.countDown();
						try {
							Thread.sleep(300);
						} catch (InterruptedException ex) {
						}
					}
					super.paintChildren(g);
				}
			}
		});
		// Starts the animation whose painting the overridden paintChildren slows down.
		timeLine.start();
		// Returns once a paint off the event thread holds the tree lock, so pause is called in the
		// middle of that paint.
		painting.await();
		timeLine.pause();
		// validate needs the tree lock on the event thread, so it can only finish if nothing stays
		// blocked after pause.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> SwingUtilities.invokeAndWait(() -> timeLine.getParent().validate()));
	}

	TimeLine show(TimeLine timeLine) throws Exception {
		// With the frame's layout set to null, this size is kept as given, and the pixel math
		// above relies on the 800 px width.
		timeLine.setSize(800, 234);
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.setLayout(null);
			frame.add(timeLine);
			frame.setSize(820, 300);
			frame.setVisible(true);
		});
		return timeLine;
	}

	/**
	 * Drags the pointer by dx, releases it and returns the time it announced.
	 */
	long release(TestSupport.Events events, Component pointer, int dx, String name) throws Exception {
		// Clearing first means only the announcements of this drag are read, and the last one is
		// taken as the final time.
		events.clear();
		drag(pointer, 8, 8, dx);
		List<Object> times = events.of(name);
		return (Long) times.get(times.size() - 1);
	}
}
