package selmeria;

import java.awt.EventQueue;
import java.awt.Toolkit;

/**
 * Tells a click on the sound bar from a press that is held and from a press of both buttons:
 * it waits for the release or a second press for the double-click interval, then calls the
 * sound bar's processMouseActions once on the event thread.
 */
public final class SoundBarTimer extends Thread
{
	private SoundBarBase	mSoundBar;
	private boolean			mUnLocked;
	private boolean			mReleased;

	public SoundBarTimer(SoundBarBase soundBar)
	{
		mSoundBar = soundBar;
		setDaemon(true);
	}

	public final void run()
	{
		Object interval = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
		long end = System.currentTimeMillis() + (interval instanceof Integer ? ((Integer) interval).intValue() : 400);
		final boolean down;
		final boolean both;
		synchronized (this)
		{
			long now;
			while (!mUnLocked && (now = System.currentTimeMillis()) < end)
			{
				try
				{
					wait(end - now);
				}
				catch (InterruptedException e)
				{
				}
			}
			down = !mUnLocked || !mReleased;
			both = mUnLocked && !mReleased;
			// later calls of unLock change nothing
			mUnLocked = true;
		}
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				mSoundBar.processMouseActions(down, both);
			}
		});
	}

	/**
	 * The mouse was released (released true) or pressed again (false) while the timer ran
	 */
	public final synchronized void unLock(boolean released)
	{
		if (!mUnLocked)
		{
			mUnLocked = true;
			mReleased = released;
			notifyAll();
		}
	}
}
