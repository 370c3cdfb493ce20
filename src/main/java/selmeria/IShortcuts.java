package selmeria;

import java.awt.Point;

/**
 * The keyboard shortcuts window, as the Controller raises it, reads its place and relabels it.
 */
public interface IShortcuts {

	public void toFront();

	public Point getLocation();

	public void setLanguage();
}
