/*
 * Tracks pointer positions for dragging in both component and screen coordinates. A press records
 * the start points and zeroes both deltas. Each drag then stores the movement since the previous
 * event, not since the press, so subclasses read localDelta or screenDelta after calling super.
 */
package taltevo.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * 需要响应鼠标拖动事件时使用
 */
public class MouseComponent implements MouseListener, MouseMotionListener {
	protected Point startLocalPos = new Point();
	protected Point currentLocalPos = new Point();
	protected Point startScreenPos;
	protected Point currentScreenPos;
	
	protected Point localDelta = new Point();
	protected Point screenDelta;
	
	public MouseComponent() {
		startScreenPos = new Point();
		currentScreenPos = new Point();
		screenDelta = new Point();
	}
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void mousePressed(MouseEvent e) {
		startScreenPos.setLocation(e.getLocationOnScreen());
		currentScreenPos.setLocation(startScreenPos);
		startLocalPos.setLocation(e.getPoint());
		currentLocalPos.setLocation(startLocalPos);
		// Zeroing the deltas on press means a press with no drag leaves no movement behind.
		screenDelta.x = localDelta.x = 0;
		screenDelta.y = localDelta.y = 0;
	}
	@Override
	public void mouseDragged(MouseEvent e) {
		currentLocalPos.setLocation(e.getPoint());
		currentScreenPos.setLocation(e.getLocationOnScreen());

		localDelta.x = currentLocalPos.x - startLocalPos.x;
		localDelta.y = currentLocalPos.y - startLocalPos.y;
		screenDelta.x = currentScreenPos.x - startScreenPos.x;
		screenDelta.y = currentScreenPos.y - startScreenPos.y;

		// Advancing the start points makes each delta incremental: screen x values 100, 103 and
		// 107 give deltas of 3, then 4.
		startLocalPos.setLocation(currentLocalPos);
		startScreenPos.setLocation(currentScreenPos);
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		// Release only records the final positions. The deltas keep the value from the last drag.
		currentLocalPos.setLocation(e.getPoint());
		currentScreenPos.setLocation(e.getLocationOnScreen());
	}
	@Override
	public void mouseMoved(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}
}
