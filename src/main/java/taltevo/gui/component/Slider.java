/*
 * Shows a double value clamped to [min, max] as a rounded track with a filled part and a circular
 * thumb, laid out horizontally or vertically. The geometry is held in trackRect and thumbRect.
 * calculateTrackPosition derives both from the component size, then calculateThumbPosition places
 * the thumb along the track at getPercent, so the track must be computed first. setValue, setRange
 * and setBounds (which setSize and layout managers call) each refresh the geometry they affect and
 * repaint. An inner mouse handler turns clicks and drags into setValue calls, and the pressed flag
 * it sets makes paintThumb draw a translucent halo.
 */
package taltevo.gui.component;

import taltevo.gui.MouseComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class Slider extends JComponent {
	
	/**
	 * Demo window with a slider over -255..255; initialize has already sized it to 180x50, so only
	 * its location is set here.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		Slider s = new Slider();
		s.setRange(-255, 255);
		Dimension d = new Dimension(800, 300);
		s.setLocation(300, 125);
		frame.getContentPane().setPreferredSize(d);
		frame.setBackground(Color.WHITE);
		frame.getContentPane().setBackground(Color.WHITE);
		frame.getContentPane().add(s);		
		frame.setPreferredSize(d);
		frame.setSize(d);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();		
	}
	
	// Style
	protected Color trackHighlightColor = new Color(0x5997FF);
	protected Color trackColor = new Color(0xEBEBEB);
	protected Color trackStrokeColor = new Color(0xEBEBEB);
	protected Color pressedThumbColor = new Color(0x5997FF);
	protected Color thumbHighlightColor = new Color(89, 151, 255, 100);
	protected Color thumbColor = new Color(0x5997FF);
	protected Color thumbStrokeColor = new Color(0x5997FF);
	
	/**
	 * getPercent divides by max - min, so the range needs max different from min; setValue keeps
	 * value inside [min, max].
	 */
	protected double min = 0.0;
	protected double max = 100.0;
	protected double value = 50.0;
	/**
	 * Both rectangles are updated in place by the calculate methods, and the painting and mouse
	 * code read them directly.
	 */
	protected Rectangle trackRect = new Rectangle();
	protected Rectangle thumbRect = new Rectangle(); 
	/**
	 * Arc width and height, in pixels, for the rounded corners of the track and its highlight.
	 */
	protected float trackStrokeRounded = 6;
	
	protected Boolean isHorizontal = true;
	protected Boolean pressed = false;
	
	protected MouseComponent mComponent;
	
	public Slider() {
		initialize();
	}
	
	/**
	 * Keeps the thumb at the same fraction of the track. The new value is computed before min and
	 * max are replaced because getPercent reads them: value 50 in 0..100 (percent 0.5) becomes 0.5
	 * * 510 - 255 = 0 in -255..255.
	 */
	public void setRange(double min, double max) {
		double newValue = (getPercent() * (max - min) + min);
		this.min = min;
		this.max = max;
		calculateTrackPosition();
		setValue(newValue);
		repaint();
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		calculateTrackPosition();
		calculateThumbPosition();
		repaint();
	}

	/**
	 * Clamps first, then returns early when the clamped value equals the current one, so
	 * valueChanged fires only on a real change. It fires before the field is assigned, so an
	 * override still sees the old value through getValue.
	 */
	public void setValue(double v) {
		if(v > this.max) {
			v = this.max;
		} else if(v < this.min) {
			v = this.min;
		}
		
		if(this.value == v) {		
			return ;
		}
		
		valueChanged(this.value, v);
		this.value = v;
		calculateThumbPosition();
		repaint();
	}
	
	public double getValue() {
		return this.value;
	}
	
	/**
	 * 0 at min and 1 at max; for example, value 0 in -255..255 gives 255 / 510 = 0.5.
	 */
	public double getPercent() {
		return (this.value - this.min) / (this.max - this.min);
	}
	
	@Override
	public void paintComponent(Graphics g) {
		// Track first so the thumb is drawn on top of it.
		super.paintComponent(g);
		paintTrack(g);
		paintThumb(g);
		
	}
	
	/**
	 * Only stores the flag. The rectangles keep their old orientation until the next setBounds or
	 * setRange recomputes them.
	 */
	public void setIsHorizontal(Boolean i) {
		this.isHorizontal = i;
	}
	
	/**
	 * With the default 180x50 size: track height 50/4 = 12 at y 19, thumb 25x25 at y 12, track
	 * from x 25 with width 180 - 50 - 2 = 128. Half a thumb of margin is left at each end. The
	 * vertical branch mirrors this with the width.
	 */
	protected void calculateTrackPosition() {
		if(isHorizontal) {
			int height = getHeight();
			int width = getWidth();			
			trackRect.height = height / 4;
			trackRect.y = (height - trackRect.height) / 2;
			thumbRect.width = thumbRect.height = height / 2;
			thumbRect.y = (height - thumbRect.height) / 2;
			trackRect.x = height / 2;
			trackRect.width = width - height - 2;
		} else {
			int height = getHeight();
			int width = getWidth();			
			trackRect.width = width / 4;
			trackRect.x = (width - trackRect.width) / 2;
			thumbRect.height = thumbRect.width = width / 2;
			thumbRect.x = (width - thumbRect.width) / 2;
			trackRect.y = width / 2;
			trackRect.height = height - width - 2;
		}		
	}
	
	/**
	 * Empty hook that subclasses can override; setValue calls it with the old and new values
	 * before storing the new one.
	 */
	protected void valueChanged(double oldValue, double newValue) {
		
	}
	
	/**
	 * Centres the thumb on the point at getPercent along the track: track x 25, width 128 and
	 * percent 0.5 give centre 89, so thumb x is 89 - 25/2 = 77.
	 */
	protected void calculateThumbPosition() {
		if(isHorizontal) {
			int center = trackRect.x + (int)Math.round((double)trackRect.width * getPercent());
			thumbRect.x = center - thumbRect.width / 2;
		} else {
			int center = trackRect.y + (int)Math.round((double)trackRect.height * getPercent());
			thumbRect.y = center - thumbRect.height / 2;
		}
	}
	
	/**
	 * setSize goes through the overridden setBounds so the track and thumb are laid out at once. One
	 * SliderComponent serves as both mouse and motion listener, so press, drag and release share
	 * its state.
	 */
	protected void initialize() {
		setSize(180, 50);
		mComponent = new SliderComponent();
		addMouseListener(mComponent);
		addMouseMotionListener(mComponent);
	}
	
	protected void paintTrack(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The highlight uses the same rectangle cut to getPercent of its length from the start, so
		// it fills from min up to the current value.
		Shape track = new RoundRectangle2D.Float(trackRect.x, trackRect.y, trackRect.width, trackRect.height, trackStrokeRounded, trackStrokeRounded);
		Shape highLight;
		if(isHorizontal) {
			highLight = new RoundRectangle2D.Float(trackRect.x, trackRect.y, trackRect.width * (float)getPercent(), trackRect.height, trackStrokeRounded, trackStrokeRounded);
		} else {
			highLight = new RoundRectangle2D.Float(trackRect.x, trackRect.y, trackRect.width, trackRect.height * (float)getPercent(), trackStrokeRounded, trackStrokeRounded);
		}		
		g2d.setPaint(trackColor);
		g2d.fill(track);
		
		g2d.setPaint(trackHighlightColor);
		g2d.fill(highLight);
		g2d.draw(highLight);
		
		// The stroke is drawn last, over both fills.
		g2d.setPaint(trackStrokeColor);
		g2d.draw(track);
	}
	
	protected void paintThumb(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Shape thumb = new Ellipse2D.Float(thumbRect.x, thumbRect.y, thumbRect.width, thumbRect.height);
		Paint fill;
		// While pressed, a circle as wide as the whole component's cross-axis size is centred on
		// the thumb and drawn under it as a halo.
		if(pressed) {
			fill = pressedThumbColor;
			
			Shape highlight;
			if(isHorizontal) {
				float radius = getHeight() / 2f;
				float center = thumbRect.x + thumbRect.width / 2f;
				highlight = new Ellipse2D.Float(center - radius, 0, getHeight(), getHeight());
			} else {
				float radius = getWidth() / 2f;
				float center = thumbRect.y + thumbRect.height / 2f;
				highlight = new Ellipse2D.Float(0, center - radius, getWidth(), getWidth());			
			}		
			g2d.setColor(thumbHighlightColor);
			g2d.fill(highlight);
		} else {
			fill = thumbColor;
		}
		g2d.setPaint(fill);
		g2d.fill(thumb);
		
		g2d.setColor(thumbStrokeColor);
		g2d.draw(thumb);
	}
	
	protected class SliderComponent extends MouseComponent {
		
		@Override
		public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
			pressed = true;
			repaint();
		}
		
		/**
		 * Treats localDelta, read after super.mouseDragged, as a pixel offset and scales it to the
		 * range. For example, delta.x 32 on a 128-wide track over 0..100 adds 25 to value. The
		 * result is rounded to six decimals before setValue clamps it.
		 */
		public void mouseDragged(MouseEvent e) {
			super.mouseDragged(e);
			if(isHorizontal) {
				double newValue = new BigDecimal((double)localDelta.x / trackRect.width * (max - min) + value).setScale(6, BigDecimal.ROUND_HALF_EVEN).doubleValue();
				setValue(newValue);		
			} else {
				double newValue = new BigDecimal(value + (double)localDelta.y / trackRect.height * (max - min)).setScale(6, BigDecimal.ROUND_HALF_EVEN).doubleValue();
				setValue(newValue);	
			}
			
		}	
		
		public void mouseReleased(MouseEvent e) {
			super.mouseReleased(e);
			pressed = false;
			repaint();
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			if(isHorizontal) {
				setValue(((float)(e.getX() - trackRect.x) / trackRect.width) * (max - min) + min);
			} else {
				setValue(((float)(e.getY() - trackRect.y) / trackRect.height) * (max - min) + min);
			}
		}
		
	}

}
