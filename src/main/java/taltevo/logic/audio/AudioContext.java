/*
 * Decodes an audio file fully into memory as little-endian 16-bit signed PCM and exposes the
 * bytes, formats and sizes derived from them. prepare runs first. It opens the file, and for
 * sources with fewer than two channels it runs ChannelLayoutTranscoder into App.tempMp3FileName
 * and announces prepare_load; otherwise it announces load_source. load then reopens the file,
 * builds the decoding stream in config, reads everything into rawData and passes this context to
 * the id3, source_loaded and paint_visualizer listeners. free closes both streams and deletes the
 * temporary file if one was made.
 */
package taltevo.logic.audio;

import taltevo.App;
import taltevo.logic.event.AudioProcessManager;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class AudioContext {
	/**
	 * Used as the read chunk size, as the starting size of rawData, and times four (16384 bytes)
	 * as the progress reporting step.
	 */
	private final int LOAD_BUFFER_SIZE = 4096;
	
	private ChannelLayoutTranscoder layoutTranscoder;
	private AudioInputStream sourceStream;
	private AudioInputStream stream;
	private AudioFormat baseFormat;
	private AudioFormat decodedFormat;
	private AudioFileFormat fileFormat;
	private byte[] rawData;
	private int totalBytes;
	/**
	 * Set by prepareBeforeLoading, cleared by free; it decides whether free deletes the temporary
	 * file.
	 */
	private Boolean needToTranscode = false;
	
	public AudioContext() {
		this.layoutTranscoder = new ChannelLayoutTranscoder();
	}
	
	public void load(File source) throws Exception {	
		config(source);
		loadRawData();
		
		AudioProcessManager.notifyListeners("id3", this);
		AudioProcessManager.notifyListeners("source_loaded", this);
		AudioProcessManager.notifyListeners("paint_visualizer", this);
	}

	/**
	 * Needs load to have run first, since both streams are dereferenced.
	 */
	public void free() throws Exception {
		sourceStream.close();
		stream.close();
		if(this.needToTranscode) {
			File f = new File(App.tempMp3FileName);
			if(f.exists()) {
				f.delete();
			}
			this.needToTranscode = false;
		}
		
	}
	
	public void prepare(File source) throws Exception {
		prepareBeforeLoading(source);		
	}

	/**
	 * 
	 * @return byte count of the decoded audio data
	 */
	public int getTotalBytes() {
		return this.totalBytes;
	}
	
	public byte[] getRawData() {
		return this.rawData;
	}
	
	public AudioInputStream getStream() {
		return this.stream;
	}
	
	public AudioFileFormat getFileFormat() {
		return this.fileFormat;
	}
	
	public AudioFormat getBaseFormat() {
		return this.baseFormat;
	}
	
	public AudioFormat getDecodedFormat() {
		return this.decodedFormat;
	}
	
	/**
	 * 
	 * @return the duration of the decoded audio data
	 */
	public long getDuration() {
		return AudioUtil.getTimeThroughOffset(decodedFormat, totalBytes);
	}
	
	public int getSampleSizeInBits() {
		return this.decodedFormat.getSampleSizeInBits();
	}
	
	/**
	 * Always 2 for the format built in config (16 / 8).
	 */
	public int getSampleSizeInBytes() {
		return this.decodedFormat.getSampleSizeInBits() / 8;
	}
	
	public int getFrameSize() {
		return this.decodedFormat.getFrameSize();
	}
	
	/**
	 * Grows rawData to three times its size, or further if a single read would not fit. Starting
	 * at 4096, a full 4096-byte read arriving when 4096 bytes are already held grows it to
	 * max(12288, 8192) = 12288.
	 */
	protected void loadRawData() throws Exception {
		int bufferSize = LOAD_BUFFER_SIZE;
		int sampleBufferSize = LOAD_BUFFER_SIZE;			
		float totalBytesIdeal = fileFormat.getByteLength() * decodedFormat.getFrameSize() * decodedFormat.getChannels();
		
		byte[] audioBytes = new byte[bufferSize];
		rawData = new byte[sampleBufferSize]; 
		int bytesRead = 0;
		totalBytes = 0;
		
		while ((bytesRead = stream.read(audioBytes)) != -1) {	            				
			if (bytesRead > sampleBufferSize - totalBytes) {
				sampleBufferSize = Math.max(sampleBufferSize * 3, sampleBufferSize + bytesRead);
				byte[] newBuf = new byte[sampleBufferSize];	        			
				System.arraycopy(rawData, 0, newBuf, 0, rawData.length);
				rawData = newBuf;
			}
			
			System.arraycopy(audioBytes, 0, rawData, totalBytes, bytesRead);
			totalBytes += bytesRead;		
			
			// Progress is sent only when totalBytes lands exactly on a multiple of 16384, so
			// uneven read sizes can skip reports. The fraction is taken against totalBytesIdeal,
			// computed from the file's byte length.
			if(totalBytes % (LOAD_BUFFER_SIZE * 4) == 0) {
				AudioProcessManager.notifyListeners("load_progress", (float)totalBytes / totalBytesIdeal);				
			}
		}
		
		// Trims the spare capacity so that rawData.length equals getTotalBytes.
		if(totalBytes < rawData.length) {
			byte[] newBuf = new byte[totalBytes];
			System.arraycopy(rawData, 0, newBuf, 0, totalBytes);
			rawData = newBuf;
		}
	}
	
	protected void prepareBeforeLoading(File source) throws Exception {
		// This sourceStream only gives the format and is closed; config opens another during load.
		sourceStream = AudioSystem.getAudioInputStream(source);
		baseFormat = sourceStream.getFormat();
		sourceStream.close();
		fileFormat = AudioSystem.getAudioFileFormat(source);
		
		if(baseFormat.getChannels() < 2) {
			this.needToTranscode = true;
			layoutTranscoder.run(App.ffmpegFileName, source.getAbsolutePath(), App.tempMp3FileName);					
			AudioProcessManager.notifyListeners("prepare_load", source.getAbsolutePath());		
		} else {
			AudioProcessManager.notifyListeners("load_source", source);			
		}
	}
	
	protected void config(File source) throws Exception {
		/*
		 *  We get stream, base audio format, and object file format from input source resource.
		 *  Base format: the original format defined in the original data input stream.
		 *  The data is then decoded from the base format into 16-bit signed PCM. */
		sourceStream = AudioSystem.getAudioInputStream(source);
		baseFormat = sourceStream.getFormat();
		fileFormat = AudioSystem.getAudioFileFormat(source);
		// Frame size is channels * 2 bytes and frame rate equals sample rate; for example, 44100
		// Hz stereo gives 4-byte frames and 176400 bytes per second.
		decodedFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
				baseFormat.getSampleRate(), 16, baseFormat.getChannels(),
				baseFormat.getChannels() * 2, baseFormat.getSampleRate(),
				false); // Decoding from Base Format into PCM
		
		stream = AudioSystem.getAudioInputStream(decodedFormat, sourceStream);
	}

}
