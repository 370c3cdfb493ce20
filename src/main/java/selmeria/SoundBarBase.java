/*
 * Draws a scrolling overview of the sample ring buffer as per-column peak envelopes for the left
 * and right channels, with coloured bars marking frames whose flag bits show editing, and turns a
 * mouse-dragged column range back into buffer sample indices. refresh reads the shared sample and
 * flag arrays at the ProcessBase frame count and fills per-column arrays, which paint allocates
 * whenever the panel size changes and then draws through an offscreen image. Mouse and key
 * handling acts only while the controller status is WAITING_RESPONSE, and subclasses supply the
 * timer, scrolling and display-state behaviour. setProcessData has to be called first, since
 * refresh and showPosition do nothing before it and mousePressed reads mProcessBase directly.
 */
package selmeria;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

// Displays the SoundBar that can be clicked on by the user to select a start and end position
// for processing or playing back sound.  It also shows what "click" editing has been done.

public abstract class SoundBarBase extends Panel
implements MouseListener, MouseMotionListener
{
  /**
   * Rounding modes for buffer2pixel and pixel2buffer; MIDDLE is handled only by pixel2buffer.
   */
  private static final int START = 0, MIDDLE = 1, END = 2;
  
  private Controller mController;
  protected SoundBarTimer mSoundBarTimer = null;
  
  private Image mBufferImage;
  /**
   * Null when the offscreen image could not be created, in which case paint draws straight onto
   * the screen graphics.
   */
  private Graphics mBufferGraphics = null;  // to reduce flicker

  /**
   * Ring buffers read through BUFFER_MASK; mRsamples is read only when mStereo is set.
   */
  protected int mLsamples[], mRsamples[];
  /**
   * One byte per buffer frame: bits 1 and 2 mark left and right click, 4 and 8 crackle, 0x10 and
   * 0x20 pitch, 0x40 and 0x80 thump. When null, the mark arrays are neither allocated nor drawn.
   */
  private byte mFlags[];
  /**
   * Per-column marks, set to 1 when any frame falling in that column carries the matching flag
   * bit.
   */
  private int mLdeclick[], mRdeclick[], mLdecrackle[], mRdecrackle[];
  private int mLdepitch[], mRdepitch[], mLdethump[], mRdethump[];
  /**
   * Per-column peak absolute sample, drawn scaled against the largest peak along the bar.
   */
  private int mLdisplay[], mRdisplay[];

  protected int mWidth = 0;
  private int mHeight = 0;
  private int mPixelFrequency;
  /**
   * Rightmost column holding current data; it is mWidth - 2 after a complete refresh, which lets
   * the next refresh shift the arrays instead of rebuilding them.
   */
  private int mLastGoodPixel;
  private int mLeftTop, mLeftAxis, mLeftBottom, mRightTop, mRightAxis, mRightBottom;
  private int mAmplitude;
  /**
   * Frame count at the last refresh, so an incremental refresh knows how many frames arrived
   * since.
   */
  private int mLastFrameCount;
  private int mDisplayPosition;
  /**
   * Column limits that the selection is clamped to, covering only frames the buffer currently
   * holds.
   */
  protected int mFirstPossible, mLastPossible;
  /**
   * Selection ends in columns, in either order; equal values mean nothing is selected.
   */
  protected int mFirstPosition, mSecondPosition;
  protected boolean mMouseDown, mShowSelection;
    
  protected DisplayBase mDisplayBase;
  protected ProcessBase mProcessBase = null;
  protected double mSamplesPerPixel;
  protected boolean mStereo, mPitchOrThump;
  protected int mSoundLatency;
  
  public abstract void setDisplayState(boolean followSound, int position);
  public abstract void processScrollButton(int direction);
  public abstract void processMouseActions(boolean down, boolean bothButtons);
  public abstract void mouseReleased(MouseEvent me);
  
  public SoundBarBase(Controller controller, DisplayBase displayBase, int lsamples[],
  int rsamples[], byte flags[])
  {
    mController = controller;
    mDisplayBase = displayBase;
    mLsamples = lsamples;
    mRsamples = rsamples;
    mFlags = flags;
    setBackground(Color.white);
    addMouseListener(this);
    addMouseMotionListener(this);
    mShowSelection = false;
  }
  // Public and protected functions
  
  public final double getSamplesPerPixel() { return mSamplesPerPixel; }  
  
  /**
   * With mPixelFrequency set to a sixth of the width, this is the number of samples spanned by a
   * sixth of the bar.
   */
  public final int getSoundBarFrequency() { return (int)(mSamplesPerPixel * mPixelFrequency); }  
  
  public final int getDisplayPosition() { return mDisplayPosition; }
  
  /**
   * Stereo, pitch/thump and latency values read here drive refresh and paintSelection.
   */
  public final void setProcessData(ProcessBase processBase) // set before the sound buffers are available
  {
    mProcessBase = processBase;
    mStereo = mProcessBase.getStereoProcess();
    mPitchOrThump = processBase.getPitchOrThump();
    mSoundLatency = processBase.getSoundLatency();
  }
    
  public final void mouseEntered(MouseEvent me) { }
  
  public final void mouseExited(MouseEvent me) { }
  
  public final void mouseClicked(MouseEvent me) { }
  
  public final void mouseMoved(MouseEvent me) { }
   
  public final void mousePressed(MouseEvent me)
  {
    if (mController.getStatus() == Controller.WAITING_RESPONSE)
    {
      // Buffer position BUFFER_LENGTH - frameCount is where recorded data begins on the bar; for
      // example, with half the buffer filled the first usable column is near mid-bar, and once the
      // buffer has wrapped the value goes negative and is clamped to column 1.
      mFirstPossible = buffer2pixel(ProcessBase.BUFFER_LENGTH - mProcessBase.getFrameCount(), START);
      // Adds getNumberOfFrames beyond the current frame count, rounded with END and clamped to the
      // last column.
      mLastPossible = buffer2pixel(ProcessBase.BUFFER_LENGTH + mProcessBase.getNumberOfFrames() - mProcessBase.getFrameCount(), END);
      if (mSoundBarTimer == null)  // only do if no timer is already running
      {
        // The press point is clamped into the usable range and starts a zero-width selection.
        mFirstPosition = Math.min(mLastPossible, Math.max(mFirstPossible, me.getPoint().x));
        mSecondPosition = mFirstPosition;
        // With audio open a timer takes over the press; otherwise only mMouseDown records it for
        // the subclass.
        if (mController.getAudioOpen())
        {
          mSoundBarTimer = new SoundBarTimer(this);
          mSoundBarTimer.start();
        }
        else mMouseDown = true;
      }
      else mSoundBarTimer.unLock(false);
      mShowSelection = true;
      repaint();
    }
  }
  
  public final void mouseDragged(MouseEvent me)
  {
    // mFirstPosition > 0 requires that a press has set a start, since a cleared selection sits at
    // column 0.
    if (mController.getAudioOpen() && mFirstPosition > 0 && mController.getStatus() == Controller.WAITING_RESPONSE)
    {
      mSecondPosition = Math.min(mLastPossible, Math.max(mFirstPossible, me.getPoint().x));
      mShowSelection = true;
      repaint();
    }
  }
  
  public final void processKeyPressed(KeyEvent ke)
  {
    // Left and right arrows become directions -1 and 1 for the subclass scroll handler.
    if (ke.getKeyCode() == KeyEvent.VK_LEFT) processScrollButton(-1);
    if (ke.getKeyCode() == KeyEvent.VK_RIGHT) processScrollButton(1);
  }
  
  public final int getFirstSample()
  {
    // The smaller column is taken with START rounding so the sample range begins at that column's
    // left edge.
    int first = mFirstPosition < mSecondPosition ? pixel2buffer(mFirstPosition, START) :
    pixel2buffer(mSecondPosition, START);
    // Raised to the first buffer position that holds recorded frames.
    return Math.max(first, ProcessBase.BUFFER_LENGTH - mProcessBase.getFrameCount());
  }
  
  public final int getLastSample()
  {
    // The larger column is taken with END rounding so the range includes that column's right edge.
    int last = mFirstPosition < mSecondPosition ? pixel2buffer(mSecondPosition, END) :
    pixel2buffer(mFirstPosition, END);
    // Capped at the same upper limit mousePressed uses for mLastPossible.
    return Math.min(last, ProcessBase.BUFFER_LENGTH + mProcessBase.getNumberOfFrames() - mProcessBase.getFrameCount());    
  }
  
  public final void showPosition(int frame, boolean justLine)  // used by the display timer
  {
    if (mProcessBase != null)  // might not be initialized yet
    {
      // Draws on the panel's own graphics directly, not through the offscreen image.
      Graphics graphics = getGraphics();
      showPosition(graphics, frame, justLine);
      graphics.dispose();
    }
  }
  
  /**
   * Clears display data without touching mLastGoodPixel; the arrays must already have been
   * allocated by paint.
   */
  public final void reset()
  {
    for (int i = 0; i < mWidth - 1; i++) // clear arrays first (slow)
    {
      mLdisplay[i] = 0;
      mRdisplay[i] = 0;
    }
    if (mFlags != null)
    {
      for (int i = 0; i < mWidth - 1; i++) // clear arrays first (slow)
      {
        mLdeclick[i] = 0;
        mRdeclick[i] = 0;
        mLdecrackle[i] = 0;
        mRdecrackle[i] = 0;
        mLdepitch[i] = 0;
        mRdepitch[i] = 0;
        mLdethump[i] = 0;
        mRdethump[i] = 0;
      }
    }
    // A zero frame count makes an incremental refresh count every buffered frame as new.
    mLastFrameCount = 0;
    repaint();
  }
  
  public final void refresh(boolean reset, boolean clearSelection)  // reset when audio selection changes
  {
    if (mProcessBase == null) return;
    
    int deltaFrames;
    
    // Incremental mode applies only when the previous refresh filled the whole width.
    if (!reset && mLastGoodPixel == mWidth - 2) // shift the display arrays left when adding to them
    {
      int newFrames = mProcessBase.getFrameCount() - mLastFrameCount;
      // The latency frames before the previous end are scanned again, so the columns covering them
      // are cleared and rebuilt too.
      deltaFrames = newFrames + mSoundLatency;
      // Example: 10 samples per column and 250 new frames shift everything 25 columns left,
      // copying column 26 into column 1.
      int nShiftPixel = (int)(newFrames / mSamplesPerPixel);
      int to = 1;
      for (int from = nShiftPixel + 1; from < mWidth - 1; from++)
      {
        mLdisplay[to] = mLdisplay[from];
        mRdisplay[to++] = mRdisplay[from];
      }
      if (mFlags != null)
      {
        to = 1;
        for (int from = nShiftPixel + 1; from < mWidth - 1; from++)
        {
          mLdeclick[to] = mLdeclick[from];
          mRdeclick[to] = mRdeclick[from];
          mLdecrackle[to] = mLdecrackle[from];
          mRdecrackle[to] = mRdecrackle[from];
          mLdepitch[to] = mLdepitch[from];
          mRdepitch[to] = mRdepitch[from];
          mLdethump[to] = mLdethump[from];
          mRdethump[to++] = mRdethump[from];
        }
      }
      // Example: 250 new frames, latency 50 and 10 samples per column move the last good column 30
      // to the left of mWidth - 2.
      mLastGoodPixel -= (int)(deltaFrames / mSamplesPerPixel);
    }
    else
    {
      // A full rebuild scans the whole buffer length starting from the first column.
      mLastGoodPixel = 0;
      deltaFrames = ProcessBase.BUFFER_LENGTH;
    }
    // Columns being rebuilt must start at zero, because the scan below only raises peaks with max
    // and only ever sets marks to 1.
    for (int x = mLastGoodPixel + 1; x < mWidth - 1; x++) // now clear them
    {
      mLdisplay[x] = 0;
      mRdisplay[x] = 0;
    }
    if (mFlags != null) for (int x = mLastGoodPixel + 1; x < mWidth - 1; x++) // now clear them
    {
      mLdeclick[x] = 0;
      mRdeclick[x] = 0;
      mLdecrackle[x] = 0;
      mRdecrackle[x] = 0;
      mLdepitch[x] = 0;
      mRdepitch[x] = 0;
      mLdethump[x] = 0;
      mRdethump[x] = 0;
    }
    int pixel = mLastGoodPixel;
    int nextPixelFrame = mProcessBase.getFrameCount() - deltaFrames; // frame where the next pixel starts
    // The starting frame is masked into a ring-buffer index and advanced in step with frame.
    int bufferIndex = nextPixelFrame & ProcessBase.BUFFER_MASK;
    for (int frame = nextPixelFrame; frame < mProcessBase.getFrameCount(); frame++)
    {
      // The first frame always moves to column mLastGoodPixel + 1; later columns start each time
      // frame reaches the next boundary.
      if (frame >= nextPixelFrame)
      {
        pixel++;
        // The compound assignment truncates the sum to an int, so with 10.5 samples per column the
        // boundaries from 0 fall at 10, 20, 30.
        nextPixelFrame += mSamplesPerPixel;
        // Stops before the right border column, which never holds data.
        if (pixel == mWidth - 1) break;
      }
      mLdisplay[pixel] = Math.max(mLdisplay[pixel], Math.abs(mLsamples[bufferIndex]));
      if (mFlags != null)
      {
        // Left-channel marks use the odd flag bits 1, 4, 0x10 and 0x40.
        if ((mFlags[bufferIndex] & 1) != 0) mLdeclick[pixel] = 1;
        if ((mFlags[bufferIndex] & 4) != 0) mLdecrackle[pixel] = 1;
        // Pitch and thump bits are recorded only when the process reports pitch or thump work.
        if (mPitchOrThump)
        {
          if ((mFlags[bufferIndex] & 0x10) != 0) mLdepitch[pixel] = 1;
          if ((mFlags[bufferIndex] & 0x40) != 0) mLdethump[pixel] = 1;
        }
      }
      if (mStereo)
      {
        mRdisplay[pixel] = Math.max(mRdisplay[pixel], Math.abs(mRsamples[bufferIndex]));
        if (mFlags != null)
        {
          // Right-channel marks use bits 2, 8, 0x20 and 0x80.
          if ((mFlags[bufferIndex] & 2) != 0) mRdeclick[pixel] = 1;
          if ((mFlags[bufferIndex] & 8) != 0) mRdecrackle[pixel] = 1;
          if (mPitchOrThump)
          {
            if ((mFlags[bufferIndex] & 0x20) != 0) mRdepitch[pixel] = 1;
            if ((mFlags[bufferIndex] & 0x80) != 0) mRdethump[pixel] = 1;
          }
        }
      }
      bufferIndex++;
      bufferIndex &= ProcessBase.BUFFER_MASK;
    }
    mLastFrameCount = mProcessBase.getFrameCount();
    // Marks the whole width as current so the next refresh can be incremental.
    mLastGoodPixel = mWidth - 2;
    // Clearing the selection also disables play, since nothing is selected.
    if (clearSelection)
    {
      mSecondPosition = 0;
      mFirstPosition = 0;
      mShowSelection = false;
      mController.enablePlay(false);
    }
    repaint();
  }
  
  /**
   * Calling paint directly skips the default background clear that update would do, which avoids
   * flicker.
   */
  public final void update(Graphics g)
  {
    paint(g);
  }
  
  public final void paint(Graphics g)
  {
    // if we're told to paint, then something else (probably a sound file if mProcessBase == null)
    // was moved over us and we should redraw our display, including any spot selection.
    
    boolean resized = false;
    int displayPosition = 0;
    if (mProcessBase != null) displayPosition = mProcessBase.getFrameCount();
    // Layout, scale and arrays are rebuilt only when the size changes.
    if (mWidth != getSize().width || mHeight != getSize().height)
    {
      resized = true;
      mWidth = getSize().width;
      mHeight = getSize().height;
      // Example: width 602 gives BUFFER_LENGTH / 600 samples per column, with data in columns 1 to
      // 600 and the border in columns 0 and 601.
      mSamplesPerPixel = ProcessBase.BUFFER_LENGTH / (mWidth - 2.);
      mPixelFrequency = mWidth / 6;
      // Failure to allocate raises an alert and painting carries on.
      try // allocation may fail if the bar is made too large
      {
        mLdisplay = new int[1 + mWidth];
        mRdisplay = new int[1 + mWidth];
        if (mFlags != null)
        {
          mLdeclick = new int[1 + mWidth];
          mRdeclick = new int[1 + mWidth];
          mLdecrackle = new int[1 + mWidth];
          mRdecrackle = new int[1 + mWidth];
          mLdepitch = new int[1 + mWidth];
          mRdepitch = new int[1 + mWidth];
          mLdethump = new int[1 + mWidth];
          mRdethump = new int[1 + mWidth];
        }
      }
      catch (Error e)
      {
        new Alert(mController, Strings.getString(Strings.DLG_MEMORY_ERROR) + "(SB)", false);
      }
      // Example: height 100 gives amplitude 23, a left box 0 to 48 with axis 24, and a right box
      // 51 to 99 with axis 75, leaving rows 49 and 50 for the position strip drawn by
      // showPosition.
      mAmplitude = mHeight / 4 - 2; // mHeight / 2, less 4 margins would be full height
      mLeftTop = 0; // overlap box by one (all Y sizes)
      mLeftAxis = 1 + mAmplitude;
      mLeftBottom = 2 * mAmplitude + 2;
      mRightTop = mHeight - (2 * mAmplitude) - 3;
      mRightAxis = mHeight - 2 - mAmplitude;
      mRightBottom = mHeight - 1;
      // The selection collapses to zero width on resize.
      mFirstPosition = mSecondPosition; // assume we moved horizontally
      try
      {
        if (mBufferGraphics != null) mBufferGraphics.dispose();
        mBufferImage = createImage(mWidth, mHeight);
        mBufferGraphics = mBufferImage.getGraphics();
      }
      catch (OutOfMemoryError e) { mBufferGraphics = null; }
      // Resizing always clears the shown selection and disables play.
      mShowSelection = false;
      mController.enablePlay(false);
    }
    // A selection repaints through paintSelection without rebuilding data; otherwise paintPanel
    // draws, and rebuilds after a resize.
    if (mShowSelection)
    {
      if (mBufferGraphics != null)
      {
        paintSelection(mBufferGraphics);
        g.drawImage(mBufferImage, 0, 0, this);
      }
      else paintSelection(g);
    }
    else if (mBufferGraphics != null)
    {
      paintPanel(mBufferGraphics, resized, displayPosition);
        g.drawImage(mBufferImage, 0, 0, this);
    }
    else paintPanel(g, resized, displayPosition);
  }
  
  public final void processScroll(int scroll, boolean scrollTimerRunning)
  {
    // scroll indicates direction and speed to scroll, if scrollTimerRunning is active
    
    if (mController.getStatus() == Controller.WAITING_RESPONSE)
    {
      int displayPosition = mProcessBase.getFrameCount();
      // Lowest centre allowed so that a display window centred on it stays within frames the
      // buffer still holds. Example: frame count BUFFER_LENGTH + 1000 and display length 400 give
      // 1200.
      int overdraw = Math.max(0, displayPosition - ProcessBase.BUFFER_LENGTH +
      mDisplayBase.getDisplayLength() / 2);
      int curPosition = mDisplayBase.getDisplayFrame();
      
      int newPosition = curPosition + scroll;

      if (newPosition > displayPosition) newPosition = displayPosition;
      if (newPosition < overdraw) newPosition = overdraw;
      // Returning when nothing moved avoids a redraw.
      if (curPosition == newPosition) return;
      setDisplayState(scrollTimerRunning, newPosition);
      showPosition(newPosition, false);  
    }
  }
  
  private final void paintSelection(Graphics g) // an efficient method
  {
    // In mono the highlight covers only the left channel box.
    int height = mStereo ? mHeight - 2 : mLeftBottom - mLeftTop;
    paintOutline(g);
    g.setColor(Controller.hiLight);
    // The highlight is drawn before the samples so the envelope and marks paint over it.
    if (mSecondPosition > mFirstPosition)
        g.fillRect(mFirstPosition, 1, mSecondPosition - mFirstPosition, height);
    else if (mSecondPosition < mFirstPosition)
        g.fillRect(mSecondPosition, 1, mFirstPosition - mSecondPosition, height);
    paintSamples(g);
    // Play is enabled exactly when the selection has nonzero width.
    mController.enablePlay(mFirstPosition != mSecondPosition) ;
  }
  
  private void showPosition(Graphics g, int displayPosition, boolean justLine)
  {
    final int lastColumn = mWidth - 1;
    int displayWidth, start, stop;
    mDisplayPosition = displayPosition;
    // Frames behind the latest frame become columns left of the last column, rounded to nearest;
    // 1000 frames at 10 samples per column lands 100 columns left.
    int xPosition = lastColumn - (int)((mProcessBase.getFrameCount() - displayPosition) / mSamplesPerPixel + 0.5);
    if (justLine)
    {
      displayWidth = 1;
      start = xPosition - 1;
      stop = xPosition;
    }
    else
    {
      // The window width in columns is the display length divided by samples per column, rounded
      // and centred on xPosition.
      displayWidth = (int)(mDisplayBase.getDisplayLength() / mSamplesPerPixel + 0.5);
      start = xPosition - displayWidth / 2;
      stop = xPosition + displayWidth - displayWidth / 2;
    }
    // Clears the strip on either side, draws a blue border two pixels wide around the window,
    // fills the window gray, then draws the black frame around the strip.
    g.setColor(getBackground());
    g.fillRect(1, mLeftBottom + 1, start - 3, mRightTop - mLeftBottom - 1);
    g.fillRect(stop + 2, mLeftBottom + 1, mWidth - stop - 3, mRightTop - mLeftBottom - 1);
    g.setColor(Color.blue);
    g.fillRect(start - 2, mLeftBottom + 1, displayWidth + 4, mRightTop - mLeftBottom - 1);
    g.setColor(Color.gray);
    g.fillRect(start, mLeftBottom + 1, displayWidth, mRightTop - mLeftBottom - 1);
    g.setColor(Color.black);
    g.drawRect(0, mLeftBottom, mWidth - 1, mRightTop - mLeftBottom);
  }
  
  private void paintPanel(Graphics g, boolean resized, int displayPosition) // slow
  {
    paintOutline(g);
    // refresh rebuilds the data, clears the selection and schedules a repaint; otherwise samples
    // are drawn only once any frame exists.
    if (resized) refresh(true, true); // draw chart data if "display" area changed (even if No Audio)
    else if (displayPosition > 0) paintSamples(g);
  }
  
  private void paintOutline(Graphics g)
  {
    // Background, outer box, channel separators and both axes are drawn first, as the base for
    // every other layer.
    g.setColor(getBackground()); // paint a white background
    g.fillRect(0, 0, mWidth, mHeight); // use mWidth and mHeight
    g.setColor(Color.black);
    g.drawRect(0, 0, mWidth - 1, mHeight - 1); // paint outside box
    g.drawLine(0, mLeftBottom, mWidth - 1, mLeftBottom); // paint a horizontal lines to separate channels
    g.drawLine(0, mRightTop, mWidth - 1, mRightTop);
    g.setColor(Color.darkGray);
    g.drawLine(0, mLeftAxis, mWidth - 1, mLeftAxis);
    g.drawLine(0, mRightAxis, mWidth - 1, mRightAxis);
  }
  
  private void paintSamples(Graphics g)
  {
    int x, yh;
    int lsample = 0, rsample = 0;
    
    if (mController.getStatus() == Controller.WAITING_RESPONSE)
    showPosition(g, mDisplayBase.getDisplayFrame(), false);
    if (mFlags != null)
    {
      // two passes, for painting over
      
      if (mPitchOrThump)
      {
        g.setColor(Color.orange);
        for (x = 1; x < mWidth - 1; x++)
        {
          if (mLdethump[x] != 0) g.drawLine(x, mLeftAxis - mAmplitude, x, mLeftAxis + mAmplitude);
          if (mRdethump[x] != 0) g.drawLine(x, mRightAxis - mAmplitude, x, mRightAxis + mAmplitude);
        }
        g.setColor(Controller.lightBlue);
        for (x = 1; x < mWidth - 1; x++)
        {
          if (mLdepitch[x] != 0) g.drawLine(x, mLeftAxis - mAmplitude, x, mLeftAxis + mAmplitude);
          if (mRdepitch[x] != 0) g.drawLine(x, mRightAxis - mAmplitude, x, mRightAxis + mAmplitude);
        }
      }
      g.setColor(Controller.lightRed);
      for (x = 1; x < mWidth - 1; x++)
      {
        if (mLdecrackle[x] != 0) g.drawLine(x, mLeftAxis - mAmplitude, x, mLeftAxis + mAmplitude);
        if (mRdecrackle[x] != 0) g.drawLine(x, mRightAxis - mAmplitude, x, mRightAxis + mAmplitude);
      }
    }
    if (mFirstPosition == mSecondPosition)
    {
      if (mFlags == null) for (x = 1; x < mWidth - 1; x++)
      {
        lsample = Math.max(lsample, mLdisplay[x]);
        rsample = Math.max(rsample, mRdisplay[x]);
      }
      else
      {
        g.setColor(Color.red);
        for (x = 1; x < mWidth - 1; x++)
        {
          lsample = Math.max(lsample, mLdisplay[x]);
          rsample = Math.max(rsample, mRdisplay[x]);
          if (mLdeclick[x] != 0) g.drawLine(x, mLeftAxis - mAmplitude, x, mLeftAxis + mAmplitude);
          if (mRdeclick[x] != 0) g.drawLine(x, mRightAxis - mAmplitude, x, mRightAxis + mAmplitude);
        }
      }
      if (lsample > 0)
      {
        g.setColor(Color.darkGray);
        for (x = 1; x < mWidth - 1; x++)
        {
          // Scaled so the largest peak reaches full amplitude: with amplitude 23, peak 2000 and
          // value 1000 the line extends 11 pixels each side.
          yh = mLdisplay[x] * mAmplitude / lsample;
          g.drawLine(x, mLeftAxis - yh, x, mLeftAxis + yh);
        }
      }
      if (rsample > 0)
      {
        g.setColor(Color.darkGray);
        for (x = 1; x < mWidth - 1; x++)
        {
          yh = mRdisplay[x] * mAmplitude / rsample;
          g.drawLine(x, mRightAxis - yh, x, mRightAxis + yh);
        }
      }
    }
    else // there is a selected region
    {
      // Columns from first up to second - 1 use lighter colours, and the normal colours return at
      // second.
      int first = Math.min(mFirstPosition, mSecondPosition);
      int second = Math.max(mFirstPosition, mSecondPosition);
      if (mFlags == null) for (x = 1; x < mWidth - 1; x++)
      {
        lsample = Math.max(lsample, mLdisplay[x]);
        rsample = Math.max(rsample, mRdisplay[x]);
      }
      else
      {
        g.setColor(Color.red);
        for (x = 1; x < mWidth - 1; x++)
        {
          if (x == first) g.setColor(Controller.lightRed);
          if (x == second) g.setColor(Color.red);
          lsample = Math.max(lsample, mLdisplay[x]);
          rsample = Math.max(rsample, mRdisplay[x]);
          if (mLdeclick[x] != 0) g.drawLine(x, mLeftAxis - mAmplitude, x, mLeftAxis + mAmplitude);
          if (mRdeclick[x] != 0) g.drawLine(x, mRightAxis - mAmplitude, x, mRightAxis + mAmplitude);
        }
      }
      if (lsample > 0)
      {
        g.setColor(Color.darkGray);
        for (x = 1; x < mWidth - 1; x++)
        {
          if (x == first) g.setColor(Color.lightGray);
          if (x == second) g.setColor(Color.darkGray);
          yh = mLdisplay[x] * mAmplitude / lsample;
          g.drawLine(x, mLeftAxis - yh, x, mLeftAxis + yh);
        }
      }
      if (rsample > 0)
      {
        g.setColor(Color.darkGray);
        for (x = 1; x < mWidth - 1; x++)
        {
          if (x == first) g.setColor(Color.lightGray);
          if (x == second) g.setColor(Color.darkGray);
          yh = mRdisplay[x] * mAmplitude / rsample;
          g.drawLine(x, mRightAxis - yh, x, mRightAxis + yh);
        }
      }
    }
  }

  /**
   * START truncates; END adds 2 columns; both clamp to 1 through mWidth - 1. Example: 10 samples
   * per column and position 95 give 9 for START and 11 for END; any other flag yields 0.
   */
  private int buffer2pixel(int x, int flag)
  {
    switch (flag)
    {
      case START: return Math.min(Math.max((int)(x / mSamplesPerPixel), 1), mWidth - 1);
      case END: return Math.min(Math.max(2 + (int)(x / mSamplesPerPixel), 1), mWidth - 1);
    }
    return 0;
  }
  
  /**
   * Inverse mapping: START gives the left edge of column x (column 1 starts at 0), MIDDLE its
   * centre, END its right edge. Example: 10 samples per column and column 5 give 40, 45 and 50.
   */
  private int pixel2buffer(int x, int flag)
  {
    switch (flag)
    {
      case START: return (int)((x - 1) * mSamplesPerPixel);
      case MIDDLE: return (int)((x - .5) * mSamplesPerPixel);
      case END: return (int)(x * mSamplesPerPixel);
    }
    return 0;
  }
}
