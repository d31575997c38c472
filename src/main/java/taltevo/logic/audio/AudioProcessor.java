/*
 * Streams a decoded clip's raw bytes through one phase vocoder per channel and hands the result to
 * an output node, running on the thread that Asynchronous provides. initialize must run once the
 * context holds a decoded source: it sets max to the total byte count and builds one bounded byte
 * queue and one PhaseVocoder per channel. process reads windows of frameSize frames from offset
 * and advances offset by hopSize frames. It queues each channel's vocoder output and writes
 * interleaved bytes to the node once every queue holds a block. Seek, range and reset calls from
 * other threads only change offset, min, max or needToReset, which the loop reads on each pass.
 */
package taltevo.logic.audio;

import taltevo.logic.event.AudioProcessManager;
import taltevo.logic.object.Asynchronous;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.sound.sampled.AudioFormat;

public class AudioProcessor extends Asynchronous {

    /**
     * Window length in sample frames handed to each vocoder; hopSize is how many frames offset
     * moves per window, frameSize / 4, so consecutive windows overlap by three quarters.
     */
    public static int frameSize = 2048;
    public static int hopSize = 512;

    private AudioContext context;
    private AudioNode node;
    private Vector<PhaseVocoder> pvs; //phase vocoder
    private volatile Vector<BlockingQueue<Byte>> outputChannels;

    /**
     * Byte offsets into the context's raw data: process reads from offset while it is below max,
     * and min is the start used for export progress and setToMin. max stays unbounded until
     * initialize.
     */
    private volatile int min = 0, offset = 0, max = Integer.MAX_VALUE;
    /**
     * Byte distance that forward and backward move, set by initialize from time 2000000.
     */
    private int jump;

    /**
     * Set by seeks; the next processed window then clears the vocoders and queues instead of being
     * written, so audio queued from the old position is dropped.
     */
    private Boolean needToReset = false;

    public AudioProcessor(AudioContext context) {
        this.context = context;
        this.outputChannels = new Vector<>();
        this.pvs = new Vector<>();
    }

    public void initialize() {
        this.max = this.context.getTotalBytes();
        this.jump = (int) AudioUtil.getOffsetThroughTime(context.getDecodedFormat(), 2000000L);
        // A later source replaces the queues and vocoders of the one before.
        outputChannels.clear();
        pvs.clear();
        for (int i = 0; i < context.getDecodedFormat().getChannels(); i++) {
            // Capacity is 16384 samples' worth of bytes; pushToOutput blocks while a queue is
            // full.
            outputChannels.add(new LinkedBlockingQueue<Byte>(16384 * context.getSampleSizeInBytes()));
            pvs.add(new PhaseVocoder(AudioProcessor.frameSize, context.getFrameSize()));
        }
        // Writes the shared static hop size; with the default frameSize of 2048 it stays 512.
        this.hopSize = frameSize / 4;
    }

    public void seek(long time) {
        this.needToReset = true;
        // Only offset moves here; clearing happens in process on its next pass through
        // needToReset. When offset is not a multiple of hopSize, listeners get the time of the
        // multiple below it, e.g. offset 1300 with hopSize 512 reports the time of 1024.
        this.offset = (int) AudioUtil.getOffsetThroughTime(context.getDecodedFormat(), time);
        if (offset % hopSize != 0) {
            AudioProcessManager.notifyListeners("seek", AudioUtil.getTimeThroughOffset(context.getDecodedFormat(), offset / hopSize * hopSize));
        }
    }

    public void forward() {
        // Clamped to max, or to zero in backward, and announced as a seek; needToReset is not set,
        // so output queued before the jump still plays.
        this.offset = (offset + jump > max) ? max : offset + jump;
        AudioProcessManager.notifyListeners("seek", AudioUtil.getTimeThroughOffset(context.getDecodedFormat(), offset));
    }

    public void backward() {
        this.offset = (offset - jump >= 0) ? offset - jump : 0;
        AudioProcessManager.notifyListeners("seek", AudioUtil.getTimeThroughOffset(context.getDecodedFormat(), offset));
    }

    public void reSeek() {
        this.needToReset = true;
    }

    public void setStart(long time) throws Exception {
        // Listeners are told to move only when offset now lies before the new start; offset itself
        // is left unchanged here, as in setEnd.
        this.min = (int) AudioUtil.getOffsetThroughTime(context.getDecodedFormat(), time);
        if (offset < min) {
            AudioProcessManager.notifyListeners("seek", AudioUtil.getTimeThroughOffset(context.getDecodedFormat(), this.min));
        }
    }

    public void setEnd(long time) throws Exception {
        this.max = (int) AudioUtil.getOffsetThroughTime(context.getDecodedFormat(), time);
        if (offset > max) {
            AudioProcessManager.notifyListeners("seek", AudioUtil.getTimeThroughOffset(context.getDecodedFormat(), this.max));
        }
    }

    public void setToMin() {
        // Announces a seek to min and flags a reset; offset itself is not changed here.
        AudioProcessManager.notifyListeners("seek", AudioUtil.getTimeThroughOffset(context.getDecodedFormat(), this.min));
        this.reSeek();
    }

    public void setOutput(AudioNode node) {
        this.node = node;
    }

    /**
     * Takes a byte offset directly, like setMax, while setStart and setEnd convert a time.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    @Override
    protected void process() throws Exception {
        if (this.context == null || this.context.getRawData() == null) {
            return;
        }
        byte[] rawData = this.context.getRawData();
        AudioFormat decodedFormat = this.context.getDecodedFormat();
        int sampleSizeInBytes = this.context.getSampleSizeInBytes();

        // Bytes in one analysis window: frameSize sample frames times bytes per frame, e.g. 2048 ×
        // 4 = 8192 for 16-bit stereo.
        int bufferLength = frameSize * context.getFrameSize();
        // Bytes every channel queue must hold before a block is interleaved and written, e.g. 1024
        // × 2 = 2048 for 16-bit samples.
        int outputLength = 1024 * sampleSizeInBytes;//generate output waiting to be output

        // Last reported export progress, local to this call, so an event fires only after a rise
        // of more than 0.005.
        float lastProgress = 0;

        if (this.offset >= this.max) {
            AudioProcessManager.notifyListeners("play_completion", null);
            return;
        }

        while (this.offset < this.max) {
            int available = Math.min(bufferLength, this.max - this.offset);

            byte[] buffer = new byte[available];
            for (int j = 0; j < available; j++) {
                buffer[j] = rawData[j + this.offset];
            }

            // A full window: offset moves by only one hop, e.g. 512 × 4 = 2048 bytes, so the next
            // window re-reads the last three quarters of this one.
            if (available >= bufferLength) {
                this.offset += hopSize * context.getFrameSize();//移动hopSize个采样大小

                //phase vocoder
                for (int i = 0; i < this.context.getDecodedFormat().getChannels(); i++) {
                    // Each channel goes through its own vocoder, whose phase state carries between
                    // windows, and the returned floats are queued as bytes.
                    this.pushToOutput(i, pvs.get(i).process(
                            AudioUtil.byteToFloat(AudioUtil.extractChannel(buffer, context.getSampleSizeInBits(),
                                    decodedFormat.getChannels(), i), context.getSampleSizeInBytes())
                    ));
                }
                // A flagged seek discards this window's queued output, and the loop continues from
                // the offset the seek set.
                if (this.needToReset) {
                    this.reset();
                    //jump back to the beginning of the loop

                } else {
                    this.writeToOutput(outputLength);

                    //realtime update time and progress
                    if (this.node instanceof AudioPlayer) {
                        this.updateTimeLine();

                        if (this.offset >= this.max) {
                            AudioProcessManager.notifyListeners("play_completion", null);
                        }

                    } else {

                        if (this.offset >= this.max) {
                            AudioProcessManager.notifyListeners("transcode", null);
                        } else {
                            // Progress over the chosen range, e.g. offset 300000 with min 100000
                            // and max 500000 gives 0.5.
                            float progress = (float) (this.offset - this.min) / (this.max - this.min);
                            if (progress - lastProgress > 0.005) {
                                AudioProcessManager.notifyListeners("export_progress", progress);
                                lastProgress = progress;
                            }


                        }
                    }
                }
            } else {//process the last bits of data
                // A tail shorter than a window: offset jumps to max, so the loop ends after this
                // pass.
                this.offset += available;
                if (this.needToReset) {
                    this.reset();
                } else {
                    // Drains as many bytes as channel 0 holds from every queue; writeToOutput
                    // writes nothing if any other queue holds fewer.
                    int len = this.outputChannels.get(0).size();
                    this.writeToOutput(len);

                    // The tail itself is written as raw, unprocessed bytes, and only when it is a
                    // whole number of frames.
                    if (this.node != null && available % context.getFrameSize() == 0) {
                        this.node.write(buffer, 0, available);
                    }

                    if (this.node instanceof AudioPlayer) {
                        this.updateTimeLine();
                        AudioProcessManager.notifyListeners("play_completion", null);
                    } else {
                        //result may be inaccurate
                        AudioProcessManager.notifyListeners("export_progress", (float) this.offset / this.max);
                        AudioProcessManager.notifyListeners("transcode", null);
                    }
                    return;
                }
            }
        }//end while
    }

    protected void updateTimeLine() throws Exception {
        AudioProcessManager.notifyListeners("update_time", AudioUtil.getTimeThroughOffset(this.context.getDecodedFormat(), this.offset));
    }

    /**
     * @return 有多少写入输出了
     * @throws Exception
     */
    protected int writeToOutput(int outputLength) throws Exception {
        // Nothing is taken unless every channel queue holds outputLength bytes, which keeps the
        // channels aligned.
        boolean enoughData = true;
        for (BlockingQueue<Byte> channel : this.outputChannels) {
            if (channel.size() < outputLength) {
                enoughData = false;
            }
        }

        if (!enoughData) return 0;


        ArrayList<byte[]> outputs = new ArrayList<>();
        for (int idx = 0; idx < this.outputChannels.size(); idx++) {
            BlockingQueue<Byte> bq = this.outputChannels.get(idx);
            int len = Math.min(bq.size(), outputLength);
            byte[] output = new byte[len];
            for (int i = 0; i < len; i++) {
                output[i] = bq.take();
            }
            outputs.add(output);
        }

        byte[] interleavedChannels = AudioUtil.interleaveChannels(outputs, this.context.getSampleSizeInBits());
        int len = interleavedChannels.length;


        // Interleaved bytes reach the node only when they form whole frames; the length is
        // returned either way.
        if (this.node != null && len % context.getFrameSize() == 0) {
            this.node.write(interleavedChannels, 0, len);
        }
        return len;
    }

    protected void reset() throws Exception {
        // Clears vocoder phase and overlap state and drops every queued byte, then clears the flag
        // so the next window is written.
        for (PhaseVocoder pv : pvs) pv.reset();
        for (BlockingQueue<Byte> queue : this.outputChannels) queue.clear();
        this.needToReset = false;
    }

    public void setToReset() {
        this.needToReset = true;
    }

    public void setPitch(float pitch) {
        for (PhaseVocoder pv : this.pvs) {
            pv.setPitchStretchFactor(pitch);
        }
    }

    public void setTempo(float tempo) {
        for (PhaseVocoder pv : this.pvs) {
            // Tempo is inverted into a time stretch: tempo 2 gives 0.5, so each vocoder returns
            // half as many samples per hop.
            pv.setTimeStretchFactor(1 / tempo);
        }
    }

    public Boolean threadHasCreated() {
        // thread is inherited from Asynchronous; this only reports whether it has been set.
        return this.thread != null;
    }

    protected void pushToOutput(int index, float[] data) {
        int sampleSizeInBytes = this.context.getSampleSizeInBytes();
        BlockingQueue<Byte> queue = this.outputChannels.get(index);

        try {
            // put blocks while the queue is full, so the processing loop waits for writeToOutput
            // to drain it; an interrupt leaves the rest of this frame unqueued.
            for (Byte b : AudioUtil.floatToByte(data, sampleSizeInBytes)) {
                queue.put(b);
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
