package selmeria;

import java.awt.Panel;

public final class FileDropPanel extends Panel
{
	public FileDropPanel(BatchDialog batchDialog, JobPanelBase[] jobPanels)
	{
	}

	public final void dispose()
	{
	}

	public final void setLanguage()
	{
	}
}
