package taltevo.gui.component;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A container painted in its background colour, with its children, at an opacity that fades in
 * and out. It is shown, opaque, from the start, and takes the mouse while it is visible.
 */
public class Mask extends JComponent {
	protected volatile float opacity = 1f;
	protected Timer timer;

	public Mask() {
		setLayout(null);
		addMouseListener(new MouseAdapter() {
		});
	}

	public void fadeIn(int ms) {
		setVisible(true);
		fade(0f, 1f, ms);
	}

	/**
	 * Hides the mask once it is fully transparent.
	 */
	public void fadeOut(int ms) {
		fade(opacity, 0f, ms);
	}

	protected void fade(float from, float to, int ms) {
		if (timer != null) {
			timer.stop();
		}
		final long begin = System.currentTimeMillis();
		opacity = from;
		timer = new Timer(15, e -> {
			float t = Math.min(1f, (System.currentTimeMillis() - begin) / (float) ms);
			opacity = from + (to - from) * t;
			if (t >= 1f) {
				((Timer) e.getSource()).stop();
				setVisible(to > 0f);
			}
			repaint();
		});
		timer.start();
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		super.paint(g2d);
		g2d.dispose();
	}

	@Override
	public void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
