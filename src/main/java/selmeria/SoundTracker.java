package selmeria;

///////////////////////////////////////////////////////////////////////////////
// CLASS SoundTracker
///////////////////////////////////////////////////////////////////////////////
//
// Plays a sound clip while tracking the play position on the SoundBar.

public final class SoundTracker extends Thread
{
	// Local variables.

	private Controller mController;
	private ProcessBase mProcessBase;
	private SoundBarBase mSoundBar;

	private int mNextFrame;
	private int mSampleRate;

//***********************
//	Class: SoundTracker
//***********************

public SoundTracker(Controller controller, ProcessBase processBase,
	SoundBarBase soundBar, int sampleRate)
{
	mController = controller;
	mProcessBase = processBase;
	mSoundBar = soundBar;

	mNextFrame = mProcessBase.getFrameCount();
	mSampleRate = sampleRate;

}	// end of SoundTracker constructor

//***********************
//	run
//***********************

public final void run()
{

	// Derive sample values for SoundBar.

	int samplesPerPixel = (int)mSoundBar.getSamplesPerPixel();
	boolean cancelled = false;
	// Milliseconds to play one pixel of samples. For example, 441 samples at 44100 Hz gives 10 + 1
	// = 11 ms; the +1 keeps this from being 0, which would make wait block indefinitely.
	int count = 1000 * samplesPerPixel / mSampleRate + 1;
	int displayPos = mSoundBar.getDisplayPosition();

	// Clear sound buffer.

	mProcessBase.drainLine();

	// Set sound clip limits.

	int startSampleNo = mNextFrame + mSoundBar.getFirstSample() - ProcessBase.BUFFER_LENGTH;
	int endSampleNo = mNextFrame + mSoundBar.getLastSample() - ProcessBase.BUFFER_LENGTH;

	// Shifts the clip back while keeping its length, so it ends at mNextFrame - 1. With mNextFrame
	// 1000, start 900 and end 1010, both move back 11 to 889 and 999.
	if (endSampleNo >= mNextFrame)
	{	
		startSampleNo -= endSampleNo - mNextFrame + 1;
		endSampleNo = mNextFrame - 1;
	}

	int position, lineOffset;
	int startSample, endSample;

	// Play sound while tracking position of SoundBar.  When playing with
	// looping, repeat until the operation is cancelled.

	do
	{
		position = mProcessBase.getSoundLinePosition();
		// Offset that turns a later line position into a clip sample number: position -
		// lineOffset.
		lineOffset = position - startSampleNo;

		startSample = startSampleNo;

		mSoundBar.showPosition(startSample, true);

		while (startSample < endSampleNo)
		{

			// Get a small sample band and play.

			endSample = startSample + samplesPerPixel;
			if (endSample >= endSampleNo)
				endSample = endSampleNo;

			mProcessBase.playSamples(startSample, endSample);

			startSample = endSample;

			// Make sure that operation not cancelled (status PLAY while
			// playing).

			if (mController.getStatus() != Controller.PLAY)
			{
				cancelled = true;
				break;
			}

			// Sound and clip display may get out of sync, so we need
			// to use a thread so we can move the clip display independently
			// and avoid hangup during playing.  If sound line contains
			// more than two clip bars of samples, reset sound clip display.
			// As means to reduce CPU activity, if more than five clip bars
			// of samples are available for play, wait about one clip bar
			// before proceeding.

			int remains = mProcessBase.soundSamplesRemaining();

			if (remains > 2 * samplesPerPixel)
			{
				position = mProcessBase.getSoundLinePosition();

				mSoundBar.showPosition(position - lineOffset, true);
			}

			if (remains > 5 * samplesPerPixel)
			{
				// wait needs this object's monitor.
				synchronized(this)
				{
					try
					{
						position = mProcessBase.getSoundLinePosition();

						mSoundBar.showPosition(position - lineOffset, true);

						wait(count);
					}
					catch(InterruptedException e)
					{
					}
				}
			}
		}

		// If we have played to end of sound clip, keep tracking the
		// position until the sound line has played out, but don't do
		// this if the operation was cancelled.

		if (!cancelled)
		{
			int played = mProcessBase.getSoundLinePosition() - lineOffset;

			synchronized(this)
			{
				// Follows the line until playback is within one pixel of the clip end.
				while(played < endSampleNo - samplesPerPixel)
				{
					try
					{
						position = mProcessBase.getSoundLinePosition();

						mSoundBar.showPosition(position - lineOffset, true);

						wait(count);
					}
					catch(InterruptedException e)
					{
					}

					played = mProcessBase.getSoundLinePosition() - lineOffset;
				}
			}

		}

	// Keep playing if playing with looping.

	} while (!cancelled && mController.getLoop());

	// Notify Controller.

	mProcessBase.drainLine();
	mSoundBar.showPosition(displayPos, false);
	mController.finishPlay();

	// Dispose local variables.

	mController = null;
	mProcessBase = null;
	mSoundBar = null;

}	// end of run()

}	// end of class SoundTracker
