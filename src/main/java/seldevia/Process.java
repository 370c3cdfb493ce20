package seldevia;

import selmeria.Alert;
import selmeria.Barrier;
import selmeria.DisplayBase;
import selmeria.IOStreamBase;
import selmeria.ProcessBase;
import selmeria.SoundBarBase;
import selmeria.Strings;

//
// Filter coefficients to split input into low and high band signals that can
// be run at 2:1 decimated sample rates.
//
public final class Process extends ProcessBase {

    private static final int MERGE_WINDOW = 4000;	// combined left+right level measurement interval
    private static final int MERGE_WINDOW2 = 2000;	// half MERGE_WINDOW for balance smoothing

    /**
     * These are the Daubechies D4 scaling and wavelet taps. The low taps sum to 8/sqrt(32) =
     * sqrt(2). The F taps are the H taps in reverse order, for reconstruction.
     */
    private static final double hl1 =  (1 - Math.sqrt(3)) / Math.sqrt(32),	// H low-band
		hl2 =  (3 - Math.sqrt(3)) / Math.sqrt(32),
		hl3 =  (3 + Math.sqrt(3)) / Math.sqrt(32),
		hl4 =  (1 + Math.sqrt(3)) / Math.sqrt(32),
		fl5 =  hl1,						// F low-band
		fl4 =  hl2,
		fl3 =  hl3,
		fl2 =  hl4,
		hh1 =  (1 + Math.sqrt(3)) / Math.sqrt(32),		// H high-band
		hh2 = -(3 + Math.sqrt(3)) / Math.sqrt(32),
		hh3 =  (3 - Math.sqrt(3)) / Math.sqrt(32),
		hh4 = -(1 - Math.sqrt(3)) / Math.sqrt(32),
		fh5 =  hh1,						// F high-band
		fh4 =  hh2,
		fh3 =  hh3,
		fh2 =  hh4;

    private SeldeVia mSeldeVia;
    private Channel mLeftChannel, mRightChannel;

    private int[] mBalance;	// left/right balance (x/8388608 = left/total)
    private byte[] mFlags;	// per sample repair and de-pitch flags

    // manual repair data...
    private int[] mLfixed, mRfixed;	// replacement values
    private int[] mLinfo, mRinfo;	// repair range (first, last)
    private int[] mLflags, mRflags;	// "new" click-fix info
    private int[] mLhigh, mRhigh;	// decimated processing only.. high-band data
    private int[] mLhiOrig, mRhiOrig;	// decimated processing only.. original high-band data
    private int[] mLhiFix, mRhiFix;	// decimated processing only.. high-band replacement values
    private int[] mInfo = new int[2];	// scratch repair range

    // lock objects...
    private Object mManualLock = new Object();

    // general processing flags...
    private boolean mMonoData;	// left + right inputs identical
    private boolean mMerge;	// merge channels (global flag)
    private int mMethod;	// repair type (global flag)
    private boolean mDetectPitch;
    private boolean mReverse;

    // helper variables for fast processing and filtering...
    private int mMergeCount;	// sample count for balance processing
    private long mLevelLeft, mLevelRight;	// signal levels within MERGE_WINDOW
    private int mSmpl, mSmpr;			// previous input samples (left,right)
    private int mSmpl2, mSmpr2;			// previous second input samples of each decimated pair

    // soundbar support...
    private int mLeftFixes;	// number of remaining samples to be fixed
    private int mTotalLeftFixes;
    private int mRightFixes;
    private int mTotalRightFixes;


public Process(SeldeVia seldevia, IOStreamBase iostream, DisplayBase display, SoundBarBase soundbar, int[] lsamples, int[] rsamples, int[] loriginal, int[] roriginal, int[] balance, byte[] flags, int[] lfixed, int[] rfixed, int[] linfo, int[] rinfo, int[] lflags, int[] rflags) {
    super(seldevia, iostream, display, soundbar, lsamples, rsamples, loriginal, roriginal);

    mSeldeVia = seldevia;
    mBalance = balance;
    mFlags = flags;

    mLfixed = lfixed;			// replacement samples
    mRfixed = rfixed;
    mLinfo = linfo;			// current left/right repair ranges
    mRinfo = rinfo;
    mLflags = lflags;			// "new" click info for left/right samples
    mRflags = rflags;
}

//***************************************************************************
public final void dispose() {

    mLeftChannel.dispose();				// delete left & right channels..
    mLeftChannel = null;
    if (mRightChannel != null) mRightChannel.dispose();
    mRightChannel = null;

    mManualLock = null;

    mBalance = null;
    mFlags = null;
    mLfixed = null;
    mRfixed = null;
    mLinfo = null;
    mRinfo = null;
    mLflags = null;
    mRflags = null;
    mLhigh = null;
    mRhigh = null;
    mLhiOrig = null;
    mRhiOrig = null;
    mLhiFix = null;
    mRhiFix = null;
    mInfo = null;

    super.dispose();

}

//***************************************************************************
public final boolean getPitchOrThump() {
    return (mDetectPitch || mMethod > 1);
}

//***************************************************************************
// uses both processing and filter delays...
public final int getSoundLatency() {
    return (Channel.getFilterLength() + 2 * Channel.getProcessLength() +
			Channel.getMaxAutoRepair());
}

//***************************************************************************
public final void initProcess() {

    mSeldeVia.setProcessState(SeldeVia.WORKING, 0);

    initSoundOutput();

    mSoundOutFactor = 0.001953125;
    if (mDecimated) {

	// The low band carries a gain of sqrt(2), because its taps sum to sqrt(2). Sound output is
	// scaled back by 1/sqrt(2). The base factor 0.001953125 is 1/512.
	mSoundOutFactor *= Math.sqrt(0.5);

	// allocate 2^19 samples for high-band sampling save areas...
	// this allows manual repair/undo a lot of freedom.
	try {
	    mLhigh = new int[BUFFER_LENGTH];
	    mRhigh = new int[BUFFER_LENGTH];
	    mLhiOrig = new int[BUFFER_LENGTH];
	    mRhiOrig = new int[BUFFER_LENGTH];
	    mLhiFix = new int[2048];
	    mRhiFix = new int[2048];
	} catch (Error x) {
	    new Alert(mSeldeVia, Strings.getString(Strings.DLG_MEMORY_ERROR) + "(PR2)", false);
	}
    }

    mMonoData = true;
    mMerge = ((mStereoProcess) && (mSeldeVia.getMode() == SeldeVia.MERGE));

    mMethod = mSeldeVia.getMethod();
    mDetectPitch = mSeldeVia.getDetectPitch();
    mReverse = mSeldeVia.getReverse();

    // The frame count is trimmed to a multiple of 2^method; for example, method 3 with 1003 frames
    // leaves 3 extra. Extra frames are passed through unchanged by writeExtraSamples. In decimated
    // mode each frame is two samples, so they count double.
    int extra = 0;			// dispose of odd samples...
    if (mMethod == 1) extra = mNumberOfFrames - 2 * (mNumberOfFrames / 2);
    else if (mMethod == 2) extra = mNumberOfFrames - 4 * (mNumberOfFrames / 4);
    else if (mMethod == 3) extra = mNumberOfFrames - 8 * (mNumberOfFrames / 8);
    else if (mMethod == 4) extra = mNumberOfFrames - 16 * (mNumberOfFrames / 16);
    else if (mMethod == 5) extra = mNumberOfFrames - 32 * (mNumberOfFrames / 32);

    mNumberOfFrames -= extra;
    if (mDecimated) mExtraSamples += 2 * extra;
    else mExtraSamples += extra;

    try {
	// The barrier party count is one more than the number of channels created.
	if (mStereoProcess) {			// create left and right channels...
	    mBarrier1 = new Barrier(3);
	    mBarrier2 = new Barrier(3);
	}
	else {
	    mBarrier1 = new Barrier(2);
	    mBarrier2 = new Barrier(2);
	}
	mLeftChannel = new Channel(mSeldeVia, this, LEFT, mBarrier1, mBarrier2,
		    mLsamples, mLoriginal, mNumberOfFrames, mMethod, mDetectPitch, mReverse);
	mProcessCountTotal = mNumberOfFrames + Channel.getFilterLength();
	mProcessCountLeft = 0;
	if (mStereoProcess) {
	    mRightChannel = new Channel(mSeldeVia, this, RIGHT, mBarrier1, mBarrier2,
		    mRsamples, mRoriginal, mNumberOfFrames, mMethod, mDetectPitch, mReverse);
	    mProcessCountRight = 0;
	}
	else {
	    mRightChannel = null;
	    mProcessCountRight = mProcessCountTotal;
	}
    } catch (Error exc) {
	new Alert(mSeldeVia, Strings.getString(Strings.DLG_MEMORY_ERROR) + "(PR1)", false);
    }

    mDisplayBase.setProcessData(this, mFrameRate);
    mSoundBarBase.setProcessData(this);

    setChannelData(mLeftChannel, mRightChannel,
	    Channel.getFilterLength() + Channel.getProcessLength());
    mFrameCount = 0;						// reset frame counts
    // Output lags input by the full 524288-frame buffer, so the loop runs that many extra steps to
    // flush the last frames.
    mLoopTotal = mNumberOfFrames + BUFFER_LENGTH;
    mReadCount = -2 * Channel.getProcessLength();
    mSoundCount = -getSoundLatency();
    mLeftFixes = 0;
    mRightFixes = 0;
    mTotalLeftFixes = 0;
    mTotalRightFixes = 0;
    // When not merging, mMergeCount starts at -mLoopTotal. It is incremented at most mLoopTotal
    // times, so it stays negative and balance is never measured. When merging, sound output is
    // delayed a further 2000 frames so that the window can be centred.
    if (mMerge) {
	mMergeCount = mSoundCount;
	mSoundCount -= MERGE_WINDOW2;
    }
    else mMergeCount = -mLoopTotal;

    // The running sums start at this offset, so their total is never zero at start-up. The offset
    // also pulls the balance towards equal levels while the signal is quiet. With both sums near
    // 800000000, the ratio is about 0.5, and mBalance is about 4194304.
    mLevelLeft = 800000000L;			// average signal levels
    mLevelRight = 800000000L;

    mLeftChannel.setParameters(mSeldeVia.getSensitivity(), mSeldeVia.getDeCrackle());
    // The right channel starts with zero sensitivity and zero de-crackle. It gets real parameters
    // only once a left/right pair differs. Until then, left repairs are mirrored onto it.
    if (mStereoProcess)  mRightChannel.setParameters(0, 0);

    // Every ring slot starts as silence, so the first window sums and outputs read zeros.
    for (int i = 0; i < BUFFER_LENGTH; i++) {
	mLoriginal[i] = 0;
	mRoriginal[i] = 0;
	mLsamples[i] = 0;
	mRsamples[i] = 0;
	mFlags[i] = 0;
    }

    // Equal first and last values mean an empty range, so repairPending() is false.
    mLinfo[0] = mFrameCount;
    mLinfo[1] = mFrameCount;
    mRinfo[0] = mFrameCount;
    mRinfo[1] = mFrameCount;
    mSmpl = 0;
    mSmpr = 0;
    mSmpl2 = 0;
    mSmpr2 = 0;
}

//***************************************************************************
//
// Processes one frame: balance levels, sound output, output of processed data,
// input of the next frame and band splitting for decimated processing.
//
public final void processOneSample() {

    int l = 0, r = 0;
    int lh = 0, rh = 0;
    int l1 = 0, r1 = 0, l2 = 0, r2 = 0;		// previous input samples
    double v1, v2;
    boolean fixl = false, fixr = false;

    // Get left/right average signal levels for balance processing.
    // mMergeCount runs MERGE_WINDOW2 ahead of mSoundCount so that averaging is
    // symmetric about the element set in mBalance.
    // mMergeCount remains invalid until samples are available (i.e. is negative).
    if (mMergeCount >= 0) {
	// mBalance[x] = 8388608 * L / (L + R), where L and R are the absolute sums over the 4000
	// samples ending at mMergeCount. That window is centred on mSoundCount, because mMergeCount
	// runs 2000 ahead of it. Each step adds the newest sample and subtracts the one that has just
	// left the window.
	int j = (mMergeCount - MERGE_WINDOW) & BUFFER_MASK;
	int n = mMergeCount & BUFFER_MASK;
	mLevelLeft -= Math.abs(mLsamples[j]);
	mLevelLeft += Math.abs(mLsamples[n]);
	mLevelRight -= Math.abs(mRsamples[j]);
	mLevelRight += Math.abs(mRsamples[n]);
	mBalance[mSoundCount & BUFFER_MASK] =
			    (int) (8388608L * mLevelLeft / (mLevelLeft + mLevelRight));
    }

    // send to sound card...
    if (mIsSound) {
	if (mSoundCount >= 0 && mSoundCount < mNumberOfFrames) {
	int n = mSoundCount & BUFFER_MASK;
	int i = mSeldeVia.getSound();
	if (i == SeldeVia.SOUND_OUT) {					// repaired samples...
	    if (mMerge) {
		l = mergeChannels(mLsamples[n], mRsamples[n], mBalance[n]);
		r = l;
	    }
	    else {					// stereo...
		l = mLsamples[n];
		r = mRsamples[n];
	    }
	    loadAudioBuffer(l, r);
	}
	else if (i == SeldeVia.SOUND_IN) {				// original samples...
	    if (mMerge) {
		l = mergeChannels(mLoriginal[n], mRoriginal[n], mBalance[n]);
		r = l;
	    }
	    else {					// stereo...
		l = mLoriginal[n];
		r = mRoriginal[n];
	    }
	    loadAudioBuffer(l, r);
	}
	else if (i == SeldeVia.NOISE) {				// click noise....
	    if (mMerge) {
		l = mergeChannels(mLoriginal[n] - mLsamples[n], mRoriginal[n] - mRsamples[n], mBalance[n]);
		r = l;
	    }
	    else {
		l = mLoriginal[n] - mLsamples[n];
		r = mRoriginal[n] - mRsamples[n];
	    }
	    loadAudioBuffer(l, r);
	}
	}
    }

    // Output processed data.
    int k = mFrameCount & BUFFER_MASK;
    // Slot k still holds the frame read 524288 steps ago. It must be written out here, before the
    // new input below overwrites the same slot. Output therefore starts only once the ring buffer
    // has filled.
    if (mFrameCount >= BUFFER_LENGTH) {
	// Mask 69 covers the left repair bits (64 | 4 | 1). Mask 138 is the same set shifted left by
	// one, for the right channel. A frame leaving the buffer with a fix stops counting as pending
	// and adds to the total.
	if ((mFlags[k] & 69) != 0) { fixl = true; mLeftFixes--; mTotalLeftFixes++; }
	if ((mFlags[k] & 138) != 0) { fixr = true; mRightFixes--; mTotalRightFixes++; }

	if (! mDecimated) {
	    l = mLsamples[k];
	    if (mStereoProcess) {
		r = mRsamples[k];
		if (mMerge) {
		    v1 = mBalance[k] / 2097152.0;
		    l = (int) (l / v1 + r / (4.0 - v1));
		    if (l > 0) l++;
		    r = l;
		}
	    }
	    else r = l;

	    mIOStream.writeSamplePair(l, r, fixl, fixr);

	}
	else {
	    // Reconstruction needs the next frame too. Slot k + 1 is the oldest frame not yet
	    // overwritten.
	    int m = (k + 1) & BUFFER_MASK;
	    l = (int) (fl3 * mLsamples[k] + fh3 * mLhigh[k] +
			    fl5 * mLsamples[m] + fh5 * mLhigh[m]);
	    // The (int) cast truncates toward zero, and positive results are then raised by one.
	    if (l > 0) l++;
	    lh = (int) (fl2 * mLsamples[k] + fh2 * mLhigh[k] +
			    fl4 * mLsamples[m] + fh4 * mLhigh[m]);
	    if (lh > 0) lh++;

	    if (mStereoProcess) {
		r = (int) (fl3 * mRsamples[k] + fh3 * mRhigh[k] +
				 fl5 * mRsamples[m] + fh5 * mRhigh[m]);
		if (r > 0) r++;
		rh = (int) (fl2 * mRsamples[k] + fh2 * mRhigh[k] +
				fl4 * mRsamples[m] + fh4 * mRhigh[m]);
		if (rh > 0) rh++;

		if (mMerge) {
		    v1 = mBalance[k] / 2097152.0;
		    v2 = 4.0 - v1;
		    l = (int) (l / v1 + r / v2);	// NB. rounding !
		    if (l > 0) l++;
		    r = l;
		    lh = (int) (lh / v1 + rh / v2);
		    if (lh > 0) lh++;
		    rh = lh;
		}
	    }
	    else {
		r = l;
		rh = lh;
	    }

	    mIOStream.writeSamplePair(l, r, fixl, fixr);
	    mIOStream.writeSamplePair(lh, rh, fixl, fixr);
	}
    }

    // Read in next frame or insert dummy at end for straight passthrough extension to process.
    if (mFrameCount < mNumberOfFrames) {
	if (! mDecimated) {
	    l = mIOStream.readLeftSample();
	    if (mStereoProcess) {
		r = mIOStream.readRightSample();
		if ((mMonoData) && (l != r)) {
		    mMonoData = false;
		    mRightChannel.setParameters(mSeldeVia.getSensitivity(),
						mSeldeVia.getDeCrackle());
		}
	    }
	}
	else {
	    // In decimated mode, each frame consumes two input samples per channel.
	    l1 = mSmpl;				// use previous TWO samples...
	    mSmpl = mIOStream.readLeftSample();
	    if (mStereoProcess) {
		r1 = mSmpr;
		mSmpr = mIOStream.readRightSample();
	    }
	    l2 = mSmpl2;
	    mSmpl2 = mIOStream.readLeftSample();
	    if (mStereoProcess) {
		r2 = mSmpr2;
		mSmpr2 = mIOStream.readRightSample();
		if ((mMonoData) && ((mSmpl != mSmpr) || (mSmpl2 != mSmpr2))) {
		    mMonoData = false;
		    mRightChannel.setParameters(mSeldeVia.getSensitivity(),
						mSeldeVia.getDeCrackle());
		}
	    }
	}
    }
    else {
	// After the last input frame, zeros are fed in so that the filters and processing delay flush.
	if (! mDecimated) {			// pass through extra samples as zeros
	    l = 0;
	    r = 0;
	}
	else {					// initialise next buffer with zeros...
	    l1 = mSmpl;
	    mSmpl = 0;
	    r1 = mSmpr;
	    mSmpr = 0;
	    l2 = mSmpl2;
	    mSmpl2 = 0;
	    r2 = mSmpr2;
	    mSmpr2 = 0;
	}
    }

    // calculate and 2:1 decimate left/right processing data...
    if (mDecimated) {
	// This rounds half away from zero: 2.5 becomes 3, and -2.5 becomes -3. Each step takes two
	// input pairs (previous and current) and yields one low-band value and one high-band value, so
	// the rate is halved.
	v1 = hl1 * l1 + hl2 * l2 + hl3 * mSmpl + hl4 * mSmpl2;	// rounding !
	if (v1 >= 0) l = (int) (v1 + 0.5);
	else l = (int) (v1 - 0.5);
	v2 = hh1 * l1 + hh2 * l2 + hh3 * mSmpl + hh4 * mSmpl2;
	if (v2 >= 0) lh = (int) (v2 + 0.5);
	else lh = (int) (v2 - 0.5);

	if (mStereoProcess) {
	    v1 = hl1 * r1 + hl2 * r2 + hl3 * mSmpr + hl4 * mSmpr2;
	    if (v1 >= 0) r = (int) (v1 + 0.5);
	    else r = (int) (v1 - 0.5);
	    v2 = hh1 * r1 + hh2 * r2 + hh3 * mSmpr + hh4 * mSmpr2;
	    if (v2 >= 0) rh = (int) (v2 + 0.5);
	    else rh = (int) (v2 - 0.5);
	}
    }

    mLsamples[k] = l;
    mLoriginal[k] = l;
    mRsamples[k] = r;
    mRoriginal[k] = r;
    mFlags[k] = 0;
    if (mDecimated) {				// save high-band samples..
	mLhigh[k] = lh;
	mLhiOrig[k] = lh;
	mRhigh[k] = rh;
	mRhiOrig[k] = rh;
    }

    mFrameCount++;
    mReadCount++;
    mSoundCount++;
    mMergeCount++;
}

//***************************************************************************
public final void stopAtPause(int pauseCount) {

    mLinfo[0] = pauseCount;
    mLinfo[1] = mLinfo[0];
    mRinfo[0] = pauseCount;
    mRinfo[1] = mRinfo[0];
    lock(SeldeVia.PAUSE, 0);
}

//***************************************************************************
public final void stopAtMarker(int markCount) {

    mLinfo[0] = markCount;
    mLinfo[1] = mLinfo[0];
    mRinfo[0] = markCount;
    mRinfo[1] = mRinfo[0];
    // An abort has ended processing already: nothing would unlock a stop here.
    if (mSeldeVia.getStopAtMarkers() && mProcessing) lock(SeldeVia.MARKER, 0);
}

//***************************************************************************
public final void updateUI() {

    mDisplayBase.showProgress(mProgressCount - Channel.getFilterLength(), mNumberOfFrames,
				mLoopTotal, mLeftFixes, mRightFixes);
    mSeldeVia.setProcessState(SeldeVia.WORKING, 0);
    mLeftChannel.setParameters(mSeldeVia.getSensitivity(),
					mSeldeVia.getDeCrackle());
    if (! mMonoData) mRightChannel.setParameters(mSeldeVia.getSensitivity(),
					mSeldeVia.getDeCrackle());
}

//***************************************************************************
public final void playSamples(int start, int end) {
    int i, j, k, l, m, n;

    if (! mProcessing) return;			// no sound output if idle...

    n = 0;					// audio buffer position
    k = mSeldeVia.getSound();
    for (j = start; j < end; j++) {
    i = j & BUFFER_MASK;
    if (k == SeldeVia.SOUND_OUT) {					// repaired samples...
	if (mMerge) {
	    l = mergeChannels(mLsamples[i], mRsamples[i], mBalance[i]);
	    m = l;
	}
	else {						// stereo...
	    l = mLsamples[i];
	    m = mRsamples[i];
	}
    }
    else if (k == SeldeVia.SOUND_IN) {				// original samples...
	if (mMerge) {
	    l = mergeChannels(mLoriginal[i], mRoriginal[i], mBalance[i]);
	    m = l;
	}
	else {						// stereo...
	    l = mLoriginal[i];
	    m = mRoriginal[i];
	}
    }
    else {
	if (mMerge) {					// click noise....
	    l = mLoriginal[i] - mLsamples[i];
	    m = mRoriginal[i] - mRsamples[i];
	    l = mergeChannels(l, m, mBalance[i]);
	    m = l;
	}
	else {
	    l = mLoriginal[i] - mLsamples[i];
	    m = mRoriginal[i] - mRsamples[i];
	}
    }

    n = loadAudioBuffer(n, l, m);
    }

    sendSoundBytesToLine(n);
}

//***************************************************************************
public final synchronized void lock(int controlcode, int parms) {
    int i, j;

    // Frames between the sound position and the current frame get the last measured balance, so
    // that playback while locked has values to use.
    i = mBalance[(mSoundCount - 1) & BUFFER_MASK];		// pad mBalance to mFrameCount
    for (j = mSoundCount; j < mFrameCount; j++) {
	mBalance[j & BUFFER_MASK] = i;
    }

    mSeldeVia.setProcessState(controlcode, 0);

    try {
	// This blocks the process thread until unLock() clears the flag and calls notify().
	mProcessLocked = true;
	while (mProcessLocked) wait();
    } catch (InterruptedException exc) { }
}

//***************************************************************************
public final synchronized void unLock() {

    mProcessLocked = false;
    if (mSeldeVia.getAbort()) {
	mProcessing = false;
	// Setting mFrameCount to mLoopTotal ends the frame loop. freeAll releases any channel thread
	// waiting at the barriers.
	mFrameCount = mLoopTotal;
	mProcessCountLeft = mNumberOfFrames;
	mProcessCountRight = mNumberOfFrames;

	mLeftChannel.terminate();		// kill left & right channels..
	if (mStereoProcess) mRightChannel.terminate();
	mBarrier1.freeAll();
	mBarrier2.freeAll();
    }
    else {
	// reset repair ranges to the current frame...
	mLinfo[0] = mFrameCount;
	mLinfo[1] = mFrameCount;
	mRinfo[0] = mFrameCount;
	mRinfo[1] = mFrameCount;

	mLeftChannel.setParameters(mSeldeVia.getSensitivity(),
					mSeldeVia.getDeCrackle());
	if (! mMonoData) mRightChannel.setParameters(mSeldeVia.getSensitivity(),
					mSeldeVia.getDeCrackle());
    }

    notify();
}

//***************************************************************************
public final void writeExtraSamples() {
    int i, r, l;

    // Read/write EXTRA samples which are passed through unchanged.

    for (i = 0; i < mExtraSamples; i++) {
	l = mIOStream.readLeftSample();
	if (mStereoProcess) r = mIOStream.readRightSample();
	else r = 0;

	mIOStream.writeSamplePair(l, r, false, false);
    }
}

//***************************************************************************
public final void finishProcess() {
    int i;

    if (mDecimated) {
	// Decimated frames are two samples each, so frame and fix counts are doubled.
	i = 2 * mNumberOfFrames + mExtraSamples;
	mSeldeVia.finishProcessing(i, 2 * mTotalLeftFixes, 2 * mTotalRightFixes);
    }
    else {
	i = mNumberOfFrames + mExtraSamples;
	mSeldeVia.finishProcessing(i, mTotalLeftFixes, mTotalRightFixes);
    }

    mSeldeVia = null;
}

//***************************************************************************
public final boolean repairPending() {
    return (mLinfo[1] > mLinfo[0] || mRinfo[1] > mRinfo[0]);
}

//***************************************************************************
//
// manual (left, right, or both channels)...
// ranges at least the auto-repair size lock the process for auto-repair,
// smaller ones are applied directly.
//
public final void exportRepair(int chan, int first, int last, int[] fix, int[] flags) {

    synchronized(mManualLock) {
	int autoRepair;
	int i, j, k;

	autoRepair = mSeldeVia.getAutoRepair();		// save repair unit size
	// The range is half-open, [first, last), so k = last - first samples. fix and flags must hold
	// k entries, and they are copied starting at index 0.
	k = last - first;
	if (chan == LEFT) {
	    mLinfo[0] = first;
	    mLinfo[1] = last;
	    for (i = 0; i < k; i++) {
		mLfixed[i] = fix[i];
		mLflags[i] = flags[i];
	    }
	}
	else {
	    mRinfo[0] = first;
	    mRinfo[1] = last;
	    for (i = 0; i < k; i++) {
		mRfixed[i] = fix[i];
		mRflags[i] = flags[i];
	    }
	}

	// Ranges at least the auto-repair size are handed to the process by locking it. A negative
	// size disables this.
	if (autoRepair >= 0 && k >= autoRepair && mProcessing) {	// AUTO-REPAIR !

	    if (mMonoData && mStereoProcess) {				// mono file...
		mRinfo[0] = mLinfo[0];
		mRinfo[1] = mLinfo[1];
		for (i = 0; i < k; i++) {
		    mRfixed[i] = mLfixed[i];
		    mRflags[i] = mLflags[i];
		}
	    }
	    lock(SeldeVia.MANUAL_REPAIR, 0);
	}

	// manual repair...
	else if (chan == LEFT) {				// left channel..
	    if (mDecimated) mLeftChannel.constructRepair(mLhigh, BUFFER_MASK, mLinfo, mLhiFix);
	    j = mLinfo[0] & BUFFER_MASK;
	    for (i = 0; i < k; i++) {
		mLsamples[j] = mLfixed[i];
		if (mDecimated) mLhigh[j] = mLhiFix[i];
		// A frame adds to the fix count only the first time it gets any left repair bit.
		if ((mFlags[j] & 69) == 0) mLeftFixes++;
		mFlags[j] |= mLflags[i];
		j++;
		j = j & BUFFER_MASK;
	    }

	    if (mMonoData && mStereoProcess) {			// mono fix both channels...
		j = mLinfo[0] & BUFFER_MASK;
		for (i = 0; i < k; i++) {
		    mRsamples[j] = mLfixed[i];
		    if (mDecimated) mRhigh[j] = mLhiFix[i];
		    if ((mFlags[j] & 138) == 0) mRightFixes++;
		    mFlags[j] |= (mLflags[i] << 1);
		    j++;
		    j = j & BUFFER_MASK;
		}
	    }

	    // Collapsing the range marks the repair as applied.
	    mLinfo[1] = mLinfo[0];
	}
	else {						// right channel...
	    if (mDecimated) mRightChannel.constructRepair(mRhigh, BUFFER_MASK, mRinfo, mRhiFix);
	    j = mRinfo[0] & BUFFER_MASK;
	    for (i = 0; i < k; i++) {
		mRsamples[j] = mRfixed[i];
		if (mDecimated) mRhigh[j] = mRhiFix[i];
		if ((mFlags[j] & 138) == 0) mRightFixes++;
		mFlags[j] |= (mRflags[i] << 1);
		j++;
		j = j & BUFFER_MASK;
	    }

	    mRinfo[1] = mRinfo[0];
	}
    }
}

//***************************************************************************
//
// Mark a sample for de-pitch on one or both channels.
//
public final synchronized void markDePitch(int chan, int i) {

    // Bit 16 marks de-pitch on the left and bit 32 on the right. 48 sets both.
    i = i & BUFFER_MASK;
    if (mMonoData && mStereoProcess)		// apply to both left/right
	mFlags[i] |= 48;
    else if (chan == LEFT)				// left only
	mFlags[i] |= 16;
    else					// right only
	mFlags[i] |= 32;
}

//***************************************************************************
//
// Construct replacement data for the current left or right repair range.
//
public final boolean constructRepair(int chan) {

    if (chan == LEFT) {
	// A mono process has no right channel, so requests for it return false.
	if (mLeftChannel == null) return false;
	return mLeftChannel.fixSamples(mLinfo, mLfixed, mLflags);
    }
    if (mRightChannel == null) return false;
    return mRightChannel.fixSamples(mRinfo, mRfixed, mRflags);
}

//***************************************************************************
//
public final void fixSamples(boolean left, boolean right) {
    int i, j;

    if (left) {
	if (mDecimated) mLeftChannel.constructRepair(mLhigh, BUFFER_MASK, mLinfo, mLhiFix);
	j = mLinfo[0] & BUFFER_MASK;
	for (i = 0; i < mLinfo[1] - mLinfo[0]; i++) {
	    mLsamples[j] = mLfixed[i];
	    if (mDecimated) mLhigh[j] = mLhiFix[i];
	    if ((mFlags[j] & 69) == 0) mLeftFixes++;
	    mFlags[j] |= mLflags[i];
	    j++;
	    j = j & BUFFER_MASK;
	}

	// Balance is recalculated because the repaired samples change the level sums.
	mLeftChannel.noteManualRepair(mLinfo);
	if (mMerge) repairBalance(mLinfo);

	mLinfo[1] = mLinfo[0];
    }

    if (right) {
	if (mDecimated) mRightChannel.constructRepair(mRhigh, BUFFER_MASK, mRinfo, mRhiFix);
	j = mRinfo[0] & BUFFER_MASK;
	for (i = 0; i < mRinfo[1] - mRinfo[0]; i++) {
	    mRsamples[j] = mRfixed[i];
	    if (mDecimated) mRhigh[j] = mRhiFix[i];
	    if ((mFlags[j] & 138) == 0) mRightFixes++;
	    mFlags[j] |= (mRflags[i] << 1);
	    j++;
	    j = j & BUFFER_MASK;
	}

	mRightChannel.noteManualRepair(mRinfo);
	if (mMerge) repairBalance(mRinfo);

	mRinfo[1] = mRinfo[0];
    }
}

//***************************************************************************
//
// Undo a repair on a sample by sample basis.
//
public final boolean undoSamples(int left, int right) {
    int i, j;

    boolean l = false, r = false;

    if (left > 0) {
	findRepair(left, 69, mInfo);
	if (mInfo[1] > mInfo[0]) {
	    mLinfo[0] = mInfo[0];
	    mLinfo[1] = mInfo[1];
	    // Only ranges up to 2048 samples keep their current repair in the fix arrays. In that case
	    // the range is left open, so the repair can be reapplied. Longer ranges are collapsed
	    // after the undo.
	    l = (mLinfo[1] - mLinfo[0] <= 2048);
	    mLeftFixes -= (mLinfo[1] - mLinfo[0]);
	    j = mLinfo[0] & BUFFER_MASK;
	    for (i = 0; i < mLinfo[1] - mLinfo[0]; i++) {
		if (l) {
		    mLfixed[i] = mLsamples[j];
		    mLflags[i] = mFlags[j] & 69;
		}

		mLsamples[j] = mLoriginal[j];
		if (mDecimated) {
		    if (l) mLhiFix[i] = mLhigh[j];
		    mLhigh[j] = mLhiOrig[j];
		}

		// 186 is 255 minus 69. It clears only the left repair bits and keeps the right-channel
		// bits and de-pitch bits. 117 below is 255 minus 138, for the right channel.
		mFlags[j] &= 186;			// clear new fix + old fix bits.
		j++;
		j = j & BUFFER_MASK;
	    }

	    mLeftChannel.noteManualUndo(mLinfo);
	    if (mMerge) repairBalance(mLinfo);
	    if (! l) mLinfo[1] = mLinfo[0];
	}
    }

    if (right > 0) {
	findRepair(right, 138, mInfo);
	if (mInfo[1] > mInfo[0]) {
	    mRinfo[0] = mInfo[0];
	    mRinfo[1] = mInfo[1];
	    r = (mRinfo[1] - mRinfo[0] <= 2048);
	    mRightFixes -= (mRinfo[1] - mRinfo[0]);
	    j = mRinfo[0] & BUFFER_MASK;
	    for (i = 0; i < mRinfo[1] - mRinfo[0]; i++) {
		if (r) {
		    mRfixed[i] = mRsamples[j];
		    // The flags are signed bytes, so bit 128 makes the value negative. Adding 256 gives
		    // the unsigned value before masking. The >> 1 maps right-channel bits back to the left
		    // layout that mRflags uses.
		    if (mFlags[j] > 0) mRflags[i] = (mFlags[j] & 138) >> 1;
		    else mRflags[i] = (mFlags[j] + 256 & 138) >> 1;
		}

		mRsamples[j] = mRoriginal[j];
		if (mDecimated) {
		    if (r) mRhiFix[i] = mRhigh[j];
		    mRhigh[j] = mRhiOrig[j];
		}

		mFlags[j] &= 117;			// clear new fix + old fix bits.
		j++;
		j = j & BUFFER_MASK;
	    }

	    mRightChannel.noteManualUndo(mRinfo);
	    if (mMerge) repairBalance(mRinfo);
	    if (! r) mRinfo[1] = mRinfo[0];
	}
    }

    return (l || r);
}

//***************************************************************************
//
// Find the limits of a repair containing the frame in question,
// within the frames still held in the buffers.
//
private void findRepair(int frame, int repairbit, int[] info) {
    int i;

    // The search stops at the oldest frame still held in the ring buffer, or at frame 0.
    i = Math.max(mFrameCount - BUFFER_LENGTH, 0);

    info[0] = frame;
    info[1] = frame;

    if ((mFlags[info[0] & BUFFER_MASK] & repairbit) == 0) return;
    while ((mFlags[info[0] & BUFFER_MASK] & repairbit) != 0) {
	info[0]--;
	if (info[0] == i) break;
    }
    // The result is half-open, [info[0], info[1]). If the frame is not flagged, the range is
    // empty.
    info[0]++;

    do {
	if ((mFlags[info[1] & BUFFER_MASK] & repairbit) == 0) return;
	info[1]++;
    } while (info[1] != mFrameCount);
}

//***************************************************************************
//
// Recalculate balance values around a repaired range.
//
private void repairBalance(int[] info) {
    long lavg = 800000000L, ravg = 800000000L;
    int i, start, end, mid;

    // The window starts 4000 frames before the range, but never before the oldest buffered frame.
    // It slides until it is 4000 frames past the range end.
    start = Math.max(info[0] - MERGE_WINDOW, mFrameCount - BUFFER_LENGTH);
    end = start + MERGE_WINDOW;
    for (i = start; i < end; i++) {
	lavg += Math.abs(mLsamples[i & BUFFER_MASK]);
	ravg += Math.abs(mRsamples[i & BUFFER_MASK]);
    }

    mid = start + MERGE_WINDOW2;
    while (start < info[1] + MERGE_WINDOW) {
	lavg -= Math.abs(mLsamples[start & BUFFER_MASK]);
	ravg -= Math.abs(mRsamples[start & BUFFER_MASK]);
	lavg += Math.abs(mLsamples[end & BUFFER_MASK]);
	ravg += Math.abs(mRsamples[end & BUFFER_MASK]);
	mid++;
	// If the sliding window reaches the live sound position, processOneSample carries on from
	// these sums.
	if (mid == mSoundCount) {
	    mLevelLeft = lavg;
	    mLevelRight = ravg;
	}
	mBalance[mid & BUFFER_MASK] = (int) (8388608L * lavg / (lavg + ravg));
	start++;
	end++;
    }
}

//***************************************************************************
private int mergeChannels(int left, int right, int balance) {

    // balance is a value on the 2^23 scale, so the ratio runs from 0 to 4. For equal levels,
    // balance = 4194304 gives ratio = 2.0 and v2 = 2.0, so the result is (left + right) / 2.
    // balance = 0 would divide by zero here.
    double ratio = balance / 2097152.0;
    double v2 = 4.0 - ratio;

    return (int) (left / ratio + right / v2);
}

}
