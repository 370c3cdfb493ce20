package selmeria;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

// ------------------------------------------
// The FileAlert class opens a modal dialog window that displays file header and
// sound format information about an audio file.
//
// The leftmost column lists descriptions of the fields.
// The second column lists actual information obtained from the sound file.
// The third column lists permissible values.
// Values in the second column that are not accepted are marked red.

public final class FileAlert
		extends
		Dialog
		implements
		LayoutManager,
		ActionListener,
		KeyListener
{

	public static final int OK = 1;
	public static final int CANCEL = 2;

	private Button mOKButton;
	private Label mMessage1Label, mMessage2Label;
	// Flags for WAVE, WAVE float, 16-bit AIFC and 32-bit AIFC float formats.
	private boolean mWaveFormat, mWaveFloat, mCDFormat, mAIFCfloat;
	private Label mHeaderLabel1, mHeaderLabel2, mHeaderLabel3;
	private Label mFormatLabel1, mFormatLabel2, mFormatLabel3;
	private Label mMissingLabel1, mMissingLabel2;
	private Label mFormatTagLabel1, mFormatTagLabel2, mFormatTagLabel3;
	private Label mChannelsLabel1, mChannelsLabel2, mChannelsLabel3;
	private Label mBitsLabel1, mBitsLabel2, mBitsLabel3;
	private Label mRateLabel1, mRateLabel2, mRateLabel3;
	private boolean mFocusSet;

	// Create a modal dialog box that reports nonrecognized file formats.
	// applicationName names the program in the first message line.
	// The first column contains descriptions of the fields.
	// The second column reports actual values in the sound file.
	// The third column lists permissible values of the fields.

	public FileAlert (
		Frame owner,
		String applicationName,
		String title,
		int type1,
		int type2,
		long missing,
		int tag,
		int channels,
		int bits,
		int rate,
		int rateMax)
	{
		// The constructor shows the dialog itself. Because the dialog is modal, setVisible(true)
		// at the end blocks until dispose() runs, so the constructor returns only after the user
		// closes the dialog.
		super (owner,title);
		setBackground (Controller.fillColor);
		setResizable (false);
		setModal(true);
		// The peer must exist before getInsets() is used to size the dialog. Without it the insets
		// read as zero and the size comes out wrong.
		addNotify ();
		// The key listener is registered on both the dialog and the button, so Escape closes the
		// dialog whichever one has focus.
		addKeyListener (this);

		mOKButton = new Button(Strings.getString(Strings.DLG_OK));
		mOKButton.addActionListener(this);
		mOKButton.addKeyListener (this);
		add(mOKButton);

		mMessage1Label = new Label(applicationName + Strings.getString(Strings.DLG_MSG1));
		add(mMessage1Label);
		mMessage2Label = new Label(Strings.getString(Strings.DLG_MSG2));
		add(mMessage2Label);

		mHeaderLabel1 = new Label(Strings.getString(Strings.DLG_HEADER));
		add(mHeaderLabel1);
		String chunk = convert2String(type1);
		mHeaderLabel2 = new Label(chunk);
		// Only FORM and RIFF are accepted as header chunk IDs. Any other value is marked red.
		if (!((chunk.equals("FORM")) || (chunk.equals("RIFF")))) {
			mHeaderLabel2.setForeground(Color.red);
		}
		add(mHeaderLabel2);
		// Set format to WAVE if it has the correct header chunk identifier.
		if (chunk.equals("RIFF")) {
			mWaveFormat = true;
		}
		else {
			mWaveFormat = false;
		}
		mHeaderLabel3 = new Label (Strings.getString(Strings.DLG_ALLOWED)+"FORM, RIFF");
		add(mHeaderLabel3);

		mFormatLabel1 = new Label(Strings.getString(Strings.DLG_FORMAT));
		add(mFormatLabel1);
		chunk = convert2String(type2);
		mCDFormat = false;
		mAIFCfloat = false;
		// bits decides between these flags, so at most one of mCDFormat and mAIFCfloat is ever
		// true.
		if (chunk.equals("AIFC")) {
			// 16-bit AIFC is treated as CD format, 32-bit AIFC as float.
			if (bits == 16) mCDFormat = true;
			if (bits == 32) mAIFCfloat = true;
		}
		mFormatLabel2 = new Label(chunk);
		// The format ID must be AIFF, AIFC or WAVE. Anything else is marked red.
		if (!(chunk.equals("AIFF") || chunk.equals("AIFC") || chunk.equals("WAVE"))) {
			mFormatLabel2.setForeground (Color.red);
		}
		add(mFormatLabel2);
		mFormatLabel3 = new Label (Strings.getString(Strings.DLG_ALLOWED)+"AIFF, AIFC, WAVE");
		add(mFormatLabel3);

		mMissingLabel1 = new Label (Strings.getString(Strings.DLG_FILE_LENGTH));
		add(mMissingLabel1);
		// A negative value is shown as its magnitude in red. Zero or a positive value shows
		// DLG_OK in the normal colour.
		if (missing < 0) {
			mMissingLabel2 = new Label (	Long.toString(- missing) + Strings.getString(Strings.DLG_BYTES_MISSING));
			mMissingLabel2.setForeground (Color.red);
		}
		else {
			mMissingLabel2 = new Label(Strings.getString(Strings.DLG_OK));
		}
		add(mMissingLabel2);

		mWaveFloat = false;
		if (mWaveFormat) {
			mFormatTagLabel1 = new Label(Strings.getString(Strings.DLG_ENCODING));
			add(mFormatTagLabel1);
			switch (tag) {
				case 1: chunk = "1 (PCM)"; break;
				case 3: chunk = "3 (Float)"; mWaveFloat = true; break;
				case 6: chunk = "6 (A-law)"; break;
				case 7: chunk = "7 (\u00ac\u00b5-law)"; break;
				default: chunk = "??"; break;
			}
			mFormatTagLabel2 = new Label(chunk);
			// Tags 6 and 7 get a name but are still marked red.
			if (!( (tag == 1) || (tag == 3) )) {
				// Only PCM and Float formats are accepted.
				mFormatTagLabel2.setForeground(Color.red);
			}
			add(mFormatTagLabel2);
			mFormatTagLabel3 = new Label (Strings.getString(Strings.DLG_ALLOWED)+"1 (PCM), 3 (Float)");
			add(mFormatTagLabel3);
		}

		if (mCDFormat) {
			mFormatTagLabel1 = new Label(Strings.getString(Strings.DLG_ENCODING));
			add(mFormatTagLabel1);
			mFormatTagLabel2 = new Label(convert2String(tag));
			add(mFormatTagLabel2);
			if (!(
				convert2String(tag).equals("sowt") 
			||	convert2String(tag).equals("twos") )) {
				mFormatTagLabel2.setForeground(Color.red);
			}
			mFormatTagLabel3 = new Label (Strings.getString(Strings.DLG_ALLOWED)+"sowt, twos, fl32");
			add(mFormatTagLabel3);
		}

		if (mAIFCfloat) {
			mFormatTagLabel1 = new Label(Strings.getString(Strings.DLG_ENCODING));
			add(mFormatTagLabel1);
			mFormatTagLabel2 = new Label(convert2String(tag));
			add(mFormatTagLabel2);
			if (!(
				convert2String(tag).equals("fl32") )) {
				mFormatTagLabel2.setForeground(Color.red);
			}
			mFormatTagLabel3 = new Label (Strings.getString(Strings.DLG_ALLOWED)+"sowt, twos, fl32");
			add(mFormatTagLabel3);
		}

		mChannelsLabel1 = new Label (Strings.getString(Strings.DLG_CHANNELS));
		add(mChannelsLabel1);
		// A negative count is shown as "??" and is not coloured.
		if (channels < 0) { // Failed to be read
			mChannelsLabel2 = new Label ("??");
		}
		else {
			mChannelsLabel2 = new Label (Integer.toString (channels));
			// Channel may be mono in some formats.
			// But, the CD format has two channels.
			if ((!((channels == 1) && (! mCDFormat)))
				&& (!(channels == 2))) {
				mChannelsLabel2.setForeground (Color.red);
			}
		}
		add(mChannelsLabel2);
		if (mCDFormat) {
			mChannelsLabel3 = new Label (Strings.getString(Strings.DLG_ALLOWED)+"2");
		}
		else {
			mChannelsLabel3 = new Label (Strings.getString(Strings.DLG_ALLOWED)+"1"+Strings.getString(Strings.DLG_OR)+"2");
		}
		add(mChannelsLabel3);

		mBitsLabel1 = new Label(Strings.getString(Strings.DLG_SIZE));
		add(mBitsLabel1);
		if (bits < 0) { // Failed to be read
			mBitsLabel2 = new Label ("??");
		}
		else {
			mBitsLabel2 = new Label (Integer.toString (bits));
			// WAVE accepts 16 or 24 bits only when not float, and 32 in either case. So a float
			// WAVE with 24 bits is marked red.
			if (mWaveFormat) { // WAVE files use some other bits possibilities
				if ((!((bits == 16) && (! mWaveFloat))
					&& !((bits == 24) && (! mWaveFloat)))
					&& (!(bits == 32))) {
					mBitsLabel2.setForeground (Color.red);
				}
			}
			else if ((!(bits == 16)
						&& !((bits == 24) && (! mCDFormat))
						&& !((bits == 32) && (! mCDFormat)))){
					mBitsLabel2.setForeground (Color.red);
				}
		}
		add(mBitsLabel2);
		if (mCDFormat) {
			mBitsLabel3 = new Label (Strings.getString(Strings.DLG_ALLOWED)+"16");
		}
		else {
			if (mWaveFloat || mAIFCfloat) {
				mBitsLabel3 = new Label (Strings.getString(Strings.DLG_ALLOWED)+"32");
			}
			else mBitsLabel3 = new Label (Strings.getString(Strings.DLG_ALLOWED)+"16, 24, 32");
		}
		add(mBitsLabel3);

		mRateLabel1 = new Label (Strings.getString(Strings.DLG_RATE));
		add(mRateLabel1);
		if (rate < 0) { // Failed to be read
			mRateLabel2 = new Label ("??");
		}
		else {
			mRateLabel2 = new Label (Integer.toString (rate));
			// A rate equal to rateMax is still accepted. Only a larger rate is marked red.
			if (rate > rateMax) {
				mRateLabel2.setForeground (Color.red);
			}
		}
		add(mRateLabel2);
		mRateLabel3 = new Label (Strings.getString(Strings.DLG_ALLOWED)+Strings.getString(Strings.DLG_MAXIMUM)+rateMax);
		add(mRateLabel3);

		int x = owner.getLocation().x;
		int y = owner.getLocation().y;
		int frameWidth = owner.getSize().width;
		int w = 60 + getInsets().left + getInsets().right
			+ Math.max(
				mMessage1Label.getPreferredSize().width,
				mMessage2Label.getPreferredSize().width);
		// Fixed height for the rows that are always shown, plus the top and bottom insets.
		int h = 310 + getInsets().top + getInsets().bottom;
		// Room for the optional format tag row. It equals ySpace in layoutContainer, so change
		// both together.
		if (mWaveFormat || mCDFormat || mAIFCfloat) h += 25;
		// Center horizontally over the owner frame
		x += (frameWidth - w)/2;

		// Setup: layout, location, size
		setLayout (this);

		mFocusSet = false;

		setSize (w, h);
		setLocation (x,y + getInsets().top);
		setVisible (true);

	} // FileAlert



    /**
     * The label references are cleared before the window is released. super.dispose() also ends
     * the modal wait in the constructor.
     */
    public final void dispose(){
    	mOKButton = null;
    	mMessage1Label = null;
    	mMessage2Label = null;
    	mHeaderLabel1 = null;
    	mHeaderLabel2 = null;
    	mHeaderLabel3 = null;
    	mFormatLabel1 = null;
    	mFormatLabel2 = null;
    	mFormatLabel3 = null;
    	mMissingLabel1 = null;
    	mMissingLabel2 = null;
    	mFormatTagLabel1 = null;
    	mFormatTagLabel2 = null;
    	mFormatTagLabel3 = null;
    	mChannelsLabel1 = null;
    	mChannelsLabel2 = null;
    	mChannelsLabel3 = null;
    	mBitsLabel1 = null;
    	mBitsLabel2 = null;
    	mBitsLabel3 = null;
    	mRateLabel1 = null;
    	mRateLabel2 = null;
    	mRateLabel3 = null;
    	super.dispose();
    }
	public final void addLayoutComponent(String name, Component comp) {}

	public final void removeLayoutComponent(Component comp) {}

	/**
	 * The window size is fixed by setSize in the constructor and every child is placed absolutely
	 * in layoutContainer, so no size is derived from the children.
	 */
	public final Dimension preferredLayoutSize(Container parent) {
		return Controller.DIM0;
	}

	public final Dimension minimumLayoutSize(Container parent) {
		return Controller.DIM0;
	}

	public final void layoutContainer(Container parent) {
		// Left most position of the second column
		int xFieldColumn2 = 60 + getInsets().left + Math.max(
						mBitsLabel1.getPreferredSize().width,
						mRateLabel1.getPreferredSize().width);
		int xFieldColumn3 = xFieldColumn2 + 80;
		int x, y, w, h = 18, ySpace = 25;
			y = 30;

			Dimension d = mMessage1Label.getPreferredSize();
			w = d.width;
			mMessage1Label.setBounds (
				(getSize().width - w)/2, // center
				y + getInsets().top, // offset from top
				w + 10, // nominal len of input col,
				h);
			y += ySpace;

			d = mMessage2Label.getPreferredSize();
			w = d.width;
			mMessage2Label.setBounds (
				(getSize().width - w)/2, // center
				y + getInsets().top, // offset from top
				w + 10, // nominal len of input col,
				h);
			y += ySpace + 10;

			x = 30; // left justify
			d = mHeaderLabel1.getPreferredSize();
			w = d.width;
			mHeaderLabel1.setBounds (
				x + getInsets().left, // offset from left
				y + getInsets().top, // offset from top
				w + 10, // nominal len of input col,
				h);

			d = mHeaderLabel2.getPreferredSize();
			w = d.width;
			mHeaderLabel2.setBounds (
				xFieldColumn2, // offset from left
				y + getInsets().top, // offset from top
				w + 10, // nominal len of input col,
				h);

			d = mHeaderLabel3.getPreferredSize();
			w = d.width;
			mHeaderLabel3.setBounds (
				xFieldColumn3, // offset from left
				y + getInsets().top, // offset from top
				w + 10, // nominal len of input col,
				h);
			y += ySpace;

			x = 30; // left justify
			d = mFormatLabel1.getPreferredSize();
			w = d.width;
			mFormatLabel1.setBounds (
				x + getInsets().left, // offset from left
				y + getInsets().top, // offset from top
				w + 10, // nominal len of input col,
				h);

			d = mFormatLabel2.getPreferredSize();
			w = d.width;
			mFormatLabel2.setBounds (
				xFieldColumn2, // offset from left
				y + getInsets().top, // offset from top
				w + 10, // nominal len of input col,
				h);

			d = mFormatLabel3.getPreferredSize();
			w = d.width;
			mFormatLabel3.setBounds (
				xFieldColumn3, // offset from left
				y + getInsets().top, // offset from top
				w + 10, // nominal len of input col,
				h);
			y += ySpace;

			x = 30; // left justify
			d = mMissingLabel1.getPreferredSize();
			w = d.width;
			mMissingLabel1.setBounds (
				x + getInsets().left, // offset from left
				y + getInsets().top, // offset from top
				w + 10, // nominal len of input col,
				h);

			d = mMissingLabel2.getPreferredSize();
			w = d.width;
			mMissingLabel2.setBounds (
				xFieldColumn2, // offset from left
				y + getInsets().top, // offset from top
				w + 10, // nominal len of input col,
				h);
			y += ySpace;

			// This condition must match the one that builds the format tag labels in the
			// constructor. Those labels exist only in that case, and when the row is skipped the
			// later rows move up by one ySpace.
			if (mWaveFormat || mCDFormat || mAIFCfloat) {
				x = 30; // left justify
				d = mFormatTagLabel1.getPreferredSize();
				w = d.width;
				mFormatTagLabel1.setBounds (
					x + getInsets().left, // offset from left
					y + getInsets().top, // offset from top
					w + 10, // nominal len of input col,
					h);
	
				d = mFormatTagLabel2.getPreferredSize();
				w = d.width;
				mFormatTagLabel2.setBounds (
					xFieldColumn2, // offset from left
					y + getInsets().top, // offset from top
					w + 10, // nominal len of input col,
					h);
	
				d = mFormatTagLabel3.getPreferredSize();
				w = d.width;
				mFormatTagLabel3.setBounds (
					xFieldColumn3, // offset from left
					y + getInsets().top, // offset from top
					w + 10, // nominal len of input col,
					h);
				y += ySpace;
			}

			x = 30;
			d = mChannelsLabel1.getPreferredSize();
			w = d.width;
			mChannelsLabel1.setBounds (
				x + getInsets().left,
				y + getInsets().top,
				w + 10, // nominal len of label,
				h);

			d = mChannelsLabel2.getPreferredSize();
			w = d.width;
			mChannelsLabel2.setBounds (
				xFieldColumn2,
				y + getInsets().top,
				w + 10, // nominal len of input col,
				h);

			d = mChannelsLabel3.getPreferredSize();
			w = d.width;
			mChannelsLabel3.setBounds (
				xFieldColumn3,
				y + getInsets().top,
				w + 10, // nominal len of input col,
				h);
			y += ySpace;

			d = mBitsLabel1.getPreferredSize();
			w = d.width;
			mBitsLabel1.setBounds (
				x + getInsets().left,
				y + getInsets().top,
				w + 10, // nominal len of label,
				h);

			d = mBitsLabel2.getPreferredSize();
			w = d.width;
			mBitsLabel2.setBounds (
				xFieldColumn2,
				y + getInsets().top,
				w + 10, // nominal len of input col,
				h);

			d = mBitsLabel3.getPreferredSize();
			w = d.width;
			mBitsLabel3.setBounds (
				xFieldColumn3,
				y + getInsets().top,
				w + 10, // nominal len of input col,
				h);
			y += ySpace;

			d = mRateLabel1.getPreferredSize();
			w = d.width;
			mRateLabel1.setBounds(
				x + getInsets().left,
				y + getInsets().top,
				w + 10, // nominal len of label,
				h);

			d = mRateLabel2.getPreferredSize();
			w = d.width;
			mRateLabel2.setBounds (
				xFieldColumn2,
				y + getInsets().top,
				w + 10, // nominal len of input col,
				h); // ditto

			d = mRateLabel3.getPreferredSize();
			w = d.width;
			mRateLabel3.setBounds (
				xFieldColumn3,
				y + getInsets().top,
				w + 10, // nominal len of input col,
				h); // ditto

		// The button is pinned 125 px from the right edge and 60 px from the bottom, whatever the
		// number of rows.
		mOKButton.setBounds (
			getSize().width - getInsets().right - 125,
			getSize().height - getInsets().bottom - 60,
			95,
			30);
	} // layoutContainer

	public final void paint(Graphics g) {
		int 	width = getSize().width,
	    		height = getSize().height,
	    		insetTop = getInsets().top,
	    		insetBottom = getInsets().bottom,
	    		insetLeft = getInsets().left,
	    		insetRight = getInsets().right,
	    		widthCenterRect = width - (insetLeft + insetRight),
	    		heightCenterRect = height - (insetTop + insetBottom);
		int x, y, w, h;

		// Draw box around dialog window
		x = insetLeft + 15; y = insetTop + 15;
		// The frame is inset 15 px on each side, so it is 30 px smaller than the inner area in
		// each direction.
		w = widthCenterRect - 30; h = heightCenterRect - 30;
		g.setColor (Color.darkGray);
		g.drawRect (x, y, w, h);

		// Focus goes to the button on the first paint, when the dialog is showing. The flag stops
		// later repaints from taking focus back.
		if (! mFocusSet) {
			mFocusSet = true;
			mOKButton.requestFocus();
		}
	} // paint

	public final void keyReleased(KeyEvent e) {}
	public final void keyTyped(KeyEvent e) {}
	public final void keyPressed(KeyEvent e) {
		// Close the dialog on ESCAPE.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) dispose();
	}

	public final void actionPerformed(ActionEvent e) {
		if (e.getSource () == mOKButton)
			dispose();
	}

	/**
	 * Unpacks an int as four big-endian bytes, most significant first. For example, 0x52494646
	 * becomes "RIFF". Each byte becomes one char, so a non-letter byte yields an unprintable
	 * character rather than an error.
	 */
	private String convert2String (int type) { // Converts code to 4-letter chunk ID.
		return (
			(new Character((char) ((type >> 24) & 0xff)).toString())
			+ (new Character((char) ((type >> 16) & 0xff)).toString())
			+ (new Character((char) ((type >> 8) & 0xff)).toString())
			+ (new Character((char) (type & 0xff)).toString() ));
	}

} // FileAlert
