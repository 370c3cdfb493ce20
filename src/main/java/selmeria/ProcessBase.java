/*
 * Drives audio playout for a processing run: it runs as its own thread while one channel thread,
 * or two for stereo files, report progress through noteProgress. Each pass of run takes the frame
 * count both channels have reached, has processOneSample emit the frames not yet output, writes
 * each full byte buffer to a SourceDataLine and then visits both barriers. Pauses, markers,
 * periodic UI updates and the end-of-loop beep and pause are handled in the same loop, and
 * subclasses supply per-sample work and UI hooks. Callers set the channel threads with
 * setChannelData before start, and run reads the barriers, mLoopTotal and mProcessCountTotal,
 * which nothing here assigns.
 */
package selmeria;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

/**
 * This class controls process playout and communication between the sub-processes and the UI processes.
 */
abstract public class ProcessBase
    extends Thread
{
    /**
     * Codes passed to noteProgress to say which channel is reporting; any other value is ignored.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    protected IOStreamBase mIOStream;
    protected DisplayBase mDisplayBase;
    protected SoundBarBase mSoundBarBase;
    private Thread mLeftThread, mRightThread;
    protected Barrier mBarrier1, mBarrier2;
    /**
     * A power of two, 524288, so BUFFER_MASK is 524287 with its low 19 bits set, and a
     * non-negative index ANDed with it equals the index modulo BUFFER_LENGTH.
     */
    public static final int BUFFER_LENGTH = 1024 * 512;
    public static final int BUFFER_MASK = BUFFER_LENGTH - 1;
    protected int[] mLsamples,  mRsamples;
    protected int[] mLoriginal,  mRoriginal;
    private Controller mController;
    protected boolean mProcessing,  mDecimated,  mStereoProcess;
    protected boolean mBeepGiven,  mPauseGiven;
    protected boolean mProcessLocked;
    protected int mFrameRate;
    /**
     * mExtraSamples is 1 only when the stream is decimated and has an odd frame count, and 0
     * otherwise.
     */
    protected int mNumberOfFrames,  mFrameCount,  mSoundCount,  mReadCount,  mLoopTotal,  mExtraSamples;
    private int mNumMarkers,  mMarkerOffset,  mNextMarker;
    private int[] mMarkers;
    private int mNextMarkerIndex;
    protected boolean mIsSound;
    protected double mSoundOutFactor;
    private SourceDataLine mLine;
    private boolean mLineOpen;
    /**
     * Sizes and the position are in bytes (4 bytes per stereo frame); mWaitTime is in
     * milliseconds.
     */
    private int mLineBufferSize,  mSoundBufferSize,  mSoundBufferPos,  mWaitTime;
    private byte[] mSoundBytes;
    protected int mProcessCountLeft,  mProcessCountRight;
    protected int mProgressCount,  mNextProgressDisplay,  mSoundBarCount,  mSoundBarFrequency,  mProcessCountTotal;
    /**
     * Frames of progress between UI updates, and also the chunk size finalizeLoop outputs per
     * pass.
     */
    public static final int PROGRESS_FREQUENCY = 22000;

    /**
     * Construct a new ProcessBase
     */
    public ProcessBase(Controller controller, IOStreamBase iOStream, DisplayBase displayBase,
        SoundBarBase soundBarBase, int[] lsamples, int[] rsamples, int[] loriginal, int[] roriginal)
    {
        mController = controller;
        mIOStream = iOStream;
        mDisplayBase = displayBase;
        mSoundBarBase = soundBarBase;
        mLsamples = lsamples;
        mRsamples = rsamples;
        mLoriginal = loriginal;
        mRoriginal = roriginal;
    }

    /**
     * Clean up
     */
    public void dispose()
    {
        mIOStream = null;
        mDisplayBase = null;
        mSoundBarBase = null;
        mLeftThread = null;
        mRightThread = null;
        mBarrier1 = null;
        mBarrier2 = null;
        mLsamples = null;
        mRsamples = null;
        mLoriginal = null;
        mRoriginal = null;
        mMarkers = null;
        mSoundBytes = null;
        mLine = null;
        // run calls dispose before finishProcess, so mLine is null afterwards and setMasterGain
        // then does nothing.
        System.gc();
    }

    /**
     * Return decimation state
     * @return boolean
     */
    public final boolean getDecimated()
    {
        return mDecimated;
    }

    /**
     * Return stereo processing state
     * @return boolean
     */
    public final boolean getStereoProcess()
    {
        return mStereoProcess;
    }

    /**
     * Return frame count
     * @return int
     */
    public final int getFrameCount()
    {
        return mFrameCount;
    }

    /**
     * Return number of frames
     * @return int
     */
    public final int getNumberOfFrames()
    {
        return mNumberOfFrames;
    }

    /**
     * Return left process count
     * @return int
     */
    public final int getProcessCountLeft()
    {
        return mProcessCountLeft;
    }

    /**
     * Return right process count
     * @return int
     */
    public final int getProcessCountRight()
    {
        return mProcessCountRight;
    }

    /**
     * Get the name of the next marker.
     */
    public final String getMarkerName()
    {
        return mIOStream.getMarkerName(mNextMarkerIndex);
    }

    /**
     * Set the channel threads and the marker offset
     */
    final public void setChannelData(Thread leftThread, Thread rightThread, int markerOffset)
    {
        mLeftThread = leftThread;
        mRightThread = rightThread;
        mMarkerOffset = markerOffset;
    }

    /**
     * Run the dsp thread
     */
    final public void run()
    {
        // Priority 4 is one below Thread.NORM_PRIORITY.
        setPriority(4);
        mStereoProcess = mIOStream.getStereoFile();
        mNumberOfFrames = mIOStream.getNumberOfFrames();
        mBeepGiven = mPauseGiven = false;
        initProcess();
        mSoundBarFrequency = mSoundBarBase.getSoundBarFrequency();
        // Starting at four fifths makes the first sound bar refresh come early: with a frequency
        // of 1000 the count starts at 800 and refresh fires after 202 samples.
        mSoundBarCount = 4 * mSoundBarFrequency / 5;
        mProgressCount = 0;
        // -1 makes the first pass update the UI, since progress is at least 0; the next threshold
        // is then 21999.
        mNextProgressDisplay = -1;
        mProcessing = true;
        mNumMarkers = mIOStream.getNumberOfMarkers();
        mMarkers = mIOStream.getMarkers();
        // Decimated output runs at half the frame rate, so marker positions are halved in place in
        // the array returned by getMarkers.
        if (mNumMarkers > 0 && mDecimated)
        {
            for (int ii = 0; ii < mNumMarkers; ii++)
            {
                mMarkers[ii] /= 2;
            }
        }
        mNextMarkerIndex = 0;
        // With no markers the next marker is mLoopTotal, and the index check below blocks any
        // marker stop.
        if (mNumMarkers > 0)
            mNextMarker = mMarkers[0] + mMarkerOffset;
        else
            mNextMarker = mLoopTotal;
        mLeftThread.start();
        if (mStereoProcess)
            mRightThread.start();
        while (mProcessing)
        {
            if (mStereoProcess)
            {
                // Output can only advance as far as the channel that is further behind.
                mProgressCount = Math.min(mProcessCountLeft, mProcessCountRight);
            }
            else
            {
                mProgressCount = mProcessCountLeft;
            }
            // Emits only frames the channels have finished but that are not yet output; a zero or
            // negative difference emits nothing.
            moveSamples(mProgressCount - mReadCount);
            mBarrier1.threadWaiting(false);
            mBarrier2.threadWaiting(false);
            if (mController.getPause())
            {
                stopAtPause(mFrameCount - mMarkerOffset);
            }
            // A marker stops playout once the frame count has passed it; after the last one the
            // index equals mNumMarkers and the test stays false.
            if (mFrameCount > mNextMarker && mNextMarkerIndex < mNumMarkers)
            {
                stopAtMarker(mNextMarker - mMarkerOffset);
                if (++mNextMarkerIndex < mNumMarkers)
                {
                    mNextMarker = mMarkers[mNextMarkerIndex] + mMarkerOffset;
                }
            }
            // yield lets the channel threads run before the UI update, and mIsSound is refreshed
            // only here, so a sound on or off change takes effect at this rate.
            if (mProgressCount >= mNextProgressDisplay)
            {
                mNextProgressDisplay += PROGRESS_FREQUENCY;
                yield();
                updateUI();
                mIsSound = mLineOpen && mController.getSound() != Controller.NO_SOUND;
            }
            if (mProcessing)
            {
                // Ends the run only when both counts reach the total; finalizeLoop then finishes
                // output over later passes.
                if (mProcessCountLeft == mProcessCountTotal && mProcessCountRight == mProcessCountTotal)
                    finalizeLoop();
            }
        }
        if (mLineOpen)
        {
            // drain plays out queued audio before stop and close, so the tail of the output isn't
            // cut off.
            mLine.drain();
            mLine.stop();
            mLine.close();
        }
        dispose();
        finishProcess();
    }

    /**
     * Move N samples, starting with current frame
     */
    final private void moveSamples(int count)
    {
        // Clamped to the frames left in the loop: a request for 30000 frames with 5000 left emits
        // 5000.
        int n = Math.min(count, mLoopTotal - mFrameCount);
        while (n-- > 0)
        {
            processOneSample();
            // processOneSample advances mSoundBufferPos; when the buffer is full it is written,
            // then the thread sleeps until the line has room for another full buffer, so output
            // never runs far ahead of playback.
            if (mSoundBufferPos == mSoundBufferSize)
            {
                mLine.write(mSoundBytes, 0, mSoundBufferPos);
                mSoundBufferPos = 0;
                while (mLine.available() < mSoundBufferSize)
                {
                    try
                    {
                        // An interrupt just ends the sleep early and the available check repeats.
                        sleep(mWaitTime);
                    }
                    catch (InterruptedException ie)
                    {
                    }
                }
            }
            // The old count is compared, so a refresh happens when the count goes past
            // mSoundBarFrequency, then it restarts at 0.
            if (mSoundBarCount++ > mSoundBarFrequency)
            {
                mSoundBarBase.refresh(false, true);
                mSoundBarCount = 0;
            }
        }
    }

    /**
     * Note client progress
     */
    public final void noteProgress(int whichProcess, int count)
    {
        if (whichProcess == LEFT)
        {
            mProcessCountLeft = count;
        }
        else if (whichProcess == RIGHT)
        {
            mProcessCountRight = count;
        }
    }

    /**
     * Handle end of loop processing
     */
    private void finalizeLoop()
    {
        // Runs on every pass once the channels are done; mBeepGiven and mPauseGiven keep the beep
        // and the pause to one each.
        mController.disableAbort();
        mController.setProcessState(Controller.WORKING, 0);
        if (mLineOpen && !mBeepGiven && mController.getFinalBeep())
        {
            mBeepGiven = true;
            // Draining first makes the beep follow the processed audio rather than mix into the
            // queue.
            mLine.drain();
            mSoundBarBase.refresh(false, true);
            int soundSample;
            int pos = 0;
            // Synthesizes mFrameRate + 1 frames, about one second, of two sine tones of amplitude
            // 4000 and 1000 (their peak of 5000 fits in 16 bits), packed big-endian on both
            // channels, ignoring mSoundOutFactor.
            for (int ii = 0; ii <= mFrameRate; ii++)
            {
                soundSample = (int) (4000.0 * Math.sin(ii * 15000. / mFrameRate) +
                    1000.0 * Math.sin(ii * 30000. / mFrameRate));
                mSoundBytes[pos++] = (byte) (soundSample >> 8);
                mSoundBytes[pos++] = (byte) soundSample;
                mSoundBytes[pos++] = (byte) (soundSample >> 8);
                mSoundBytes[pos++] = (byte) soundSample;
                // Flushes each full buffer, and the partial one at the last frame.
                if (pos == mSoundBufferSize || ii == mFrameRate)
                {
                    mLine.write(mSoundBytes, 0, pos);
                    pos = 0;
                }
            }
            mLine.drain();
        }
        if (mController.getFinalPause() && !mPauseGiven)
        {
            mPauseGiven = true;
            stopAtPause(mFrameCount - mMarkerOffset);
        }
        // Frames still behind the total are output 22000 per pass until mFrameCount reaches
        // mLoopTotal.
        if (mFrameCount < mLoopTotal)
        {
            moveSamples(PROGRESS_FREQUENCY);
            mProgressCount += PROGRESS_FREQUENCY;
        }
        else
        {
            mProcessing = false;
            // writeExtraSamples starts filling from the front of mSoundBytes.
            mSoundBufferPos = 0;
            writeExtraSamples();
        }
    }

    /**
     * Drain sound line
     */
    public final void drainLine()
    {
        if (mLineOpen)
            mLine.drain();
    }

    /**
     * Return sound buffer size
     */
    public final int getSoundBufferSize()
    {
        return mSoundBufferSize;
    }

    /**
     * Get sound line position
     */
    public final int getSoundLinePosition()
    {
        if (mLineOpen)
            return mLine.getFramePosition();
        return 0;
    }

    /**
     * Determine number of remaining samples in sound buffer
     * @return int
     */
    public final int soundSamplesRemaining()
    {
        if (mLineOpen)
        {
            int available = mLine.available();
            // Queued bytes divided by 4 bytes per frame: a 131072-byte buffer with 31072 available
            // holds 25000 frames.
            return (mLineBufferSize - available) / 4;
        }
        return 0;
    }

    /**
     * Initialize sound output
     */
    final protected void initSoundOutput()
    {
        mLineOpen = false;
        mSoundBufferSize = -1;
        mLineBufferSize = -1;
        mFrameRate = mIOStream.getSampleRate();
        // Rates above 48000 are played at half rate: 96000 Hz with 1000001 frames gives 48000 Hz,
        // 500000 frames and 1 extra sample.
        if (mFrameRate <= 48000)
        {
            mDecimated = false;
            mExtraSamples = 0;
        }
        else
        {
            mDecimated = true;
            mFrameRate /= 2;
            mExtraSamples = mNumberOfFrames - 2 * (mNumberOfFrames / 2);
            mNumberOfFrames /= 2;
        }
        // Signed 16-bit stereo big-endian, which is the byte order loadAudioBuffer and the beep
        // write.
        AudioFormat format = new AudioFormat(mFrameRate, 16, 2, true, true);
        DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
        try
        {
            // Any failure to obtain a line from the controller's mixer leaves mLine null, and
            // sound stays off.
            mLine = (SourceDataLine) mController.getMixer().getLine(info);
        }
        catch (Exception ee)
        {
            mLine = null;
        }
        if (mLine != null)
        {
            try
            {
                // 131072 bytes is only a request, so the size the line actually chose is read back
                // below.
                mLine.open(format, 8192 * 16);
                if (mLine.isControlSupported(FloatControl.Type.MASTER_GAIN))
                {
                    FloatControl volume = (FloatControl) mLine.getControl(FloatControl.Type.MASTER_GAIN);
                    // MASTER_GAIN is in decibels: a master gain of 20 gives 0 dB and 0 gives -10
                    // dB.
                    volume.setValue(.5F * (mController.getMasterGain() - 20));
                }
                mLineBufferSize = mLine.getBufferSize();
                // One sixteenth of the line buffer, rounded down to whole 4-byte frames: 131072
                // bytes gives 32768.
                mSoundBufferSize = 4 * (mLineBufferSize / 16);
                mSoundBytes = new byte[mSoundBufferSize];
                // About 40 percent of one buffer's play time: 32768 bytes is 8192 frames, 186 ms
                // at 44100 Hz, giving a 74 ms wait.
                mWaitTime = (100 * mSoundBufferSize) / mFrameRate;
                mLine.start();
                mLineOpen = true;
            }
            catch (Exception ee)
            {
            }
        }
        // In batch mode a missing line is not reported to the user.
        if (!mLineOpen && !mController.mBatchMode)
        {
            new Alert(mController,
                Strings.getString(Strings.DLG_NO_AUDIO), false);
        }
        mController.setAudioState(mLineOpen);
        mSoundBufferPos = 0;
    }

    /** 
     * Set new mixer
     */
    final public void setMixer()
    {
        if (mLineOpen)
        {
            mLine.close();
        }
        // The frame counts were set for this file at the first call, and only the line is new.
        int numberOfFrames = mNumberOfFrames;
        int extraSamples = mExtraSamples;
        initSoundOutput();
        // Restored because initSoundOutput halves mNumberOfFrames again for rates above 48000, so
        // 500000 would become 250000.
        mNumberOfFrames = numberOfFrames;
        mExtraSamples = extraSamples;
    }

    /** 
     * Set new master gain
     */
    final public void setMasterGain(int masterGain)
    {
        // mLine is null when no line could be had, and after dispose.
        if (mLine != null && mLine.isControlSupported(FloatControl.Type.MASTER_GAIN))
        {
            FloatControl volume = (FloatControl) mLine.getControl(FloatControl.Type.MASTER_GAIN);
            volume.setValue(.5F * (masterGain - 20));
        }
    }

    /** 
     * Load bytes into sound buffer
     */
    final public void loadAudioBuffer(int left, int right)
    {
        // Advances the shared position that moveSamples checks for a full buffer.
        mSoundBufferPos = loadAudioBuffer(mSoundBufferPos, left, right);
    }

    /**
     * Scales by mSoundOutFactor and clamps to 16 bits: a factor of 1.5 on 30000 gives 45000,
     * clamped to 32767. Mono copies left to right. Returns pos + 4, and pos + 4 must not exceed
     * mSoundBytes.length.
     */
    final public int loadAudioBuffer(int pos, int left, int right)
    {
        left = (int) (mSoundOutFactor * left);
        left = Math.max(Math.min(left, 32767), -32768);
        if (mStereoProcess)
        {
            right = (int) (mSoundOutFactor * right);
            right = Math.max(Math.min(right, 32767), -32768);
        }
        else
        {
            right = left;
        }
        mSoundBytes[pos++] = (byte) (left >> 8);
        mSoundBytes[pos++] = (byte) left;
        mSoundBytes[pos++] = (byte) (right >> 8);
        mSoundBytes[pos++] = (byte) right;
        return pos;
    }

    /** 
     * Send sound bytes
     */
    final public void sendSoundBytesToLine(int pos)
    {
        // Writes the first pos bytes of mSoundBytes.
        mLine.write(mSoundBytes, 0, pos);
    }

    /**
     * Initialize process
     */
    public abstract void initProcess();

    /**
     * Return pitch/thump flag
     * @return boolean
     */
    public abstract boolean getPitchOrThump();

    /**
     * Return sound latency timing adjustment
     * @return int
     */
    public abstract int getSoundLatency();

    /**
     * Lock the process in the given process state
     */
    public abstract void lock(int controlcode, int parms);

    /**
     * Release the lock
     */
    public abstract void unLock();

    /**
     * Write remaining samples to output
     */
    public abstract void writeExtraSamples();

    /**
     * Receives the frame count minus the marker offset.
     */
    abstract public void stopAtPause(int position);

    /**
     * Receives the marker value from mMarkers, halved when decimated, without the offset.
     */
    abstract public void stopAtMarker(int position);

    abstract public void updateUI();

    /**
     * moveSamples calls this once per output frame and checks mSoundBufferPos after each call.
     */
    abstract public void processOneSample();

    /**
     * Called last in run, after dispose has cleared the fields.
     */
    abstract public void finishProcess();

    abstract public void playSamples(int start, int finish);
}
