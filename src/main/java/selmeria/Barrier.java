package selmeria;

/**
 * A cyclic barrier for the process thread and its channel threads: each pass, every party arrives
 * and waits until all have arrived. A party may leave for good, and freeAll opens it for good.
 */
public final class Barrier
{
	private int			mParties;
	private int			mArrived;
	private int			mLeaving;
	private int			mGeneration;
	private boolean		mFree;

	public Barrier(int parties)
	{
		mParties = parties;
	}

	/**
	 * Arrive, and wait for the others unless leave is true, in which case the caller arrives
	 * this once and then takes no further part from the next pass on.
	 */
	public final synchronized void threadWaiting(boolean leave)
	{
		if (mFree)
		{
			return;
		}
		mArrived++;
		if (leave)
		{
			mLeaving++;
		}
		if (mArrived >= mParties)
		{
			mParties -= mLeaving;
			mLeaving = 0;
			mArrived = 0;
			mGeneration++;
			notifyAll();
			return;
		}
		if (leave)
		{
			return;
		}
		int generation = mGeneration;
		while (generation == mGeneration && !mFree)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	public final synchronized void freeAll()
	{
		mFree = true;
		notifyAll();
	}
}
