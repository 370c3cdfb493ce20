package selmeria;

import java.awt.Panel;

/**
 * One row of the batch list: a job with the controls that set how it is processed.
 */
public abstract class JobPanelBase extends Panel
{
	public abstract Job getJob();

	/**
	 * Highlight the row, or not
	 */
	public abstract void setSelected(boolean selected);

	/**
	 * Show the row's texts in the current language
	 */
	public abstract void setLanguage();

	/**
	 * Release the row's resources; the job itself stays
	 */
	public abstract void dispose();
}
