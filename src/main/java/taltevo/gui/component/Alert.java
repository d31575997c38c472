package taltevo.gui.component;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * A box over its parent with an icon, a message and two buttons. The confirm button calls
 * onConfirm and closes it, the cancel button closes it, and it closes by itself after the time
 * given to run.
 */
public class Alert extends Mask {
	protected Color borderColor = new Color(0xD9D9D9);
	protected int padding = 20;

	protected JComponent parent;
	protected Timer closing;

	public Alert(JComponent parent, String confirmText, String cancelText, int width, int height, ImageIcon icon, Font font,
			String message) {
		this.parent = parent;
		setSize(width, height);
		setBackground(Color.WHITE);

		JLabel image = new JLabel(icon);
		image.setBounds((width - icon.getIconWidth()) / 2, padding, icon.getIconWidth(), icon.getIconHeight());

		FlatButton confirm = new FlatButton(null, confirmText) {
			@Override
			public void onClick(MouseEvent e) {
				onConfirm();
				close();
			}
		};
		FlatButton cancel = new FlatButton(null, cancelText) {
			@Override
			public void onClick(MouseEvent e) {
				close();
			}
		};
		int buttonWidth = (width - padding * 3) / 2, buttonHeight = 36;
		int buttonY = height - padding - buttonHeight;
		confirm.setBounds(padding, buttonY, buttonWidth, buttonHeight);
		cancel.setBounds(padding * 2 + buttonWidth, buttonY, buttonWidth, buttonHeight);
		confirm.setFont(font);
		cancel.setFont(font);

		int textY = image.getY() + image.getHeight() + padding;
		JLabel text = new JLabel(message, SwingConstants.CENTER);
		text.setFont(font);
		text.setBounds(padding, textY, width - padding * 2, buttonY - padding - textY);

		add(image);
		add(text);
		add(confirm);
		add(cancel);
	}

	public void onConfirm() {

	}

	/**
	 * Shows the alert centred over the parent and above all else in it.
	 */
	public void run(int fadeMs, int showMs) {
		setLocation((parent.getWidth() - getWidth()) / 2, (parent.getHeight() - getHeight()) / 2);
		parent.add(this, 0);
		fadeIn(fadeMs);
		closing = new Timer(showMs, e -> close());
		closing.setRepeats(false);
		closing.start();
	}

	protected void close() {
		closing.stop();
		parent.remove(this);
		parent.repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(borderColor);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
}
