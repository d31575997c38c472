/*
 * Feeds hand-made mouse events to a MouseComponent and checks its two deltas. Each drag must
 * record only the movement since the previous event, a release must leave the last delta in place,
 * and a new press must set the deltas back to zero.
 */
package taltevo.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class MouseComponentTest {
	JPanel source = new JPanel();

	MouseEvent at(int id, int x, int y) {
		// Screen coordinates are the local ones shifted by (100, 200), so the local and screen
		// deltas must come out equal.
		return new MouseEvent(source, id, 0, 0, x, y, x + 100, y + 200, 1, false, MouseEvent.BUTTON1);
	}

	@Test
	void deltasArePerDragEventAndAPressClearsThem() {
		MouseComponent mouse = new MouseComponent();
		mouse.mousePressed(at(MouseEvent.MOUSE_PRESSED, 10, 10));
		mouse.mouseDragged(at(MouseEvent.MOUSE_DRAGGED, 15, 12));
		assertEquals(new Point(5, 2), mouse.localDelta);
		mouse.mouseDragged(at(MouseEvent.MOUSE_DRAGGED, 18, 12));
		assertEquals(new Point(3, 0), mouse.localDelta);
		assertEquals(new Point(3, 0), mouse.screenDelta);
		mouse.mouseReleased(at(MouseEvent.MOUSE_RELEASED, 30, 30));
		assertEquals(new Point(3, 0), mouse.localDelta);
		mouse.mousePressed(at(MouseEvent.MOUSE_PRESSED, 30, 30));
		assertEquals(new Point(0, 0), mouse.screenDelta);
	}
}
