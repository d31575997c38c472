/*
 * Routes named events from AudioProcessManager to the context, processor, player, WAV writer and
 * transcoder it owns, and records a coarse State. The constructor subscribes this object to every
 * event that handle switches on. Loading runs load → context.prepare, which announces load_source
 * for stereo sources; that reaches context.load, whose source_loaded event then initializes the
 * processor. Playback points the processor output at the player. Export points it at the
 * WavEncoder from the minimum position, and the transcode event closes that file and converts
 * App.tempFileName into App.finalFileName.
 */
package taltevo.logic.audio;

import taltevo.App;
import taltevo.logic.event.AudioProcessListener;
import taltevo.logic.event.AudioProcessManager;

import java.io.File;

public class AudioController implements AudioProcessListener {
	private AudioContext context;
	private AudioProcessor processor;
	private WavEncoder writer;
	private AudioPlayer player;	
	private Transcoder transcoder;
	private State state = State.FREE;
	
	public AudioController() {		
		context = new AudioContext();
		player = new AudioPlayer();
		writer = new WavEncoder();
		processor = new AudioProcessor(context);
		transcoder = new Transcoder();
		
		AudioProcessManager.addAudioProcessListener("load_source", this);
		AudioProcessManager.addAudioProcessListener("source_loaded", this);
		AudioProcessManager.addAudioProcessListener("pitch_changed", this);
		AudioProcessManager.addAudioProcessListener("tempo_changed", this);
		AudioProcessManager.addAudioProcessListener("starttime_changed", this);
		AudioProcessManager.addAudioProcessListener("endtime_changed", this);		
		AudioProcessManager.addAudioProcessListener("seek", this);	
		AudioProcessManager.addAudioProcessListener("reset_play", this);
		AudioProcessManager.addAudioProcessListener("exit", this);
		AudioProcessManager.addAudioProcessListener("play_sound", this);
		AudioProcessManager.addAudioProcessListener("resume", this);
		AudioProcessManager.addAudioProcessListener("pause", this);
		AudioProcessManager.addAudioProcessListener("export", this);
		AudioProcessManager.addAudioProcessListener("forward", this);
		AudioProcessManager.addAudioProcessListener("backward", this);
		AudioProcessManager.addAudioProcessListener("export_progress", this);
		AudioProcessManager.addAudioProcessListener("export_wav_completion", this);
		AudioProcessManager.addAudioProcessListener("transcode", this);
		AudioProcessManager.addAudioProcessListener("play_completion", this);
	}

	@Override
	public void handle(String name, Object data) throws Exception {
		switch(name) {
			case "load_source": 
				context.load((File)data); 
				// The player is initialized only after load, so it uses the decoded PCM format
				// that the processor produces.
				player.initialize(context.getDecodedFormat());
				break;
			case "export_wav_completion":
				// When encoding into wave completely, we close stream and exit application
				context.free(); 
				// Frees the context, then ends the process with status 1.
				System.exit(1);
				break;
			case "transcode": {
				// Close the written wav file, transcode it into the final file
				// and pause playback
				writer.closeFile(); 
				// Rewinds the processor before the external conversion runs and playback pauses.
				processor.setToMin();
				transcoder.run(App.ffmpegFileName, App.tempFileName, App.finalFileName); 
				pause();
				break;
			}
				
			case "backward": processor.backward(); break;
			case "forward": processor.forward(); break;
			// The payload must be a Long here and a Float for pitch or tempo, or the cast throws.
			case "seek": processor.seek((Long)data); break;
			case "starttime_changed": processor.setStart((Long)data); break;
			case "endtime_changed": processor.setEnd((Long)data); break;
			case "play_sound": play(); break;
			case "pause": pause(); break;
			case "play_completion": pause(); break;		
			case "source_loaded": processor.initialize(); break;		
			case "pitch_changed": processor.setPitch((Float)data); break;
			case "tempo_changed": processor.setTempo((Float)data); break;
			case "export": export(App.tempFileName); break;
			case "reset_play": processor.setToMin(); break;
			// Subscribed, but no action is taken here.
			case "exit": break;
		}
	}
	
	/**
	 * A path that does not exist is ignored without any signal.
	 */
	public void loadUrl(String path) throws Exception {
		File f = new File(path);
		if(f.exists()) {
			load(f);
		}
	}
	
	public void load(File file) throws Exception {			
		context.prepare(file);
	}
	
	public void play() {
		state = State.PLAYING_SOUND;
		// The output is set before start so that processed bytes go to the player.
		processor.setOutput(player);
		processor.start();
	}
	
	public void pause() throws Exception {	
		state = State.PAUSE_SOUND;
		processor.pause();
	}
	
	/**
	 * The pause notification also reaches this controller, which is registered for pause.
	 * Exceptions are printed, not rethrown, and the state stays EXPORTING.
	 */
	public void export(String path) {
		/*
		 * 1.pause playback and reset the processor
		 * 2.open the wav file to write into
		 * 3.set audio output to wav encoder
		 * 4.rewind to the start and run the processor*/		
		try {
			AudioProcessManager.notifyListeners("pause", null);
			// Set after the pause notification, whose handler here sets PAUSE_SOUND.
			state = State.EXPORTING;
			processor.reset();
			// The sample rate is truncated to an int; the bit depth is 16 from the decoded format.
			writer.openFile(path, (int)context.getDecodedFormat().getSampleRate(), context.getSampleSizeInBits(), context.getDecodedFormat().getChannels());
			processor.setOutput(writer);	
			processor.setToMin();
			processor.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}			
	}

	/**
	 * Only detaches the processor output and marks the state FREE; the context's streams stay open
	 * until context.free runs.
	 */
	public void free() {
		state = State.FREE;
		processor.setOutput(null);
	}

	public State getState() {
		return state;
	}

	public enum State {
		PLAYING_SOUND, PAUSE_SOUND, FREE, EXPORTING
	}
}
