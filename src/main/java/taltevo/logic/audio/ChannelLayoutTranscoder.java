package taltevo.logic.audio;

import taltevo.logic.event.AudioProcessEventName;
import taltevo.logic.event.AudioProcessManager;

import java.io.File;

/**
 * Converts a mono source to two channels with ffmpeg on its own thread, then announces the copy
 * for loading.
 */
public class ChannelLayoutTranscoder extends Transcoder {

	@Override
	public void run(String ffmpeg, String source, String target) {
		new Thread(() -> {
			try {
				if (execute(ffmpeg, "-y", "-i", source, "-ac", "2", target)) {
					AudioProcessManager.notifyListeners(AudioProcessEventName.LOAD_SOURCE, new File(target));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}).start();
	}
}
