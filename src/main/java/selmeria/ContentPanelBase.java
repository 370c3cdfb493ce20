/*
 * Base panel for a content area whose controls are built elsewhere and handed in through the final
 * add methods. Each add method puts the component into this panel and keeps a protected reference,
 * so subclasses can position the control and read its state. The class declares LayoutManager but
 * does not implement its methods, so each concrete subclass must supply them. The constructor
 * turns the panel's layout manager off, so components stay where their own bounds put them.
 */
package selmeria;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;

import javax.swing.JSlider;

public abstract class ContentPanelBase extends Panel implements LayoutManager
{
	/**
	 * Set once by the constructor; nothing in this class reads it, so it is there for subclasses.
	 */
	protected Controller mController;
	// Menu and buttons
	protected Choice mSettingsMenu;
	protected Button mActionButton;
	protected Button mPlayButton;
	protected Button mAbortButton;
	// Forward and backward controls
	protected AButton mFwdButton;
	protected AButton mBckButton;
	// Sound play options
	protected RButton mNoSoundRdbtn;
	protected Label mNoSoundLabel;
	protected RButton mSoundDiffRdbtn;
	protected Label mSoundDiffLabel;
	protected RButton mSoundInRdbtn;
	protected Label mSoundInLabel;
	protected RButton mSoundOutRdbtn;
	protected Label mSoundOutLabel;
	protected UCheckBox mLoopCkbx;
	protected Label mLoopLabel;
	// Scale Controls
	protected JSlider mLeftScaleControl;
	protected JSlider mRightScaleControl;
	protected Label mLeftScaleLabel;
	protected Label mRightScaleLabel;
	// Reset scale flag
	protected boolean mResetScale = false;
	// Auto scale control
	protected UCheckBox mAutoScaleCkbx;

	/**
	 * Absolute positioning means each control needs explicit bounds, or it stays at zero size.
	 */
	public ContentPanelBase(Controller controller)
	{
		mController = controller;

		// Set color
		setBackground(Controller.fillColor);

		// Use absolute positioning for X, Y, width, and height of components
		setLayout(null);
	}

	/**
	 * Every add method below follows the same two steps: add the component to this panel, then
	 * store the reference. A field stays null until its add method has run, so subclasses must not
	 * touch a control before it has been handed in.
	 */
	public final void addSettingsMenu(Choice settingsMenu)
	{
		add(settingsMenu);
		mSettingsMenu = settingsMenu;
	}

	public final void addActionButton(Button actionButton)
	{
		add(actionButton);
		mActionButton = actionButton;
	}

	public final void addPlayButton(Button playButton)
	{
		add(playButton);
		mPlayButton = playButton;
	}

	public final void addAbortButton(Button abortButton)
	{
		add(abortButton);
		mAbortButton = abortButton;
	}

	public final void addFwdButton(AButton fwdButton)
	{
		add(fwdButton);
		mFwdButton = fwdButton;
	}

	public final void addBckButton(AButton bckButton)
	{
		add(bckButton);
		mBckButton = bckButton;
	}

	public final void addNoSoundRdbtn(RButton noSoundRdbtn)
	{
		add(noSoundRdbtn);
		mNoSoundRdbtn = noSoundRdbtn;
	}

	public final void addNoSoundLabel(Label noSoundLabel)
	{
		add(noSoundLabel);
		mNoSoundLabel = noSoundLabel;
	}

	public final void addSoundDiffRdbtn(RButton soundDiffRdbtn)
	{
		add(soundDiffRdbtn);
		mSoundDiffRdbtn = soundDiffRdbtn;
	}

	public final void addSoundDiffLabel(Label soundDiffLabel)
	{
		add(soundDiffLabel);
		mSoundDiffLabel = soundDiffLabel;
	}

	public final void addSoundInRdbtn(RButton soundInRdbtn)
	{
		add(soundInRdbtn);
		mSoundInRdbtn = soundInRdbtn;
	}

	public final void addSoundInLabel(Label soundInLabel)
	{
		add(soundInLabel);
		mSoundInLabel = soundInLabel;
	}

	public final void addSoundOutRdbtn(RButton soundOutRdbtn)
	{
		add(soundOutRdbtn);
		mSoundOutRdbtn = soundOutRdbtn;
	}

	public final void addSoundOutLabel(Label soundOutLabel)
	{
		add(soundOutLabel);
		mSoundOutLabel = soundOutLabel;
	}

	public final void addLoopCkbx(UCheckBox loopCkbx)
	{
		add(loopCkbx);
		mLoopCkbx = loopCkbx;
	}

	public final void addLoopLabel(Label loopLabel)
	{
		add(loopLabel);
		mLoopLabel = loopLabel;
	}

	/**
	 * A Swing slider placed inside this AWT panel, kept like the other controls for subclasses to
	 * place and read.
	 */
	public final void addLeftScaleControl(JSlider leftScaleControl)
	{
		add(leftScaleControl);
		mLeftScaleControl = leftScaleControl;
	}

	public final void addLeftScaleLabel(Label leftScaleLabel)
	{
		add(leftScaleLabel);
		mLeftScaleLabel = leftScaleLabel;
	}

	public final void addRightScaleControl(JSlider rightScaleControl)
	{
		add(rightScaleControl);
		mRightScaleControl = rightScaleControl;
	}

	public final void addRightScaleLabel(Label rightScaleLabel)
	{
		add(rightScaleLabel);
		mRightScaleLabel = rightScaleLabel;
	}

	/**
	 * Last of the add methods; after all of them have run, every protected control field is
	 * non-null.
	 */
	public final void addAutoScaleCkbx(UCheckBox autoScaleCkbx)
	{
		add(autoScaleCkbx);
		mAutoScaleCkbx = autoScaleCkbx;
	}
}
