package taltevo.gui.component;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A 1-pixel light grey separator across its width.
 */
public class Line extends JComponent {
	protected Color color = new Color(0xEBEBEB);

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(color);
		g.fillRect(0, 0, getWidth(), 1);
	}
}
