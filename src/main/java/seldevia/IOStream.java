package seldevia;

import selmeria.Controller;
import selmeria.IOStreamBase;

/**
 * Above MAX_RATE / 2 the stream is halved: each pair of input frames is read as its average. Half
 * their difference is kept in a ring buffer and added back when the pair is written out again.
 */
public final class IOStream extends IOStreamBase
{
  private static final int MAX_RATE = 192000;   // 192.0 kHz sampling rate
  private boolean mDontResample;                // flag set if rate reduction not done
  private int mBufferLength;                    // audio buffer length
  private int mBufferMask;                      // mask for logical buffer
  private int mInBufferPos;                     // read iterator into above buffers
  private int mOutBufferPos;                    // write iterator into above buffers
  private int mOutSamplePos;                    // sample position in output stream
  private int mRightSample;                     // right channel read during left
  private int[] mLHiSamples;                    // delta between in and out samples (left)
  private int[] mRHiSamples;                    // delta between in and out samples (right)

  /*****************************************************************
   * Constructor.
   *
   * @param controller the controller
   *****************************************************************/

  public IOStream(Controller controller)
  {
    super(controller);
  }

  /*****************************************************************
   * Return the maximum sample rate in samples/second.
   *****************************************************************/

  public final int getMaxRate()
  {
    return MAX_RATE;
  }

  /*****************************************************************
   * Return the reduced number of samples in the file.
   *****************************************************************/

  public final int getNumberOfFrames()
  {
    // An odd frame count rounds up. For example, 1001 frames read as 501.
    return (mDontResample) ? mNumberOfFrames : (mNumberOfFrames + 1) / 2;
  }

  /*****************************************************************
   * Return the reduced sample rate in samples/second.
   *****************************************************************/

  public final int getSampleRate()
  {
    return (mDontResample) ? mSampleRate : mSampleRate / 2;
  }

  /*****************************************************************
   * Initialize the reader for resampling hi frequency content.
   *****************************************************************/

  public final void initResampling()
  {
    // Set a flag if no downsampling is done

    mDontResample = mSampleRate <= MAX_RATE / 2;
    if (mDontResample) {
      return;
    }

    // Get sufficiently long hi sample buffers

    mBufferLength = 1024 * 1024;
    // The length is a power of two (2^20), so the mask wraps the positions. Reads may run at most
    // that many frames ahead of writes before the stored differences are overwritten.
    mBufferMask = mBufferLength - 1;
    mLHiSamples = new int[mBufferLength];
    mRHiSamples = new int[mBufferLength];
    mInBufferPos = 0;
    mOutBufferPos = 0;
    mOutSamplePos = 0;

    int i;
    for (i = 0; i < mBufferLength; i++) {
      mLHiSamples[i] = 0;
      mLHiSamples[i] = 0;
    }
  }

  /*****************************************************************
   * Release the sample buffers for hi frequency content.
   *****************************************************************/

  public final void disposeResampling()
  {
    // Once disposed, reading or writing with resampling active throws a NullPointerException until
    // initResampling is called again.
    mLHiSamples = null;
    mRHiSamples = null;
  }

  /*****************************************************************
   * Return the sum of two samples divided by two.
   *
   * @return the sample value
   *****************************************************************/

  public final int readLeftSample()
  {
    if (mDontResample) {
      return readSample();
    }

    int leftSample1, rightSample1 = 0;
    int leftSample2, rightSample2 = 0;

    leftSample1 = readSample();

    if (mStereoFile) {
      rightSample1 = readSample();
    }

    leftSample2 = readSample();

    if (mStereoFile) {
      rightSample2 = readSample();
    }

    int p = mInBufferPos++ & mBufferMask;
    // For samples 100 and 60, the stored difference is 20 and the returned average is 80. Writing
    // gives back 80 + 20 = 100 and 80 - 20 = 60. The shifts round down, so 101 and 60 come back as
    // 100 and 60.
    mLHiSamples[p] = (leftSample1 - leftSample2) >> 1;

    if (mStereoFile) {
      mRHiSamples[p] = (rightSample1 - rightSample2) >> 1;
      // The right channel is computed here, so readRightSample must follow readLeftSample for
      // every frame.
      mRightSample = (rightSample1 + rightSample2) >> 1;
    }

    return (leftSample1 + leftSample2) >> 1;
  }

  /*****************************************************************
   * Return the next right sample computed in the left sample reader.
   *
   * @return the sample value
   *****************************************************************/

  public final int readRightSample()
  {
    if (mDontResample) {
      return readSample();
    }

    return mRightSample;
  }

  /*****************************************************************
   * Write a pair of samples to the left and right channels.
   *
   * @param leftSample the left channel sample
   * @param rightSample the right channel sample
   * @param leftLow if set no hi signal is written (left channel)
   * @param rightLow if set no hi signal is written (right channel)
   *****************************************************************/

  public final void writeSamplePair(int leftSample, int rightSample, boolean leftLow, boolean rightLow)
  {
    if (mDontResample) {
      writeSample(leftSample);

      if (mStereoFile) {
        writeSample(rightSample);
      }

      return;
    }

    int p = mOutBufferPos++ & mBufferMask;
    int leftHiSample = 0;
    int rightHiSample = 0;

    // With leftLow set, both output frames get the plain average and no difference is added.
    if (!leftLow) {
      leftHiSample = mLHiSamples[p];
    }

    writeSample(leftSample + leftHiSample);

    if (mStereoFile) {
      if (!rightLow) {
        rightHiSample = mRHiSamples[p];
      }

      writeSample(rightSample + rightHiSample);
    }

    // If not done, write the second output frame

    if (++mOutSamplePos < mNumberOfFrames) {
      writeSample(leftSample - leftHiSample);

      if (mStereoFile) {
        writeSample(rightSample - rightHiSample);
      }

      mOutSamplePos++;
    }
  }
}
