package selmeria;

/**
 * The column header of the batch list; every implementor is a java.awt.Panel.
 */
public interface IJobHeader {

	public void dispose();

	public void setLanguage();
}
