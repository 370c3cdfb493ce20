/*
 * Abstract waveform display that keeps the viewing position, the zoom and the current mode, and
 * paints through an offscreen buffer. The controller first calls setProcessData, then switches
 * modes with setDisplayState, showProgress or showStats, each of which updates state and requests
 * a repaint. On each size change, paint recomputes the two channel bands and the buffer, then
 * hands drawing to paintQuickStart while getStage() is below 5, and to paintPanel otherwise. A
 * small zoom slider on the right edge reports settled values back to the controller. setPeak scans
 * the sample buffers for a scaling peak.
 */
package selmeria;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class DisplayBase extends Panel implements LayoutManager, FocusListener, ChangeListener
{
	// Progress indicator color
	public static final Color progressColor = new Color(160, 160, 236);
	// Display colors
	public static final Color lightGreen = new Color(220, 255, 220);
	public static final Color darkGreen = new Color(32, 160, 32);
	public static final Color lightRed = new Color(255, 128, 128);

	private Controller mController;
	// Buffered painting
	private Image mBufferImage;
	/**
	 * Null when no buffer exists, including after an OutOfMemoryError; paint then draws straight
	 * to the screen.
	 */
	private Graphics mBufferGraphics = null;
	// Horizontal zoom control
	private JSlider mScaleControl = null;
	// Work arrays
	private int[] mInfo = new int[2];
	// ProcessBase data
	protected ProcessBase mProcessBase;
	protected SoundBarBase mSoundBar;
	protected int mFrameRate;
	protected boolean mStereo;
	// Buffer display data
	protected int mDisplayLength;
	/**
	 * Frame at the centre of the view; getDisplayOffset subtracts half the length, so frame 1000
	 * with length 400 gives offset 800.
	 */
	protected int mDisplayFrame;
	/**
	 * Starts at 1, so the first division in setHorizontalScale never divides by zero.
	 */
	protected int mHorizontalScale = 1;
	// Mode
	protected boolean mProgressMode;
	protected boolean mStatsMode;
	protected boolean mShowSpectrum = false;
	// Statistics
	protected int mTotal;
	protected int mLeft;
	protected int mRight;
	// Panel dimensions
	protected int mWidth = 0;
	protected int mHeight = 0;
	protected int mLeftTop;
	protected int mLeftAxis;
	protected int mLeftBottom;
	protected int mRightTop;
	protected int mRightAxis;
	protected int mRightBottom;
	// Scaled amplitude
	protected int mAmplitude;
	// Output line limit
	protected int mLimit;
	// Progress fraction
	protected double mProgressFract;
	// Conditions
	protected boolean mAtMarker;
	protected boolean mAtPause;
	// Time string
	protected String mTime = "";
	// Mode display
	protected String mModeString = "";
	protected int mModeStringPos;

	public abstract void setStage(int stage);

	public abstract int getStage();

	public abstract void setModeString();

	public abstract void setDisplayState(int displayFrame);

	public abstract void resetDisplay();

	public abstract boolean processKeyPressed(KeyEvent keyEvent);

	public abstract void processKeyReleased(KeyEvent keyEvent);

	public abstract void paintPanel(Graphics graphics);

	public abstract void paintQuickStart(Graphics graphics);

	public DisplayBase(Controller controller)
	{
		mController = controller;

		setBackground(Color.white);

		// Range 0 to 8, starting at 0. The slider stays hidden and disabled until paint decides to
		// show it, and it is not focusable so key input stays elsewhere.
		mScaleControl = new JSlider(JSlider.HORIZONTAL, 0, 8, 0);
		mScaleControl.setBackground(Controller.fillColor);
		mScaleControl.setVisible(false);
		mScaleControl.setEnabled(false);
		mScaleControl.setFocusable(false);
		mScaleControl.addFocusListener(this);
		mScaleControl.addChangeListener(this);
		add(mScaleControl);

		// Makes layoutContainer below position the slider.
		setLayout(this);
	}

	public final int getDisplayOffset()
	{
		return mDisplayFrame - mDisplayLength / 2;
	}

	public final int getDisplayLength()
	{
		return mDisplayLength;
	}

	public final int getDisplayFrame()
	{
		return mDisplayFrame;
	}

	public final boolean getShowSpectrum()
	{
		return mShowSpectrum;
	}

	public final void setSoundBar(SoundBarBase soundBar)
	{
		mSoundBar = soundBar;
	}

	/**
	 * processBase must be non-null, because its stereo flag is read at once. Call this before
	 * setDisplayState, since the time text uses mFrameRate.
	 */
	public final void setProcessData(ProcessBase processBase, int frameRate)
	{
		// Set process data
		mProcessBase = processBase;
		mFrameRate = frameRate;

		// Save channel mode
		mStereo = mProcessBase.getStereoProcess();

		// Reset the state
		mAtPause = false;
		mAtMarker = false;
		// The mode string has to be set first, because its position is measured from its width.
		setModeString();
		setModeStringPos();
	}

	public final void setDisplayState(int state, int displayFrame)
	{
		// Remember conditions and center display
		mAtMarker = (state == Controller.MARKER);
		mAtPause = (state == Controller.PAUSE);
		mDisplayFrame = displayFrame;
		mTime = mController.sample2Time(displayFrame, mFrameRate);
		mProgressMode = false;
		// Leaves progress mode before the subclass updates its own state for the new frame.
		setDisplayState(displayFrame);

		repaint();
	}

	//
	// LayoutManager methods
	//

	public final void addLayoutComponent(String name, Component component)
	{
	}

	public final void removeLayoutComponent(Component component)
	{
	}

	public final Dimension preferredLayoutSize(Container parent)
	{
		return new Dimension(1, 1);
	}

	public final Dimension minimumLayoutSize(Container parent)
	{
		return new Dimension(1, 1);
	}

	public final void layoutContainer(Container container)
	{
		if (mScaleControl != null)
		{
			int height = mController.isWindows() ? 21 : 22;
			// The slider is 80 wide with a 1-pixel right margin and sits just above the vertical
			// centre. For a 600x300 panel it lands at x 519, y 140.
			mScaleControl.setBounds(getSize().width - 81, (getSize().height / 2) - 10, 80, height);
		}
	}

	//
	// ChangeListener methods
	//

	public final void stateChanged(ChangeEvent event)
	{
		if (event.getSource() == mScaleControl)
		{
			// Acts only once the user releases the knob, so a drag produces one rescale rather
			// than one per step.
			if (!mScaleControl.getValueIsAdjusting())
			{
				mController.processHorizontalScale(mScaleControl.getValue());
				mController.setFocus();
			}
		}
	}

	//
	// FocusListener methods
	//

	public final void focusLost(FocusEvent event)
	{
	}

	public final void focusGained(FocusEvent event)
	{
		// Passes focus straight back to the controller if the slider ever receives it.
		if (event.getSource() == mScaleControl)
		{
			mController.setFocus();
		}
	}

	public final void setHorizontalScale(int value, int zoom)
	{
		// Set scale and adjust for change in effective display length
		mScaleControl.setValue(value);
		mDisplayLength /= mHorizontalScale;
		mHorizontalScale = zoom;
		// Divides out the old zoom, then applies the new one. Length 400 at zoom 2 becomes 200,
		// then 800 at zoom 4; integer division drops any remainder.
		mDisplayLength *= mHorizontalScale;
		// Update the sound bar position
		if (!mProgressMode && !mStatsMode)
		{
			// mSoundBar must have been set through setSoundBar before this runs in normal view.
			mSoundBar.showPosition(mDisplayFrame, false);
		}

		repaint();
	}

	public final void releaseProcess()
	{
		// Release process object
		mProcessBase = null;
	}

	public final void setLanguage()
	{
		// The width of the VIEW_AT text can change with the language, so the position is measured
		// again.
		setModeStringPos();
	}

	public final void showStats(int total, int left, int right)
	{
		// Set statistics mode
		mProgressMode = false;
		mStatsMode = true;
		mModeString = "";
		mModeStringPos = 0;
		mTotal = total;
		mLeft = left;
		mRight = right;

		// Release process
		mProcessBase = null;

		repaint();
	}

	//
	// Panel methods
	//

	public final void update(Graphics graphics)
	{
		// Paint directly during progress updates and on non-Mac systems
		if (!mProgressMode && mController.isMacOS())
		{
			super.update(graphics);
		}
		else
		{
			paint(graphics);
		}
	}

	public final void paint(Graphics graphics)
	{
		// Geometry and the buffer are rebuilt only when the size differs from the last paint.
		if (mWidth != getSize().width || mHeight != getSize().height)
		{
			mWidth = getSize().width;
			mHeight = getSize().height;
			graphics.setColor(getBackground());
			graphics.fillRect(0, 0, mWidth, mHeight);

			// Calculate display boundaries
			mAmplitude = (mHeight - 23) / 4;
			mLeftTop = 0;
			mLeftAxis = mAmplitude;
			mLeftBottom = mAmplitude * 2;
			mRightTop = mHeight - (mAmplitude * 2) - 1;
			mRightAxis = mHeight - mAmplitude - 1;
			mRightBottom = mHeight - 1;
			// Set limit for line output
			mLimit = (mHeight - 22) / 6;

			// Recalculate mode string position
			setModeStringPos();

			// Create buffer image
			try
			{
				if (mBufferGraphics != null)
				{
					// The old graphics context is released before a new buffer replaces it.
					mBufferGraphics.dispose();
				}

				mBufferImage = createImage(mWidth, mHeight);
				mBufferGraphics = mBufferImage.getGraphics();
			}
			catch (OutOfMemoryError e)
			{
				mBufferGraphics = null;
			}
		}

		if (getStage() < 5)
		{
			// Display quick start message
			paintQuickStart(graphics);
		}
		else
		{
			if (mBufferGraphics == null)
			{
				paintPanel(graphics);
			}
			else
			{
				paintPanel(mBufferGraphics);
				graphics.drawImage(mBufferImage, 0, 0, this);
			}

			// The zoom slider appears only in the normal waveform view with a process loaded.
			// super.paint draws lightweight children such as the JSlider.
			if (!mProgressMode && !mStatsMode && !mShowSpectrum && mProcessBase != null)
			{
				mScaleControl.setVisible(true);
				mScaleControl.setEnabled(true);
				// Draw zoom control
				super.paint(graphics);
			}
			else
			{
				mScaleControl.setVisible(false);
				mScaleControl.setEnabled(false);
			}
		}
	}

	//
	// Other methods
	//

	public final void showProgress(int frame, int process, int totalLength, int scaleDiff, int scaleIn)
	{
		int length;

		// Set progress mode
		mProgressMode = true;
		mProgressFract = frame;
		// Assigning before dividing makes this a floating-point division: frame 250 of 1000 gives
		// 0.25. A totalLength of 0 gives infinity or NaN.
		mProgressFract /= totalLength;

		// While frame is below process the work is still running, so the scale ratios are
		// appended.
		if (frame < process)
		{
			// Display current time
			mTime = mController.sample2Time(frame, mFrameRate);
			// Limit scaling length to the ring buffer size
			length = Math.min(frame, ProcessBase.BUFFER_LENGTH);

			if (!mStereo)
			{
				if (scaleDiff != 0)
				{
					// Length 44100 with scaleDiff 300 gives 44100/300 + 0.5 = 147.5, which is
					// truncated to show "1/147".
					mTime += " - (1/" + (int)(1.0 * length / scaleDiff + 0.5) + ")";
				}
			}
			else
			{
				// In stereo a zero scale shows as "-"; if both scales are zero, nothing is
				// appended.
				if (scaleDiff != 0 && scaleIn != 0)
				{
					mTime += " - (1/" + (int)(1.0 * length / scaleDiff + 0.5) + ", 1/" + (int)(1.0 * length / scaleIn + 0.5) + ")";
				}
				else
				{
					if (scaleDiff != 0 && scaleIn == 0)
					{
						mTime += " - (1/" + (int)(1.0 * length / scaleDiff + 0.5) + ", - )";
					}
					else
					{
						if (scaleDiff == 0 && scaleIn != 0)
						{
							mTime += " - ( - , 1/" + (int)(1.0 * length / scaleIn + 0.5) + ")";
						}
					}
				}
			}
		}
		else
		{
			// Set final time
			mTime = mController.sample2Time(process, mFrameRate);
		}

		repaint();
	}

	public final double setPeak(int[] buffer, int frame, int length)
	{
		// Set empty range so that only the diff buffer is used
		mInfo[0] = frame;
		mInfo[1] = frame;

		return setPeak(buffer, null, mInfo, frame, length);
	}

	/**
	 * Returns the largest absolute sample over length frames starting at frame. Frames inside
	 * [rangeInfo[0], rangeInfo[1]) are read from inBuffer relative to rangeInfo[0]; all others are
	 * read from the diff ring buffer. Samples 300 and -900 give 900, and anything below 512
	 * returns 512.
	 */
	public final double setPeak(int[] diffBuffer, int[] inBuffer, int[] rangeInfo, int frame, int length)
	{
		int offset;
		double peak = 1.0;

		for (int index = 0; index < length; index++)
		{
			// Absolute frame index
			offset = index + frame;

			if (offset >= rangeInfo[0] && offset < rangeInfo[1])
			{
				offset -= rangeInfo[0];

				// Use in data for peak calculation
				while (Math.abs(inBuffer[offset]) > peak)
				{
					// Stop raising the peak once it reaches 2^24
					if (peak < 0x1000000)
					{
						peak = Math.abs(inBuffer[offset]);
					}
					else
					{
						break;
					}
				}
			}
			else
			{
				// Wraps the absolute frame into the ring buffer by a bitwise AND with
				// ProcessBase.BUFFER_MASK.
				offset = offset & ProcessBase.BUFFER_MASK;

				// Use diff data for peak calculation
				while (Math.abs(diffBuffer[offset]) > peak)
				{
					// Stop raising the peak once it reaches 2^24
					if (peak < 0x1000000)
					{
						peak = Math.abs(diffBuffer[offset]);
					}
					else
					{
						break;
					}
				}
			}

			// Check for large amplitudes
			if (peak > 1.75E07)
			{
				break;
			}
		}

		// Enforce a minimum peak value
		return Math.max(peak, 512.0);
	}

	/**
	 * Places the mode string to the left of the VIEW_AT "1:1" text, 100 pixels in from the right;
	 * an empty string gives position 0. It depends on mWidth, which is 0 before the first paint.
	 */
	private void setModeStringPos()
	{
		if (!mModeString.equals(""))
		{
			Graphics graphics = getGraphics();
			mModeStringPos = mWidth - graphics.getFontMetrics().stringWidth(mModeString) - graphics.getFontMetrics().stringWidth(Strings.getString(Strings.VIEW_AT) + "1:1") - 100;
			graphics.dispose();
		}
		else
		{
			mModeStringPos = 0;
		}
	}
}
