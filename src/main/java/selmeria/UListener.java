package selmeria;

/**
 * Receives the clicks of a UCheckBox.
 */
public interface UListener {

	public void checkBoxChanged(UCheckBox ck);
}
