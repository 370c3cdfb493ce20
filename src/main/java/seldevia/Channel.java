package seldevia;

import java.util.Arrays;

import selmeria.Barrier;
import selmeria.ProcessBase;

//
// One channel's detection and repair thread. It runs in lock-step with the process thread:
// each pass it waits at barrier 1 while the process thread feeds the ring buffer, scans the next
// PROCESS_LENGTH frames, hands each repair to the process and reports its progress, then meets
// the process thread again at barrier 2.
//
// Detection: the error of cubic interpolation from the 4 neighbours of each frame (or of each
// average of 2^level frames for the wavelet methods) is compared with the median error of the
// blocks around it. Repair: see Fill.
//
final class Channel extends Thread {

    private static final int FILTER_LENGTH = 64;	// frames held back for the look-ahead
    private static final int PROCESS_LENGTH = 2048;	// frames scanned each pass
    private static final int MAX_AUTO_REPAIR = 1024;	// longest repair exported

    private static final int ORDER = 32;	// order of the interpolating AR model
    private static final int CONTEXT = 512;	// frames fitted each side of a repair
    private static final int BLOCK = 128;	// errors per noise level measurement
    private static final int MERGE = 8;		// candidates closer than this form one repair
    private static final int PAD = 2;		// frames added at each end of a repair
    private static final int CRACKLE = 8;	// longest error run taken as crackle
    private static final int WORK = 8192;	// scan window, frames or averages
    private static final int FFT_MAX = 8192;	// longest spectral interpolation stretch
    private static final int DEPITCH = 16;	// window bit: repair held back by pitch protection
    private static final int BLOCKED = 128;	// window bit: repair that must not be exported

    private static final double[] COS = new double[FFT_MAX / 2];	// FFT twiddle factors
    private static final double[] SIN = new double[FFT_MAX / 2];
    static {
	for (int i = 0; i < FFT_MAX / 2; i++) {
	    COS[i] = Math.cos(2 * Math.PI * i / FFT_MAX);
	    SIN[i] = Math.sin(2 * Math.PI * i / FFT_MAX);
	}
    }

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
    private double mLimit;	// largest sample magnitude

    private volatile int mSensitivity;
    private volatile int mDeCrackle;
    private volatile boolean mTerminated;

    // scan data (channel thread only)...
    private double[] mAverage = new double[WORK];	// 2^level frame averages
    private double[] mError = new double[WORK];	// their interpolation errors
    private double[] mLevel = new double[WORK];	// and noise levels
    private double[] mMedian = new double[WORK / BLOCK + 2];
    private double[] mBlock = new double[BLOCK];
    private int[] mBits = new int[WORK];	// repair bits of frames from mFirst
    private int mFirst;			// first frame a repair may start at
    private int[] mFix = new int[2052];
    private int[] mFixFlags = new int[2052];
    private Fill mAutoFill = new Fill();

    // user repairs (UI thread)...
    private Fill mUserFill = new Fill();
    private int[] mGuard = new int[64];	// ranges the user fixed or restored (first, last)
    private int mGuards;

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
    // the decimated low band carries a gain of sqrt(2)
    mLimit = process.getDecimated() ? 16777216 * Math.sqrt(2) : 16777216;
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
    int s = mSensitivity, d = mDeCrackle;
    int[] x = mSamples;

    if (next >= end || (s == 0 && d == 0) || x == null) return Math.max(next, end);
    int lo = Math.max(0, limit - ProcessBase.BUFFER_LENGTH);		// oldest frame still in the ring
    int top = Math.min(limit, mFrames);
    mFirst = Math.max(lo, limit - 2 * PROCESS_LENGTH - FILTER_LENGTH - MAX_AUTO_REPAIR);
    Arrays.fill(mBits, 0, top - mFirst, 0);

    // pitch protection raises the thresholds where the music is periodic (or, reversed, where
    // it is not)
    double raise = 1;
    if (mDetectPitch || mReverse) {
	double p = periodicity(x, Math.max(lo, end - 1024), end, lo);
	raise = 1 + 3 * (mReverse ? 1 - p : p);
    }
    for (int level = 0; level <= mMethod; level++) detect(x, level, next, lo, top, s, d, raise);

    // export the runs of frames marked for repair (69 = 1, 4 or 64) that start in this pass
    int last = end;
    for (int f = next; f < end; f++) {
	if (mTerminated) return end;
	int bits = mBits[f - mFirst];
	if ((bits & 69) == 0) {
	    if ((bits & DEPITCH) != 0) mProcess.markDePitch(mChan, f);
	    continue;
	}
	int b = f;
	while (b < top && (mBits[b - mFirst] & 69) != 0) bits |= mBits[b++ - mFirst];
	if ((bits & BLOCKED) == 0 && b - f <= MAX_AUTO_REPAIR && (b < top || top == mFrames) &&
		(f == mFirst || (mBits[f - 1 - mFirst] & 69) == 0) && ! guarded(f, b, mFirst)) {
	    mAutoFill.make(x, f, b, lo, top, mFix);
	    for (int i = 0; i < b - f; i++) {
		bits = mBits[f + i - mFirst];
		mFixFlags[i] = (bits & 1) != 0 ? 1 : (bits & 64) != 0 ? 64 : 4;
	    }
	    if (mTerminated) return end;
	    mProcess.exportRepair(mChan, f, b, mFix, mFixFlags);
	    if (mTerminated) return end;
	}
	last = Math.max(last, b);
	f = b - 1;
    }
    return last;
}

//***************************************************************************
// Mark the repairs found among the averages of 2^level frames. Bits 1 and 64 mark clicks and
// thumps, 4 crackle, DEPITCH candidates held back by pitch protection.
private void detect(int[] x, int level, int next, int lo, int top, int s, int d, double raise) {
    int g = 1 << level;
    int gs = Math.max((lo + g - 1) >> level, (next >> level) - 2 * BLOCK);
    int n = (top >> level) - gs;
    int i, j;

    if (n < 5) return;
    for (i = 0; i < n; i++) {
	long sum = 0;
	for (j = (gs + i) << level; j < (gs + i + 1) << level; j++) sum += x[j & ProcessBase.BUFFER_MASK];
	mAverage[i] = (double) sum / g;
    }
    for (i = 0; i < n; i++) {
	if (i < 2 || i >= n - 2) mError[i] = 0;
	else mError[i] = mAverage[i] - (4 * (mAverage[i - 1] + mAverage[i + 1]) -
				(mAverage[i - 2] + mAverage[i + 2])) / 6;
    }

    // noise level: the median error of each aligned block, the largest of it and its neighbours
    int q0 = gs / BLOCK, q1 = (gs + n - 1) / BLOCK;
    for (int q = q0; q <= q1; q++) {
	int m = 0;
	for (i = Math.max(2, q * BLOCK - gs); i < Math.min(n - 2, (q + 1) * BLOCK - gs); i++)
	    mBlock[m++] = Math.abs(mError[i]);
	Arrays.sort(mBlock, 0, m);
	mMedian[q - q0] = (m < BLOCK / 4) ? 0 : mBlock[m / 2];
    }
    for (i = 0; i < n; i++) {
	int q = (gs + i) / BLOCK - q0;
	double v = mMedian[q];
	if (q > 0) v = Math.max(v, mMedian[q - 1]);
	if (q < q1 - q0) v = Math.max(v, mMedian[q + 1]);
	mLevel[i] = Math.max(512, v);
    }

    // clicks: candidates closer than MERGE join, then the run extends while the error stays above
    // a quarter of the threshold
    double k = (s > 0) ? 5 * Math.pow(10, (100 - s) / 100.0) : Double.MAX_VALUE;
    if (s > 0) {
	double kl = Math.max(k / 4, 3);
	for (i = 2; i < n - 2; i++) {
	    if (Math.abs(mError[i]) <= k * mLevel[i]) continue;
	    int a = i, b = i + 1;
	    double peak = 0;
	    for (j = i; j < n - 2 && j < b + MERGE; j++) {
		if (Math.abs(mError[j]) > k * mLevel[j]) {
		    b = j + 1;
		    peak = Math.max(peak, Math.abs(mError[j]) / mLevel[j]);
		}
	    }
	    while (a > 2 && Math.abs(mError[a - 1]) > kl * mLevel[a - 1]) a--;
	    while (b < n - 2 && Math.abs(mError[b]) > kl * mLevel[b]) b++;
	    // clicks get their length again for a decaying tail. Tones beating near the coarse rate
	    // can fool levels 2 and up, so there a region only extends a click found at level 0 or 1
	    // (a thump starts with one).
	    int from = (gs + a - PAD) << level, to = (gs + b + PAD) << level;
	    if (level < 2) to += (b - a) << level;
	    if (level < 2 || marked(from, to, top)) mark(from, to, top,
		(peak > k * raise) ? ((level < 2) ? 1 : 64) : DEPITCH,
		(a <= 2 && gs > 0) || (b >= n - 2 && top < mFrames));
	    i = b;
	}
    }

    // crackle: short runs above the crackle threshold that hold no click candidate
    if (level == 0 && d > 0) {
	double kc = 3 * Math.pow(10, (100 - d) / 100.0);
	for (i = 2; i < n - 2; i++) {
	    if (Math.abs(mError[i]) <= kc * mLevel[i]) continue;
	    int a = i;
	    double peak = 0;
	    for (; i < n - 2 && Math.abs(mError[i]) > kc * mLevel[i]; i++)
		peak = Math.max(peak, Math.abs(mError[i]) / mLevel[i]);
	    if (i - a <= CRACKLE && peak <= k) mark(gs + a - PAD, gs + i + PAD, top,
		(peak > kc * raise) ? 4 : DEPITCH, (a <= 2 && gs > 0) || (i >= n - 2 && top < mFrames));
	}
    }
}

//***************************************************************************
// True if a frame from..to-1 holds a click or a click held back.
private boolean marked(int from, int to, int top) {
    for (int f = Math.max(from, mFirst); f < Math.min(to, top); f++) {
	if ((mBits[f - mFirst] & (1 | DEPITCH)) != 0) return true;
    }
    return false;
}

//***************************************************************************
// Set bit on frames from..to-1; blocked (or starting before mFirst) keeps them from export.
private void mark(int from, int to, int top, int bit, boolean blocked) {

    if (from < mFirst) {
	if (mFirst > 0) blocked = true;
	from = mFirst;
    }
    if (blocked) bit |= BLOCKED;
    for (int f = from; f < Math.min(to, top); f++) mBits[f - mFirst] |= bit;
}

//***************************************************************************
// Largest normalised autocorrelation of frames from..to-1 at lags 32..800 beyond the first
// negative one: near 1 for periodic music, 0 for none.
private double periodicity(int[] x, int from, int to, int lo) {
    double e = 0, best = 0;
    boolean dip = false;

    for (int f = from; f < to; f++) e += (double) x[f & ProcessBase.BUFFER_MASK] * x[f & ProcessBase.BUFFER_MASK];
    for (int lag = 32; lag <= 800 && from - lag >= lo && e > 0; lag++) {
	double xy = 0, el = 0;
	for (int f = from; f < to; f++) {
	    double v = x[(f - lag) & ProcessBase.BUFFER_MASK];
	    xy += v * x[f & ProcessBase.BUFFER_MASK];
	    el += v * v;
	}
	double c = (el > 0) ? xy / Math.sqrt(e * el) : 0;
	if (c < 0) dip = true;
	else if (dip) best = Math.max(best, c);
    }
    return best;
}

//***************************************************************************
// True if first..last-1 meets a range the user fixed or restored. Ranges ending before from
// no longer matter and are dropped.
private boolean guarded(int first, int last, int from) {
    synchronized (mGuard) {
	boolean hit = false;
	int n = 0;
	for (int i = 0; i < mGuards; i += 2) {
	    if (mGuard[i + 1] <= from) continue;
	    if (mGuard[i] < last && mGuard[i + 1] > first) hit = true;
	    mGuard[n++] = mGuard[i];
	    mGuard[n++] = mGuard[i + 1];
	}
	mGuards = n;
	return hit;
    }
}

//***************************************************************************
private void guard(int[] info) {
    synchronized (mGuard) {
	if (info[1] <= info[0]) return;
	if (mGuards == mGuard.length) {		// full: forget the oldest
	    System.arraycopy(mGuard, 2, mGuard, 0, mGuards - 2);
	    mGuards -= 2;
	}
	mGuard[mGuards++] = info[0];
	mGuard[mGuards++] = info[1];
    }
}

//***************************************************************************
// Build replacement samples for the range info[0]..info[1]-1.
final boolean fixSamples(int[] info, int[] fixed, int[] flags) {
    int[] x = mSamples;
    Process process = mProcess;
    int first = info[0], last = info[1];

    if (x == null || process == null || last <= first || last - first > 2048) return false;
    int count = process.getFrameCount();
    int lo = Math.max(0, count - ProcessBase.BUFFER_LENGTH), hi = Math.min(count, mFrames);
    // the range must be readable, with context on at least one side
    if (first < lo || last > count || (first == lo && last >= hi)) return false;
    mUserFill.make(x, first, last, lo, hi, fixed);
    for (int i = 0; i < last - first; i++) flags[i] = 1;
    return true;
}

//***************************************************************************
// Build the high band of the range info[0]..info[1]-1 (decimated processing): zero, the best
// guess for a detail signal, tapered over 2 frames from the neighbouring values.
final void constructRepair(int[] high, int mask, int[] info, int[] hiFix) {
    Process process = mProcess;
    int k = Math.min(info[1] - info[0], hiFix.length);
    long before = (info[0] > 0) ? high[(info[0] - 1) & mask] : 0;
    long after = (process != null && info[1] < process.getFrameCount()) ? high[info[1] & mask] : 0;

    for (int i = 0; i < k; i++) {
	int wb = Math.max(0, 2 - i), wa = Math.max(0, 3 - k + i);	// in thirds
	hiFix[i] = (int) ((before * wb + after * wa) / Math.max(3, wb + wa));
    }
}

//***************************************************************************
// The user fixed this range: keep automatic repairs off it.
final void noteManualRepair(int[] info) {
    guard(info);
}

//***************************************************************************
// The user restored this range: never repair it automatically.
final void noteManualUndo(int[] info) {
    guard(info);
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

//***************************************************************************
// In-place radix-2 FFT of re, im (n a power of two, at most FFT_MAX); sign -1 gives the
// inverse, unscaled.
private static void fft(double[] re, double[] im, int n, int sign) {
    int i, j;

    for (i = 1, j = 0; i < n; i++) {		// bit reversed order
	int bit = n >> 1;
	for (; (j & bit) != 0; bit >>= 1) j ^= bit;
	j ^= bit;
	if (i < j) {
	    double t = re[i];
	    re[i] = re[j];
	    re[j] = t;
	    t = im[i];
	    im[i] = im[j];
	    im[j] = t;
	}
    }
    for (int len = 2; len <= n; len <<= 1) {
	int step = FFT_MAX / len;
	for (i = 0; i < n; i += len) {
	    for (j = 0; j < len / 2; j++) {
		double c = COS[j * step], s = -sign * SIN[j * step];
		int a = i + j, b = a + len / 2;
		double tr = re[b] * c - im[b] * s, ti = re[b] * s + im[b] * c;
		re[b] = re[a] - tr;
		im[b] = im[a] - ti;
		re[a] += tr;
		im[a] += ti;
	    }
	}
    }
}

//***************************************************************************
//
// Interpolation of a gap from the frames around it. Two estimates are made: least squares AR
// interpolation (one AR model fitted by Burg's method to both sides, and the gap samples that
// minimise its prediction error), which suits noise-like music, and iterative spectral
// thresholding of a Hann windowed stretch around the gap, which suits tones. Both are also tried
// on known stretches of the same length beside the gap and are blended by the inverse of their
// errors there. Each thread that builds repairs has its own Fill.
//
private final class Fill {

    private int[] mRing;		// samples, readable from mLo to mHi-1
    private int mLo, mHi;
    private int mGapStart, mGapEnd;		// the gap
    private int mOrder;			// order of the AR model
    private double[] mF = new double[2048 + 2 * CONTEXT];	// forward prediction errors
    private double[] mE = new double[2048 + 2 * CONTEXT];	// backward prediction errors
    private double[] mA = new double[ORDER + 1];	// prediction error filter
    private double[] mT = new double[ORDER + 1];
    private double[] mB = new double[ORDER + 1];	// autocorrelation of the filter
    private double[] mL = new double[2048 * (ORDER + 1)];	// banded Cholesky factor
    private double[] mU = new double[2048];		// AR estimate
    private double[] mV = new double[2048];		// spectral estimate
    private double[] mS = new double[FFT_MAX];	// stretch around the gap
    private double[] mRe = new double[FFT_MAX];
    private double[] mIm = new double[FFT_MAX];
    private double[] mW = new double[FFT_MAX];	// Hann window of length mN
    private boolean[] mKnown = new boolean[FFT_MAX];
    private int mN;

//***************************************************************************
// Fill fix[0..last-first) with the replacement of frames first..last-1, using the frames
// lo..hi-1 of ring x outside the gap.
final void make(int[] x, int first, int last, int lo, int hi, int[] fix) {
    int k = last - first, i;
    double el = 0, es = 0, peak = 0;

    mRing = x;
    mLo = lo;
    mHi = hi;
    mGapStart = first;
    mGapEnd = last;
    model(k);
    for (int side = 0; side < 2; side++) {
	int q = (side == 0) ? first - ORDER - k : last + ORDER;
	if (q - ORDER < lo || q + k + ORDER > hi) continue;
	interpolate(q, k);
	spectrum(q, k);
	for (i = 0; i < k; i++) {
	    double v = x[(q + i) & ProcessBase.BUFFER_MASK];
	    el += (mU[i] - v) * (mU[i] - v);
	    es += (mV[i] - v) * (mV[i] - v);
	}
    }
    interpolate(first, k);
    spectrum(first, k);

    for (i = first - CONTEXT; i < last + CONTEXT; i++) peak = Math.max(peak, Math.abs(value(i)));
    double limit = Math.min(1.5 * peak, mLimit);
    for (i = 0; i < k; i++) {
	double v = (el + es > 0) ? (es * mU[i] + el * mV[i]) / (el + es) : (mU[i] + mV[i]) / 2;
	fix[i] = (int) Math.round(Math.max(-limit, Math.min(limit, v)));
    }
}

//***************************************************************************
// True if frame f is readable and not in the gap.
private boolean known(int f) {
    return f >= mLo && f < mHi && (f < mGapStart || f >= mGapEnd);
}

//***************************************************************************
// Frame f, or 0 if it is not known.
private double value(int f) {
    return known(f) ? mRing[f & ProcessBase.BUFFER_MASK] : 0;
}

//***************************************************************************
// Fit the AR model to up to CONTEXT frames each side of the gap by Burg's method, and factor the
// normal equations of a gap of k frames.
private void model(int k) {
    int nb = mGapStart - Math.max(mLo, mGapStart - CONTEXT);
    int na = Math.max(0, Math.min(mHi, mGapEnd + CONTEXT) - mGapEnd);
    int p = Math.min(ORDER, (nb + na) / 4);
    int i, j, m;

    for (i = 0; i < k + 2 * CONTEXT; i++) mF[i] = mE[i] = value(mGapStart - CONTEXT + i);
    mA[0] = 1;
    for (m = 1; m <= p; m++) {
	double num = 0, den = 0;
	for (j = 0; j < 2; j++) {
	    int to = (j == 0) ? CONTEXT : CONTEXT + k + na;
	    for (i = ((j == 0) ? CONTEXT - nb : CONTEXT + k) + m; i < to; i++) {
		num += mF[i] * mE[i - 1];
		den += mF[i] * mF[i] + mE[i - 1] * mE[i - 1];
	    }
	}
	double c = (den > 0) ? -2 * num / den : 0;
	for (j = 0; j < 2; j++) {
	    int from = ((j == 0) ? CONTEXT - nb : CONTEXT + k) + m;
	    for (i = (j == 0) ? CONTEXT - 1 : CONTEXT + k + na - 1; i >= from; i--) {
		double f = mF[i];
		mF[i] += c * mE[i - 1];
		mE[i] = mE[i - 1] + c * f;
	    }
	}
	for (j = 1; j < m; j++) mT[j] = mA[j] + c * mA[m - j];
	for (j = 1; j < m; j++) mA[j] = mT[j];
	mA[m] = c;
    }
    for (m = 0; m <= p; m++) {
	double b = 0;
	for (j = 0; j + m <= p; j++) b += mA[j] * mA[j + m];
	mB[m] = b;
    }

    // the normal equations of the gap, sum b[|i-j|] u[j] = -(terms of the known frames), are
    // banded: Cholesky factor L, row i holding columns i-p..i
    int w = p + 1;
    for (i = 0; i < k; i++) {
	for (j = Math.max(0, i - p); j <= i; j++) {
	    double v = mB[i - j];
	    for (m = Math.max(0, i - p); m < j; m++) v -= mL[i * w + m - i + p] * mL[j * w + m - j + p];
	    if (j < i) mL[i * w + j - i + p] = v / mL[j * w + p];
	    else mL[i * w + p] = Math.sqrt(Math.max(v, mB[0] * 1e-12));
	}
    }
    mOrder = p;
}

//***************************************************************************
// Least squares AR estimate of frames q..q+k-1 into mU.
private void interpolate(int q, int k) {
    int p = mOrder, w = p + 1, i, m;

    for (i = 0; i < k; i++) {
	double v = 0;
	for (m = 1; m <= p; m++) {
	    if (i - m < 0) v -= mB[m] * value(q + i - m);
	    if (i + m >= k) v -= mB[m] * value(q + i + m);
	}
	for (m = Math.max(0, i - p); m < i; m++) v -= mL[i * w + m - i + p] * mU[m];
	mU[i] = v / mL[i * w + p];
    }
    for (i = k - 1; i >= 0; i--) {
	double v = mU[i];
	for (m = i + 1; m < Math.min(k, i + w); m++) v -= mL[m * w + i - m + p] * mU[m];
	mU[i] = v / mL[i * w + p];
    }
}

//***************************************************************************
// Spectral estimate of frames q..q+k-1 into mV. The stretch of n frames around them is windowed
// and transformed, bins below a falling threshold are cleared, and the unknown frames take the
// values of the inverse, 16 + k/4 times (at most 50).
private void spectrum(int q, int k) {
    int n = Math.max(2048, Integer.highestOneBit(4 * k - 1) << 1);
    int s = q + k / 2 - n / 2, i;
    int passes = Math.min(50, 16 + k / 4);	// longer gaps need more
    double top = 0;

    if (n != mN) {
	for (i = 0; i < n; i++) mW[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * (i + 1) / (n + 1));
	mN = n;
    }
    for (i = 0; i < n; i++) {
	mKnown[i] = known(s + i) && (s + i < q || s + i >= q + k);
	mS[i] = mKnown[i] ? mRing[(s + i) & ProcessBase.BUFFER_MASK] : 0;
    }
    for (int it = 0; it < passes; it++) {
	for (i = 0; i < n; i++) {
	    mRe[i] = mW[i] * mS[i];
	    mIm[i] = 0;
	}
	fft(mRe, mIm, n, 1);
	if (it == 0) for (i = 0; i < n; i++) top = Math.max(top, mRe[i] * mRe[i] + mIm[i] * mIm[i]);
	double threshold = top * Math.pow(10, -8.0 * (it + 1) / passes);
	for (i = 0; i < n; i++) {
	    if (mRe[i] * mRe[i] + mIm[i] * mIm[i] < threshold) mRe[i] = mIm[i] = 0;
	}
	fft(mRe, mIm, n, -1);
	for (i = 0; i < n; i++) if (! mKnown[i]) mS[i] = mRe[i] / (n * mW[i]);
    }
    for (i = 0; i < k; i++) mV[i] = mS[q - s + i];
}
}
}
