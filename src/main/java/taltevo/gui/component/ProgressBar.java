/*
 * Paints a grey track over the whole component, then a bar getWidth() * percent pixels wide on top
 * of it. Both corner arcs equal the height, so the ends are round. setPercent stores the value as
 * given and repaints.
 */
package taltevo.gui.component;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

/**
 * A rounded track filled from the left to the percent set, 0 to 1.
 */
public class ProgressBar extends JComponent {
	protected Color trackColor = new Color(0xEBEBEB);
	protected Color barColor = new Color(0x5997FF);
	protected float percent = 0;

	public void setPercent(float percent) {
		this.percent = percent;
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float rounded = getHeight();
		g2d.setPaint(trackColor);
		g2d.fill(new RoundRectangle2D.Float(0, 0, getWidth(), getHeight(), rounded, rounded));
		g2d.setPaint(barColor);
		// At 0.5 on a 200-pixel-wide bar, the fill is 100 pixels wide and starts at the left edge.
		g2d.fill(new RoundRectangle2D.Float(0, 0, getWidth() * percent, getHeight(), rounded, rounded));
	}
}
