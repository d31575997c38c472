package taltevo;

import taltevo.logic.event.AudioProcessListener;
import taltevo.logic.event.AudioProcessManager;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.SwingUtilities;

/**
 * Test audio, a child JVM, mouse events and an event recorder, shared by the tests.
 */
public class TestSupport {
	public static final String FFMPEG = "/usr/bin/ffmpeg";
	public static final float RATE = 44100f;

	/**
	 * A 16-bit sine WAV at 44.1 kHz.
	 */
	public static File sine(File dir, String name, double freq, double seconds, int channels) throws Exception {
		int frames = (int) (RATE * seconds);
		byte[] data = new byte[frames * channels * 2];
		for (int i = 0; i < frames; i++) {
			short v = (short) (8000 * Math.sin(2 * Math.PI * freq * i / RATE));
			for (int c = 0; c < channels; c++) {
				data[(i * channels + c) * 2] = (byte) v;
				data[(i * channels + c) * 2 + 1] = (byte) (v >> 8);
			}
		}
		AudioFormat format = new AudioFormat(RATE, 16, channels, true, false);
		File f = new File(dir, name);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, frames), AudioFileFormat.Type.WAVE, f);
		return f;
	}

	/**
	 * A stereo MP3 with ID3 title, artist and album, made by ffmpeg.
	 */
	public static File taggedMp3(File dir, double seconds) throws Exception {
		File f = new File(dir, "tagged.mp3");
		Process p = new ProcessBuilder(FFMPEG, "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-ac", "2",
				"-metadata", "title=Song", "-metadata", "artist=Singer", "-metadata", "album=Record", "-id3v2_version", "3", f.getPath())
				.inheritIO().start();
		if (p.waitFor() != 0) throw new IllegalStateException("ffmpeg failed");
		return f;
	}

	/**
	 * Runs a main class of this class path in a child JVM in dir, with its own sound output file,
	 * and returns its exit status followed by what it printed.
	 */
	public static String[] runJava(File dir, String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), mainClass));
		command.addAll(List.of(args));
		File log = new File(dir, mainClass + ".log");
		ProcessBuilder pb = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(log);
		pb.environment().put("ALSA_OUT_FILE", new File(dir, "alsa-out.raw").getAbsolutePath());
		Process p = pb.start();
		if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
		return new String[] { String.valueOf(p.exitValue()), Files.readString(log.toPath()) };
	}

	/**
	 * A field of the owner's class or of a class it extends, private ones too.
	 */
	public static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException ex) {
				if (c.getSuperclass() == null) throw ex;
			}
		}
	}

	/**
	 * Presses the mouse at (x, y) of c, drags it by dx, and releases it, on the event thread; with
	 * no drag that is a click.
	 */
	public static void drag(Component c, int x, int y, int dx) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			long t = System.currentTimeMillis();
			int down = MouseEvent.BUTTON1_DOWN_MASK;
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, down, x, y, 1, false, MouseEvent.BUTTON1));
			if (dx != 0) c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, down, x + dx, y, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x + dx, y, 1, false, MouseEvent.BUTTON1));
			if (dx == 0) c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	public static void click(Component c) throws Exception {
		drag(c, c.getWidth() / 2, c.getHeight() / 2, 0);
	}

	/**
	 * Zero crossings per second of the first channel of 16-bit little-endian frames.
	 */
	public static double frequency(byte[] pcm, int from, int to, int channels) {
		int crossings = 0, frameSize = channels * 2;
		short last = 0;
		for (int i = from - from % frameSize; i + 1 < to; i += frameSize) {
			short v = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
			if (last < 0 && v >= 0) crossings++;
			last = v;
		}
		return crossings * RATE * frameSize / (to - from);
	}

	/**
	 * Records the events of the names given, in the order they arrive.
	 */
	public static class Events implements AudioProcessListener {
		public final List<Object[]> seen = new ArrayList<>();

		public Events(String... names) {
			for (String name : names) AudioProcessManager.addAudioProcessListener(name, this);
		}

		@Override
		public synchronized void handle(String name, Object data) {
			seen.add(new Object[] { name, data });
		}

		public synchronized void clear() {
			seen.clear();
		}

		public synchronized List<Object> of(String name) {
			List<Object> data = new ArrayList<>();
			for (Object[] e : seen) if (e[0].equals(name)) data.add(e[1]);
			return data;
		}

		/**
		 * Waits up to 30 s for an event of that name whose data passes the test, and returns that
		 * data.
		 */
		public Object await(String name, Predicate<Object> test) throws Exception {
			for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				for (Object data : of(name)) if (test.test(data)) return data;
			}
			throw new AssertionError("no " + name + " event");
		}

		public Object await(String name) throws Exception {
			return await(name, d -> true);
		}
	}
}
