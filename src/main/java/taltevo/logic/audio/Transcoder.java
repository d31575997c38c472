package taltevo.logic.audio;

import taltevo.logic.event.AudioProcessEventName;
import taltevo.logic.event.AudioProcessManager;

/**
 * Converts the exported WAV into the final file with ffmpeg, then announces the export's end.
 */
public class Transcoder {

	public void run(String ffmpeg, String source, String target) throws Exception {
		if (execute(ffmpeg, "-y", "-i", source, target)) {
			AudioProcessManager.notifyListeners(AudioProcessEventName.EXPORT_COMPLETION, null);
		}
	}

	/**
	 * Runs the command to its end, its output discarded so that it cannot block, and tells whether
	 * it succeeded.
	 */
	protected boolean execute(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		return process.waitFor() == 0;
	}
}
