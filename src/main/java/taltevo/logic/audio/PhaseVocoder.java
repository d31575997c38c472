/*
 * Time-stretches and pitch-shifts one channel of float samples, one analysis window per call to
 * process. Each window is Hann-windowed, half-rotated and transformed with FFT. Each bin's phase
 * is advanced by its measured frequency times a stretch factor, kept in prevInPhase and
 * prevOutPhase. The result is inverse-transformed, windowed again and overlap-added into the
 * output queue. Calls must come in stream order because phase and overlap state carry from one
 * window to the next; reset clears that state.
 */
package taltevo.logic.audio;

import taltevo.logic.ft.FFT;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

/**
 * <h6>Phase Vocoder</h6>
 */
public class PhaseVocoder {
    private final double PI = Math.PI;
    private final double TWO_PI = 2 * PI;

    private int fftFrameSize = 1024;
    private float overlapFactor = 4;

    /**
     * ha is the input hop, hs the output hop that sets duration, and actualHopSize the hop
     * overlap-added before pitch resampling; all start at frameSize / 4, e.g. 512 for 2048.
     */
    private int ha;//analyze hop size
    private int hs;//synthesis
    private int actualHopSize;

    /**
     * Overlap-add accumulator of fftFrameSize samples: the head holds finished samples, later
     * positions hold partial sums still awaiting later windows.
     */
    private volatile BufferQueue<Float> output;
    private float[] window;
    /**
     * omega[i] is the phase that bin i is expected to advance over one input hop of ha samples.
     */
    private float[] omega;

    private volatile float[] prevInPhase;
    private volatile float[] prevOutPhase;

    private FFT fft;

    public PhaseVocoder(int frameSize, float sampleRate) {
        this.fftFrameSize = frameSize;
        this.ha = this.hs = actualHopSize = Math.round(fftFrameSize / overlapFactor);

        this.fft = new FFT(fftFrameSize, sampleRate);

        this.window = this.createHanWindow();
        this.omega = this.createOmega();

        this.prevInPhase = new float[fftFrameSize];
        this.prevOutPhase = new float[fftFrameSize];

        this.output = new BufferQueue<>(fftFrameSize);
        // Pre-filled with zeros so the first overlap has a full-length buffer to add into.
        for (int i = 0; i < fftFrameSize; i++) this.output.offer(0F);
    }

    public void reset() throws Exception {//초기화
        for (int i = 0; i < fftFrameSize; i++) {
            // Offering fftFrameSize zeros evicts every older entry, leaving the accumulator all
            // zeros.
            this.output.offer(0F);
        }
        for (int i = 0; i < fftFrameSize; i++) {
            this.prevInPhase[i] = 0;
            this.prevOutPhase[i] = 0;
        }
    }

    public float getPitchStretchFactor() {
        return (float) this.actualHopSize / this.hs;
    }

    public void setPitchStretchFactor(float s) {
        // Pitch is the ratio actualHopSize / hs: with hs 512, factor 2 sets actualHopSize to 1024.
        this.actualHopSize = Math.round(this.hs * s);
    }

    public float getTimeStretchFactor() {
        return (float) this.hs / this.ha;
    }

    public void setTimeStretchFactor(float s) {
        float pitchStretch = this.getPitchStretchFactor();
        // hs changes and actualHopSize is rescaled by the old pitch ratio, so pitch is kept: ha
        // 512, pitch 2, stretch 0.5 gives hs 256 and actualHopSize 512.
        this.hs = Math.round(this.ha * s);
        this.actualHopSize = Math.round(this.hs * pitchStretch);
    }

    protected void resample(float[] src, float[] dst, int n, float scalar) {
        int srcLength = src.length;

        for (int i = 0; i < n; i++) {
            // Linear interpolation reading src at i / scalar: scalar 0.5 reads every second source
            // sample, e.g. dst[3] from src[6].
            float j = i / scalar;
            int j1 = (int) Math.floor(j);
            int j2 = (int) Math.ceil(j);
            //ArrayIndexOutOfBoundException 방지
            if (j1 >= srcLength) j1 = srcLength - 1;
            if (j2 >= srcLength) j2 = srcLength - 1;
            if (j1 < 0) j1 = 0;
            if (j2 < 0) j2 = 0;
            // When both indices clamp to the same sample the weights cancel and dst takes that
            // sample as it is.
            float w = j - j1;

            dst[i] = src[j1] * (1.0F - w) + src[j2] * w;
        }
    }

    public float[] process(float[] frame) throws Exception {
        float[] transformed = this.processFrame(this.getStretcher(), frame);
        float pitchFactor = this.getPitchStretchFactor();
        float[] output;
        if (pitchFactor != 1F) {
            //if pitch factor not 1
            output = new float[this.hs];
            // processFrame returned actualHopSize samples; resampling them to hs keeps the
            // duration set by the time stretch while shifting pitch, e.g. 1024 samples read every
            // second one into 512.
            this.resample(transformed, output, this.hs, 1F / pitchFactor);
        } else {
            //1F
            output = transformed;
        }
        return output;
    }

    protected float[] processFrame(float stretchFactor, final float[] frame) throws Exception {
        // Equals actualHopSize, since stretchFactor is actualHopSize / ha; e.g. 512 when nothing
        // is stretched.
        int hopSize = Math.round(stretchFactor * ha);
        float[] buffer = this.pvStep(stretchFactor, frame);
        LinkedList<Float> finishedSamples = this.overlap(hopSize, buffer);

        float[] finalOutput = new float[finishedSamples.size()];

        //overlapFactor
        float overlapScaling = fftFrameSize / (hopSize * 2F);

        //window overlapping is done
        for (int i = 0; i < finalOutput.length; i++) {
            finalOutput[i] = finishedSamples.poll() / overlapScaling;
        }

        return finalOutput;
    }

    protected LinkedList<Float> overlap(int hopSize, final float[] frame) {
        LinkedList<Float> finishedSamples = new LinkedList<>();

        // Each poll is paired with a zero offer, keeping the accumulator at fftFrameSize and
        // opening zeroed space at its tail.
        for (int i = 0; i < hopSize; i++) {
            //출력에 아무것도 더하지 않고 바로 출력한다.
            finishedSamples.add(this.output.poll());
            this.output.offer(0F);
        }

        Float[] outSamples = this.output.toArray(new Float[0]);

        for (int i = 0; i < frame.length; i++) {//구간의 크기와 같다.
            // frame may be no longer than the accumulator's fftFrameSize entries.
            outSamples[i] = frame[i] + outSamples[i];
        }

        // Given fftFrameSize items, BufferQueue.addAll evicts every existing entry, so this
        // replaces the accumulator with the summed values.
        this.output.addAll(Arrays.asList(outSamples));

        return finishedSamples;
    }

    protected float[] pvStep(float stretchFactor, float[] frame) {
        int i;
        for (i = 0; i < fftFrameSize; i++) {
            //input window
            frame[i] *= window[i];
        }

        this.shiftWindow(frame);
        fft.forward(frame);

        for (i = 0; i < fftFrameSize; i++) {
            float magn = this.getMagnitude(fft.real[i], fft.imag[i]);
            float phase = this.getPhase(fft.real[i], fft.imag[i]);

            // Deviation of the measured phase advance from the bin's expected one; wrapped, it
            // gives the bin's true advance as omega plus a small offset.
            float diff = phase - prevInPhase[i] - omega[i];

            float freqDiff = omega[i] + this.mapPhaseIntoInterval(diff);
            // Adds the scaled advance to the running output phase, so a stretch of 2 advances each
            // bin twice as far per hop.
            float newPhase = this.mapPhaseIntoInterval(prevOutPhase[i] + freqDiff * stretchFactor);

            this.prevOutPhase[i] = newPhase;
            this.prevInPhase[i] = phase;

            fft.real[i] = magn * (float) Math.cos(newPhase);
            fft.imag[i] = magn * (float) Math.sin(newPhase);
        }

        frame = fft.inverse(null, null);

        this.shiftWindow(frame);

        for (i = 0; i < frame.length; i++) {
            //output window
            frame[i] *= this.window[i];
        }

        return frame;
    }

    protected float getStretcher() {
        return (float) this.actualHopSize / ha;
    }

    protected float getMagnitude(float real, float imag) {
        return (float)Math.sqrt(Math.pow(real, 2) + Math.pow(imag, 2));
    }

    protected float getPhase(float real, float imag) {
        return (float)Math.atan2(imag, real);
    }

    /**
     * Example: 4 gives floor((4 + π) / 2π) = 1, so 4 − 2π ≈ −2.283.
     */
    protected float mapPhaseIntoInterval(float phase) {
        // Wraps the phase to the 2π interval around zero, -π..π.
        return (float)(phase - TWO_PI * Math.floor((phase + this.PI) / TWO_PI));
    }

    /**
     * fft와 ifft에 의해 생성된 데이터를 n/2 만큼 이동시킨다.
     */
    protected void shiftWindow(float[] data) {
        // Even lengths swap halves, [a,b,c,d] to [c,d,a,b]; odd lengths rotate right by len / 2
        // along one cycle of that step, [a,b,c] to [c,a,b], which reaches every index because len
        // / 2 and an odd len share no factor.
        int len = data.length;
        int halfLen = len / 2;
        float tmp;
        if (len % 2 == 0) {
            //짝수는 오른쪽 그대로
            for (int i = 0; i < halfLen; i++) {
                tmp = data[i];
                data[i] = data[i + halfLen];
                data[i + halfLen] = tmp;
            }
        } else {
            //홀수 수는 오른쪽은 n + 1
            int shiftAmt = halfLen;
            float save = data[0];
            for (int i = 0, idx = 0; i <= len; i++, idx = (idx + shiftAmt) % len) {
                float next = data[(idx + shiftAmt) % len];
                data[(idx + shiftAmt) % len] = save;
                save = next;
            }
        }
    }

    protected float[] createHanWindow() {
        float[] w = new float[this.fftFrameSize];
        for (int i = 0; i < this.fftFrameSize; i++) {
            // Periodic Hann window: 0 at index 0 and 1 at fftFrameSize / 2.
            w[i] = (float) (0.5 * (1.0 - Math.cos(this.TWO_PI * i / this.fftFrameSize)));
        }
        return w;
    }

    protected float[] createOmega() {
        float[] w = new float[this.fftFrameSize];
        for (int i = 0; i < this.fftFrameSize; i++) {
            w[i] = (float) (this.TWO_PI * this.ha * i / this.fftFrameSize);
        }
        return w;
    }

    /**
     * A LinkedList capped only through offer and addAll; other insertions and removals are neither
     * capped nor synchronized.
     */
    protected class BufferQueue<T> extends LinkedList<T> {
        protected int capacity;

        public BufferQueue(int capacity) {
            this.setCapacity(capacity);
        }

        public void setCapacity(int s) {
            this.capacity = s;
        }

        @Override
        public synchronized boolean offer(T item) {
            // Evicts from the head until one slot is free, so offer never grows the list past
            // capacity.
            while (this.size() > this.capacity - 1) {
                super.remove();
            }
            return super.offer(item);
        }

        @Override
        public synchronized boolean addAll(Collection<? extends T> items) {
            // Evicts from the head until all items fit; when items.size() equals capacity,
            // everything already held is dropped.
            while (this.size() > this.capacity - items.size()) {
                super.remove();
            }
            return super.addAll(items);
        }

        public int getCapacity() {
            return this.capacity;
        }
    }
}
