package seldevia;

import selmeria.BatchDialog;
import selmeria.Job;
import selmeria.JobPanelBase;

public final class JobPanel extends JobPanelBase
{
	private Job mJob;

	public JobPanel(SeldeVia seldeVia, BatchDialog batchDialog, Job job)
	{
		mJob = job;
	}

	public final Job getJob()
	{
		return mJob;
	}

	public final void setSelected(boolean selected)
	{
	}

	public final void dispose()
	{
	}
}
