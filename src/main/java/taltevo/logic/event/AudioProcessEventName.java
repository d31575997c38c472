/*
 * String constants naming audio-process notifications. AudioProcessManager matches names by string
 * value, so a listener registered under one of these receives only notifications sent with an
 * equal string. They are keys only and carry no payload type.
 */
package taltevo.logic.event;

public class AudioProcessEventName {

	public static final String FORWARD = "forward";
	public static final String BACKWARD = "backward";
	public static final String PAINT_TIME_LINE = "paint_time_line";
	public static final String PAINT_VISUALIZER = "paint_visualizer";
	public static final String SEEK = "seek";
	public static final String UPDATE_TIME = "update_time";
	public static final String LOAD_PROGRESS = "load_progress";
	public static final String LOAD_SOURCE = "load_source";
	public static final String ID3 = "id3";
	public static final String SOURCE_LOADED = "source_loaded";
	public static final String STARTTIME_CHANGED="starttime_changed";
	public static final String ENDTIME_CHANGED="endtime_changed";
	public static final String PLAY_SOUND = "play_sound";
	public static final String PAUSE="pause";
	public static final String RESUME="resume";
	public static final String PLAY_COMPLETION="play_completion";
	public static final String RESET_PLAY="reset_play";
	public static final String EXPORT = "export";
	public static final String EXPORT_PROGRESS = "export_progress";
	/**
	 * Matching uses the value, so subscribers must register with this constant, whose string is
	 * "export_wav_completion", rather than a string built from the field name.
	 */
	public static final String EXPORT_COMPLETION="export_wav_completion";
	public static final String TRANSCODE = "transcode";
	public static final String PREPARE_LOAD = "prepare_load";
	public static final String PITCH_CHANGED="pitch_changed";
	public static final String TEMPO_CHANGED="tempo_changed";
	public static final String EXIT = "exit";
	
}
