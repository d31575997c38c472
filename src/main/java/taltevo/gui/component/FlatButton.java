/*
 * Paints a flat button from two state flags and turns mouse events into clicks. The constructor
 * attaches one FlatButtonComponent as both mouse and motion listener. Its handlers set hover and
 * pressed and then repaint. paintComponent reads those flags to choose the fill colour, and
 * paintContent uses them to choose the icon and shift the content. onClick is called from
 * mouseReleased after pressed has been cleared, so an override already sees the button as
 * unpressed.
 */
package taltevo.gui.component;

import taltevo.gui.MouseComponent;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * A button that paints its own background, border, icon and text, with other icons and
 * background colours while the mouse is over it or presses it. onClick runs once a click, when
 * the press and the release are both on the button.
 */
public class FlatButton extends JComponent {
	// Style
	protected Color backgroundColor = Color.WHITE;
	protected Color hoverBackgroundColor = new Color(0xF2F2F2);
	protected Color pressBackgroundColor = new Color(0xE6E6E6);
	protected Color borderColor = new Color(0xD9D9D9);
	protected Color textColor = new Color(0x333333);
	/**
	 * Corner arc width and height in pixels for RECTANGLE; an ELLIPSE outline does not use it.
	 */
	protected float rounded = 6;

	protected ImageIcon icon;
	/**
	 * A null hoverIcon or pressedIcon falls back to icon in paintContent.
	 */
	protected ImageIcon hoverIcon;
	protected ImageIcon pressedIcon;
	protected String text;
	protected ShapeType shape = ShapeType.RECTANGLE;
	protected Boolean showBorder = true;
	/**
	 * How far the content moves down while the button is pressed.
	 */
	protected float pressPixel = 1.0f;

	/**
	 * Only the listener below changes these flags; the painting methods just read them.
	 */
	protected Boolean hover = false;
	protected Boolean pressed = false;

	protected MouseComponent mComponent;

	public FlatButton() {
		this(null, null);
	}

	public FlatButton(ImageIcon icon) {
		this(icon, null);
	}

	public FlatButton(ImageIcon icon, String text) {
		this.icon = icon;
		this.text = text;
		// FlatButtonComponent is an inner class, so its handlers write this button's hover and
		// pressed fields directly.
		mComponent = new FlatButtonComponent();
		addMouseListener(mComponent);
		addMouseMotionListener(mComponent);
	}

	public void onClick(MouseEvent e) {

	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public void setHoverIcon(ImageIcon icon) {
		this.hoverIcon = icon;
	}

	public void setPressedIcon(ImageIcon icon) {
		this.pressedIcon = icon;
	}

	public void setHoverBackgroundColor(Color color) {
		this.hoverBackgroundColor = color;
	}

	public void setPressBackgroundColor(Color color) {
		this.pressBackgroundColor = color;
	}

	public void setShape(ShapeType shape) {
		this.shape = shape;
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}

	public void setPressPixel(float pressPixel) {
		this.pressPixel = pressPixel;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Shape outline;
		if (shape == ShapeType.ELLIPSE) {
			// The outline is one pixel smaller than the component, so the border's right and
			// bottom strokes stay inside the painted area.
			outline = new Ellipse2D.Float(0, 0, getWidth() - 1, getHeight() - 1);
		} else {
			outline = new RoundRectangle2D.Float(0, 0, getWidth() - 1, getHeight() - 1, rounded, rounded);
		}
		// Pressed takes priority over hover, so a button pressed with the mouse still over it
		// shows pressBackgroundColor.
		g2d.setPaint(pressed ? pressBackgroundColor : hover ? hoverBackgroundColor : backgroundColor);
		g2d.fill(outline);
		if (showBorder) {
			g2d.setPaint(borderColor);
			g2d.draw(outline);
		}
		paintContent(g2d);
	}

	/**
	 * Icon and text side by side, centred, and moved down by pressPixel while pressed.
	 */
	protected void paintContent(Graphics2D g2d) {
		ImageIcon current = icon;
		if (pressed && pressedIcon != null) {
			current = pressedIcon;
		} else if (hover && hoverIcon != null) {
			current = hoverIcon;
		}
		FontMetrics metrics = g2d.getFontMetrics(getFont());
		int iconWidth = current != null ? current.getIconWidth() : 0;
		int textWidth = text != null ? metrics.stringWidth(text) : 0;
		// With a width of 100, a 16-pixel icon and 40-pixel text, the gap is 5 and x is
		// (100-16-5-40)/2 = 19, so the text starts at 40.
		int gap = iconWidth > 0 && textWidth > 0 ? 5 : 0;
		int x = (getWidth() - iconWidth - gap - textWidth) / 2;
		if (pressed) {
			// The translation stays on g2d for the rest of this paint, so it shifts only the icon
			// and text drawn after it.
			g2d.translate(0, pressPixel);
		}
		if (current != null) {
			g2d.drawImage(current.getImage(), x, (getHeight() - current.getIconHeight()) / 2, null);
		}
		if (text != null) {
			g2d.setFont(getFont());
			g2d.setColor(textColor);
			// The baseline centres the font's line box: with a height of 36, a font height of 16
			// and an ascent of 12, the baseline is at 22.
			g2d.drawString(text, x + iconWidth + gap, (getHeight() - metrics.getHeight()) / 2 + metrics.getAscent());
		}
	}

	protected class FlatButtonComponent extends MouseComponent {

		@Override
		public void mouseEntered(MouseEvent e) {
			hover = true;
			repaint();
		}

		@Override
		public void mouseExited(MouseEvent e) {
			hover = false;
			repaint();
		}

		@Override
		public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
			pressed = true;
			repaint();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			super.mouseReleased(e);
			// A press that is dragged off the button and released there is no click.
			boolean click = pressed && contains(e.getPoint());
			// The flag is cleared before onClick, so a click handler that closes or replaces the
			// button leaves no pressed state behind.
			pressed = false;
			repaint();
			if (click) {
				onClick(e);
			}
		}
	}
}
