/*
 * Draws a time-domain waveform of channel 0 into this image as one vertical bar per column, each
 * spanning the lowest to highest sample of its slice of the clip. It registers for the
 * "paint_visualizer" event in its constructor. Each such event stores the event's AudioContext and
 * starts a new thread whose run repaints the image and then raises "paint_time_line" with this
 * image.
 */
package taltevo.logic.audio;

import taltevo.logic.event.AudioProcessListener;
import taltevo.logic.event.AudioProcessManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.sound.sampled.AudioFormat;

/**
 * Time domain visualization.
 */

public class AudioVisualizer extends BufferedImage implements Runnable, AudioProcessListener {

    private AudioContext context;
    private Color color;
    /**
     * stepSize is each bar's width in pixels and padding the gap after it; the constructor fixes
     * them at 1 and 0.
     */
    private int stepSize, padding;

    public AudioVisualizer(int width, int height, int imageType) {
        super(width, height, imageType);

        this.color = new Color(0x797C83);
        this.stepSize = 1;
        this.padding = 0;

        AudioProcessManager.addAudioProcessListener("paint_visualizer", this);
    }

    @Override
    public void handle(String name, Object data) {
        switch (name) {
            case "paint_visualizer":
                this.context = (AudioContext) data;
                this.paint();
                break;
        }
    }

    public void paint() {
        new Thread(this).start();
    }

    @Override
    public synchronized void run() {
        try {
            if (this.context.getTotalBytes() <= 0) return;

            byte[] rawData = this.context.getRawData();
            int length = this.context.getTotalBytes();
            int position = 0, width = this.getWidth(), height = this.getHeight(), halfHeight = height / 2;

            AudioFormat decodedFormat = this.context.getDecodedFormat();
            int sampleSizeInBytes = this.context.getSampleSizeInBytes();
            // Number of bars that fit across the width.
            int verticalCount = width / (this.stepSize + this.padding);
            // Never zero, so a clip with fewer frames than there are bars still advances.
            int horizontalCount =
                    Math.max(1, Math.round(length / decodedFormat.getChannels() / decodedFormat.getFrameSize() / verticalCount));
            // Bytes per bar: a 1,764,000-byte stereo clip with 4-byte frames on a 441-pixel image
            // gives 1764000 / 2 / 4 / 441 = 500, and 500 × 2 × 4 = 4000 bytes, so 441 bars.
            int bufferLength = horizontalCount * decodedFormat.getChannels() * decodedFormat.getFrameSize();


            Graphics2D graphics = this.createGraphics();
            // Clears to a fully transparent background so the previous waveform is wiped; clearRect
            // replaces the pixels, where a transparent fill would leave them.
            graphics.setBackground(new Color(0, 0, 0, 0));
            graphics.clearRect(0, 0, width, height);
            graphics.setColor(this.color);

            int hasProcessed = 0;
            while (hasProcessed < length) {
                /*수직의 1개 윈도우 영역을 보고
                高는 해당 윈도우 영역의 데이터 중 최대 값
                低는 해당 윈도우 영역의 데이터의 최소 값*/

                int available = Math.min(bufferLength, length - hasProcessed);

                byte[] buffer = new byte[available];

                for (int j = 0; j < available; j++) {
                    buffer[j] = rawData[j + hasProcessed];
                }
                hasProcessed += available;

                float low = Float.MAX_VALUE;
                float high = -Float.MAX_VALUE;

                byte[] channel = AudioUtil.extractChannel(buffer, decodedFormat.getSampleSizeInBits(),
                        decodedFormat.getChannels(), 0);
                float[] floatData = AudioUtil.byteToFloat(channel, sampleSizeInBytes);

                //버퍼에 데이터의 모든
                int dataLength = floatData.length;
                for (int i = 0; i < dataLength; i++) {
                    //max min값 구하기
                    if (low > floatData[i]) low = floatData[i];
                    if (high < floatData[i]) high = floatData[i];
                }

                // For samples in -1..1, low -0.5 and high 0.25 with halfHeight 50 give a bar
                // starting at y 25 and 38 pixels tall.
                graphics.fillRect(position, Math.round((low + 1) * halfHeight), this.stepSize, Math.round(halfHeight * (high - low)));

                position += this.stepSize + this.padding;
            }

            graphics.dispose();

            //랜더링 후에 이벤트가 수신된다.
            AudioProcessManager.notifyListeners("paint_time_line", this);
        } catch (Exception ex) {
            // After a failure the error is printed and "paint_time_line" is not raised.
            ex.printStackTrace();
        }
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
