package selmeria;

/**
 * One file to process, with the settings it is to be processed with. The stream is closed and
 * disposed by whoever closes the sound files, never by the job.
 */
public final class Job
{
	private IOStreamBase	mIOStream;
	private IUserSetting	mIUserSetting;

	public Job(IOStreamBase ioStream)
	{
		mIOStream = ioStream;
	}

	public final IOStreamBase getIOStream()
	{
		return mIOStream;
	}

	public final IUserSetting getIUserSetting()
	{
		return mIUserSetting;
	}

	/**
	 * Attach the job's own settings, in place of any it had
	 */
	public final void addIUserSetting(IUserSetting setting)
	{
		mIUserSetting = setting;
	}

	public final void dispose()
	{
		if (mIUserSetting != null)
		{
			mIUserSetting.dispose();
		}
		mIUserSetting = null;
		mIOStream = null;
	}
}
