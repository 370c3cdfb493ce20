/*
 * Draws a stereo or mono waveform view centred on the current display frame and lets the user pick
 * one short frame range per channel for repair, using the mouse and the arrow keys. The sample,
 * balance, flag, repair and range arrays are handed in by the constructor and kept by reference,
 * so this class reads what the process object fills in and writes selection edges straight into
 * mLinfo and mRinfo. A mouse press chooses the panel from its y position and moves one edge
 * through adjustSelection and selectionChanged. A drag then moves whichever edge the stored
 * anchors allow, and the arrow keys nudge or switch the active edge. Each move asks the Process
 * cast of mProcessBase to rebuild the repair. paintPanel redraws everything from these shared
 * arrays, using mActiveState to decide which edge line to show.
 */
package seldevia;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import selmeria.Alert;
import selmeria.DisplayBase;
import selmeria.ProcessBase;
import selmeria.Strings;

public final class Display extends DisplayBase
                           implements MouseListener, MouseMotionListener {

//------------------------------------------------------------------------------
// Constants:

   // display modes
   public static final int OFF = 0;
   public static final int ON = 1;
   /**
    * LEFT and RIGHT also serve as temporary values of mActiveState: mousePressed sets them to
    * record which panel was hit before any edge is chosen.
    */
   public static final int LEFT = 2;
   public static final int RIGHT = 3;
   public static final int BOTH = 4;

   // active selection states (greater than BOTH)
   public static final int FIRST_LEFT = 5;
   /**
    * FIRST_ states move a range's start (index 0) and NEXT_ states move its end (index 1);
    * adjustSelection maps them to selectionChanged with start true or false.
    */
   public static final int NEXT_LEFT = 6;
   public static final int FIRST_RIGHT = 7;
   public static final int NEXT_RIGHT = 8;

//------------------------------------------------------------------------------
// Variables:

   private SeldeVia mSeldeVia;
   
   /**
    * Read with frame & ProcessBase.BUFFER_MASK, so each array acts as a ring buffer addressed by
    * absolute frame number.
    */
   private int mLsamples[];             // left L/R corrected samples
   private int mRsamples[];             // right L/R corrected samples
                                        
   /**
    * Bit pairs are left/right: 0x10/0x20 are drawn light blue, 0x5/0xa light red, 0x40/0x80 as
    * short orange ticks.
    */
   private byte mFlags[];               // channel flags (detections)
                                        
   /**
    * Each entry divided by 4.194304E06 gives a left factor bvl, and the right factor is 2 - bvl,
    * so the two always sum to 2.
    */
   private int mBalance[];              // relative levels (saved)
   
   /**
    * Entry k is the repaired value for frame mLinfo[0] + k, for k from 0 up to the range length.
    */
   private int mLfixed[];               // repair samples - left channel
   private int mRfixed[];               // repair samples - right channel
   /**
    * An empty range has start equal to end; the length is end - start, so the end frame itself is
    * not part of the range.
    */
   private int mLinfo[];                // selection range [start,end] - left channel
   private int mRinfo[];                // selection range [start,end] - right channel
   /**
    * Indexed like mLfixed; bits 0x3 give red ticks and 0x40 gives orange ticks over the selection.
    */
   private int mLflags[];               // repair sample flags - left channel
   private int mRflags[];               // repair sample flags - right channel
   
   // display states
   private int mStage = ON;
   /**
    * OFF makes mousePressed ignore clicks; ON means no edge is active and the next press starts a
    * new selection.
    */
   private int mActiveState;            // current state of active sample range
   /**
    * While true, the next edge move collapses the range onto the moved edge; a successful move in
    * selectionChanged clears it so later moves extend the range instead.
    */
   private boolean mFirstClickL;        // enable initial click L/R selections
   private boolean mFirstClickR;        // enable initial click L/R selections
   
   /**
    * mMerge is true only in stereo MERGE mode; mShowMerge copies it while ALT is held, so the
    * merge plots only appear in stereo.
    */
   private boolean mMerge;
   private boolean mShowMerge;
   
   // used by mouse click event processing
   private int mFirstLeftAnchor;        // initial left anchor for left drag
   /**
    * The anchors hold the range edges after each press or drag step; mouseDragged compares the
    * pointer to them to decide which edge to move.
    */
   private int mNextLeftAnchor;         // next left anchor for left drag
   private int mFirstRightAnchor;
   private int mNextRightAnchor;
   
   /**
    * Start frames of the last applied repair per channel, passed back to undoSamples by
    * processUndo; 0 when nothing has been recorded.
    */
   private int mFirstFixedLeft;
   private int mFirstFixedRight;
   /**
    * Waveform frames past this point are drawn light gray.
    */
   private int mMaxSelection;

//------------------------------------------------------------------------------
// Constructor:

   public Display(SeldeVia seldeVia,
                  int lsamples[], int rsamples[],
                  int balance[],
                  byte flags[],
                  int lfixed[], int rfixed[],
                  int linfo[], int rinfo[],
                  int lflags[], int rflags[]) {
      // The base class is given the same SeldeVia object that this class keeps for mode, scale and
      // repair-button calls.
      super(seldeVia);

      mSeldeVia = seldeVia;
      
      // Only references are stored, so edits to mLinfo and mRinfo here are seen by every other
      // holder of those arrays.
      mLsamples = lsamples;
      mRsamples = rsamples;
      mBalance = balance;
      mFlags = flags;
      mLfixed = lfixed;
      mRfixed = rfixed;
      mLflags = lflags;
      mRflags = rflags;
      mLinfo = linfo;
      mRinfo = rinfo;

      // Starting in OFF keeps mouse presses inert until setDisplayState or another caller moves
      // the state.
      mActiveState = OFF;
      mFirstClickL = true;
      mFirstClickR = true;
      mProgressFract = 0;
      mStatsMode = false;
      mShowMerge = false;
      
      // The display registers itself, so the mouse methods below receive events from this
      // component.
      addMouseListener(this);
      addMouseMotionListener(this);
   }

//------------------------------------------------------------------------------
// Utilities:

   public final void setStage(int stage) {
      // Changes are accepted only while the stage is below 5; setModeString sets it to 5, so any
      // later setStage call has no effect.
      if (mStage < 5) mStage = stage;
   }
   
   public final int getStage() { return mStage; }
   
   public final void setModeString() {
      // Fixing the stage at 5 leaves paintQuickStart with no step highlighted in blue.
      mStage = 5;
      // Merge display needs both a stereo source and MERGE mode; a mono source gets the mono
      // label, and stereo without merge gets an empty label.
      mMerge = mStereo && (mSeldeVia.getMode() == SeldeVia.MERGE);
      if (mMerge) {
         mModeString = Strings.getString(Strings.MERGE);
      }
      else if (!mStereo) {
         mModeString = Strings.getString(Strings.MONO_IO);
      }
      else {
         mModeString = "";
      }
   }

   public final void setDisplayState(int displayFrame) {
      // At a pause both ranges collapse to empty at displayFrame, recorded repair starts go back
      // to 0 and both first-click flags are re-armed.
      if (mAtPause) {
         // initialize selection ranges
         mLinfo[0] = displayFrame;
         mLinfo[1] = displayFrame;
         mRinfo[0] = displayFrame;
         mRinfo[1] = displayFrame;
         
         // track selections that have been replaced
         mFirstFixedLeft = 0;
         mFirstFixedRight = 0;
         
         mFirstClickL = true;
         mFirstClickR = true;
      }
      // The left range wins: with left [100,150] and right [200,260] the state becomes FIRST_LEFT;
      // with both empty it becomes ON.
      if (mLinfo[1] > mLinfo[0]) {
         mActiveState = FIRST_LEFT;
      }
      else if (mRinfo[1] > mRinfo[0]) {
         mActiveState = FIRST_RIGHT;
      }
      else {
         mActiveState = ON;
      }
   }
   
   public final void resetDisplay() {
      // The display frame goes back to the process buffer's frame count, or 0 with no process, and
      // OFF disables the mouse until a new state is set.
      mProgressMode = false;
      mProgressFract = 0.0;
      if (mProcessBase == null) {
         mDisplayFrame = 0;
      }
      else {
         mDisplayFrame = mProcessBase.getFrameCount();
      }
      mStatsMode = false;
      mModeString = "";
      mModeStringPos = 0;
      mActiveState = OFF;
      mFirstClickL = true;
      mFirstClickR = true;
   }
   
//------------------------------------------------------------------------------
// Key events:

   public final boolean processKeyPressed(KeyEvent keyEvent) {
      int increment;
      // Shift makes each arrow press move an edge by 10 frames instead of 1.
      if ((keyEvent.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
         increment = 10;
      }
      else {
         increment = 1;
      }

      // show balance of merged monaural signal
      if (keyEvent.getKeyCode() == KeyEvent.VK_ALT) {
         mShowMerge = mMerge;
         repaint();
         return true;
      }

      // adjust selection
      if (keyEvent.getKeyCode() == KeyEvent.VK_LEFT) {
         // Nudging needs a left edge state plus either a non-empty range in any channel or an
         // armed left first-click flag; when neither holds the key is reported as unhandled by
         // returning false.
         if ((mActiveState == FIRST_LEFT ||
              mActiveState == NEXT_LEFT) &&
              (mLinfo[1] > mLinfo[0] || mRinfo[1] > mRinfo[0] || mFirstClickL)) {
            // Passing shiftEnable true lets adjustSelection drop back to ON when the nudge leaves
            // both ranges empty.
            adjustSelection(mActiveState, true, -increment);
         }
         else if ((mActiveState == FIRST_RIGHT ||
                   mActiveState == NEXT_RIGHT) &&
                   (mLinfo[1] > mLinfo[0] || mRinfo[1] > mRinfo[0] || mFirstClickR)) {
            adjustSelection(mActiveState, true, -increment);
         }
         else {
            return false;
         }
      }
      
      // adjust selection
      if (keyEvent.getKeyCode() == KeyEvent.VK_RIGHT) {
         if ((mActiveState == FIRST_LEFT ||
              mActiveState == NEXT_LEFT) &&
              (mLinfo[1] > mLinfo[0] || mRinfo[1] > mRinfo[0] || mFirstClickL)) {
            adjustSelection(mActiveState, true, increment);
         }
         else if ((mActiveState == FIRST_RIGHT ||
                   mActiveState == NEXT_RIGHT) &&
                   (mLinfo[1] > mLinfo[0] || mRinfo[1] > mRinfo[0] || mFirstClickR)) {
            adjustSelection(mActiveState, true, increment);
         }
         else {
            return false;
         }
      }

      // change active selection
      if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN &&
          (mActiveState == FIRST_LEFT || mActiveState == NEXT_LEFT ||
           mActiveState == FIRST_RIGHT || mActiveState == NEXT_RIGHT)) {
         // DOWN cycles FIRST_LEFT, NEXT_LEFT, FIRST_RIGHT, NEXT_RIGHT and back, skipping the edges
         // of empty channels; in mono with an empty left range FIRST_LEFT stays put.
         boolean leftPopulated = (mLinfo[1] > mLinfo[0]);
         // The right range counts as populated only in stereo, so mono never lands on a right
         // state from NEXT_LEFT.
         boolean rightPopulated = (mRinfo[1] > mRinfo[0]) && mStereo;
         if (mActiveState == FIRST_LEFT) {
            if (leftPopulated) {
               mActiveState = NEXT_LEFT;
            }
            else if (mStereo) {
               mActiveState = FIRST_RIGHT;
            }
         }
         else if (mActiveState == NEXT_LEFT) {
            if (rightPopulated) {
               mActiveState = FIRST_RIGHT;
            }
            else {
               mActiveState = FIRST_LEFT;
            }
         }
         else if (mActiveState == FIRST_RIGHT) {
            if (rightPopulated) {
               mActiveState = NEXT_RIGHT;
            }
            else {
               mActiveState = FIRST_LEFT;
            }
         }
         else if (mActiveState == NEXT_RIGHT) {
            if (leftPopulated) {
               mActiveState = FIRST_LEFT;
            }
            else {
               mActiveState = FIRST_RIGHT;
            }
         }
         repaint();
      }

      // change active selection
      if (keyEvent.getKeyCode() == KeyEvent.VK_UP &&
          (mActiveState == FIRST_LEFT || mActiveState == NEXT_LEFT ||
           mActiveState == FIRST_RIGHT || mActiveState == NEXT_RIGHT)) {
         // UP walks the same cycle in reverse, e.g. FIRST_LEFT goes to NEXT_RIGHT when the right
         // range is populated and to NEXT_LEFT otherwise.
         boolean leftPopulated = (mLinfo[1] > mLinfo[0]);
         boolean rightPopulated = (mRinfo[1] > mRinfo[0]) && mStereo;
         if (mActiveState == FIRST_LEFT) {
            if (rightPopulated) {
               mActiveState = NEXT_RIGHT;
            }
            else {
               mActiveState = NEXT_LEFT;
            }
         }
         else if (mActiveState == NEXT_LEFT) {
            if (leftPopulated) {
               mActiveState = FIRST_LEFT;
            }
            else if (mStereo) {
               mActiveState = FIRST_RIGHT;
            }
         }
         else if (mActiveState == FIRST_RIGHT) {
            if (leftPopulated) {
               mActiveState = NEXT_LEFT;
            }
            else {
               mActiveState = NEXT_RIGHT;
            }
         }
         else if (mActiveState == NEXT_RIGHT) {
            if (rightPopulated) {
               mActiveState = FIRST_RIGHT;
            }
            else {
               mActiveState = FIRST_LEFT;
            }
         }
         repaint();
      }

      // Every key except a rejected LEFT or RIGHT arrow is reported as handled, including keys
      // this method ignores.
      return true;
   }
   
   public final void processKeyReleased(KeyEvent keyEvent) {
      // Releasing ALT hides the merge plots only if they were shown, which avoids a needless
      // repaint.
      if (keyEvent.getKeyCode() == KeyEvent.VK_ALT && mShowMerge) {
         mShowMerge = false;
         repaint();
      }
   }
   
//------------------------------------------------------------------------------
// Window paint:

   public final void paintPanel(Graphics g) {
   
   // calculate display area:
      mDisplayLength = mWidth*mHorizontalScale;
      // leftPoint is the frame at screen x 0, with the display frame centred: width 800 at scale 4
      // gives 3200 frames, so leftPoint is displayFrame - 1600.
      int leftPoint = mDisplayFrame - mDisplayLength/2;
      
   // draw data and features:
      g.setColor(getBackground());
      // The whole panel is cleared first, so each paint is drawn from the shared arrays alone.
      g.fillRect(0,0,mWidth,mHeight);
      if (!mProgressMode && mProcessBase != null) {
      
         // It is capped by the frames left in the process buffer, so drawing stops at the end of
         // the data.
         int drawLength = Math.min(mProcessBase.getFrameCount() - leftPoint,mDisplayLength);
      
         // plot balance for merged monaural channel:
         if (mShowMerge) {
            g.setColor(lightGreen);
            int screenY;
            int screenX = 0;
            int bufferX = leftPoint;
            // Both counters advance before the read, so column 1 shows frame leftPoint + scale and
            // column 0 is left blank.
            while (screenX < mWidth) {
               screenX += 1;
               bufferX += mHorizontalScale;
               double bvl = mBalance[bufferX & ProcessBase.BUFFER_MASK]/4.194304E06;
               double bvr = 2.0 - bvl;
               // A balance factor of 1 gives a log of 0, so the bar reaches mAmplitude pixels up
               // from the panel bottom in both channels; a larger left factor lengthens the left
               // bar and shortens the right one.
               double bhl = 1.448*Math.log(bvl);
               double bhr = 1.448*Math.log(bvr);
               screenY = (int)(mAmplitude*(2.0 - bhl));
               g.drawLine(screenX, mLeftBottom, screenX, mLeftBottom + mAmplitude - screenY);
               screenY = (int)(mAmplitude*(2.0 - bhr));
               g.drawLine(screenX, mRightBottom, screenX, mRightBottom + mAmplitude - screenY);
            }
         }
         
         // plot selection ranges:
         g.setColor(SeldeVia.hiLight);
         int xa, xb;
         // xa is clamped to column 0 and xb to drawLength, so a range that extends past either
         // side of the view is cut at the visible edges; the shading is drawn only when xb > xa.
         xa = Math.max((mLinfo[0] - leftPoint)/mHorizontalScale,0);
         xb = Math.min(mLinfo[1] - leftPoint,drawLength)/mHorizontalScale;
         if (xb > xa) g.fillRect(xa, mLeftTop+1, xb-xa+1, 2*mAmplitude-1);
         g.setColor(Color.gray);
         // The start line marks the active start edge, and at a marker or pause it also marks the
         // collapsed range position.
         if (mActiveState == FIRST_LEFT || mAtMarker || mAtPause) g.drawLine(xa, mLeftTop, xa, mLeftBottom);
         if (mActiveState == NEXT_LEFT) g.drawLine(xb, mLeftTop, xb, mLeftBottom);
         if (mStereo) {
            g.setColor(SeldeVia.hiLight);
            xa = Math.max((mRinfo[0] - leftPoint)/mHorizontalScale,0);
            xb = Math.min(mRinfo[1] - leftPoint,drawLength)/mHorizontalScale;
            if (xb > xa) g.fillRect(xa, mRightTop+1, xb-xa+1, 2*mAmplitude-1);
            g.setColor(Color.gray);
            if (mActiveState == FIRST_RIGHT || mAtMarker || mAtPause) g.drawLine(xa, mRightTop, xa, mRightBottom);
            if (mActiveState == NEXT_RIGHT) g.drawLine(xb, mRightTop, xb, mRightBottom);
         }
         
         // draw axes:
         g.setColor(Color.darkGray);
         g.drawLine(0, mLeftAxis, mWidth-1, mLeftAxis);
         g.drawLine(0, mRightAxis, mWidth-1, mRightAxis);
         
         // draw transient click tick marks:
         g.setColor(SeldeVia.lightBlue);
         int x, m;
         // These loops test every frame, not one per column, so with scale 4 up to four frames
         // share one column. The column is (m - leftPoint)/scale + 1, the same one-column offset
         // the balance plot uses.
         m = leftPoint - 1;
         x = mHorizontalScale - 1;
         while (x < drawLength - mHorizontalScale) {
            x += 1;
            m += 1;
            int screenX = x/mHorizontalScale;
            if ((mFlags[m & ProcessBase.BUFFER_MASK] & 0x10) != 0) {
               g.drawLine(screenX, mLeftTop + 1, screenX, mLeftTop + 10);
               g.drawLine(screenX, mLeftBottom - 1, screenX, mLeftBottom - 10);
            }
            if (mStereo) {
               if ((mFlags[m & ProcessBase.BUFFER_MASK] & 0x20) != 0) {
                  g.drawLine(screenX, mRightTop + 1, screenX, mRightTop + 10);
                  g.drawLine(screenX, mRightBottom - 1, screenX, mRightBottom - 10);
               }
            }
         }
         
         // draw click tick marks (orig, fix):
         g.setColor(SeldeVia.lightRed);
         m = leftPoint - 1;
         x = mHorizontalScale - 1;
         while (x < drawLength - mHorizontalScale) {
            x += 1;
            m += 1;
            int screenX = x/mHorizontalScale;
            if ((mFlags[m & ProcessBase.BUFFER_MASK] & 0x5) != 0) {
               g.drawLine(screenX, mLeftTop + 1, screenX, mLeftTop + 10);
               g.drawLine(screenX, mLeftBottom - 1, screenX, mLeftBottom - 10);
            }
            if (mStereo) {
               if ((mFlags[m & ProcessBase.BUFFER_MASK] & 0xa) != 0) {
                  g.drawLine(screenX, mRightTop + 1, screenX, mRightTop + 10);
                  g.drawLine(screenX, mRightBottom - 1, screenX, mRightBottom - 10);
               }
            }
         }
         
         // draw short marker tick marks:
         g.setColor(Color.orange);
         m = leftPoint - 1;
         x = mHorizontalScale - 1;
         while (x < drawLength - mHorizontalScale) {
            x += 1;
            m += 1;
            int screenX = x/mHorizontalScale;
            if ((mFlags[m & ProcessBase.BUFFER_MASK] & 0x40) != 0) {
               g.drawLine(screenX, mLeftTop + 1, screenX, mLeftTop + 5);
               g.drawLine(screenX, mLeftBottom - 1, screenX, mLeftBottom - 5);
            }
            if (mStereo) {
               if ((mFlags[m & ProcessBase.BUFFER_MASK] & 0x80) != 0) {
                  g.drawLine(screenX, mRightTop + 1, screenX, mRightTop + 5);
                  g.drawLine(screenX, mRightBottom - 1, screenX, mRightBottom - 5);
               }
            }
         }
         
         // determine display gains:
         double lgain, rgain = 0.0;
         // With auto scale the gain maps the visible peak, found by setPeak over samples and
         // repair values, to mLimit pixels. The same peak is also reported back as a sensitivity
         // in decibels through the 8.686 natural-log factor.
         if (mSeldeVia.getAutoScale()) {
            double peak;
            peak = setPeak(mLsamples, mLfixed, mLinfo, leftPoint, drawLength);
            lgain = mLimit/peak;
            // A peak equal to 1.6777216E07 gives -(int)(0 + 0.5) = 0; adding 0.5 before the int
            // cast rounds the value.
            int sensitivity = -(int)(8.686*Math.log(1.6777216E07/peak) + 0.5);
            mSeldeVia.setLeftScale(sensitivity);
            if (mStereo) {
               peak = setPeak(mRsamples, mRfixed, mRinfo, leftPoint, drawLength);
               rgain = mLimit/peak;
               sensitivity = -(int)(8.686*Math.log(1.6777216E07/peak) + 0.5);
               mSeldeVia.setRightScale(sensitivity);
            }
         }
         else {
            double peak;
            // Manual scale inverts the auto formula, so a stored scale of 0 gives a peak of
            // 1.6777216E07 and the same gain that auto mode would give for that peak.
            peak = Math.exp(mSeldeVia.getLeftScale()/8.686)*1.6777216E07;
            lgain = mLimit/peak;
            if (mStereo) {
               peak = Math.exp(mSeldeVia.getRightScale()/8.686)*1.6777216E07;
               rgain = mLimit/peak;
            }
         }

         // scale left channel:
         int yy;
         g.setColor(Color.darkGray);
         // Pixel heights are clamped to plus or minus mLeftAxis so that a loud sample cannot draw
         // outside its panel.
         yy = Math.max(Math.min((int)(lgain*mLsamples[leftPoint & ProcessBase.BUFFER_MASK]),mLeftAxis),-mLeftAxis);
         int yx;
         int screenX = 0;
         int bufferX = leftPoint;
         int nextX = 0;
         // One segment is drawn per frame, from the previous column to the next, so at scales
         // above 1 several segments share a column and form vertical strokes.
         while (screenX < drawLength) {
            screenX += 1;
            bufferX += 1;
            yx = yy;
            yy = Math.max(Math.min((int)(lgain*mLsamples[bufferX & ProcessBase.BUFFER_MASK]),mLeftAxis),-mLeftAxis);
            x = nextX;
            nextX = screenX/mHorizontalScale;
            // The colour persists between iterations: frames from the selection start up to its
            // end are drawn red, dark gray resumes at the end, and everything past mMaxSelection
            // is light gray.
            if (bufferX == mLinfo[0]) g.setColor(Color.red);
            if (bufferX == mLinfo[1]) g.setColor(Color.darkGray);
            if (bufferX > mMaxSelection) g.setColor(Color.lightGray);
            g.drawLine(x, mLeftAxis - yx, nextX, mLeftAxis - yy);
         }
         
         // scale right channel:
         if (mStereo) {
            g.setColor(Color.darkGray);
            yy = Math.max(Math.min((int)(rgain*mRsamples[leftPoint & ProcessBase.BUFFER_MASK]),mLeftAxis),-mLeftAxis);
            screenX = 0;
            bufferX = leftPoint;
            nextX = 0;
            while (screenX < drawLength) {
               screenX += 1;
               bufferX += 1;
               yx = yy;
               yy = Math.max(Math.min((int)(rgain*mRsamples[bufferX & ProcessBase.BUFFER_MASK]),mLeftAxis),-mLeftAxis);
               x = nextX;
               nextX = screenX/mHorizontalScale;
               if (bufferX == mRinfo[0]) g.setColor(Color.red);
               if (bufferX == mRinfo[1]) g.setColor(Color.darkGray);
               if (bufferX > mMaxSelection) g.setColor(Color.lightGray);
               g.drawLine(x, mRightAxis - yx, nextX, mRightAxis - yy);
            }
         }
         
         // plot left selection:
         int h, k;
         // The repair values are plotted in blue over the original samples, each at the column of
         // frame start + k; the tick loops then mark repair flags inside the range.
         if (mLinfo[1] - mLinfo[0] > 0) {
            g.setColor(Color.blue);
            yy = Math.max(Math.min((int)(lgain*mLfixed[0]),mLeftAxis),-mLeftAxis);
            h = (mLinfo[0] - leftPoint)/mHorizontalScale;
            k = 1;
            while (k < mLinfo[1] - mLinfo[0]) {
               yx = yy;
               yy = Math.max(Math.min((int)(lgain*mLfixed[k]),mLeftAxis),-mLeftAxis);
               x = h;
               h = (mLinfo[0] + k - leftPoint)/mHorizontalScale;
               g.drawLine(x, mLeftAxis - yx, h, mLeftAxis - yy);
               k += 1;
            }
            g.setColor(SeldeVia.lightRed);
            k = 0;
            while (k < mLinfo[1] - mLinfo[0]) {
               h = (mLinfo[0] + k - leftPoint)/mHorizontalScale;
               if ((mLflags[k] & 0x3) != 0) {
                  g.drawLine(h, mLeftTop + 1, h, mLeftTop + 6);
                  g.drawLine(h, mLeftBottom - 1, h, mLeftBottom - 6);
               }
               k += 1;
            }
            g.setColor(Color.orange);
            k = 0;
            while (k < mLinfo[1] - mLinfo[0]) {
               h = (mLinfo[0] + k - leftPoint)/mHorizontalScale;
               if ((mLflags[k] & 0x40) != 0) {
                  g.drawLine(h, mLeftTop + 1, h, mLeftTop + 3);
                  g.drawLine(h, mLeftBottom - 1, h, mLeftBottom - 3);
               }
               k += 1;
            }
         }
         
         // plot merged monaural signal:
         if (mShowMerge) {
            g.setColor(darkGreen);
            // The merged value is the mean of each channel divided by its balance factor, then
            // scaled back per channel: with bvl = 1 both channels show (L + R)/2.
            double bvl = mBalance[leftPoint & ProcessBase.BUFFER_MASK]/4.194304E06;
            double bvr = 2.0 - bvl;
            double xl = 0.5*(mLsamples[leftPoint & ProcessBase.BUFFER_MASK]/bvl +
                             mRsamples[leftPoint & ProcessBase.BUFFER_MASK]/bvr);
            // The first point is computed before the loop so that each segment can start at the
            // previous frame's height.
            int xyl = (int)(xl*bvl);
            int xyr = (int)(xl*bvr);
            int yyl = Math.max(Math.min((int)(lgain*xyl),mLeftAxis),-mLeftAxis);
            int yyr = Math.max(Math.min((int)(rgain*xyr),mLeftAxis),-mLeftAxis);
            int yxl,yxr;
            screenX = 0;
            bufferX = leftPoint;
            nextX = 0;
            while (screenX < drawLength) {
               screenX += 1;
               bufferX += 1;
               yxl = yyl;
               yxr = yyr;
               bvl = mBalance[bufferX & ProcessBase.BUFFER_MASK]/4.194304E06;
               bvr = 2.0 - bvl;
               xl = 0.5*(mLsamples[bufferX & ProcessBase.BUFFER_MASK]/bvl +
                         mRsamples[bufferX & ProcessBase.BUFFER_MASK]/bvr);
               xyl = (int)(xl*bvl);
               xyr = (int)(xl*bvr);
               yyl = Math.max(Math.min((int)(lgain*xyl),mLeftAxis),-mLeftAxis);
               yyr = Math.max(Math.min((int)(rgain*xyr),mLeftAxis),-mLeftAxis);
               x = nextX;
               nextX = screenX/mHorizontalScale;
               g.drawLine(x, mLeftAxis - yxl, nextX, mLeftAxis - yyl);
               g.drawLine(x, mRightAxis - yxr, nextX, mRightAxis - yyr);
            }
         }
   
         // plot right selection:
         if (mStereo) {
            // The right repair is drawn after the merge plot, so it stays visible above the green
            // lines.
            if (mRinfo[1] - mRinfo[0] > 0) {
               g.setColor(Color.blue);
               yy = Math.max(Math.min((int)(rgain*mRfixed[0]),mLeftAxis),-mLeftAxis);
               h = (mRinfo[0] - leftPoint)/mHorizontalScale;
               k = 1;
               while (k < mRinfo[1] - mRinfo[0]) {
                  yx = yy;
                  yy = Math.max(Math.min((int)(rgain*mRfixed[k]),mLeftAxis),-mLeftAxis);
                  x = h;
                  h = (mRinfo[0] + k - leftPoint)/mHorizontalScale;
                  g.drawLine(x, mRightAxis - yx, h, mRightAxis - yy);
                  k += 1;
               }
               g.setColor(SeldeVia.lightRed);
               k = 0;
               while (k < mRinfo[1] - mRinfo[0]) {
                  h = (mRinfo[0] + k - leftPoint)/mHorizontalScale;
                  if ((mRflags[k] & 0x3) != 0) {
                     g.drawLine(h, mRightTop+1, h, mRightTop + 6);
                     g.drawLine(h, mRightBottom-1, h, mRightBottom-6);
                  }
                  k += 1;
               }
               g.setColor(Color.orange);
               k = 0;
               while (k < mRinfo[1] - mRinfo[0]) {
                  h = (mRinfo[0] + k - leftPoint)/mHorizontalScale;
                  if ((mRflags[k] & 0x40) != 0) {
                     g.drawLine(h, mRightTop + 1, h, mRightTop + 3);
                     g.drawLine(h, mRightBottom - 1, h, mRightBottom - 3);
                  }
                  k += 1;
               }
            }
         }

      }
      
      // draw progress bar:
      if (mProgressMode) {
         g.setColor(progressColor);
         // The bar fills the band between the two panels, and its width is the fraction of the
         // inner width given by mProgressFract.
         g.fillRect(1, mLeftBottom+1, (int)((mWidth-3)*mProgressFract), mRightTop-mLeftBottom-1);
         g.setColor(Color.black);
         g.drawString(Strings.getString(Strings.DISPLAY_TIME)+mTime, 5, (mLeftBottom+mRightTop)/2+6);
      }
      
      // draw mode string:
      if (mModeStringPos > 0) {
         g.setColor(Color.red);
         g.drawString(mModeString, mModeStringPos, (mLeftBottom+mRightTop)/2+6);
      }

      // write position/length and scale info:
      if (!mProgressMode && !mStatsMode && mProcessBase != null) {

         g.setColor(Color.black);
         int stringx = 5;
         int stringy = (mLeftBottom+mRightTop)/2+6;
         // Status text priority: marker name, then pause, then time alone when both ranges are
         // empty, otherwise the lengths of both ranges.
         if (mAtMarker) {
            g.drawString(Strings.getString(Strings.DISPLAY_TIME)+mTime+Strings.getString(Strings.DISPLAY_MARK)+
                         mProcessBase.getMarkerName()+"\"", stringx, stringy);
         }
         else if (mAtPause) {
            g.drawString(Strings.getString(Strings.DISPLAY_TIME)+mTime+Strings.getString(Strings.DISPLAY_PAUSE), stringx, stringy);
         }
         else if (mLinfo[1] == mLinfo[0] && mRinfo[1] == mRinfo[0]) {
            g.drawString(Strings.getString(Strings.DISPLAY_TIME)+mTime, stringx, stringy);
         }
         else {
            if (mStereo) {
               // For decimated data each count is doubled: a range 100..150 shows 50 frames
               // normally and 100 when decimated.
               if (mProcessBase.getDecimated()) {
                  g.drawString(Strings.getString(Strings.DISPLAY_TIME)+mTime
                              +CRStrings.getString(CRStrings.DISPLAY_TO_FIX)+2*(mLinfo[1]-mLinfo[0])+Strings.getString(Strings.DISPLAY_LEFT)
                              +2*(mRinfo[1]-mRinfo[0])+Strings.getString(Strings.DISPLAY_RIGHT), stringx, stringy);
               }
               else {
                  g.drawString(Strings.getString(Strings.DISPLAY_TIME)+mTime
                              +CRStrings.getString(CRStrings.DISPLAY_TO_FIX)+(mLinfo[1]-mLinfo[0])+Strings.getString(Strings.DISPLAY_LEFT)
                              +(mRinfo[1]-mRinfo[0])+Strings.getString(Strings.DISPLAY_RIGHT), stringx, stringy);
               }
 
            }
            else {
               if (mProcessBase.getDecimated()) {
                  g.drawString(Strings.getString(Strings.DISPLAY_TIME)+mTime
                              +CRStrings.getString(CRStrings.DISPLAY_TO_FIX)+2*(mLinfo[1]-mLinfo[0]), stringx, stringy);
               }
               else {
                  g.drawString(Strings.getString(Strings.DISPLAY_TIME)+mTime
                              +CRStrings.getString(CRStrings.DISPLAY_TO_FIX)+(mLinfo[1]-mLinfo[0]), stringx, stringy);
               }
            }
         }

         // The label reads e.g. "...4:1" and is right-aligned in a filled box with a divider line
         // on its left, so it covers any text underneath.
         String scaleString = Strings.getString(Strings.VIEW_AT)+mHorizontalScale+":1";
         int scaleStringWidth = g.getFontMetrics().stringWidth(scaleString);

         // write horizontal scale label:
         g.setColor(SeldeVia.fillColor);
         g.fillRect(mWidth-scaleStringWidth-90, mLeftBottom+1, scaleStringWidth+89, mRightTop-mLeftBottom-1);
         g.setColor(Color.black);
         g.drawString(scaleString, mWidth-scaleStringWidth-86, stringy);
         g.drawLine(mWidth-scaleStringWidth-91, mLeftBottom, mWidth-scaleStringWidth-91, mRightTop);

      }
      
      // draw statistics:
      if (mStatsMode) {
         g.setColor(Color.black);
         int stringx = 5;
         int stringy = (mLeftBottom+mRightTop)/2+6;
         // A zero total shows the aborted message; the later branches divide only by counts that
         // are non-zero.
         if (mTotal == 0) {
            g.drawString(Strings.getString(Strings.DISPLAY_ABORTED), stringx, stringy);
         }
         else if (mStereo) {
            if (mLeft == 0 && mRight == 0) {
               g.drawString(Strings.getString(Strings.DISPLAY_TOTAL)+mTotal+CRStrings.getString(CRStrings.DISPLAY_REPAIRED)+
                            mLeft+Strings.getString(Strings.DISPLAY_LEFT)+mRight+Strings.getString(Strings.DISPLAY_RIGHT),stringx, stringy);
            }
            else if (mRight == 0 && mLeft != 0) {
               g.drawString(Strings.getString(Strings.DISPLAY_TOTAL)+mTotal+CRStrings.getString(CRStrings.DISPLAY_REPAIRED)+
                            mLeft+Strings.getString(Strings.DISPLAY_LEFT)+mRight+Strings.getString(Strings.DISPLAY_RIGHT)+
                            " - (1/"+((int)(1.0*mTotal/mLeft + 0.5))+", - )",stringx, stringy);
            }
            else if (mRight != 0 && mLeft == 0) {
               g.drawString(Strings.getString(Strings.DISPLAY_TOTAL)+mTotal+CRStrings.getString(CRStrings.DISPLAY_REPAIRED)+
                            mLeft+Strings.getString(Strings.DISPLAY_LEFT)+mRight+Strings.getString(Strings.DISPLAY_RIGHT)+
                            " - ( - , 1/"+((int)(1.0*mTotal/mRight + 0.5))+")",stringx, stringy);
            }
            else {
               g.drawString(Strings.getString(Strings.DISPLAY_TOTAL)+mTotal+CRStrings.getString(CRStrings.DISPLAY_REPAIRED)+
                            mLeft+Strings.getString(Strings.DISPLAY_LEFT)+mRight+Strings.getString(Strings.DISPLAY_RIGHT)+
                            " - (1/"+((int)(1.0*mTotal/mLeft + 0.5))+
                            ", 1/"+((int)(1.0*mTotal/mRight + 0.5))+")",stringx, stringy);
            }
 
         }
         else {
            if (mLeft == 0) {
               g.drawString(Strings.getString(Strings.DISPLAY_TOTAL)+mTotal+CRStrings.getString(CRStrings.DISPLAY_REPAIRED)+
                            mLeft,stringx, stringy);
            }
            else {
               g.drawString(Strings.getString(Strings.DISPLAY_TOTAL)+mTotal+CRStrings.getString(CRStrings.DISPLAY_REPAIRED)+
                            mLeft+" - (1/"+((int)(1.0*mTotal/mLeft + 0.5))+")",stringx, stringy);
            }
         }
      }
      
      // draw border around drawing area:
      g.setColor(Color.black);
      // The border, the panel dividers and the axes are drawn last, so they sit on top of the
      // waveforms and the filled boxes.
      g.drawRect(0,0,mWidth-1,mHeight-1);
      g.drawLine(0,mLeftBottom,mWidth-1,mLeftBottom);
      g.drawLine(0,mRightTop,mWidth-1,mRightTop);
      g.setColor(Color.darkGray);
      g.drawLine(0,mLeftAxis,mWidth-1,mLeftAxis);
      g.drawLine(0,mRightAxis,mWidth-1,mRightAxis);

   }

//------------------------------------------------------------------------------
// Quick-start panel paint:

   public final void paintQuickStart(Graphics g) {
      g.setColor(SeldeVia.fillColor);
      g.fillRect(0,0,getSize().width,getSize().height);
      g.setColor(Color.black);
      g.drawRect(0,0,getSize().width-1,getSize().height-1);

      g.setColor(Color.darkGray);
      g.drawString(CRStrings.getString(CRStrings.QUICK_START_0)+mSeldeVia.getManString(), 25, 25);
      
      // Only the step equal to the stage turns blue. Steps after it are black, and steps before it
      // keep the previous colour: at stage RIGHT the first two lines stay dark gray, the third is
      // blue and the fourth is black.
      if (mStage == ON) g.setColor(Color.blue);
      g.drawString(CRStrings.getString(CRStrings.QUICK_START_1), 10, 50);
      if (mStage < LEFT) g.setColor(Color.black);
      else if (mStage == LEFT) g.setColor(Color.blue);
      g.drawString(CRStrings.getString(CRStrings.QUICK_START_2), 10, 70);
      if (mStage < RIGHT) g.setColor(Color.black);
      else if (mStage == RIGHT) g.setColor(Color.blue);
      g.drawString(CRStrings.getString(CRStrings.QUICK_START_3), 10, 90);
      if (mStage < BOTH) g.setColor(Color.black);
      else if (mStage == BOTH) g.setColor(Color.blue);
      g.drawString(CRStrings.getString(CRStrings.QUICK_START_4), 10, 110);
      
      g.setColor(Color.darkGray);
      g.drawString(CRStrings.getString(CRStrings.QUICK_START_5), 25, 135);
      g.drawString(CRStrings.getString(CRStrings.QUICK_START_6), 25, 155);
      g.drawString(CRStrings.getString(CRStrings.QUICK_START_7), 25, 175);
   }
   
//------------------------------------------------------------------------------
// Mouse events:

   // must implement all MouseListener interface methods
   public final void mouseEntered(MouseEvent e) {}
   public final void mouseExited(MouseEvent e) {}
   public final void mouseMoved(MouseEvent e) {}
   public final void mouseClicked(MouseEvent e) {}
   public final void mouseReleased(MouseEvent e) {}
   
   public final void mousePressed(MouseEvent e) {
   
      // reset selection state for new repair:
      if (mActiveState == ON) {
         // In ON state no edge is active, so both flags are re-armed and the next edge move starts
         // a new range instead of extending the old one.
         mFirstClickL = true;
         mFirstClickR = true;
      }
      
      int m;
      
      // The panel test may leave the state unchanged, for a click between the panels or below the
      // panel in mono, and then none of the LEFT/RIGHT branches below act.
      if (mActiveState != OFF) {
         // determine whether in left or right panel:
         if (e.getPoint().y < mLeftBottom) mActiveState = LEFT;
         else if (mStereo && e.getPoint().y > mRightTop) mActiveState = RIGHT;
      
         // translate mouse click position:
         m = getClickPosition(e);
         
         // undo fix:
         boolean shiftKey = ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0);
         boolean controlKey = ((e.getModifiers() & InputEvent.CTRL_MASK) != 0);
         boolean buttonL = ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0);
         boolean buttonR = ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0);
         // Shift-clicking within 10 pixels of a panel's top or bottom edge, where the tick marks
         // are drawn, asks the process to undo the repair at that frame; a refusal just beeps.
         if (shiftKey && mProcessBase != null) {
            if (mActiveState == LEFT && (
                  e.getPoint().y < mLeftTop + 10 ||
                  e.getPoint().y > mLeftBottom - 10)) {
               if (((Process)mProcessBase).undoSamples(m, 0)) {
                  mFirstClickL = false;
                  finishUndo();
               }
               else {
                  Toolkit.getDefaultToolkit().beep();
               }
            }
            if (mActiveState == RIGHT && (
                  e.getPoint().y < mRightTop + 10 ||
                  e.getPoint().y > mRightBottom - 10)) {
               if (((Process)mProcessBase).undoSamples(0, m)) {
                  mFirstClickR = false;
                  finishUndo();
               }
               else {
                  Toolkit.getDefaultToolkit().beep();
               }
            }
         }
         else {
         
            // left mouse click (setup left click or drag)
            if (!controlKey && buttonL) {
               // The increment m - start moves the start onto m. From [1000,1000] with the flag
               // armed, a click at 1200 gives the empty range [1200,1200], and a drag to 1300 then
               // extends it to [1200,1300].
               if (mActiveState == LEFT) {
                  // shiftEnable is true only when the range was non-empty before the click, so
                  // clearing a range resets the state to ON while a fresh click keeps FIRST_LEFT
                  // for dragging.
                  adjustSelection(FIRST_LEFT, (mLinfo[1] > mLinfo[0]), m - mLinfo[0]);
                  mFirstLeftAnchor = mLinfo[0];
                  mNextLeftAnchor = mLinfo[1];
               }
               if (mActiveState == RIGHT) {
                  adjustSelection(FIRST_RIGHT, (mRinfo[1] > mRinfo[0]), m - mRinfo[0]);
                  mFirstRightAnchor = mRinfo[0];
                  mNextRightAnchor = mRinfo[1];
               }
            }
            
            // right mouse click or control-click (adjust selection end):
            else if (buttonR || (controlKey && buttonL)) {
               if (mActiveState == LEFT) {
                  adjustSelection(NEXT_LEFT, (mLinfo[1] > mLinfo[0]), m - mLinfo[1]);
                  mFirstLeftAnchor = mLinfo[0];
                  mNextLeftAnchor = mLinfo[1];
               }
               if (mActiveState == RIGHT) {
                  adjustSelection(NEXT_RIGHT, (mRinfo[1] > mRinfo[0]), m - mRinfo[1]);
                  mFirstRightAnchor = mRinfo[0];
                  mNextRightAnchor = mRinfo[1];
               }
            }
         }
      }
   }
   /**
    * While a start edge is active the start follows the pointer until it passes the end anchor,
    * and then the end moves instead and the state becomes NEXT_; end states work the same in
    * mirror image.
    */
   public final void mouseDragged(MouseEvent e) {
   
   // translate mouse click position:
      int m = getClickPosition(e);
      
   // left mouse click:
      if (mActiveState == FIRST_LEFT) {
         if (m < mNextLeftAnchor) {
            adjustSelection(FIRST_LEFT, false, m - mLinfo[0]);
            mFirstLeftAnchor = mLinfo[0];
         }
         else if (m > mFirstLeftAnchor) {
            adjustSelection(NEXT_LEFT, false, m - mLinfo[1]);
            mNextLeftAnchor = mLinfo[1];
         }
      }
      else if (mActiveState == NEXT_LEFT) {
         if (m > mFirstLeftAnchor) {
            adjustSelection(NEXT_LEFT, false, m - mLinfo[1]);
            mNextLeftAnchor = mLinfo[1];
         }
         else if (m < mNextLeftAnchor) {
            adjustSelection(FIRST_LEFT, false, m - mLinfo[0]);
            mFirstLeftAnchor = mLinfo[0];
         }
      }
   
   // right mouse click:
      else if (mActiveState == FIRST_RIGHT) {
         if (m < mNextRightAnchor) {
            adjustSelection(FIRST_RIGHT, false, m - mRinfo[0]);
            mFirstRightAnchor = mRinfo[0];
         }
         else if (m > mFirstRightAnchor) {
            adjustSelection(NEXT_RIGHT, false, m - mRinfo[1]);
            mNextRightAnchor = mRinfo[1];
         }
      }
      else if (mActiveState == NEXT_RIGHT) {
         if (m > mFirstRightAnchor) {
            adjustSelection(NEXT_RIGHT, false, m - mRinfo[1]);
            mNextRightAnchor = mRinfo[1];
         }
         else if (m < mNextRightAnchor) {
            adjustSelection(FIRST_RIGHT, false, m - mRinfo[0]);
            mFirstRightAnchor = mRinfo[0];
         }
      }
   }
   
//------------------------------------------------------------------------------
// External cue for fixes:
   
   public final void setManualRepair(int displayMode) {
   
      // MANUAL_REPAIR recentres on the end of the selection, using the later end when both channels
      // have one. Any other mode centres on the left start.
      if (displayMode != SeldeVia.MANUAL_REPAIR) {
         // The display-frame choice here sets both the view position and, through the display
         // frame, the mMaxSelection limit.
         mDisplayFrame = mLinfo[0];
      }
      else if (mLinfo[1] > mLinfo[0] && mRinfo[1] > mRinfo[0]) {
         mDisplayFrame = Math.max(mLinfo[1], mRinfo[1]);
      }
      else if (mLinfo[1] > mLinfo[0]) {
         mDisplayFrame = mLinfo[1];
      }
      else if (mRinfo[1] > mRinfo[0]) {
         mDisplayFrame = mRinfo[1];
      }

      // A flag is re-armed only for an empty range, so a non-empty range can be extended at once.
      mFirstClickL = (mLinfo[1] == mLinfo[0]);
      mFirstClickR = (mRinfo[1] == mRinfo[0]);
      mFirstFixedLeft = 0;
      mFirstFixedRight = 0;
      // Frames more than half the process length beyond the new display frame are greyed in
      // paintPanel.
      mMaxSelection = mDisplayFrame + Channel.getProcessLength()/2;
      setDisplayState(displayMode, mDisplayFrame);
   }
   
   public final boolean processFix(int maxCount) {
   
      // Without a process nothing is repaired, and false tells the caller that no repair took
      // place.
      if (mProcessBase == null) return false;
      
      // validate repair to avoid accidental fixes of large areas:
      if (maxCount >= 0 && (mLinfo[1] - mLinfo[0] > maxCount || mRinfo[1] - mRinfo[0] > maxCount)) {
         return false;
      }
      // The starts are recorded before fixSamples so that processUndo can hand the same frames
      // back to undoSamples.
      if (mLinfo[1] > mLinfo[0]) mFirstFixedLeft = mLinfo[0];
      if (mRinfo[1] > mRinfo[0]) mFirstFixedRight = mRinfo[0];
      ((Process)mProcessBase).fixSamples(mLinfo[1] > mLinfo[0], mRinfo[1] > mRinfo[0]);
      setDisplayState(SeldeVia.MANUAL_REPAIR, mDisplayFrame);
      // Setting ON re-arms the first-click flags on the next mouse press.
      mActiveState = ON;
      mSoundBar.refresh(true, false);
      return true;
   }

   public final void processUndo() {
   
      if (mProcessBase == null) return;
      // A recorded start of 0 stands for a channel with no recorded repair; the repair button is
      // enabled only if the undo succeeded.
      boolean undo = ((Process)mProcessBase).undoSamples(mFirstFixedLeft, mFirstFixedRight);
      mSeldeVia.enableFix(undo);
      setDisplayState(SeldeVia.MANUAL_REPAIR, mDisplayFrame);
      mSoundBar.refresh(true, false);
   }
   
   private int getClickPosition(MouseEvent e) {
      // Uses the same mapping as leftPoint in paintPanel: frame 10000, length 3200, scale 4 and x
      // 100 give 8400 + 400 = 8800.
      return (mDisplayFrame - mDisplayLength/2 + e.getPoint().x*mHorizontalScale);
   }
   
   private void adjustSelection(int state, boolean shiftEnable, int increment) {
   
      // Any edge move ends the pause view, which changes the status text and the edge lines in
      // paintPanel.
      mActiveState = state;
      mAtPause = false;
      
      // Each first-click flag becomes the negation of selectionChanged's result, so an oversized
      // move re-arms it and the next move starts a fresh range.
      if (state == FIRST_LEFT) {
         mFirstClickL = !selectionChanged(increment, true, mFirstClickL, mLinfo, 0);
      }
      if (state == NEXT_LEFT) {
         mFirstClickL = !selectionChanged(increment, false, mFirstClickL, mLinfo, 0);
      }
      if (state == FIRST_RIGHT) {
         mFirstClickR = !selectionChanged(increment, true, mFirstClickR, mRinfo, 1);
      }
      if (state == NEXT_RIGHT) {
         mFirstClickR = !selectionChanged(increment, false, mFirstClickR, mRinfo, 1);
      }
      // When both ranges end up empty there is nothing to repair, so the repair action is
      // disabled.
      if (mLinfo[1] == mLinfo[0] && mRinfo[1] == mRinfo[0]) {
         mSeldeVia.enableFix(false);
         if (shiftEnable == true) mActiveState = ON;
      }
      
   }
   
   private boolean selectionChanged(int increment, boolean start, boolean clickFlag,
                                    int range[], int channel) {
   
      // With no process no edge moves, and the false result re-arms the caller's first-click flag.
      if (mProcessBase == null) return false;
      
      // determine left or right adjustment:
      if (start) {
         // check repair length:
         if (range[1] - range[0] - increment <= 2048) {
            range[0] += increment;
            if (range[0] > range[1] || clickFlag) range[1] = range[0];
            // The repair is rebuilt for the channel index after every accepted move; only a
            // successful build enables the repair action.
            if (((Process)mProcessBase).constructRepair(channel)) {
               mSeldeVia.enableFix(true);
            }
            mTime = mSeldeVia.sample2Time(range[0], mFrameRate);
            repaint();
            return true;
         }
         else {
            // An oversized move still moves the start but empties the range there: from
            // [5000,5000] an increment of -3000 gives [2000,2000] and returns false.
            range[0] += increment;
            range[1] = range[0];
            repaint();
            return false;
         }
      }
      else {
         // check repair length:
         if (range[1] + increment - range[0] <= 2048) {
            range[1] += increment;
            if (range[0] > range[1] || clickFlag) range[0] = range[1];
            if (((Process)mProcessBase).constructRepair(channel)) {
               mSeldeVia.enableFix(true);
            }
            mTime = mSeldeVia.sample2Time(range[0], mFrameRate);
            repaint();
            return true;
         }
         else {
            range[1] += increment;
            range[0] = range[1];
            repaint();
            return false;
         }
      }
   }

   private void finishUndo() {

      // The alert appears only when the view is zoomed out past 1:1 and alerts are still enabled;
      // its DONT_SHOW bit turns them off for later undos.
      if (mHorizontalScale > 1 && mSeldeVia.getShowUndoAlert()) {
         Alert alert = new Alert(mSeldeVia, CRStrings.getString(CRStrings.DLG_UNRELIABLE), true);
         if ((alert.getDialogResponse() & Alert.DONT_SHOW) != 0) {
            mSeldeVia.setShowUndoAlert(false);
         }
      }

      // After an undo the repair action is enabled and the display state is rebuilt around the
      // current display frame.
      mSeldeVia.enableFix(true);
      setDisplayState(SeldeVia.MANUAL_REPAIR, mDisplayFrame);
      mSoundBar.refresh(true, false);
   }

}
