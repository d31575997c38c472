package taltevo.gui.component;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * A transparent panel that draws a soft drop shadow round a white content rectangle. Its
 * children may overlap, so it paints them all whenever one of them repaints.
 */
public class ShadowPanel extends JPanel {
	protected int shadowSize = 10;
	protected int padding = 20;
	protected Color contentColor = Color.WHITE;

	public ShadowPanel() {
		setOpaque(false);
	}

	public int getShadowSize() {
		return shadowSize;
	}

	public int getPadding() {
		return padding;
	}

	public int getContentX() {
		return shadowSize;
	}

	public int getContentY() {
		return shadowSize;
	}

	public int getContentWidth() {
		return getWidth() - shadowSize * 2;
	}

	public int getContentHeight() {
		return getHeight() - shadowSize * 2;
	}

	@Override
	public boolean isOptimizedDrawingEnabled() {
		return false;
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// The window is translucent, so what was painted here before is cleared first.
		g2d.setComposite(AlphaComposite.Clear);
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.setComposite(AlphaComposite.SrcOver);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Rings darken towards the content, each a little more opaque than the one outside it.
		for (int i = 0; i < shadowSize; i++) {
			g2d.setColor(new Color(0, 0, 0, (i + 1) * 3));
			g2d.drawRoundRect(i, i, getWidth() - i * 2 - 1, getHeight() - i * 2 - 1, shadowSize * 2 - i, shadowSize * 2 - i);
		}
		g2d.setColor(contentColor);
		g2d.fillRect(getContentX(), getContentY(), getContentWidth(), getContentHeight());
	}
}
