/*
 * Covers the Slider on its own. The first test runs the demo main, finds the slider in the open
 * frame and moves it by clicks and drags, checking its values and where the thumb ends up. The
 * other tests check setValue and setRange directly. In setValue a default range of 0 to 100 clamps
 * the values, and valueChanged runs only when the value really changes.
 */
package taltevo.gui.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static taltevo.TestSupport.drag;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class SliderTest {

	@Test
	void demoShowsASliderOverMinus255To255ThatTheMouseMoves() throws Exception {
		Slider.main(new String[0]);
		Slider slider = null;
		// Takes the slider from the last frame listed, which assumes the demo's frame is the only
		// one open, or the last.
		for (Frame f : Frame.getFrames()) slider = (Slider) ((JFrame) f).getContentPane().getComponent(0);
		assertEquals(0, slider.getValue());
		// A click at the track's right end, then a drag back by half the track.
		drag(slider, slider.trackRect.x + slider.trackRect.width, slider.trackRect.y, 0);
		assertEquals(255, slider.getValue(), 1e-3);
		// Dragging the thumb back by half the track from 255 goes halfway across the range of −255
		// to 255, which is 0.
		drag(slider, slider.thumbRect.x, slider.thumbRect.y, -slider.trackRect.width / 2);
		assertEquals(0, slider.getValue(), 1e-3);
		// The frame's layout stretches the slider; a click puts the thumb under the mouse.
		int x = slider.getWidth() * 3 / 4;
		drag(slider, x, slider.getHeight() / 2, 0);
		assertEquals(x, slider.thumbRect.getCenterX(), 1);
	}

	@Test
	void setValueClampsToTheRangeAndReportsOnlyRealChanges() {
		List<Double> changes = new ArrayList<>();
		Slider slider = new Slider() {
			@Override
			protected void valueChanged(double oldValue, double newValue) {
				changes.add(newValue);
			}
		};
		slider.setValue(150);
		slider.setValue(100);
		slider.setValue(-5);
		// 150 is clamped to 100 and reported; the second 100 is no change and is not reported; −5
		// is clamped to 0 and reported.
		assertEquals(List.of(100.0, 0.0), changes);
	}

	@Test
	void setRangeKeepsTheThumbAtTheSameFraction() {
		Slider slider = new Slider();
		slider.setValue(75);
		slider.setRange(0.5, 2.0);
		// 75 is 0.75 of the way through 0..100, and 0.75 of the way through 0.5..2.0 is 0.5 + 0.75
		// × 1.5 = 1.625.
		assertEquals(1.625, slider.getValue(), 1e-9);
		assertEquals(0.75, slider.getPercent(), 1e-9);
	}
}
