package taltevo.gui.component;

/**
 * Outline of a FlatButton's background and border; RECTANGLE when none is set.
 */
public enum ShapeType {
	RECTANGLE, ELLIPSE
}
