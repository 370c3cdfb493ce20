/*
 * Runs the main AWT window of an audio-processing application as an abstract base class.
 * Subclasses supply the content panel, display, stream, settings and processing steps through the
 * abstract hooks, while this class builds the shared buttons, sound-mode radio buttons, scale
 * sliders and loop checkbox and routes their events. The constructor initialises defaults, loads a
 * packed configuration resource, reads the trial-time record and preferences, and picks an audio
 * mixer before any widget exists. mStatus is the shared state that the key, button and dialog
 * handlers test; a dialog opened while WORKING goes through pauseForDialog and then calls
 * processActionButton again to resume. Jobs live in mJobList and are closed and removed on quit or
 * batch cancel, and preferences and user settings persist through java.util.prefs and binary
 * import/export files.
 */
package selmeria;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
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
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as its own LayoutManager and as listener for its buttons, sliders, settings menu and
 * keys; the RButton, UCheckBox and AButton widgets are built with this controller as their
 * callback target.
 */
public abstract class Controller extends Frame implements LayoutManager, ActionListener, ChangeListener, ItemListener, KeyListener,
                                                          IOClient, RListener, UListener
{
	/**
	 * Returned as both preferred and minimum layout size, so the frame never asks for space of its
	 * own; its size comes only from setSize with saved or default values.
	 */
	public	static final Dimension		DIM0			= new Dimension(0, 0);
	public	static final Color			fillColor		= new Color(224, 224, 224);
	public	static final Color			growColor		= new Color( 96,  96,  96);
	public	static final Color			hiLight			= new Color(220, 220, 220);
	public	static final Color			lightRed		= new Color(255, 128, 128);
	public	static final Color			lightBlue		= new Color(128, 128, 255);

	/**
	 * Sound modes. Preferences store one of these and readCommonPreferences clamps it between
	 * NO_SOUND and SOUND_OUT, so the four values must stay contiguous from 0 to 3.
	 */
	public static final int				NO_SOUND		= 0;
	public static final int				NOISE			= 1;
	public static final int				SOUND_IN		= 2;
	public static final int				SOUND_OUT		= 3;

	/**
	 * Values of mStatus. setLanguage maps NO_FILE to Open, READY to Start, WORKING to Pause and
	 * every other value to Resume on the action button.
	 */
	public static final int				NO_FILE			= 1;
	public static final int				OPENING_FILE	= 2;
	public static final int				READY			= 3;
	public static final int				STARTING_PROCESS= 4;
	public static final int				WORKING			= 5;
	public static final int				WAITING_RESPONSE= 6;
	public static final int				PLAY			= 7;
	public static final int				STOP_PLAY		= 8;
	public static final int				PAUSE			= 9;
	public static final int				MARKER			= 10;
	
	protected abstract String				getApplicationVersion();
	protected abstract String				getApplicationBuild();
	protected abstract String				getCopyrightNotice();
	protected abstract String				getDefaultAppendString();
	protected abstract String				getWebsiteURL();
	/**
	 * Runs in the constructor before any widget or panel exists, so an implementation must not
	 * touch the interface fields.
	 */
	protected abstract void					initDefaults();
	/**
	 * Also runs before the interface is built; it is followed by a second Strings.setLanguage
	 * call, so a language read here takes effect.
	 */
	protected abstract void					readPreferences();
	protected abstract void					writePreferences();
	protected abstract void					populateSettingsMenu(Choice choice, boolean forRemoval);
	protected abstract void					setProcessState(int state, int batchJob);
	protected abstract void					finishProcessing(int totalSamples, int noL, int noR);
	protected abstract void					saveUserSetting(String name);
	protected abstract void					updateUserSetting(IUserSetting setting);
	protected abstract void					processActionButton();
	protected abstract void					processSettingsMenu();
	protected abstract IUserSetting			prepareBatchSetup();
	protected abstract void					restoreSettings();
	protected abstract IOStreamBase			getNewIOStream();
	protected abstract ContentPanelBase		getNewContentPanel();
	protected abstract JobPanelBase			getNewJobPanel(BatchDialog bb, Job job);
	protected abstract IUserSetting			getNewUserSetting(String name);
	protected abstract IShortcuts			getNewShortcuts(int hPos, int vPos);

	// Main dialogbox
	protected ContentPanelBase				mContentPanel;

	/**
	 * Must be non-null by the end of createInterface, because processHorizontalScale, called
	 * there, updates the scale menu through it.
	 */
	protected MenuBase						mMenus;
	/**
	 * Created by createSettingsMenu; setLanguage reads its selected index, so it must exist before
	 * a language change.
	 */
	protected Choice						mSettingsMenu;
	/**
	 * Name of the setting selected when createSettingsMenu builds the menu.
	 */
	protected String						mSettings;

	/**
	 * May be null; the abort and mixer handlers check for null before calling it.
	 */
	protected ProcessBase					mProcess;
	/**
	 * Like mMenus, must exist by the end of createInterface, which passes the horizontal scale to
	 * it.
	 */
	protected DisplayBase					mDisplay;
	/**
	 * Target of setFocus; setFocus skips it while null.
	 */
	protected SoundBarBase					mSoundBar;
	protected String						mLanguage;
	/**
	 * Created lazily by processShortcuts and cleared by setShortcutsPos, so the next request
	 * builds a fresh window at the stored position.
	 */
	protected IShortcuts					mIShortcuts;

	// Batch processing
	protected Job							mCurrentJob = null;
	/**
	 * Non-null only while a batch is being set up; cancelBatchSetup, finalizeBatchSetup and
	 * setStartMode all clear it.
	 */
	protected BatchDialog					mBatchDialog = null;
	protected IJobHeader					mIJobHeader;
	protected PrintWriter					mLog;
	protected long							mStartTime;
	protected String						mLogDirectory;
	/**
	 * Holds Job objects in order; setStartMode treats index 0 as the current job.
	 */
	protected Vector 						mJobList = new Vector();

	// Settings
	protected Vector						mUserSettings;
	/**
	 * Current state, one of the status constants; set to NO_FILE just before the window is shown.
	 */
	protected int							mStatus;

	// Buttons
	protected Button						mActionButton;
	protected Button						mPlayButton;
	protected Button						mAbortButton;
	protected AButton						mFwdButton;
	protected AButton						mBckButton;

	// Status box
	protected RButton						mNoSoundRdbtn;
	protected Label 						mNoSoundLabel;
	protected RButton						mSoundDiffRdbtn;
	protected Label 						mSoundDiffLabel;
	protected RButton						mSoundInRdbtn;
	protected Label 						mSoundInLabel;
	protected RButton						mSoundOutRdbtn;
	protected Label 						mSoundOutLabel;
	protected UCheckBox						mLoopCkbx;
	protected Label 						mLoopLabel;
	
	/**
	 * Vertical sliders from 0 to 90 where a value v shows as v-90 dB, so 90 is 0dB and 0 is -90dB.
	 */
	protected JSlider						mLeftScaleControl;
	protected JSlider						mRightScaleControl;
	protected Label 						mLeftScaleLabel;
	protected Label 						mRightScaleLabel;
	/**
	 * True while setLeftScale or setRightScale moves a slider in code, so stateChanged ignores
	 * those events and leaves auto-scale alone.
	 */
	protected boolean						mResetScale = false;
	protected UCheckBox						mAutoScaleCkbx;

	// Platform dependent layout spacings
	private static int							sSpc1;
	private static int							sSpc2;
	private static int							sSpc3;
	private static int							sSpc4;

	// Registration variables
	protected int							mRegTime = 0;
	protected String						mRegTitle;
	protected String						mUser;
	protected long							mUserCode;
	protected String						mRegString;
	protected long							mRegCheck;
	/**
	 * -1 until a first-run time is read from preferences or the times record, or set on first run.
	 */
	protected long							mFirstTime = -1;
	/**
	 * Encoded user name and registration string, computed in readCommonPreferences and passed on
	 * by the no-argument calculateDaysToGo.
	 */
	private long							mUcode;
	private long							mRcode;
	protected long							mCtime;
	/**
	 * Leading slice of the unpacked license configuration, handed to DecodeRegCode when a
	 * registration code is checked.
	 */
	private String							mConfiguration;
	private boolean							mRegIsValid;
	/**
	 * Times record: [0] first-run time, [1] latest recorded time (never decreased by
	 * finaliseTimes), [2] a day count.
	 */
	private long[]							mTimes = new long[3];
	/**
	 * File name and the two directories holding the times record, set by getLicenseConfiguration
	 * per platform.
	 */
	private String							mTimesFile;
	private String							mTimesDirectory;
	private String							mTempDirectory;
	
	protected Preferences					mPrefs;
	protected int							mScale;
	
	// Window sizes
	protected int							mShortcutsHPos;
	protected int							mShortcutsVPos;
	/**
	 * Window bounds read from preferences and clamped to the screen, then applied in
	 * createInterface; processPreferences refreshes them from the frame before showing its dialog.
	 */
	protected int							mLastLeft;
	protected int							mLastTop;
	protected int							mLastWidth;
	protected int							mLastHeight;
	/**
	 * Default bounds; width and height exclude the frame insets, which are added wherever they are
	 * used.
	 */
	protected int							mDefaultLeft;
	protected int							mDefaultTop;
	protected int							mDefaultWidth;
	protected int							mDefaultHeight;

	// Preferences
	protected boolean						mBeepOnCompletion;
	protected boolean						mPauseOnCompletion;
	protected boolean						mAppend;
	protected String						mAppendString;
	protected boolean						mSameFolder;
	protected boolean						mMarkers;
	protected boolean						mSameFolderBatch;
	protected boolean						mLoop;

	// Alert dialog prompts		
	protected boolean						mShowPlayAlert;
	protected boolean						mShowAutoScaleAlert;
	protected boolean						mShowHeadersAlert;
	protected boolean						mShowMonoAlert;
	protected boolean						mShowFinishAlert;
	protected boolean						mLogging;
	/**
	 * toString of the chosen Mixer.Info; matching against available mixers uses exact string
	 * equality.
	 */
	protected String						mSelectedMixer;
	/**
	 * Master gain; preferences clamp it to 8..32, while the mixer fallbacks in the constructor set
	 * 14, 20 or 30.
	 */
	protected int							mMasterGain;

	// Miscellaneous
	protected boolean						mSetInitialDefaults = false;
	/**
	 * Flags polled by the processing code through getPause and getAbort; processAbortButton and
	 * setStartMode set and clear them.
	 */
	protected boolean						mPauseProcess = false;
	protected boolean						mAbortProcess = false;
	protected boolean						mRestartProcess = false;
	protected boolean						mResetButtons = false;
	protected boolean						mPlayEnabled = false;
	/**
	 * True while a dialog has paused a running process; each dialog handler clears it as soon as
	 * the dialog returns.
	 */
	protected boolean						mPauseForDialog = false;
	protected boolean						mBatchMode = false;
	protected boolean						mNewRegistration = false;

	protected boolean						mAudioOpen = false;
	/**
	 * setFocus only moves focus while the frame is active, so a background window never grabs it.
	 */
	private boolean							mWindowActivated = false;
	/**
	 * On macOS, armed by pauseForDialog and setSpaceBarConsumed so that the next space key press
	 * is swallowed once.
	 */
	private boolean							mSpaceBarConsumed = false;
	
	private int								mWidth = 0;
	private int								mHeight = 0;
	
	// Variables for mixer access
	private Mixer.Info[]					mMixerInfo;
	private Mixer[]							mMixer;
	private int								mMixerIndex;
	/**
	 * Set when play had to switch from NO_SOUND to SOUND_OUT, so finishPlay switches back; any
	 * setSoundButtons call clears it.
	 */
	private boolean							mSoundOutputReset = false;
	/**
	 * Sound mode flags; setSound leaves at most one of them true, and getSound reads them in
	 * priority order.
	 */
	private boolean							mNoSound;
	private boolean							mSoundOut;
	private boolean							mSoundIn;
	private boolean							mSoundDiff;
	
	
	/**
	 * Create the main window, read the preferences and license state, and choose an audio mixer.
	 */
	public Controller(String registrationTitle)
	{
		super();
		mRegTitle = registrationTitle;
		setBackground(fillColor);
		setResizable(true);
		// Creating the peer now gives getInsets real values, which readCommonPreferences and
		// setDefaults add to the default window size.
		addNotify();
		// No layout while building; the frame's own layout is installed only at the end, because
		// layoutContainer dereferences mContentPanel.
		setLayout(null);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				processQuit();
			}
			public void windowActivated(WindowEvent e)
			{
				mWindowActivated = true;
				setFocus();
			}
			public void windowDeactivated(WindowEvent e)
			{
				mWindowActivated = false;
			}
		});
		// Display name of the default locale's language in English, for example "French";
		// readPreferences may replace it, hence the second setLanguage call below.
		mLanguage = Locale.getDefault().getDisplayLanguage(Locale.UK);
		Strings.setLanguage(mLanguage);
		mUserSettings = new Vector();
		initDefaults();
		// Must run before initTimes, because it sets the file name and directories that initTimes
		// reads.
		getLicenseConfiguration();
		initTimes(mTimes);
		// Stays false until checkRegistration accepts a user and code.
		mRegIsValid = false;
		readPreferences();
		Strings.setLanguage(mLanguage);
		// Probes each mixer for 16-bit signed big-endian stereo output lines at 48000 Hz and 44100
		// Hz; getLine throws when either is unsupported, and the catch nulls the entry so every
		// later loop skips that mixer.
		mMixerInfo = AudioSystem.getMixerInfo();
		mMixer = new Mixer[mMixerInfo.length];
		mMixerIndex = -1;
		for (int i = 0;i < mMixerInfo.length;i++)
		{
			mMixer[i] = AudioSystem.getMixer(mMixerInfo[i]);
			try
			{
				AudioFormat format = new AudioFormat(48000f, 16, 2, true, true);
				DataLine.Info sourceInfo = new DataLine.Info(SourceDataLine.class, format);
				SourceDataLine srcline = (SourceDataLine)mMixer[i].getLine(sourceInfo);
				format = new AudioFormat(44100f, 16, 2, true, true);
				sourceInfo = new DataLine.Info(SourceDataLine.class, format);
				srcline = (SourceDataLine)mMixer[i].getLine(sourceInfo);
				// The saved mixer is reused only if it passed both probes; the gain from
				// preferences is then kept.
				if (mMixerInfo[i].toString().equals(mSelectedMixer))
				{
					mMixerIndex = i;
				}
			}
			catch (Exception e)
			{
				mMixer[i] = null;
			}
		}
		// By default, use the standard speaker mixer on the chosen platform.
		if (mMixerIndex < 0)
		{
			String defaultMixer;
			if (isMacOS())
			{
				defaultMixer = "M3DM";
				mMasterGain = 14;				
			}
			else if (isWindows())
			{
				defaultMixer = "Prim";			
				mMasterGain = 20;				
			}
			else
			{
				defaultMixer = "defa";
				mMasterGain = 20;				
			}
			for (int i = 0;i < mMixerInfo.length;i++)
			{
				if (mMixer[i] != null)
				{
					if (mMixerInfo[i].toString().substring(0, 4).equalsIgnoreCase(defaultMixer))
					{
						mMixerIndex = i;
						mSelectedMixer = mMixerInfo[i].toString();
						break;
					}
				}
			}
		}
		// If none of the above, use any software mixer...
		if (mMixerIndex < 0)
		{
			for (int i = 0;i < mMixerInfo.length;i++)
			{
				if (mMixer[i] != null)
				{
					if (mMixerInfo[i].toString().substring(0, 4).equalsIgnoreCase("Java"))
					{
						mMixerIndex = i;
						mSelectedMixer = mMixerInfo[i].toString();
						mMasterGain = 30;
						break;
					}
				}
			}
		}
		// ... and if all else fails, use the first mixer available.
		if (mMixerIndex < 0)
		{
			for (int i = 0;i < mMixerInfo.length;i++)
			{
				if (mMixer[i] != null)
				{
					mMixerIndex = i;
					mSelectedMixer = mMixerInfo[i].toString();
					mMasterGain = 20;
					break;
				}
			}
		}
		// A trial or expired state shows the registration dialog before the main interface;
		// processTrialMode exits the program when no valid code is entered and no days are left.
		if (mRegTime >= 0)
		{
			processTrialMode(mRegTitle);
		}
		mContentPanel = getNewContentPanel();
		// The key listener on the panel routes keys typed in the window to keyPressed.
		mContentPanel.addKeyListener(this);
		add(mContentPanel);
		createInterface();
		setLayout(this);
	}
	
	/**
	 * Method declaration required by LayoutManager
	 */
	public final void addLayoutComponent(String name, Component comp)
	{
	}
	
	/**
	 * Method declaration required by LayoutManager
	 */
	public final void removeLayoutComponent(Component comp)
	{
	}
	
	/**
	 * Supply a Dimension to the Layout Manager.									<br>
	 */
	public final Dimension preferredLayoutSize(Container target)
	{
		return DIM0;
	}
	
	/**
	 * Supply a Dimension to the Layout Manager.									<br>
	 */
	public final Dimension minimumLayoutSize(Container target)
	{
		return DIM0;
	}
	
	/**
	 * Fit the content panel inside the insets of this window.<br>
	 */
	public final void layoutContainer(Container target)
	{
		// Gives the content panel the whole frame minus its insets, e.g. a 600x400 frame with
		// insets 22 top and 0 elsewhere yields a 600x378 panel at (0,22).
		mContentPanel.setBounds(getInsets().left, getInsets().top, getSize().width-getInsets().left-getInsets().right,
						getSize().height-getInsets().top-getInsets().bottom);
	}
	
	/**
	 * Create the user interface of the <code>target</code> view.<br>
	 */
	protected void createInterface()
	{
		setDefaultTitle();
		if (isMacOS())
		{
			// macOS spacing starts at 1 and rises to 4 for Java major versions above 4; Windows
			// and other systems use fixed values.
			sSpc1 = 1;
			// "1.5.0" gives 5 and "17.0.15" gives 17: the major version follows "1." up to Java 8.
			String version = System.getProperty("java.version").replaceFirst("^1\\.", "");
			if (Integer.parseInt(version.replaceFirst("\\D.*", "")) > 4)
			{
				sSpc1 = 4;
			}
			sSpc2 = 0;
			sSpc3 = 0;
			sSpc4 = 0;
		}
		else if (isWindows())
		{
			sSpc1 = 0;
			sSpc2 = 5;
			sSpc3 = 3;
			sSpc4 = 2;
		}
		else
		{
			sSpc1 = 0;
			sSpc2 = 4;
			sSpc3 = 0;
			sSpc4 = 0;
		}
		// Buttons are not focusable, so a click does not take focus from the sound bar that
		// setFocus targets; their key listeners still forward keys.
		mActionButton = new Button(Strings.getString(Strings.OPEN));
		mActionButton.setFocusable(false);
		mActionButton.addActionListener(this);
		mActionButton.addKeyListener(this);
		mContentPanel.addActionButton(mActionButton);
		mPlayButton = new Button(Strings.getString(Strings.PLAY));
		// Play and abort start disabled; enablePlay and setStartMode enable them.
		mPlayButton.setEnabled(false);
		mPlayButton.setFocusable(false);
		mPlayButton.addActionListener(this);
		mPlayButton.addKeyListener(this);
		mContentPanel.addPlayButton(mPlayButton);
		mAbortButton = new Button(Strings.getString(Strings.ABORT));
		mAbortButton.setEnabled(false);
		mAbortButton.setFocusable(false);
		mAbortButton.addActionListener(this);
		mAbortButton.addKeyListener(this);
		mContentPanel.addAbortButton(mAbortButton);
		// Radio buttons start from the sound flags loaded by readPreferences.
		mNoSoundRdbtn = new RButton(this, mNoSound, false);
		mNoSoundRdbtn.addKeyListener(this);
		mContentPanel.addNoSoundRdbtn(mNoSoundRdbtn);
		mNoSoundLabel = new Label(Strings.getString(Strings.NO_SOUND_BUTTON));
		mContentPanel.addNoSoundLabel(mNoSoundLabel);
		mSoundDiffRdbtn = new RButton(this, mSoundDiff, false);
		mSoundDiffRdbtn.addKeyListener(this);
		mContentPanel.addSoundDiffRdbtn(mSoundDiffRdbtn);
		mSoundDiffLabel = new Label(Strings.getString(Strings.NOISE_BUTTON));
		mContentPanel.addSoundDiffLabel(mSoundDiffLabel);
		mSoundInRdbtn = new RButton(this, mSoundIn, false);
		mSoundInRdbtn.addKeyListener(this);
		mContentPanel.addSoundInRdbtn(mSoundInRdbtn);
		mSoundInLabel = new Label(Strings.getString(Strings.SOUND_IN_BUTTON));
		mContentPanel.addSoundInLabel(mSoundInLabel);
		mSoundOutRdbtn = new RButton(this, mSoundOut, false);
		mSoundOutRdbtn.addKeyListener(this);
		mContentPanel.addSoundOutRdbtn(mSoundOutRdbtn);
		mSoundOutLabel = new Label(Strings.getString(Strings.SOUND_OUT_BUTTON));
		mContentPanel.addSoundOutLabel(mSoundOutLabel);
		mLoopCkbx = new UCheckBox(this, mLoop, false);
		mLoopCkbx.addKeyListener(this);
		mContentPanel.addLoopCkbx(mLoopCkbx);
		mLoopLabel = new Label(Strings.getString(Strings.LOOP));
		mContentPanel.addLoopLabel(mLoopLabel);
		// The forward button is built with false and the back button with true; buttonPressed
		// turns them into scroll steps of +1 and -1.
		mFwdButton = new AButton(this, false);
		mFwdButton.addKeyListener(this);
		mContentPanel.addFwdButton(mFwdButton);
		mBckButton = new AButton(this, true);
		mBckButton.addKeyListener(this);
		mContentPanel.addBckButton(mBckButton);
		// Both sliders start at 90, which stateChanged and the labels show as 0dB.
		mLeftScaleControl = new JSlider(JSlider.VERTICAL, 0, 90, 90);
		mLeftScaleControl.setBackground(fillColor);
		mLeftScaleControl.setFocusable(false);
		mLeftScaleControl.addChangeListener(this);
		mLeftScaleControl.addKeyListener(this);
		mContentPanel.addLeftScaleControl(mLeftScaleControl);
		mLeftScaleLabel = new Label("0dB");
		mContentPanel.addLeftScaleLabel(mLeftScaleLabel);
		mRightScaleControl = new JSlider(JSlider.VERTICAL, 0, 90, 90);
		mRightScaleControl.setBackground(fillColor);
		mRightScaleControl.setFocusable(false);
		mRightScaleControl.addChangeListener(this);
		mRightScaleControl.addKeyListener(this);
		mContentPanel.addRightScaleControl(mRightScaleControl);
		mRightScaleLabel = new Label("0dB");
		mContentPanel.addRightScaleLabel(mRightScaleLabel);
		// Auto-scale starts ticked; moving either slider by hand unticks it in stateChanged.
		mAutoScaleCkbx = new UCheckBox(this, true, false);
		mAutoScaleCkbx.addKeyListener(this);
		mContentPanel.addAutoScaleCkbx(mAutoScaleCkbx);
		try
		{
			// Localises the file chooser's cancel text; any failure is ignored, so the default
			// text remains.
			UIManager.put("FileChooser.cancelButtonText", Strings.getString(Strings.DLG_CANCEL));
		}
		catch (Exception e)
		{
		}
		mContentPanel.setLayout(mContentPanel);
		setLayout(this);
		// Applies the clamped bounds from preferences before the window is shown.
		setSize(mLastWidth, mLastHeight);
		setLocation(mLastLeft, mLastTop);
		// With logging saved as on, a save dialog for the log file appears at start-up; without it
		// the log writer stays null.
		if (mLogging)
		{
			openLogFile("start execution");
		}
		else
		{
			mLog = null;
		}
		mStatus = NO_FILE;
		setVisible(true);
		// Re-applies the saved horizontal zoom to the menu and display once both exist.
		processHorizontalScale(mScale);
		// Shows the About box once after a registration entered during start-up.
		if (mNewRegistration)
		{
			new About(this);
		}
		setFocus();
	}
	
	/**
	 * Translate messages into the specified language.							<p>
	 */
	protected void setLanguage(String language)
	{
		if (mBatchDialog != null)
		{
			mBatchDialog.setLanguage();
		}
		try
		{
			UIManager.put("FileChooser.cancelButtonText", Strings.getString(Strings.DLG_CANCEL));
		}
		catch (Exception e)
		{
		}
		// The title is reset only with no file open, since otherwise it shows the file details set
		// by setWindowTitle.
		if (mStatus == NO_FILE)
		{
			setDefaultTitle();
		}
		if (mStatus == NO_FILE)
		{
			mActionButton.setLabel(Strings.getString(Strings.OPEN));
		}
		else if (mStatus == READY)
		{
			mActionButton.setLabel(Strings.getString(Strings.START));
		}
		else if (mStatus == WORKING)
		{
			mActionButton.setLabel(Strings.getString(Strings.PAUSE));
		}
		else
		{
			mActionButton.setLabel(Strings.getString(Strings.RESUME));
		}
		if (mStatus == PLAY)
		{
			mPlayButton.setLabel(Strings.getString(Strings.STOP));
		}
		else
		{
			mPlayButton.setLabel(Strings.getString(Strings.PLAY));
		}
		mAbortButton.setLabel(Strings.getString(Strings.ABORT));
		// Repopulating the choice loses its selection, so the index is saved and reselected
		// afterwards.
		int selected = mSettingsMenu.getSelectedIndex();
		populateSettingsMenu(mSettingsMenu, true);
		mSettingsMenu.select(selected);
		mNoSoundLabel.setText(Strings.getString(Strings.NO_SOUND_BUTTON));
		mSoundInLabel.setText(Strings.getString(Strings.SOUND_IN_BUTTON));
		mSoundDiffLabel.setText(Strings.getString(Strings.NOISE_BUTTON));
		mSoundOutLabel.setText(Strings.getString(Strings.SOUND_OUT_BUTTON));
		mLoopLabel.setText(Strings.getString(Strings.LOOP));
		mDisplay.setLanguage();
		mDisplay.repaint();
		if (mIShortcuts != null)
		{
			mIShortcuts.setLanguage();
		}
		mContentPanel.doLayout();
		mContentPanel.repaint();
	}

	/**
	 * Puts the first job into READY: title from its stream, Start label, play disabled, abort
	 * enabled, pause, abort and restart flags cleared. There must be at least one job, since
	 * getJobAt(0) throws on an empty list.
	 */
	protected void setStartMode()
	{
		mCurrentJob = getJobAt(0);
		setWindowTitle(mCurrentJob.getIOStream());
		mDisplay.repaint();
		mStatus = READY;
		mActionButton.setEnabled(true);
		mActionButton.setLabel(Strings.getString(Strings.START));
		mPlayButton.setEnabled(false);
		mAbortButton.setEnabled(true);
		mMenus.enableOpenMenu(false);
		mMenus.setStartLabel(true);
		mSoundBar.reset();
		mPauseProcess = false;
		mAbortProcess = false;
		mBatchDialog = null;
		mRestartProcess = false;
	}
	
	protected void processRegistration()
	{
		// Pauses a running process first, so it can be resumed below after the dialog.
		boolean pauseForDialog = pauseForDialog();
		Registration rl = new Registration(this, mRegTitle, mRegTime < 0);
		mPauseForDialog = false;
		// mRegIsValid is read after the dialog returns, so it reflects the last checkRegistration
		// call.
		if (mRegIsValid)
		{
			if (rl.getSaveRegistation())
			{
				// Stores encoded user and code, which calculateDaysToGo later compares against the
				// values passed to it to decide whether the registered branch applies.
				mUserCode = encode(mUser);
				mRegCheck = encode(mRegString);
				mRegTime = -1;
				if (!pauseForDialog)
				{
					setTitle(mRegTitle + Strings.getString(78) +mUser);
				}
				new About(this);
			}
		}
		if (pauseForDialog)
		{
			processActionButton();
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == mActionButton)
		{
			processActionButton();
		}
		else if (e.getSource() == mPlayButton)
		{
			processPlayButton();
		}
		else if (e.getSource() == mAbortButton)
		{
			processAbortButton();
		}
		// Returns focus to the sound bar after every button action, so keyboard control keeps
		// working.
		setFocus();
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (e.getSource() == mSettingsMenu)
		{
			processSettingsMenu();
			setFocus();
		}
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void keyPressed(KeyEvent e)
	{
		int code = e.getKeyCode();
		// a menu shortcut (Ctrl or Cmd) goes on to fire its menu item as well
		boolean menuShortcut = (e.getModifiers() & java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;
		// Space toggles playback when play is enabled; otherwise a pending swallow flag eats it
		// once, a running process is paused, or, while waiting for a response, an alert explains
		// that samples must be selected first.
		if (code == KeyEvent.VK_SPACE)
		{
			if (mPlayEnabled)
			{
				mSpaceBarConsumed = false;
				if (mPlayButton.isEnabled())
				{
					processPlayButton();
				}
			}
			else if (mSpaceBarConsumed)
			{
				mSpaceBarConsumed = false;
			}
			else if (mStatus == WORKING)
			{
				processActionButton();
			}
			else if (mStatus == WAITING_RESPONSE && mShowPlayAlert)
			{
				Alert a = new Alert(this, Strings.getString(Strings.DLG_SELECT_SAMPLES), true);
				if ((a.getDialogResponse() & Alert.DONT_SHOW) != 0)
				{
					mShowPlayAlert = false;
				}
			}
		}
		else if (code == KeyEvent.VK_PERIOD && mAbortButton.isEnabled())
		{
			// only the menu shortcut's own abort event is then swallowed
			if (menuShortcut)
			{
				mMenus.setPeriodConsumed();
			}
			processAbortButton();
		}
		else if (code == KeyEvent.VK_ENTER && mStatus != WORKING && mActionButton.isEnabled())
		{
			processActionButton();
		}
		else if (code == KeyEvent.VK_O && mStatus == NO_FILE && !menuShortcut) // Ctrl+O is the Open item's
		{
			processActionButton();
		}
		else if (!(e.getSource() instanceof JSlider) && (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN ||
						code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_LEFT))
		{
			if (!mDisplay.processKeyPressed(e))
			{
				mSoundBar.processKeyPressed(e);
			}
		}
	}

	public void radioButtonClicked(RButton rb)
	{
		// mResetButtons is true while setSoundButtons changes the selections, so a callback
		// arriving then is ignored.
		if (!mResetButtons)
		{
			mResetButtons = true;
			if (rb == mNoSoundRdbtn)
			{
				// During playback a click on No Sound re-selects the current mode, so the sound
				// cannot be switched off from this button while playing.
				if (mStatus == PLAY)
				{
					setSoundButtons(getSound());
				}
				else
				{
					setSoundButtons(NO_SOUND);
				}
			}
			if (rb == mSoundDiffRdbtn)
			{
				setSoundButtons(NOISE);
			}
			if (rb == mSoundInRdbtn)
			{
				setSoundButtons(SOUND_IN);
			}
			if (rb == mSoundOutRdbtn)
			{
				setSoundButtons(SOUND_OUT);
			}
			mResetButtons = false;
		}
		// Only a non-focusable button hands focus back to the sound bar.
		if (!rb.isFocusable())
		{
			setFocus();
		}
	}
	
	public void checkBoxChanged(UCheckBox ck)
	{
		// Ticking auto-scale repaints the display so it can redraw with automatic scaling.
		if (ck == mAutoScaleCkbx && mAutoScaleCkbx.isSelected())
		{
			mDisplay.repaint();
		}
		if (ck == mLoopCkbx)
		{
			mLoop = mLoopCkbx.isSelected();
			mMenus.setLoopMenu(mLoop);
			setFocus();
		}
	}

	public void stateChanged(ChangeEvent e)
	{
		// A manual slider move unticks auto-scale and shows an alert once, unless its DONT_SHOW
		// was ticked; the label shows value-90, so a slider at 60 reads "-30dB".
		if (e.getSource() == mLeftScaleControl && !mResetScale)
		{
			if (mAutoScaleCkbx.isSelected())
			{
				mAutoScaleCkbx.setSelected(false);
				if (mShowAutoScaleAlert)
				{
					Alert a = new Alert(this, Strings.getString(Strings.DLG_AUTO_SCALE), true);
					if ((a.getDialogResponse() & Alert.DONT_SHOW) != 0)
					{
						mShowAutoScaleAlert = false;
					}
				}
			}
			else if (mStatus == WAITING_RESPONSE)
			{
				mDisplay.repaint();
			}
			mLeftScaleLabel.setText((mLeftScaleControl.getValue()-90) + "dB");
		}
		if (e.getSource() == mRightScaleControl && !mResetScale)
		{
			if (mAutoScaleCkbx.isSelected())
			{
				mAutoScaleCkbx.setSelected(false);
				if (mShowAutoScaleAlert)
				{
					Alert a = new Alert(this, Strings.getString(Strings.DLG_AUTO_SCALE), true);
					if ((a.getDialogResponse() & Alert.DONT_SHOW) != 0)
					{
						mShowAutoScaleAlert = false;
					}
				}
			}
			else if (mStatus == WAITING_RESPONSE)
			{
				mDisplay.repaint();
			}
			mRightScaleLabel.setText((mRightScaleControl.getValue()-90) + "dB");
		}
	}

	/**
	 * Three independent resets chosen by the flags; resetting the window adds the current insets
	 * to the default width and height.
	 */
	protected void setDefaults(boolean resetAlerts, boolean resetWindow, boolean resetDefaults)
	{
		if (resetAlerts)
		{
			mShowMonoAlert = true;
			mShowFinishAlert = true;
			mShowPlayAlert = true;
			mShowAutoScaleAlert = true;
			mShowHeadersAlert = true;
		}
		if (resetWindow)
		{
			mLastLeft = mDefaultLeft;
			mLastTop = mDefaultTop;
			mLastWidth = mDefaultWidth+getInsets().left+getInsets().right;
			mLastHeight = mDefaultHeight+getInsets().top+getInsets().bottom;
			mShortcutsHPos = mDefaultLeft;
			mShortcutsVPos = mDefaultTop;
		}
		if (resetDefaults)
		{
			mNoSound = false;
			mSoundDiff = false;
			mSoundIn = false;
			mSoundOut = true;
			mLoop = false;
			mScale = 0;
			mBeepOnCompletion = true;
			mPauseOnCompletion = false;
			mSameFolder = true;
			mMarkers = false;
			mSameFolderBatch = true;
			mAppend = true;
			mAppendString = getDefaultAppendString();
			// Also ends logging; closeLogFile catches its own exceptions, so this holds even when
			// no log is open.
			closeLogFile("logging stopped");
		}
	}

	/**
	 * Always true here; subclasses can override it to refuse scrolling.
	 */
	protected boolean okToScroll()
	{
		return true;
	}

	/**
	 *	Return the number of jobs (i.e. files) on the job list.
	 */
	public final int getJobCount()
	{
		return mJobList.size();
	}
	
	/**
	 *	Return the selected job from the job list.
	 */
	public final Job getJobAt(int job)
	{
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
		return (Job)mJobList.elementAt(job);
	}
	
	/**
	 *	Add a job to the job list.
	 */
	public final void addToJobList(Job job)
	{
		mJobList.addElement(job);
	}
	
	/*
	 * Remove a job from the batch list.
	 */
	public final void removeFromJobList(Job job)
	{
		// Removes the first element equal to the job, or does nothing if it is not listed.
		mJobList.removeElement(job);
		job = null;
	}

	public final void changeLoopFromMenu()
	{
		// Keeps the flag, checkbox and menu item in step when loop is toggled from the menu.
		mLoop = !mLoop;
		mLoopCkbx.setSelected(mLoop);
		mMenus.setLoopMenu(mLoop);
	}

	public final void createSettingsMenu()
	{
		mSettingsMenu = new Choice();
		// On macOS the choice is not focusable, so it cannot take focus from the sound bar.
		if (isMacOS())
		{
			mSettingsMenu.setFocusable(false);
		}
		else
		{
			mSettingsMenu.setFocusable(true);
		}
		populateSettingsMenu(mSettingsMenu, true);
		mSettingsMenu.addItemListener(this);
		mSettingsMenu.select(mSettings);
		mContentPanel.addSettingsMenu(mSettingsMenu);
	}

	/**
	 * Remove the specified user setting, and dispose of it.
	 */
	public final void removeUserSetting(IUserSetting setting)
	{
		String name = setting.getName();
		try
		{
			String[] names = mPrefs.childrenNames();
			for (int i = 0;i < names.length;i++)
			{
				if (name.equals(names[i]))
				{
					mPrefs.node(name).removeNode();
				}
			}
		}
		catch (Exception e)
		{
		}
		mUserSettings.removeElement(setting);
		setting.dispose();
		setting = null;
	}

	/**
	 * Disables the batch and settings menus and enters batch mode before prepareBatchSetup runs;
	 * the action button stays disabled while the batch dialog is open.
	 */
	public final void processBatchSetup()
	{
		mMenus.disableBatchMenu();
		mMenus.enableSettingsMenu(false);
		mBatchMode = true;
		IUserSetting setting = prepareBatchSetup();
		mActionButton.setEnabled(false);
		mBatchDialog = new BatchDialog(this, mIJobHeader, setting);
	}

	public final void cancelBatchSetup()
	{
		mMenus.enableOpenMenu(true);
		mMenus.enableSettingsMenu(true);
		mActionButton.setEnabled(true);
		// Always takes index 0 until the list is empty: each job's sound files are closed and the
		// job is disposed before it is removed.
		while (getJobCount() > 0)
		{
			Job job = getJobAt(0);
			job.getIOStream().closeSoundFiles(true, true);
			job.dispose();
			removeFromJobList(job);
		}
		// Puts back the settings saved before the batch, then leaves batch mode.
		restoreSettings();
		mBatchMode = false;
		mBatchDialog = null;
	}

	public final void finalizeBatchSetup()
	{
		mMenus.enableSettingsMenu(true);
		mDisplay.resetDisplay();
		mBatchDialog = null;
	}

	public final void processAbout()
	{
		boolean pauseForDialog = pauseForDialog();
		new About(this);
		mPauseForDialog = false;
		if (pauseForDialog)
		{
			processActionButton();
		}
	}

	public final void processPreferences()
	{
		// Captures the current bounds first, so they are re-applied unchanged unless the dialog's
		// reset-window option replaces them with defaults.
		toFront();
		mLastLeft = getLocation().x;
		mLastTop = getLocation().y;
		mLastWidth = getSize().width;
		mLastHeight = getSize().height;
		boolean pauseForDialog = pauseForDialog();
		PrefsDialog pd = new PrefsDialog(this, mLanguage);
		mPauseForDialog = false;
		// Nothing changes unless the dialog returns SAVE; each option is a bit in the response,
		// e.g. a response with BEEP and APPEND set turns both options on and the others off.
		if ((pd.getDialogResponse() & PrefsDialog.SAVE) != 0)
		{
			mBeepOnCompletion = (pd.getDialogResponse() & PrefsDialog.BEEP) != 0;
			mPauseOnCompletion = (pd.getDialogResponse() & PrefsDialog.PAUSE) != 0;
			mAppend = (pd.getDialogResponse() & PrefsDialog.APPEND) != 0;
			mAppendString = pd.getAppendString();
			if (mBatchDialog != null)
			{
				mBatchDialog.setChooseFolderLabel();
			}
			mSameFolder = (pd.getDialogResponse() & PrefsDialog.SAME_FOLDER) != 0;
			mMarkers = (pd.getDialogResponse() & PrefsDialog.MARKERS) != 0;
			boolean resetAlerts = (pd.getDialogResponse() & PrefsDialog.RESET_ALERTS) != 0;
			boolean resetWindow = (pd.getDialogResponse() & PrefsDialog.RESET_WINDOW) != 0;
			setDefaults(resetAlerts, resetWindow, (pd.getDialogResponse() & PrefsDialog.RESET_DEFAULTS) != 0);
			if (!mLanguage.equals(pd.getLanguageChoice()))
			{
				setLanguage(pd.getLanguageChoice());
			}
			// Opens a log only when logging was just turned on and closes it only when just turned
			// off, so an unchanged setting keeps the current file.
			if ((pd.getDialogResponse() & PrefsDialog.LOGGING) != 0 && !mLogging)
			{
				openLogFile("logging commenced");
			}
			if ((pd.getDialogResponse() & PrefsDialog.LOGGING) == 0 && mLogging)
			{
				closeLogFile("logging stopped");
			}
			// Re-applies sound buttons, loop and scale, since the reset-defaults option may have
			// changed their fields.
			setSoundButtons(getSound());
			mLoopCkbx.setSelected(mLoop);
			mMenus.setLoopMenu(mLoop);
			processHorizontalScale(mScale);
			setLocation(mLastLeft, mLastTop);
			setSize(mLastWidth, mLastHeight);
			doLayout();
			repaint();
			if (resetWindow)
			{
				mDisplay.doLayout();
			}
		}
		if (pauseForDialog)
		{
			processActionButton();
		}
	}

	public final void processMixerSettings()
	{
		toFront();
		boolean pauseForDialog = pauseForDialog();
		SoundDialog sd = new SoundDialog(this, mMixerInfo, mMixer, mSelectedMixer, mMasterGain);
		mPauseForDialog = false;
		// mMixerIndex moves only to a chosen mixer that passed the probes; the process is told of
		// a new mixer or gain only when it differs from the old value, which is why the fields are
		// overwritten last.
		if ((sd.getDialogResponse() & SoundDialog.CONFIRM) != 0)
		{
			for (int i = 0;i < mMixerInfo.length;i++)
			{
				if (mMixer[i] != null)
				{
					if (mMixerInfo[i].toString().equals(sd.getSelectedMixer()))
					{
						mMixerIndex = i;
						break;
					}
				}
			}
			if (mProcess != null)
			{
				if (!mSelectedMixer.equals(sd.getSelectedMixer()))
				{
					mProcess.setMixer();
				}
			}
			if (mProcess != null)
			{
				if (mMasterGain != sd.getMasterGain())
				{
					mProcess.setMasterGain(sd.getMasterGain());
				}
			}
			mSelectedMixer = sd.getSelectedMixer();
			mMasterGain = sd.getMasterGain();
		}
		if (pauseForDialog)
		{
			processActionButton();
		}
	}

	protected void enablePlay(boolean enableIt)
	{
		// Keeps the flag, button and menu item in step; enabling also pulls focus back to the
		// sound bar.
		mPlayEnabled = enableIt;
		mPlayButton.setEnabled(mPlayEnabled);
		mMenus.enablePlayMenu(mPlayEnabled);
		if (mPlayEnabled)
		{
			setFocus();
		}
	}
	
	protected void processPlayButton()
	{
		// From WAITING_RESPONSE, play disables the action button and mixer settings, switches a
		// silent mode to SOUND_OUT (remembered in mSoundOutputReset), and starts a SoundTracker at
		// the current job's sample rate.
		if (mStatus == WAITING_RESPONSE)
		{
			if (mPlayEnabled)
			{
				mActionButton.setEnabled(false);
				mMenus.enableMixerSettingsItem(false);
				mPlayButton.setLabel(Strings.getString(Strings.STOP));
				mStatus = PLAY;
				if (getSound() == NO_SOUND)
				{
					setSoundButtons(SOUND_OUT);
					mSoundOutputReset = true;
				}
				SoundTracker st = new SoundTracker(this, mProcess, mSoundBar, mCurrentJob.getIOStream().getSampleRate());
				st.start();
			}
		}
		else if (mStatus == PLAY)
		{
			// While playing, a second press only sets STOP_PLAY; nothing is stopped here directly.
			mStatus = STOP_PLAY;
		}
	}

	protected void finishPlay()
	{
		// Status returns to WAITING_RESPONSE unless processing is running again, and a mode forced
		// to SOUND_OUT for playback goes back to NO_SOUND.
		if (mStatus != WORKING)
		{
			mStatus = WAITING_RESPONSE;
		}
		mActionButton.setEnabled(true);
		mMenus.enableMixerSettingsItem(true);
		mPlayButton.setLabel(Strings.getString(Strings.PLAY));
		if (mSoundOutputReset)
		{
			setSoundButtons(NO_SOUND);
		}
		repaint();
	}

	public final void processHorizontalScale(int setting)
	{
		mScale = setting;
		// hScale is 2 raised to the setting: setting 3 doubles three times to give 8; preferences
		// clamp the setting to 0..8, so hScale ranges up to 256.
		int hScale = 1;
		int count = 0;
		while (count < mScale)
		{
			count++;
			hScale *= 2;
		}
		mMenus.setScaleMenu(mScale);
		mDisplay.setHorizontalScale(mScale, hScale);
	}

	public final void processShortcuts()
	{
		// Creates the shortcuts window only when none exists, then brings it to the front.
		if (mIShortcuts == null)
		{
			mIShortcuts = getNewShortcuts(mShortcutsHPos, mShortcutsVPos);
		}
		mIShortcuts.toFront();
	}

	public final void setShortcutsPos(int h, int v)
	{
		mShortcutsHPos = h;
		mShortcutsVPos = v;
		// Dropping the reference makes the next processShortcuts build a fresh window at this
		// position.
		mIShortcuts = null;
	}

	public final void buttonPressed(AButton b)
	{
		if (b == mFwdButton)
		{
			mSoundBar.processScrollButton(1);
		}
		if (b == mBckButton)
		{
			mSoundBar.processScrollButton(-1);
		}
		setFocus();
	}
	
	/***********************************************************************************************
	 * Pause the process if it is running so that a dialog can be opened.						<br>
	 * Return 'true' if the main window was paused, 'false' otherwise.							<p>
	 **********************************************************************************************/
	public final boolean pauseForDialog()
	{
		// On macOS the next space press is swallowed after a dialog. When paused here, the caller
		// must call processActionButton again after its dialog to resume, as the dialog handlers
		// in this class do.
		mSpaceBarConsumed = isMacOS();
		if (mStatus == WORKING)
		{
			mPauseForDialog = true;
			processActionButton();
			return true;
		}
		return false;
	}

	public final void setAudioState(boolean enable)
	{
		mAudioOpen = enable;
		mNoSoundRdbtn.setEnabled(mAudioOpen);
		mSoundInRdbtn.setEnabled(mAudioOpen);
		mSoundDiffRdbtn.setEnabled(mAudioOpen);
		mSoundOutRdbtn.setEnabled(mAudioOpen);
		// Enabling restores the saved loop choice; disabling forces NO_SOUND and unticks loop but
		// keeps mLoop, so re-enabling brings the loop setting back.
		if (enable)
		{
			mLoopCkbx.setSelected(mLoop);
		}
		else
		{
			setSoundButtons(NO_SOUND);
			mLoopCkbx.setSelected(false);
		}
		mLoopCkbx.setEnabled(mAudioOpen);
		mMenus.enableSoundMenu(mAudioOpen);
	}
	
	public final int getSound()
	{
		// Priority order when more than one flag is set; with none set the result is SOUND_OUT.
		if (mNoSound) return NO_SOUND;
		if (mSoundDiff) return NOISE;
		if (mSoundIn) return SOUND_IN;
		return SOUND_OUT;
	}
	
	public final void setSound(int sound)
	{
		// All flags are cleared first, so a value outside 0..3 leaves none set and getSound then
		// reports SOUND_OUT.
		mNoSound = mSoundOut = mSoundIn = mSoundDiff = false;
		if (sound == NO_SOUND) mNoSound = true;
		if (sound == NOISE) mSoundDiff = true;
		if (sound == SOUND_IN) mSoundIn = true;
		if (sound == SOUND_OUT) mSoundOut = true;
	}
	
	public final void setSoundButtons(int sound)
	{
		mResetButtons = true;
		setSound(sound);
		mNoSoundRdbtn.setSelected(mNoSound);
		mSoundDiffRdbtn.setSelected(mSoundDiff);
		mSoundInRdbtn.setSelected(mSoundIn);
		mSoundOutRdbtn.setSelected(mSoundOut);
		mMenus.setSoundMenu(sound);
		// An explicit mode change cancels finishPlay's return to NO_SOUND.
		mSoundOutputReset = false;
		mResetButtons = false;
	}

	public final void setLeftScale(int val)
	{
		mResetScale = true;
		// Takes a dB value and stores it offset by 90, e.g. -12 dB puts the slider at 78;
		// mResetScale keeps stateChanged from treating this as a user move.
		mLeftScaleControl.setValue(val + 90);
		mLeftScaleLabel.setText(val + "dB");
		mResetScale = false;
	}

	public final void setRightScale(int val)
	{
		mResetScale = true;
		mRightScaleControl.setValue(val + 90);
		mRightScaleLabel.setText(val + "dB");
		mResetScale = false;
	}

	public final void setStage(int stage)
	{
		mDisplay.setStage(stage);
		mDisplay.repaint();
	}

	public final PrintWriter getLog()
	{
		return mLog;
	}
	
	public final boolean getShowHeadersAlert()
	{
		return mShowHeadersAlert;
	}

	public final void setShowHeadersAlert(boolean b)
	{
		mShowHeadersAlert = b;
	}

	public final boolean getShowMonoAlert()
	{
		return mShowMonoAlert;
	}

	public final void setShowMonoAlert(boolean b)
	{
		mShowMonoAlert = b;
	}

	public final boolean appendString()
	{
		return mAppend;
	}

	public final String getAppendString()
	{
		return mAppendString;
	}

	public void getFinderData(String path)
	{
	}

	public void setFinderData(String path)
	{
	}

	public static final int getSpc1()
	{
		return sSpc1;
	}

	public static final int getSpc2()
	{
		return sSpc2;
	}

	public static final int getSpc3()
	{
		return sSpc3;
	}

	public static final int getSpc4()
	{
		return sSpc4;
	}

	public final String getLicenseURL()
	{
		return "http://www.shop.example/software_download";
	}

	public final void calculateDaysToGo()
	{
		// Uses the codes computed in readCommonPreferences and the ctime read from preferences.
		calculateDaysToGo(mUcode, mRcode, mCtime);
	}

	public final void setFocus()
	{
		if (mSoundBar != null && mWindowActivated)
		{
			mSoundBar.requestFocus();
		}
	}

	public final Mixer getMixer()
	{
		return mMixer[mMixerIndex];
	}

	public final int getMasterGain()
	{
		return mMasterGain;
	}

	public final boolean getAudioOpen()
	{
		return mAudioOpen;
	}

	public final boolean getLogging()
	{
		return mLogging;
	}

	public final String getUser()
	{
		return mUser;
	}

	public final String getRegString()
	{
		return mRegString;
	}

	public final int getDaysToGo()
	{
		return mRegTime;
	}

	public final int getUserSettingsCount()
	{
		return mUserSettings.size();
	}

	public final Object getUserSettingsAt(int index)
	{
		return mUserSettings.elementAt(index);
	}

	public final int getLeftScale()
	{
		return mLeftScaleControl.getValue() - 90;
	}

	public final int getRightScale()
	{
		return mRightScaleControl.getValue() - 90;
	}

	public final boolean getAutoScale()
	{
		return mAutoScaleCkbx.isSelected();
	}

	public final Choice getSettingsMenu()
	{
		return mSettingsMenu;
	}

	public final int getStatus()
	{
		return mStatus;
	}

	public final boolean getBeepOnCompletion()
	{
		return mBeepOnCompletion;
	}

	public final boolean getPauseOnCompletion()
	{
		return mPauseOnCompletion;
	}

	public final boolean getFinalBeep()
	{
		// The completion beep only applies when exactly one job is listed, and the completion
		// pause only outside batch mode.
		return mBeepOnCompletion && getJobCount() == 1;
	}

	public final boolean getFinalPause()
	{
		return mPauseOnCompletion && !mBatchMode;
	}

	public final boolean getSameFolder()
	{
		return mSameFolder;
	}

	public final boolean getStopAtMarkers()
	{
		return mMarkers;
	}

	public final boolean getSameFolderBatch()
	{
		return mSameFolderBatch;
	}

	public final void setSameFolderBatch(boolean b)
	{
		mSameFolderBatch = b;
	}

	public final String getMarkersLabel()
	{
		return null;
	}

	public final boolean getPause()
	{
		return mPauseProcess;
	}

	public final boolean getAbort()
	{
		return mAbortProcess;
	}

	public final void disableAbort()
	{
		mAbortButton.setEnabled(false);
	}

	public final boolean getLoop()
	{
		return mLoop;
	}

	public final void setSpaceBarConsumed()
	{
		mSpaceBarConsumed = isMacOS();
	}

	public final void openLogFile(String heading)
	{
		// Default name is the application name, "-log-" and the current time in whole seconds,
		// e.g. 1234567890123 ms gives "-log-1234567890".
		String savePath = getApplicationName() + "-log-" + ((new Date().getTime())/1000L);
		try
		{
			FileDialog fd = new FileDialog(this, Strings.getString(Strings.DLG_LOG_NAME), FileDialog.SAVE);
			fd.setLocation(getLocation().x+100, getLocation().y+60);
			fd.setFile(savePath);
			if (!mLogDirectory.equals(""))
			{
				fd.setDirectory(mLogDirectory);
			}
			fd.setVisible(true);
			if (fd.getFile() != null)
			{
				mLogDirectory = fd.getDirectory();
				mLog = new PrintWriter(new FileOutputStream(new File(mLogDirectory, fd.getFile())));
			}
			fd.dispose();
			// Cancelled: no log file, so logging stays off and there is nothing to alert about.
			if (mLog == null)
			{
				mLogging = false;
				return;
			}
			mLogging = true;
			Date d = new Date();
			String date = " : " + d.getDate() + "/" + (d.getMonth()+1) + "/" + (d.getYear()+1900);
			mLog.println(getApplicationName() + " " + getApplicationVersion() + " build " + getApplicationBuild() + date);
			String vnd = Strings.getString(Strings.ABOUT5) + System.getProperty("java.version") + " " +
						Strings.getString(Strings.ABOUT6) + System.getProperty("java.vendor");
			if (isWindows())
			{
				vnd += " on Windows OS";
			}
			mLog.println(vnd);
			mLog.println(heading + ": " + currentTime());
		}
		catch (Exception e)
		{
			mLogging = false;
			mLog = null;
			new Alert(this, Strings.getString(Strings.DLG_LOG_ERROR), false);
		}
	}
	
	public final void closeLogFile(String heading)
	{
		try
		{
			// Appends a separator and closing time, then flushes and closes; errors are ignored
			// and logging always ends off.
			mLog.println("----");
			mLog.println(heading + ": time " + currentTime());
			mLog.flush();
			mLog.close();
		}
		catch (Exception e)
		{
		}
		mLogging = false;
		mLog = null;
	}

	/**
	 * Process a click on the 'abort' button.													<br>
	 * Ask the user whether to abort or restart the process; otherwise resume the process		<br>
	 * if it was paused for the dialog.															<p>
	 */
	public final void processAbortButton()
	{
		toFront();
		// Playback is ended first so the status is no longer PLAY when the dialog opens.
		if (mStatus == PLAY)
		{
			finishPlay();
		}
		boolean pauseForDialog = pauseForDialog();
		Alert ad = new Alert(this, Strings.getString(Strings.DLG_ABORT_WARNING), Strings.getString(Strings.ABORT), Strings.getString(Strings.RESTART), Strings.getString(Strings.CONTINUE));
		mPauseForDialog = false;
		// Neither Abort (LEFT) nor Restart (CENTRE) means continue, which resumes a process paused
		// for the dialog. Otherwise the abort flag is set, with mRestartProcess true only for
		// Restart.
		if ((ad.getDialogResponse() & Alert.LEFT) == 0 && (ad.getDialogResponse() & Alert.CENTRE) == 0)
		{
			if (pauseForDialog)
			{
				processActionButton();
			}
		}
		else
		{
			mPauseProcess = false;
			mAbortProcess = true;
			mAbortButton.setEnabled(false);
			mSoundBar.refresh(true, true);
			mRestartProcess = (ad.getDialogResponse() & Alert.CENTRE) != 0;
			// A running process is unlocked so it can act on the abort flag; with no process the
			// finishing step runs here with zero counts.
			if (mProcess != null)
			{
				mProcess.unLock();
			}
			else
			{
				finishProcessing(0, 0, 0);
			}
		}
	}

	/**
	 * The user asked to quit.																	<br>
	 * Unless no file is open, ask for confirmation first; then close all jobs, save the		<br>
	 * preferences and exit.																	<p>
	 */
	public final void processQuit()
	{
		// Confirmation is only asked when a file is open; answering No (RIGHT) resumes a paused
		// process and cancels the quit.
		if (mStatus != NO_FILE)
		{
			toFront();
			boolean pauseForDialog = pauseForDialog();
			Alert ad = new Alert(this, Strings.getString(Strings.DLG_QUIT_WARNING),
								Strings.getString(Strings.DLG_YES),
								Strings.getString(Strings.DLG_NO),
								false);		
			mPauseForDialog = false;
			if ((ad.getDialogResponse() & Alert.RIGHT) != 0)
			{
				if (pauseForDialog)
				{
					processActionButton();
				}
				return;
			}
		}
		// The shortcuts position must be captured before writePreferences stores it.
		saveShortCutPosition();
		if (mBatchMode)
		{
			if (getJobCount() > 0)
			{
				restoreSettings();
			}
		}
		// Removal comes last, so the three getJobAt(0) calls in one pass all refer to the same
		// job.
		while (getJobCount() > 0)
		{
			getJobAt(0).getIOStream().closeSoundFiles(true, true);
			getJobAt(0).dispose();
			removeFromJobList(getJobAt(0));
		}
		writePreferences();
		// The times record is only written while not registered.
		if (mRegTime >= 0)
		{
			finaliseTimes(mTimes, mFirstTime, (new Date()).getTime(), mRegTime);
		}
		if (mLog != null)
		{
			closeLogFile("finish execution");
		}
		System.exit(0);
	}

	public final void initTimes(long[] times)
	{
		boolean readIt = false;
		// Defaults are -1, -1 and 22 when no record can be read.
		times[0] = -1;
		times[1] = -1;
		times[2] = 22;
		try
		{
			// Reads the record from the temp directory first and falls back to the times
			// directory; values read before a failure stay unless the second file supplies them.
			File f = new File(mTempDirectory, mTimesFile);
			DataInputStream dis = new DataInputStream(new FileInputStream(f));
			try
			{
				times[0] = dis.readLong();
				times[1] = dis.readLong();
				times[2] = dis.readLong();
				readIt = true;
			}
			catch (Exception e)
			{
			}
			dis.close();
		}
		catch (Exception e)
		{
		}
		if (!readIt)
		{
			try
			{
				File f = new File(mTimesDirectory, mTimesFile);
				DataInputStream dis = new DataInputStream(new FileInputStream(f));
				try
				{
					times[0] = dis.readLong();
					times[1] = dis.readLong();
					times[2] = dis.readLong();
				}
				catch (Exception e)
				{
				}
				dis.close();
			}
			catch (Exception e)
			{
			}
		}
	}
			
	public final void finaliseTimes(long[] times, long ftime, long ctime, int days)
	{
		boolean writtenIt = false;
		// The first-run time is set only once, and the latest time never decreases: a ctime
		// earlier than the stored value leaves times[1] unchanged.
		if (times[0] == -1)
		{
			times[0] = ftime;
		}
		times[1] = Math.max(ctime, times[1]);
		times[2] = days;
		try
		{
			// Writes to the times directory first and to the temp directory only if that fails,
			// the reverse of the order initTimes reads them in.
			File f = new File(mTimesDirectory, mTimesFile);
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(f));
			try
			{
				dos.writeLong(times[0]);
				dos.writeLong(times[1]);
				dos.writeLong(times[2]);
				dos.flush();
				dos.close();
				writtenIt = true;
			}
			catch (Exception e)
			{
			}
		}
		catch (Exception e)
		{
		}
		if (!writtenIt)
		{
			try
			{
				File f = new File(mTempDirectory, mTimesFile);
				DataOutputStream dos = new DataOutputStream(new FileOutputStream(f));
				try
				{
					dos.writeLong(times[0]);
					dos.writeLong(times[1]);
					dos.writeLong(times[2]);
					dos.flush();
					dos.close();
					writtenIt = true;
				}
				catch (Exception e)
				{
				}
			}
			catch (Exception e)
			{
			}
		}
	}
			
	public final void resetTimes(String dateString, String ctimeString)
	{
		try
		{
			// Reads the last six digits as yymmdd: year=date/10000, month=(date%10000)/100,
			// day=date%100; Date counts years from 1900, so year+100 places yy in the 2000s.
			int date = Integer.parseInt(dateString)%1000000;
			long ctime = Long.parseLong(ctimeString);
			int year = date/10000;
			date %= 10000;
			int month = date/100;
			date %= 100;
			long ntime = (new Date(year+100, month-1, date)).getTime();
			// Applies only when the encoded millisecond value, reduced modulo 10^8, equals the
			// given number. It then clears the registration, sets the first-run time to the
			// earlier of that date and now, and recomputes the days; any parse error leaves
			// everything unchanged.
			if (encode(Long.toString(ntime))%100000000L == ctime)
			{
				mUser = "";
				mUserCode = -1;
				mRegString = "";
				mRegCheck = -1;
				mFirstTime = Math.min(ntime, (new Date()).getTime());
				mTimes[0] = mFirstTime;
				mTimes[1] = mFirstTime;
				mTimes[2] = 21;				
				calculateDaysToGo(0, 0, encode(Long.toString(mFirstTime)));
			}
		}
		catch (Exception e)
		{
		}
	}
				
	public final boolean checkRegistration(String user, String regCode, boolean alert)
	{
		mRegIsValid = false;
		// An empty user name fails at once; alert=false makes the check silent, as
		// calculateDaysToGo uses it.
		if (user.length() == 0)
		{
			if (alert)
			{
				new Alert(this, Strings.getString(70), false);
			}
			return false;
		}
		long ucode = encode(user);
		try
		{
			if (regCode.length() > 0)
			{
				if (mConfiguration != null)
				{
					DecodeRegCode rc = new DecodeRegCode(false, mConfiguration);
					int i = 0;
					String checkString = "";
					// Spaces are dropped from the code before decoding, and the stripped form is
					// what gets stored in mRegString.
					while (i < regCode.length())
					{
						if (!regCode.substring(i, i+1).equals(" "))
						{
							checkString += regCode.substring(i, i+1);
						}
						i++;
					}
					rc.decode(checkString);
					if (!rc.isRegCodeValid())
					{
						if (alert)
						{
							new Alert(this, Strings.getString(73) + getApplicationName()
										+ Strings.getString(74), false);
						}
					}
					else
					{
						// A decoded code is accepted only when its user seed matches the seed
						// built from the given name.
						if (!compareSeeds(user, rc.getUserSeed()))
						{
							if (alert)
							{
								new Alert(this, Strings.getString(75), false);
							}
						}
						else
						{
							mRegIsValid = true;
							mUser = user;
							mRegString = checkString;
						}
					}
				}
				else
				{
					ucode++;
				}
			}
			else
			{
				if (alert)
				{
					new Alert(this, Strings.getString(71) + getApplicationName()
								+ Strings.getString(72), false);
				}
			}
		}
		catch (NumberFormatException ex)
		{
		}
		return mRegIsValid;
	}
	
	public final void getLicenseConfiguration()
	{
		String licenseKey = "";
		long[] longs = new long[61];
		int[] ints = new int[427];
		long checkSum = -1;
		String configuration = "";
		try
		{
			// The resource holds 61 longs, a UTF string and a checksum long, read in that order.
			URL url = getClass().getClassLoader().getResource("resources/license");
			DataInputStream dis = new DataInputStream(url.openStream());
			try
			{
				for (int i = 0;i < 61;i++)
				{
					longs[i] = dis.readLong();
				}
				licenseKey = dis.readUTF();
				checkSum = dis.readLong();
				// Each long packs seven 9-bit indices into the license key
				for (int i = 0;i < 61;i++)
				{
					long x = longs[i];
					for (int j = 0;j < 7;j++)
					{
						ints[(i*7)+(6-j)] = (int)(x & 511L);
						x = x>>>9;
					}
				}
				// Each index picks one character of the key string, building a 427-character
				// configuration whose encode value must equal the checksum.
				for (int i = 0;i < 427;i++)
				{
					configuration += licenseKey.substring(ints[i], ints[i]+1);
				}
				if (checkSum != encode(configuration))
				{
					new Alert(this, Strings.getString(76), false);
					configuration = null;
				}
			}
			catch (IOException e)
			{
			}
			try
			{
				dis.close();
			}
			catch (Exception e)
			{
			}
		}
		catch (Exception e)
		{
			new Alert(this, Strings.getString(77), false);
			configuration = null;
		}
		// Fixed slices of the configuration supply the registration data and, per platform, the
		// times directory and file name; on other systems the directories come from system
		// properties.
		mConfiguration = configuration.substring(0, 378);
		if (isMacOS())
		{
			mTimesDirectory = configuration.substring(397, 417);
			mTempDirectory = System.getProperty("user.home") + mTimesDirectory;
		}
		else if (isWindows())
		{
			mTimesDirectory = configuration.substring(378, 389);
			mTempDirectory = System.getProperty("java.io.tmpdir");
		}
		else
		{
			mTimesDirectory = System.getProperty("user.home");
			mTempDirectory = System.getProperty("java.io.tmpdir");
		}
		if (isWindows())
		{
			mTimesFile = configuration.substring(389, 397);
		}
		else
		{
			mTimesFile = configuration.substring(417, 426);
		}
	}

	public final void calculateDaysToGo(long ucode, long rcode, long ctime)
	{
		// A first-run time from the times record is adopted when preferences had none, and ctime
		// is recomputed so the consistency check below passes.
		if (mTimes[0] > -1 && mFirstTime == -1)
		{
			mFirstTime = mTimes[0];
			ctime = encode(Long.toString(mFirstTime));
		}
		// Matching codes mean the registered branch: a stored code that still validates gives -1,
		// anything else gives 0.
		if (ucode == mUserCode && rcode == mRegCheck)
		{
			if (mRegString.length() > 0)
			{
				DecodeRegCode rc = new DecodeRegCode(false, mConfiguration);
				rc.decode(mRegString);
				if (checkRegistration(mUser, mRegString, false))
				{
					mRegTime = -1;
				}
				else
				{
					mRegTime = 0;
				}
			}
			else
			{
				mRegTime = 0;
			}
		}
		else
		{
			// First run: 22 days and a flag for initial defaults.
			if (mFirstTime < 0)
			{
				mFirstTime = new Date().getTime();
				mRegTime = 22;
				mSetInitialDefaults = true;
			}
			else
			{
				long ntime = new Date().getTime();
				long deltaTime = ntime - mFirstTime;
				long n2;
				// With the last recorded time before now, days are 21 minus whole days since first
				// run; otherwise the stored count minus one. E.g. 3.5 days elapsed gives 21-3=18,
				// capped by times[2] and floored at 0.
				if (mTimes[1] < ntime)
				{
					n2 = 21-(deltaTime/86400000L);
				}
				else
				{
					n2 = mTimes[2]-1;
				}
				// A ctime that does not match the encoded first-run time forces 0 days.
				if (encode(Long.toString(mFirstTime)) != ctime)
				{
					n2 = 0;
				}
				mRegTime = (int)Math.max(Math.min(n2, mTimes[2]), 0L);
			}
		}
	}
	
	public final long encode(String aString)
	{
		long n = 0;
		long l = aString.length();
		// The shift width is 64 divided by the length, at least 1, and the modulus shrinks with it
		// (63, 31, 15 or 7). The string must be non-empty, since a zero length makes 64/l throw
		// ArithmeticException.
		long n2 = Math.max(64/l, 1L);
		long n3;
		if (n2 < 3L)
		{
			n3 = 7L;
		}
		else if (n2 == 3L)
		{
			n3 = 15L;
		}
		else if (n2 == 4L)
		{
			n3 = 31L;
		}
		else
		{
			n3 = 63L;
		}
		// Shifts the running value and adds each character modulo n3, taking the absolute value
		// each step. For "ab": width 32, modulus 63; 'a' gives 34, then 34<<32 plus 'b'%63=35
		// gives 146028888099.
		for (int i = 0;i < l;i++)
		{
			n = Math.abs((n<<(int)n2)+(((int)aString.charAt(i))%n3));
		}
		return n;
	}

	 /**
	  * Return the current time in hours, minutes and seconds (as a string).
	  */
	public final String currentTime()
	{
		Date d = new Date();
		// Adding 100 and keeping two digits zero-pads minutes and seconds: 7 gives "107" and then
		// "07"; hours are not padded.
		return "" + d.getHours() + ":" + Integer.toString(d.getMinutes()+100).substring(1,3) + ":" +
				Integer.toString(d.getSeconds()+100).substring(1,3);
	}

	/**
	 * Set window title to file name followed by (file duration/sample rate/bits per sample).<p>
	 */
	public final void setWindowTitle(IOStreamBase ioStream)
	{
		// Adding 5000 to the remainder modulo 1000 and keeping three digits gives the kHz
		// fraction: 44100 gives "44.100kHz", 48000 gives "48.000kHz".
		String sDiv = Integer.toString(5000+ioStream.getRawSampleRate()%1000);
		setTitle(ioStream.getFileName() + " (" + sample2Time(ioStream.getNumberOfFrames(), ioStream.getSampleRate()) + "/" + (ioStream.getRawSampleRate()/1000) + "." +
			sDiv.substring(1,4) + "kHz/" + ioStream.getSampleSize() + "bit)");
	}

	/**
	 * Return a string showing a time formatted as min:sec:msec							<br>
	 * <code>sample</code> is an integer file position counted in samples. 				<br>
	 * <code>sampleRate</code> is an integer = samples per second.							<p>
	 */
	public final String sample2Time(int sample, int sampleRate)
	{
		// Negative positions count as 0 and milliseconds are rounded. 100000 samples at 44100 Hz
		// give 2267.57, so 2268 ms, which formats as "0:02:268" using the same padding by adding
		// 500 and 5000.
		int ms = (int)(1000.0*Math.max(sample, 0)/sampleRate+0.5);
		int min = ms/(60*1000);
		ms = ms%(60*1000);
		int sec = ms/1000;
		ms = ms%1000;
		return "" + Integer.toString(min) + ":" + Integer.toString(sec+500).substring(1,3) + ":"
					+ Integer.toString(ms+5000).substring(1,4);
	}

	public final void paintBox(Graphics g, int left, int top, int right, int bottom, String text)
	{
		int width = g.getFontMetrics().stringWidth(text);
		// Clears a strip behind the caption, draws it, then draws the frame, leaving a gap in the
		// top edge from left+5 to left+15+width where the caption sits.
		g.clearRect(left + 9, top - 10, width + 10, 20);
		g.setColor(Color.black);
		g.drawString(text, left + 11, top + 4);
		g.setColor(Color.darkGray);
		g.drawLine(left, top, left + 5, top);
		g.drawLine(left + 15 + width, top, right, top);
		g.drawLine(left, top, left, bottom);
		g.drawLine(right, top, right, bottom);
		g.drawLine(left, bottom, right, bottom);
		g = null;
	}

	public final void paintGrowBox(Graphics g, int w, int h)
	{
		// Draws four dark diagonals 4 pixels apart, each followed by a white one a pixel further
		// in, inset 4 pixels from the given corner.
		w = w-4;
		h = h-4;
		g.setColor(growColor);
		g.drawLine(w, h-14, w-14, h);
		g.drawLine(w, h-10, w-10, h);
		g.drawLine(w, h-6, w-6, h);
		g.drawLine(w, h-2, w-2, h);
		g.setColor(Color.white);
		g.drawLine(w, h-13, w-13, h);
		g.drawLine(w, h-9, w-9, h);
		g.drawLine(w, h-5, w-5, h);
		g.drawLine(w, h-1, w-1, h);
	}

	public final void positionLabel(Label label, JSlider control)
	{
		try
		{
			int width = label.getPreferredSize().width;
			int controlLeft = control.getLocation().x;
			int controlTop = control.getLocation().y;
			// Centres the label on the slider horizontally, 23 pixels below its top, 18 pixels
			// high; a label wider than the slider starts at its left edge, and any error is
			// ignored.
			label.setBounds(controlLeft+Math.max((control.getSize().width-width)/2, 0), controlTop+23, width, 18);
			label = null;
			control = null;
		}
		catch (Exception e)
		{
		}
	}
	
	/***********************************************************************************************
	 * Show the registration dialog during the trial period.									<br>
	 * Exit if no valid registration was entered and no trial days are left.					<p>
	 **********************************************************************************************/
	public void processTrialMode(String title)
	{
		// Fixed bounds while the registration dialog is shown during start-up.
		setSize(580, 255);
		setLocation(60, 30);
		Registration rl = new Registration(this, title, mRegTime);
		// A valid code marks the program registered, asks for the About box once the window is up,
		// and saves the preferences at once; an invalid one with 0 days left exits.
		if (mRegIsValid)
		{
			mUserCode = encode(mUser);
			mRegCheck = encode(mRegString);
			mRegTime = -1;
			mNewRegistration = true;										// Show About box after opening main window
			writePreferences();
		}
		else if (mRegTime == 0)
		{			
			System.exit(0);	
		}
	}
		
	public final void setDefaultTitle()
	{
		// Registered users see their name in the title; during the trial the day count is shown,
		// e.g. 5 followed by the localised suffix.
		if (mRegTime < 0)
		{
			if (mUser == null)
			{
				setTitle(mRegTitle);
			}
			else
			{
				setTitle(mRegTitle + Strings.getString(78) +mUser);
			}
		}
		else
		{
			setTitle(mRegTitle + mRegTime + Strings.getString(124));
		}
	}

	public final boolean isMacOS()
	{
		// Compares the first three characters of os.name, ignoring case.
		return (System.getProperty("os.name").substring(0, 3).equalsIgnoreCase("mac"));
	}

	public final boolean isWindows()
	{
		return (System.getProperty("os.name").substring(0, 3).equalsIgnoreCase("win"));
	}

	public final void goToWebsite(String page)
	{
		Runtime runtime = Runtime.getRuntime();
		try
		{
			// Only macOS and Windows have a launch command; on other systems nothing happens, and
			// a failing command shows an alert.
			if (isMacOS())
			{
				runtime.exec("open " + page);
			}
			if (isWindows())
			{
				runtime.exec("rundll32 url.dll,FileProtocolHandler " + page);
			}
		}
		catch (Exception e)
		{
			new Alert(this, Strings.getString(Strings.REG_PURCHASE_ERROR), false);
		}
	}
		
	private void saveShortCutPosition()
	{
		if (mIShortcuts != null)
		{
			mShortcutsHPos = mIShortcuts.getLocation().x;
			mShortcutsVPos = mIShortcuts.getLocation().y;
		}
	}
	
	private boolean compareSeeds(String name, String seed)
	{
		// A seed built from letters and digits alone must match exactly. Otherwise the seed is
		// compared with one where other non-space characters become "**": at the first differing
		// position it fails unless the equivalent seed has "*" there, and ten agreeing positions
		// match.
		if (generateSeed(name, 10, false).equals(seed))
		{
			return true;
		}
		boolean match = true;
		String equivalentSeed = generateSeed(name, 10, true);
		int i = 0;
		while (i < 10)
		{
			if (!seed.substring(i,i+1).equals(equivalentSeed.substring(i,i+1)))
			{
				if (!equivalentSeed.substring(i,i+1).equals("*"))
				{
					match = false;
				}
				break;
			}
			i++;
		}
		return match;
	}
	
	private String generateSeed(String name, int seedLen, boolean equivalentNames)
	{
		int len = name.length();
		int count = 0;
		String seed = "";
		if (len == 0)
		{
			return seed;
		}
		int i = 0;
		while (i < name.length())
		{
			// Letters (after upper-casing) and digits are kept in order until seedLen is reached;
			// with equivalentNames every other non-space character adds two "*".
			String n = name.substring(i,i+1).toUpperCase();
			if (n.equals("A") || n.equals("B") || n.equals("C") || n.equals("D") || n.equals("E") || n.equals("F") || n.equals("G")
				|| n.equals("H") || n.equals("I") || n.equals("J") || n.equals("K") || n.equals("L") || n.equals("M") || n.equals("N")
				|| n.equals("O") || n.equals("P") || n.equals("Q") || n.equals("R") || n.equals("S") || n.equals("T") || n.equals("U")
				|| n.equals("V") || n.equals("W") || n.equals("X") || n.equals("Y") || n.equals("Z") || n.equals("0") || n.equals("1") 
				|| n.equals("2") || n.equals("3") || n.equals("4") || n.equals("5") || n.equals("6") || n.equals("7") || n.equals("8")
				|| n.equals("9"))
			{
				seed += n;
				count++;
				if (count == seedLen)
				{
					break;
				}
			}
			else
			{
				if (!n.equals(" ") && equivalentNames)
				{
					int j = 0;
					while (j < 2)
					{
						seed += "*";
						count++;
						if (count == seedLen)
						{
							break;
						}
						j++;
					}
				}
			}
			i++;
		}
		// A short seed is filled by repeating it from the start: "Al Bo" gives "ALBO", extended to
		// "ALBOALBOAL".
		if (count < seedLen)
		{
			i = count;
			while (i < seedLen)
			{
				seed += seed.substring(i-count, i-count+1);
				i++;
			}
		}
		return seed;
	}
	
	public static int limitValue(int val, int min, int max)
	{
		// Clamps to [min, max]: limitValue(40, 8, 32) gives 32. If min exceeds max the result is
		// min.
		return Math.max(Math.min(val, max), min);
	}

	public final int readCommonPreferences(final int minBuild, final int defBuild, boolean readRegistration)
	{
		if (readRegistration)
		{
			mUser = mPrefs.get("owner", "");
			mUserCode = mPrefs.getLong("ownercode", -1);
			mRegString = mPrefs.get("regcode", "");
			mRegCheck = mPrefs.getLong("regchck", -1);
			mFirstTime = mPrefs.getLong("ftime", -1);
			mCtime = mPrefs.getLong("ctime", -1);
		}
		// Encoded user and code fall back to 0 when empty, since encode needs a non-empty string.
		if (mUser != null)
		{
			if (mUser.length() > 0)
			{
				mUcode = encode(mUser);
			}
			else
			{
				mUcode = 0;
			}
			if (mRegString.length() > 0)
			{
				mRcode = encode(mRegString);
			}
			else
			{
				mRcode = 0;
			}
		}
		// The stored build is clamped between minBuild and defBuild and returned to the caller.
		int build = limitValue(mPrefs.getInt("build", defBuild), minBuild, defBuild);
		String str = mPrefs.get("lastin", "");
		if (!str.equals(""))
		{
			IOStreamBase.setLastInDirectory(str);
		}
		str = mPrefs.get("lastout", "");
		if (!str.equals(""))
		{
			IOStreamBase.setLastOutDirectory(str);
		}
		str = mPrefs.get("lastfile", "");
		if (!str.equals(""))
		{
			IOStreamBase.setLastInFile(str);
		}
		str = mPrefs.get("lastoutbatch", "");
		if (!str.equals(""))
		{
			IOStreamBase.setLastOutDirectoryBatch(str);
		}
		mLastLeft = mPrefs.getInt("lastleft", mDefaultLeft);
		mLastTop = mPrefs.getInt("lasttop", mDefaultTop);
		mLastWidth = mPrefs.getInt("lastwidth", mDefaultWidth+getInsets().left+getInsets().right);
		mLastHeight = mPrefs.getInt("lastheight", mDefaultHeight+getInsets().top+getInsets().bottom);
		setSound(limitValue(mPrefs.getInt("sound", NO_SOUND), NO_SOUND, SOUND_OUT));
		mSelectedMixer = mPrefs.get("mixer", "");
		mMasterGain = limitValue(mPrefs.getInt("mastergain", 20), 8, 32);
		mLoop = mPrefs.getBoolean("loop", false);
		mBeepOnCompletion = mPrefs.getBoolean("beep", true);
		mPauseOnCompletion = mPrefs.getBoolean("pause", false);
		mSameFolder = mPrefs.getBoolean("samefolder", true);
		mMarkers = mPrefs.getBoolean("markers", false);
		mSameFolderBatch = mPrefs.getBoolean("samefolderbatch", true);
		mAppend = mPrefs.getBoolean("append", true);
		mAppendString = mPrefs.get("appendstring", getDefaultAppendString());
		mLogging = mPrefs.getBoolean("logging", false);
		mLogDirectory = mPrefs.get("logdirectory", "");
		mLanguage = mPrefs.get("language", "Unknown");
		mScale = limitValue(mPrefs.getInt("scale", 0), 0, 8);
		mShowMonoAlert = mPrefs.getBoolean("monoalert", true);
		mShowFinishAlert = mPrefs.getBoolean("finishalert", true);
		mShowPlayAlert = mPrefs.getBoolean("playalert", true);
		mShowAutoScaleAlert = mPrefs.getBoolean("autoscalealert", true);
		mShowHeadersAlert = mPrefs.getBoolean("headersalert", true);
		mShortcutsHPos = mPrefs.getInt("shortcutleft", mDefaultLeft);
		mShortcutsVPos = mPrefs.getInt("shortcuttop", mDefaultTop);
		int screenHeight = getToolkit().getScreenSize().height;
		int screenWidth = getToolkit().getScreenSize().width;
		// Keeps the window at least 500x300 and at least 40 pixels on screen: on a 1920-wide
		// screen an 800-wide window may start anywhere from -760 to 1880.
		mLastWidth = limitValue(mLastWidth, 500, screenWidth);
		mLastHeight = limitValue(mLastHeight, 300, screenHeight);
		mLastLeft = limitValue(mLastLeft, -mLastWidth+40, screenWidth-40);
		mLastTop = limitValue(mLastTop, -mLastHeight+40, screenHeight-40);
		mShortcutsHPos = limitValue(mShortcutsHPos, 0, screenWidth-40);
		mShortcutsVPos = limitValue(mShortcutsVPos, 0, screenHeight-40);
		return build;
	}

	public final void writeCommonPreferences(int fileVersion, boolean writeRegistration)
	{
		if (writeRegistration)
		{
			mPrefs.put("owner", mUser);
			mPrefs.putLong("ownercode", mUserCode);
			mPrefs.put("regcode", mRegString);
			mPrefs.putLong("regchck", mRegCheck);
			mPrefs.putLong("ftime", mFirstTime);
			// Stores the encoded first-run time, the value calculateDaysToGo later checks the
			// first-run time against.
			mPrefs.putLong("ctime", encode(Long.toString(mFirstTime)));
		}
		mPrefs.putInt("build", fileVersion);
		mPrefs.put("lastin", IOStreamBase.getLastInDirectory());
		mPrefs.put("lastout", IOStreamBase.getLastOutDirectory());
		mPrefs.put("lastfile", IOStreamBase.getLastInFile());
		mPrefs.put("lastoutbatch", IOStreamBase.getLastOutDirectoryBatch());
		// Bounds are taken from the live frame rather than the mLast fields.
		mPrefs.putInt("lastleft", getLocation().x);
		mPrefs.putInt("lasttop", getLocation().y);
		mPrefs.putInt("lastwidth", getSize().width);
		mPrefs.putInt("lastheight", getSize().height);
		mPrefs.putInt("sound", getSound());
		mPrefs.put("mixer", mSelectedMixer);
		mPrefs.putInt("mastergain", mMasterGain);
		mPrefs.putBoolean("loop", mLoop);
		mPrefs.putBoolean("beep", mBeepOnCompletion);
		mPrefs.putBoolean("pause", mPauseOnCompletion);
		mPrefs.putBoolean("samefolder", mSameFolder);
		mPrefs.putBoolean("markers", mMarkers);
		mPrefs.putBoolean("samefolderbatch", mSameFolderBatch);
		mPrefs.putBoolean("append", mAppend);
		mPrefs.put("appendstring", mAppendString);
		mPrefs.putBoolean("logging", mLogging);
		mPrefs.put("logdirectory", mLogDirectory);
		mPrefs.put("language", mLanguage);
		mPrefs.putInt("scale", mScale);
		mPrefs.putBoolean("monoalert", mShowMonoAlert);
		mPrefs.putBoolean("finishalert", mShowFinishAlert);
		mPrefs.putBoolean("playalert", mShowPlayAlert);
		mPrefs.putBoolean("autoscalealert", mShowAutoScaleAlert);
		mPrefs.putBoolean("headersalert", mShowHeadersAlert);
		mPrefs.putInt("shortcutleft", mShortcutsHPos);
		mPrefs.putInt("shortcuttop", mShortcutsVPos);
	}

	/**
	 *	Read user settings from a binary file and add them to the list; settings with names	<br>
	 *	already on the list replace the existing ones if the user agrees.						<p>
	 */
	public final void importSettings()
	{
		File iSFile = null;
		IUserSetting iSetting = null;
		boolean done = false;
		boolean replaceAll = false;
		boolean dlgDone = false;
		try
		{
			// The file dialog starts in the log directory when one is set.
			FileDialog fd = new FileDialog(this, Strings.getString(Strings.DLG_IMPORT_PROMPT), FileDialog.LOAD);
			if (mLogDirectory != null)
			{
				fd.setDirectory(mLogDirectory);
			}
			fd.setVisible(true);
			if (fd.getFile() != null)
			{
				iSFile = new File(fd.getDirectory(), fd.getFile());
			}
			fd.dispose();
			if (iSFile != null)
			{
				DataInputStream dis = new DataInputStream(new FileInputStream(iSFile));
				try
				{
					String name = dis.readUTF();
					int version = dis.readInt();
					int n = dis.readInt();
					// Format: a UTF header of the application name plus "Settings", an int
					// version, an int count, then for each setting a UTF name followed by the data
					// that readSetting reads for that version. A wrong header or a zero count
					// imports nothing and shows the error alert.
					if (name.equals(getApplicationName() + "Settings") && n > 0)
					{
						for (int i = 0;i < n;i++)
						{
							name = dis.readUTF();
							IUserSetting iuSetting = getNewUserSetting(name);
							iuSetting.readSetting(dis, version);
							boolean isNew = true;
							for (int j = 0;j < getUserSettingsCount();j++)
							{
								iSetting = (IUserSetting)getUserSettingsAt(j);
								if (iSetting.getName().equals(name))
								{
									isNew = false;
									break;
								}
							}
							if (isNew)
							{
								mUserSettings.addElement(iuSetting);
							}
							else
							{
								// Only the first name clash asks; the answer applies to every
								// later clash, and a replaced setting takes the imported values
								// through updateSetting before the temporary copy is disposed.
								if (!dlgDone)
								{
									Alert ad = new Alert(this, Strings.getString(Strings.DLG_OVERWRITE),
										Strings.getString(Strings.DLG_YES), Strings.getString(Strings.DLG_NO), false);
									dlgDone = true;
									if ((ad.getDialogResponse() & Alert.LEFT) != 0)
									{
										replaceAll = true;
									}
								}
								if (replaceAll)
								{
									iSetting.updateSetting(iuSetting);
								}
								iuSetting.dispose();
								iuSetting = null;
							}
						}
						done = true;
						iSetting = null;
						// The menu is rebuilt only after a complete, accepted file.
						populateSettingsMenu(mSettingsMenu, true);
					}
				}
				catch (IOException e)
				{
				}
				dis.close();
			}
		}
		catch (Exception e)
		{
		}
		if (!done)
		{
			new Alert (this, Strings.getString(Strings.DLG_IMPORT_ERROR), false);
		}
	}

	/**
	 *	Write the user settings to a binary file that can be read back into the program.		<p>
	 */
	public final void exportSettings(int version)
	{
		File eSFile = null;
		boolean done = false;
		try
		{
			FileDialog fd = new FileDialog(this, Strings.getString(Strings.DLG_EXPORT_PROMPT), FileDialog.SAVE);
			if (mLogDirectory != null)
			{
				fd.setDirectory(mLogDirectory);
			}
			fd.setVisible(true);
			if (fd.getFile() != null)
			{
				eSFile = new File(fd.getDirectory(), fd.getFile());
			}
			fd.dispose();
			if (eSFile != null)
			{
				DataOutputStream dos = new DataOutputStream(new FileOutputStream(eSFile));
				try
				{
					// Writes the header that importSettings checks; since import reads a UTF name
					// before each readSetting, writeSetting has to begin with the setting's name.
					dos.writeUTF(getApplicationName() + "Settings");
					dos.writeInt(version);
					dos.writeInt(getUserSettingsCount());
					for (int i = 0;i < getUserSettingsCount();i++)
					{
						((IUserSetting)mUserSettings.elementAt(i)).writeSetting(dos);
					}
					done = true;
				}
				catch (IOException e)
				{
				}
				dos.close();
			}
		}
		catch (Exception e)
		{
		}
		if (!done)
		{
			new Alert (this, Strings.getString(Strings.DLG_EXPORT_ERROR), false);
		}
	}
	
}
