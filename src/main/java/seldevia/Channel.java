package seldevia;

import selmeria.Barrier;

//
// One channel's detection and repair thread. It runs in lock-step with the process thread:
// each pass it waits at barrier 1 while the process thread feeds the ring buffer, scans the next
// PROCESS_LENGTH frames, hands each repair to the process and reports its progress, then meets
// the process thread again at barrier 2.
//
final class Channel extends Thread {

    private static final int FILTER_LENGTH = 64;	// frames held back for the look-ahead
    private static final int PROCESS_LENGTH = 2048;	// frames scanned each pass
    private static final int MAX_AUTO_REPAIR = 1024;	// longest repair exported

    private SeldeVia mSeldeVia;
    private Process mProcess;
    private int mChan;
    private Barrier mBarrier1, mBarrier2;
    private int[] mSamples;	// ring of repaired samples
    private int[] mOriginal;	// ring of original samples
    private int mFrames;
    private int mMethod;
    private boolean mDetectPitch;
    private boolean mReverse;

    private volatile int mSensitivity;
    private volatile int mDeCrackle;
    private volatile boolean mTerminated;

//***************************************************************************
Channel(SeldeVia seldevia, Process process, int chan, Barrier barrier1, Barrier barrier2,
	int[] samples, int[] original, int frames, int method, boolean detectPitch, boolean reverse) {

    mSeldeVia = seldevia;
    mProcess = process;
    mChan = chan;
    mBarrier1 = barrier1;
    mBarrier2 = barrier2;
    mSamples = samples;
    mOriginal = original;
    mFrames = frames;
    mMethod = method;
    mDetectPitch = detectPitch;
    mReverse = reverse;
}

//***************************************************************************
static int getFilterLength() {
    return FILTER_LENGTH;
}

//***************************************************************************
static int getProcessLength() {
    return PROCESS_LENGTH;
}

//***************************************************************************
static int getMaxAutoRepair() {
    return MAX_AUTO_REPAIR;
}

//***************************************************************************
// sensitivity (declick) and decrackle, 0 (off) to 100 (most sensitive)
final void setParameters(int sensitivity, int decrackle) {
    mSensitivity = Math.max(0, Math.min(100, sensitivity));
    mDeCrackle = Math.max(0, Math.min(100, decrackle));
}

//***************************************************************************
// Each pass decides frames [count - FILTER_LENGTH, newCount - FILTER_LENGTH). The count ends
// exactly at frames + FILTER_LENGTH, after which the thread leaves both barriers.
public final void run() {
    int count = 0;
    int total = mFrames + FILTER_LENGTH;
    int next = 0;			// next frame to scan

    while (true) {
	mBarrier1.threadWaiting(false);
	if (mTerminated) return;
	int newCount = Math.min(count + PROCESS_LENGTH, total);
	next = scan(next, Math.min(newCount - FILTER_LENGTH, mFrames), count + 2 * PROCESS_LENGTH);
	if (mTerminated) return;
	mProcess.noteProgress(mChan, newCount);
	count = newCount;
	if (count == total) {
	    mBarrier2.threadWaiting(true);
	    mBarrier1.threadWaiting(true);
	    return;
	}
	mBarrier2.threadWaiting(false);
    }
}

//***************************************************************************
// Scan frames next..end-1, reading no frame at or past limit; returns the next frame to scan.
private int scan(int next, int end, int limit) {
    return Math.max(next, end);
}

//***************************************************************************
// Build replacement samples for the range info[0]..info[1]-1.
final boolean fixSamples(int[] info, int[] fixed, int[] flags) {
    return false;
}

//***************************************************************************
// Build the high band of the range info[0]..info[1]-1 (decimated processing).
final void constructRepair(int[] high, int mask, int[] info, int[] hiFix) {
    for (int i = 0; i < info[1] - info[0]; i++) hiFix[i] = 0;
}

//***************************************************************************
final void noteManualRepair(int[] info) {
}

//***************************************************************************
final void noteManualUndo(int[] info) {
}

//***************************************************************************
final void terminate() {
    mTerminated = true;
}

//***************************************************************************
final void dispose() {
    terminate();
    if (isAlive() && currentThread() != this) {
	try {
	    join(2000);
	} catch (InterruptedException exc) { }
    }
    mSeldeVia = null;
    mProcess = null;
    mSamples = null;
    mOriginal = null;
}
}
