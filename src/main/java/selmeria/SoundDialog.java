package selmeria;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

///////////////////////////////////////////////////////////////////////////////
// CLASS SoundDialog 
///////////////////////////////////////////////////////////////////////////////

public final class SoundDialog extends Dialog
	implements LayoutManager, ActionListener, ItemListener, ChangeListener,
	KeyListener
{
	public static final int CANCEL = 0;
	public static final int CONFIRM = 1;

	// Local variables.

	private Button mOKButton;
	private Button mCancelButton;
	private Button mPlayButton;
	private JSlider mMasterGainControl;
	private Label mMasterGainLabel;
	private Choice mMixerMenu;

	/**
	 * Parallel arrays: mMixer must be at least as long as mMixerInfo, and null mixers are left out
	 * of the menu and of playback.
	 */
	private Mixer.Info mMixerInfo[];
	private Mixer		 mMixer[];

	private int mDialogResponse;
	private String mSelectedMixer;
	private int mMasterGain;
	private boolean mFocusSet;

//***********************
//	Class: SoundDialog
//***********************

public SoundDialog(Controller parent, Mixer.Info mixerInfo[], Mixer mixer[],
		String selectedMixerName, int gain)
{
	super(parent, Strings.getString(Strings.MIXER_SETTINGS));

	// Initialize.

	this.setBackground(Controller.fillColor);
	this.setResizable(false);
	// Modal, and shown at the end of the constructor, so the constructor returns only after
	// dispose and the caller then reads the getters. The response starts as 0, which is CANCEL.
	this.setModal(true);
	// Creates the peer so getInsets returns real values for the size and layout below.
	this.addNotify();
	this.addKeyListener(this);

	// The dialog lays itself out with fixed positions inside the client area, so the preferred and
	// minimum sizes are unused.
	this.setLayout(this);
	mFocusSet = false;

	this.addWindowListener(new WindowAdapter()
	{
		public void windowClosing(WindowEvent e)
		{
			mDialogResponse = CANCEL;
			SoundDialog.this.dispose();
		}
	});

	// Save parameters.

	mMixerInfo = mixerInfo;
	mMixer = mixer;

	// Create the sound mixer menu.

	mSelectedMixer = selectedMixerName;
	mMasterGain = gain;

	mMixerMenu = new Choice();
	mMixerMenu.addItemListener(this);
	mMixerMenu.select(mSelectedMixer);
	add(mMixerMenu);

	// Create the play button.

	mPlayButton = new Button(Strings.getString(Strings.PLAY_TONE));
	mPlayButton.addActionListener(this);
	add(mPlayButton);

	// Create the Master Gain control.

	mMasterGainControl = new JSlider(JSlider.HORIZONTAL, 8, 32, mMasterGain);
	mMasterGainControl.setBackground(Controller.fillColor);
	mMasterGainControl.addChangeListener(this);
	add(mMasterGainControl);

	mMasterGainLabel = new Label();
	setMasterGainLabel();
	add(mMasterGainLabel);

	// Build the sound mixer list.

	for (int i = 0; i < mMixerInfo.length; ++i)
	{
		if (mMixer[i] != null)
			mMixerMenu.addItem(mMixerInfo[i].toString());
	}

	// Selected only now because the menu had no items before the loop above.
	mMixerMenu.select(mSelectedMixer);

	// Create the dialog buttons.

	mOKButton = new Button(Strings.getString(Strings.DLG_OK));
	mOKButton.addActionListener(this);
	add(mOKButton);

	mCancelButton = new Button(Strings.getString(Strings.DLG_CANCEL));
	mCancelButton.addActionListener(this);
	mCancelButton.addKeyListener(this);
	add(mCancelButton);

	// Display dialog.

	int parentX = parent.getLocation().x;
	int parentY = parent.getLocation().y;
	int parentWidth = parent.getSize().width;

	// The client area is fixed at 370 by 180; the dialog is centred horizontally over the parent,
	// just below its top inset.
	int dialogWidth = 370 + getInsets().left + getInsets().right;
	int dialogHeight = 180 + getInsets().top + getInsets().bottom;
	int dialogX = parentX + (parentWidth - dialogWidth) / 2;
	int dialogY = parentY + getInsets().top;

	setSize(dialogWidth, dialogHeight);
	setLocation(dialogX, dialogY);

	setVisible(true);

}	// end of SoundDialog constructor

//***********************
//	dispose
//***********************
//
//	Dispose dialog.

public final void dispose()
{
	mOKButton = null;
	mCancelButton = null;
	mPlayButton = null;
	mMasterGainControl = null;
	mMasterGainLabel = null;
	mMixerMenu = null;

	super.dispose();

}	// end of dispose()

//***********************
//	getDialogResponse
//***********************
//
//	Get dialog response button selected by user.

public final int getDialogResponse()
{
	return (mDialogResponse);

}	// end of getDialogResponse()

//***********************
//	getSelectedMixer
//***********************
//
//	Get selected sound mixer.

public final String getSelectedMixer()
{
	return (mSelectedMixer);

}	// end of getSelectedMixer()

//***********************
//	getMasterGain
//***********************
//
//	Get selected Master Gain.

public final int getMasterGain()
{
	return (mMasterGain);

}	// end of getMasterGain()

//***********************
//	paint
//***********************
//
//	Paint the Sound Dialog.

public final void paint(Graphics g)
{

	// Paint border.

	int x = 15 + getInsets().left;
	int y = 15 + getInsets().top;
	int width = getSize().width - 30 - getInsets().left - getInsets().right;
	int height = getSize().height - 30 - getInsets().top - getInsets().bottom;

	g.setColor(Color.darkGray);
	g.drawRect(x, y, width, height);

	super.paint(g);

	// Set focus.

	if (!mFocusSet)
	{
		mFocusSet = true;
		mCancelButton.requestFocus();
	}

}	// end of paint()

//***********************
//	LayoutManager methods
//***********************

public final void addLayoutComponent(String name, Component comp)
{
}

public final void removeLayoutComponent(Component comp)
{
}

public final Dimension preferredLayoutSize(Container target)
{
	return (Controller.DIM0);
}

public final Dimension minimumLayoutSize(Container target)
{
	return (Controller.DIM0);
}

public final void layoutContainer(Container target)
{
	int x = getInsets().left;
	int y = getInsets().top;
	int spc4 = Controller.getSpc4();
	// Menu height is capped at 24 and its bottom edge kept at 55 - spc4, whatever the platform's
	// Choice height.
	int cy = Math.min(mMixerMenu.getPreferredSize().height, 24);

	mPlayButton.setBounds(30 + x, 30 + y, 130, 27);
	mMixerMenu.setBounds(175 + x, 55 + y - cy - spc4, 170, cy);
	mMasterGainControl.setBounds(25 + x, 83 + y, 140, 20);
	mMasterGainLabel.setBounds(175 + x, 83 + y, 160, 20);
	mOKButton.setBounds(55 + x, 120 + y, 110, 30);
	mCancelButton.setBounds(205 + x, 120 + y, 110, 30);

}	// end of layoutContainer()

//***********************
//	keyPressed
//***********************
//
//	Handle user typed keys.

public final void keyPressed(KeyEvent e)
{

	// If Esc key typed, close dialog (same as cancel button).

	if (e.getKeyCode() == KeyEvent.VK_ESCAPE ||
		e.getSource() == mCancelButton && e.getKeyCode() == KeyEvent.VK_ENTER)
	{
		processCancelButton();
	}

}	// end of keyPressed()

//***********************
//	keyTyped
//***********************
//
//	Not used.

public final void keyTyped(KeyEvent e)
{
}

//***********************
//	keyReleased
//***********************
//
//	Not used.

public final void keyReleased(KeyEvent e)
{
}

//***********************
//	actionPerformed (ActionListener)
//***********************
//
//  Process Button pressed events.

public void actionPerformed(ActionEvent e)
{
	if (e.getSource() == mOKButton)
		processOKButton();

	else if (e.getSource() == mCancelButton)
		processCancelButton();

	else if (e.getSource() == mPlayButton)
		processPlayButton();

}	// end of actionPerformed()

//***********************
//	itemStateChanged (ItemListener)
//***********************
//
//	Process item changed events.

public void itemStateChanged(ItemEvent e)
{

	// Set selected sound mixer.

	if (e.getSource() == mMixerMenu &&
				mSelectedMixer != mMixerMenu.getSelectedItem())
	{
		mSelectedMixer = mMixerMenu.getSelectedItem();
		mMasterGainControl.requestFocus();
	}

}	// end of itemStateChanged()

//***********************
//	stateChanged (ChangeListener)
//***********************
//
//  Process slider state changed events.

public final void stateChanged(ChangeEvent e)
{

	// Set Master Gain.

	if (e.getSource() == mMasterGainControl)
	{
		mMasterGain = mMasterGainControl.getValue();
		setMasterGainLabel();
	}

}	// end of stateChanged()

//***********************
//	processPlayButton
//***********************
//
//  Test sound mixer.

private void processPlayButton()
{

	// Create AudioFormat and DataLine.Info objects.  We will play Stereo
	// and 16-bit signed in Big Endian.  We will use sample freqency of 44100.

	int sampleFreq = 44100;
	AudioFormat format = new AudioFormat(sampleFreq, 16, 2, true, true);
	DataLine.Info dataLineInfo = new DataLine.Info(SourceDataLine.class,
														format);

	// Get an instance of the SourceDataLine class for the specified mixer.
	// The specified mixer might not support SourceDataLine objects, or it
	// might not be able to play with Stereo, 44100 Hz, 16-bit, signed, and
	// Big Endian, so we catch exceptions.

	boolean success = true;
	SourceDataLine data = null;

	try
	{
		for (int i = 0; i < mMixerInfo.length; ++i)
		{
			if (mMixer[i] != null &&
						mMixerInfo[i].toString().equals(mSelectedMixer))
			{
				// If several mixers share the selected name, the last match is used. Any failure
				// here skips playback without an error.
				data = (SourceDataLine)mMixer[i].getLine(dataLineInfo);
			}
		}
	}
	catch (Exception e)
	{
		success = false;
	}

	// Open the line.  The system buffer size should be specified in
	// bytes - 128k should be adequate (at 44100, 16-bit, two-channel
	// audio, this is about 0.74 seconds).

	if (success && data != null)
	{
		try
		{
			data.open(format, 131072);

			// Initialize the master gain control using Test Gain value.

			if (data.isControlSupported(FloatControl.Type.MASTER_GAIN))
			{
				FloatControl gainControl = (FloatControl)data.getControl(
					FloatControl.Type.MASTER_GAIN);
				// Slider range 8..32 maps to -6..+6 dB, with 20 giving 0 dB; setMasterGainLabel
				// uses the same formula.
				gainControl.setValue(0.5f * (mMasterGainControl.getValue() - 20));
			}

			// Allocate an eight-bit buffer.  We base the size of this on
			// one-third the system buffer size but evenly divisible by four.

			int byteBufferSize = 4 * (data.getBufferSize() / (4 * 3));
			byte byteBuffer[] = new byte[byteBufferSize];

			// Start the line.

			data.start();

			// Play three seconds worth of sound.  We will use a sine wave
			// with a frequency of about 440 Hz, so we generate 3*44100
			// stereo frames.

			int bufferCount = 0;
			double radians;
			int value;

			for (int i = 0; i <= 3*sampleFreq; ++i)
			{
				// Advancing 2764/44100 radians per frame gives 2764/(2π), about 440 cycles per
				// second, at the 44100 Hz rate.
				radians = i * 2764.0 / sampleFreq;
				value = (int)(32767.0 * Math.sin(radians));
				// Big-endian 16-bit, so the high byte goes first; the same sample fills left then
				// right, four bytes per stereo frame.
				byteBuffer[bufferCount++] = (byte)(value >> 8);
				byteBuffer[bufferCount++] = (byte)value;
				byteBuffer[bufferCount++] = (byte)(value >> 8);
				byteBuffer[bufferCount++] = (byte)value;

				// If buffer is full, send it to the line.

				if (bufferCount == byteBufferSize ||
								i == 3*sampleFreq)
				{
					data.write(byteBuffer, 0, bufferCount);
					bufferCount = 0;
				}
			}
		}
		catch (Exception e)
		{
		}

		data.stop();
		data.close();
	}

	// Return focus to slider.

	mMasterGainControl.requestFocus();

}	// end of processPlayButton()

//***********************
//	processOKButton
//***********************
//
//  Dialog has been confirmed by user.

private void processOKButton()
{
	mDialogResponse = CONFIRM;
	dispose();

}	// end of processOKButton()

//***********************
//	processCancelButton
//***********************
//
//  Dialog has been cancelled by user.

private void processCancelButton()
{
	mDialogResponse = CANCEL;
	dispose();

}	// end of processCancelButton()

//***********************
//	setMasterGainLabel
//***********************
//
//	Set master gain label.

private void setMasterGainLabel()
{
	mMasterGainLabel.setText(Strings.getString(Strings.MASTER_GAIN) +
		(0.5f * (mMasterGain - 20)) + " dB");

}	// end of setMasterGainLabel()

}	// end of class SoundDialog
