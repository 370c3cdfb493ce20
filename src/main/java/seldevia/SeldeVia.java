/*
 * Main window controller for a click and crackle repair application. It holds the repair
 * parameters (declick sensitivity, decrackle amount, auto-repair level, pitch detection, reverse
 * scale, repair method and channel mode), builds the controls that edit them, and steps each
 * queued job through opening, starting, scanning, manual repair and finishing. The parameters live
 * in fields that sliders, checkboxes and radio buttons mirror. The change handlers copy each new
 * value into the current job's UserSetting and call settingsNamed so the settings menu shows a
 * matching preset. processActionButton switches on mStatus and creates a Process thread that
 * shares the sample, flag and fix buffers from initDefaults with Display and SoundBar;
 * setProcessState and finishProcessing move the window between states. Preferences come from a
 * Preferences node, or once on Windows from an older binary file, and are written back with one
 * child node per user setting.
 */
package seldevia;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

import selmeria.Alert;
import selmeria.BatchDialog;
import selmeria.ContentPanelBase;
import selmeria.Controller;
import selmeria.IOStreamBase;
import selmeria.IShortcuts;
import selmeria.IUserSetting;
import selmeria.Job;
import selmeria.JobPanelBase;
import selmeria.RButton;
import selmeria.ProcessBase;
import selmeria.Settings;
import selmeria.Strings;
import selmeria.UCheckBox;

/**
 * The Controller base class supplies the shared fields used here (mStatus, mProcess, mDisplay,
 * mSoundBar, mUserSettings, mPrefs and others); this subclass adds the repair parameters and their
 * controls.
 */
public class SeldeVia extends Controller {

	/**
	 * BUILD is written with the common preferences and exported settings; SUB_BUILD is what
	 * getApplicationBuild reports.
	 */
	public static final int BUILD = 42;
	public static final String SUB_BUILD = "42a";
	public static final String VERSION = "3.4";
	public static final String TITLE = "SeldeVia " + VERSION + ": ";
	/**
	 * State value passed to setProcessState; only this value enables the Accept and Fix buttons
	 * and the fix menu while a repair waits for the user.
	 */
	public static final int MANUAL_REPAIR = 101;

	/**
	 * Indices of the five built-in presets in the settings menu, in the order populateSettingsMenu
	 * adds them; USER_DEFINED is the index selected when the current values match no preset.
	 */
	public static final int STEREO_LP = 0;
	public static final int STEREO_BRASS = 1;
	public static final int STEREO_PERCUSSION = 2;
	public static final int MONO_LP = 3;
	public static final int SHELLAC = 4;
	public static final int USER_DEFINED = 5;

	/**
	 * Repair method values double as indices into mMethodRdbtn. The log prints WAVELET_X2 as
	 * "Wavelet @ level 1" and WAVELET_X3 as level 2, because it subtracts one from the method.
	 */
	public static final int SIMPLE = 0;
	public static final int WAVELET = 1;
	public static final int WAVELET_X2 = 2;
	public static final int WAVELET_X3 = 3;

	// mMode values
	public static final int STEREO = 0;
	/**
	 * MONO_IO is set only by setModeCheckBox for a mono input file. readPreferences limits the
	 * stored mode to STEREO..MERGE, so it never comes back from preferences.
	 */
	public static final int MERGE = 1;
	public static final int MONO_IO = 2;

	// Defaults when switch setting applied (not user adjusted)
	// settings menu index
	private UserSetting mDefaultLP; // 0
	/**
	 * The preset objects are built in initDefaults and only compared against or copied from, never
	 * changed by the user controls.
	 */
	private UserSetting mDefaultBrass; // 1
	private UserSetting mDefaultPercussion; // 2
	private UserSetting mDefaultMono; // 3
	private UserSetting mDefault78; // 4

	/**
	 * These buffers are allocated once in initDefaults and the same array objects are handed to
	 * Display, SoundBar and every Process, so all three read and write shared data.
	 */
	private int[] mLsamples; // left channel samples
	private int[] mRsamples;// right channel samples
	private int[] mBalance; // channels balance
	private int[] mLoriginal; // left channel unchanged samples
	private int[] mRoriginal; // right channel unchanged samples
	private byte[] mFlags; // samples repair flags
	/**
	 * Result of the last settingsNamed call: true when the current values match a preset or a user
	 * setting; processSettingsMenu uses it to decide what a divider click restores.
	 */
	private boolean mSettingsNamed = true;
	/**
	 * True after a fix has been applied and not yet undone; it switches the Fix button between Fix
	 * and Undo and picks which of the F and Z keys is active.
	 */
	private boolean mCanUndo; // whether or not can undo last change

	// Values saved for batch runs (set by this.prepareBatchSetup() and
	// restored by this.restoreSettings())
	private int mSensitivityLatent;
	private int mDeCrackleLatent;
	private int mAutoRepairLatent;
	private boolean mDetectPitchLatent;
	private boolean mReverseLatent;
	private int mMethodLatent;
	/**
	 * mModeLatent has two uses: prepareBatchSetup saves the mode here for restoreSettings, and
	 * opening a mono file saves the user's Stereo or Merge mode here before MONO_IO replaces it.
	 */
	private int mModeLatent;

	// Preference values
	private int mSensitivity; // defines declick threshold
	private int mDeCrackle; // high frequency crackle amount
	/**
	 * Range 0..100, where 100 is the slider maximum and means auto repair is not used;
	 * getAutoRepair reports that case as -1.
	 */
	private int mAutoRepair; // auto pass fix parameter
	private boolean mDetectPitch; // pitch detection
	private boolean mReverse; // reverse adjustment scale when used with pitch
											// detection.
	private int mMethod; // 0 = old method, 1,2,3 = wavelet levels
	/**
	 * Index 2 (MONO_IO) is only set while a mono file is loaded; the Merge checkbox shows only
	 * MERGE as checked.
	 */
	private int mMode; // 0 = stereo, 1 = merge, 2 = mono I/O
	private boolean mShowUndoAlert; // "false" supresses "undo" dialog
	private boolean mShowDecrackleAlert; // dialog shown with pitch detection if
														// decrackle > 0
	private boolean mShowCanScrollAlert; // "false" suppresses "auto fix not
														// applied" alert

	// Control elements
	private Button mAcceptButton; // accept repair and continue
	/**
	 * The label toggles between Fix and Undo according to mCanUndo; processFixButton does either
	 * action.
	 */
	private Button mFixButton; // fix maximum smpl, undo

	private JSlider mSensitivityControl;
	private Label mSensitivityLabel;

	private JSlider mDeCrackleControl;
	private Label mDeCrackleLabel;

	private JSlider mAutoRepairControl;
	private Label mAutoRepairLabel;

	private UCheckBox mDetectPitchCkbx;
	private Label mDetectPitchLabel;

	private UCheckBox mReverseCkbx;
	private Label mReverseLabel;

	/**
	 * Four radio buttons indexed by method value; setMethodButtons keeps exactly the one at
	 * mMethod selected.
	 */
	private RButton[] mMethodRdbtn; // 0 = old method, 1,2,3 = wavelet levels
	private Label mSimpleLabel;
	private Label mWaveletLabel;
	private Label mX2Label;
	private Label mX3Label;

	/**
	 * Disabled and greyed while the mode is MONO_IO, so a preset or click cannot change a mono
	 * job's mode.
	 */
	private UCheckBox mModeCkbx; // true = "merge", false = "stereo"
	private Label mModeLabel;

	/**
	 * Fixed-size 2052-element arrays shared with Display and Process, separate from the
	 * BUFFER_LENGTH sample buffers.
	 */
	private int[] mLfixed; // left channel samples reconstructed
	private int[] mRfixed; // right channel samples reconstructed
	// Results from repair work, display in info window
	private int[] mLinfo;
	private int[] mRinfo;
	private int[] mLflags; // left channel flags
	private int[] mRflags; // right channel flags

	/**
	 * The title passed to Controller is the application name and version followed by a colon, to
	 * which later code appends file names and status text.
	 */
	public SeldeVia() {
		super(TITLE);
	}

	// --- getters ---

	public final UserSetting getDefaultLP() {
		return mDefaultLP;
	}

	public final UserSetting getDefaultBrass() {
		return mDefaultBrass;
	}

	public final UserSetting getDefaultPercussion() {
		return mDefaultPercussion;
	}

	public final UserSetting getDefaultMono() {
		return mDefaultMono;
	}

	public final UserSetting getDefault78() {
		return mDefault78;
	}

	// overrides controller
	public final Process getProcess() {
		return (Process) mProcess;
	}

	// overrides controller
	public final Menus getMenus() {
		return (Menus) mMenus;
	}

	// overrides controller
	public final String getManString() {
		// macOS is tested before Windows, and any other system gets the generic manual string.
		if (isMacOS()) {
			return CRStrings.getString(CRStrings.MANUAL_MAC);
		}
		if (isWindows()) {
			return CRStrings.getString(CRStrings.MANUAL_WIN);
		}
		return CRStrings.getString(CRStrings.MANUAL);
	}

	// --- abstract getters ---

	public final int getSensitivity() {
		return mSensitivity;
	}

	public final int getDeCrackle() {
		return mDeCrackle;
	}

	/**
	 * The slider keeps 100 for "not used", but callers of this getter receive -1 instead. For
	 * example, the slider at 100 gives -1, and the slider at 40 gives 40.
	 */
	public final int getAutoRepair() {
		if (mAutoRepair == 100) {
			return -1;
		} else {
			return mAutoRepair;
		}
	}

	public final boolean getDetectPitch() {
		return mDetectPitch;
	}

	public final boolean getReverse() {
		return mReverse;
	}

	public final int getMethod() {
		return mMethod;
	}

	public final int getMode() {
		return mMode;
	}

	public final boolean getShowUndoAlert() {
		return mShowUndoAlert;
	}

	public final void setShowUndoAlert(boolean state) {
		mShowUndoAlert = state;
	}

	public final boolean getShowDecrackleAlert() {
		return mShowDecrackleAlert;
	}

	public final void setShowDecrackleAlert(boolean state) {
		mShowDecrackleAlert = state;
	}

	/*
	 * --- abstracts --- getApplicationName(); getApplicationVersion();
	 * getApplicationBuild(); getCopyrightNotice(); getDefaultAppendString();
	 * getWebsiteURL();
	 */

	public final String getApplicationName() {
		return "SeldeVia";
	}

	protected final String getApplicationVersion() {
		return VERSION;
	}

	protected final String getApplicationBuild() {
		return SUB_BUILD;
	}

	protected final String getCopyrightNotice() {
		return "© Sample Author 2004-2010";
	}

	protected final String getDefaultAppendString() {
		return "cr";
	}

	protected final String getWebsiteURL() {
		return "http://www.software-download.example/seldevia.html";
	}

	/**
	 * Must run before createInterface, because the display, sound bar and later every Process
	 * receive these arrays by reference; reallocating them later would leave those objects on the
	 * old arrays.
	 */
	protected final void initDefaults() {
		mLsamples = new int[ProcessBase.BUFFER_LENGTH]; // left channel samples
		mRsamples = new int[ProcessBase.BUFFER_LENGTH]; // right channel samples
		mBalance = new int[ProcessBase.BUFFER_LENGTH]; // channels balance
		mLoriginal = new int[ProcessBase.BUFFER_LENGTH]; // left channel
																			// unchanged
																			// samples
		mRoriginal = new int[ProcessBase.BUFFER_LENGTH]; // right channel
																			// unchanged
																			// samples
		mFlags = new byte[ProcessBase.BUFFER_LENGTH];

		// The fix and flag arrays have a fixed 2052-element length, unlike the sample buffers
		// sized by ProcessBase.BUFFER_LENGTH.
		mLfixed = new int[2052]; // left channel samples fixed
		mRfixed = new int[2052]; // right channel samples
																// fixed
		mLinfo = new int[2]; // left side info results
		mRinfo = new int[2]; // right side info results
		mLflags = new int[2052]; // left channel flags
		mRflags = new int[2052]; // right channel flags

		// Default window position and size in pixels; readOldPreferences adds the window insets to
		// the width and height.
		mDefaultLeft = 60;
		mDefaultTop = 30;
		mDefaultWidth = 800;
		mDefaultHeight = 455;

		// Preset values in updateSetting order: sensitivity, decrackle, auto repair, detect pitch,
		// reverse, method, mode. The LP and Mono presets differ only in mode, and Shellac adds
		// decrackle 50 to Mono. Auto repair 100 means off.
		mDefaultLP = new UserSetting("STEREO_LP");
		mDefaultLP.updateSetting(50, 0, 100, false, false, WAVELET, STEREO);

		mDefaultBrass = new UserSetting("STEREO_BRASS");
		mDefaultBrass.updateSetting(50, 0, 100, true, false, WAVELET, STEREO);

		mDefaultPercussion = new UserSetting("STEREO_PERCUSSION");
		mDefaultPercussion.updateSetting(20, 0, 100, false, true, SIMPLE,
				STEREO);

		mDefaultMono = new UserSetting("MONO_LP");
		mDefaultMono.updateSetting(50, 0, 100, false, false, WAVELET, MERGE);

		mDefault78 = new UserSetting("SHELLAC");
		mDefault78.updateSetting(50, 50, 100, false, false, WAVELET, MERGE);
	}

	/**
	 * initDefaults must have run first, since every missing key falls back to the LP preset's
	 * value. On Windows with no "build" key, a successful read of the old binary file returns
	 * early and skips everything below.
	 */
	protected final void readPreferences() {
		// read preferences
		mPrefs = Preferences.userNodeForPackage(SeldeVia.class);
		int build;

		// A failure to install the Windows look and feel is ignored and the default look and feel
		// stays.
		if (isWindows()) { // windows version uses "native" L&F
			try {
				String lafName = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
				UIManager.setLookAndFeel(lafName);
			} catch (Exception e) {
			}
			build = mPrefs.getInt("build", -1);
			// A build value of -1 means the Preferences node has never been written on this
			// machine, so the older file format is tried once.
			if (build == -1) { // no new windows version preferences
				if (readOldPreferences()) {
					return;
				}
			}
		}
		// The build number returned here is passed to each UserSetting.readSetting so older stored
		// layouts can be read.
		build = readCommonPreferences(35, SeldeVia.BUILD, true);
		// drop obsolete keys
		mPrefs.remove("appendcr");
		mPrefs.remove("lastdecrackle");
		mPrefs.remove("dethump");
		mPrefs.remove("32bitalert");
		mPrefs.remove("abandonhiddenalert");

		// Each numeric value is passed through limitValue with the slider range 0..100, and the
		// method with SIMPLE..WAVELET_X3, so a damaged or hand-edited value cannot index past the
		// four radio buttons.
		mSensitivity = limitValue(mPrefs.getInt("sensitivity", mDefaultLP
				.getSensitivity()), 0, 100);
		mAutoRepair = limitValue(mPrefs.getInt("autorepair", mDefaultLP
				.getAutoRepair()), 0, 100);
		mDeCrackle = limitValue(mPrefs.getInt("decrackle", mDefaultLP
				.getDeCrackle()), 0, 100);
		mDetectPitch = mPrefs.getBoolean("detectpitch", mDefaultLP
				.getDetectPitch());
		mReverse = mPrefs.getBoolean("reverse", mDefaultLP.getReverse());
		mMethod = limitValue(mPrefs.getInt("method", mDefaultLP.getMethod()),
				SIMPLE, WAVELET_X3);
		// The upper bound MERGE keeps MONO_IO out of the restored mode; mono is set only when a
		// mono file is opened.
		mMode = limitValue(mPrefs.getInt("mode", mDefaultLP.getMode()), STEREO, MERGE);
		// The name of the last selected preset, which defaults to the LP preset's name.
		mSettings = mPrefs.get("settings", mDefaultLP.getName());
		mShowUndoAlert = mPrefs.getBoolean("undoalert", true);
		mShowDecrackleAlert = mPrefs.getBoolean("decracklealert", true);
		mShowCanScrollAlert = mPrefs.getBoolean("canscrollalert", true);

		// Every child node of the preferences node is one named user setting. An exception stops
		// the loop but keeps the settings already added.
		try {
			UserSetting userSetting;
			int count;
			String[] names = mPrefs.childrenNames();
			count = names.length;
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					Preferences prefs = mPrefs.node(names[i]);
					userSetting = new UserSetting(names[i]);
					userSetting.readSetting(prefs, build);
					mUserSettings.addElement(userSetting);
				}
			}
		} catch (Exception e) {
		}
		// The language is applied after the common preferences have set mLanguage, so the
		// repair-specific strings match the rest of the interface.
		CRStrings.setLanguage(mLanguage);
		calculateDaysToGo();
	}

	/**
	 * Write the user preferences.
	 */
	protected final void writePreferences() {
		// Writes the same keys readPreferences reads, then one child node per user setting, then
		// flushes.
		writeCommonPreferences(SeldeVia.BUILD, true);
		// class variables
		mPrefs.putInt("sensitivity", mSensitivity);
		mPrefs.putInt("autorepair", mAutoRepair);
		mPrefs.putInt("decrackle", mDeCrackle);
		mPrefs.putBoolean("detectpitch", mDetectPitch);
		mPrefs.putBoolean("reverse", mReverse);
		mPrefs.putInt("method", mMethod);
		// A mono file's MONO_IO is not the user's mode, which is kept in mModeLatent
		mPrefs.putInt("mode", mMode == MONO_IO ? mModeLatent : mMode);
		mPrefs.put("settings", mSettings);
		mPrefs.putBoolean("undoalert", mShowUndoAlert);
		mPrefs.putBoolean("decracklealert", mShowDecrackleAlert);
		mPrefs.putBoolean("canscrollalert", mShowCanScrollAlert);

		// A setting name containing a slash would be read by Preferences.node as a deeper path,
		// because the name is joined to the absolute path.
		int count;
		count = mUserSettings.size();
		if (count > 0) {
			try {
				String preferencesPath = mPrefs.absolutePath() + "/";
				Preferences node;
				for (int i = 0; i < count; i++) {
					UserSetting userSetting = (UserSetting) mUserSettings
							.elementAt(i);
					node = mPrefs.node(preferencesPath
							+ userSetting.getName());
					userSetting.writeSetting(node);
					node = null;
				}
			} catch (Exception e) {
			}
		}
		// Flush failures are ignored; the values stay in the in-memory node.
		try {
			mPrefs.flush();
		} catch (Exception e) {
		}
	}

	/**
	 * Item order: the five presets at indices 0..4, then, if there are user settings, a "---"
	 * divider and their names. When enabled, a divider, Import, Export, a divider and New setting
	 * follow. processSettingsMenu finds the last group by counting back from the end of the menu.
	 */
	protected final void populateSettingsMenu(Choice menu, boolean enabled) {

		menu.removeAll();
		menu.addItem(CRStrings.getString(CRStrings.DLG_DEFAULT_LP));
		menu.addItem(CRStrings.getString(CRStrings.DLG_DEFAULT_BRASS));
		menu.addItem(CRStrings.getString(CRStrings.DLG_DEFAULT_PERCUSSION));
		menu.addItem(CRStrings.getString(CRStrings.DLG_DEFAULT_MONO));
		menu.addItem(CRStrings.getString(CRStrings.DLG_DEFAULT_78));
		// The divider and names are added only when user settings exist, so with none the list of
		// presets ends at index 4.
		if (getUserSettingsCount() > 0) {
			menu.addItem("---"); // separator
			for (int i = 0; i < getUserSettingsCount(); i++) {
				menu.addItem(((UserSetting) getUserSettingsAt(i)).getName());
			}
		}
		// Disabled menus omit the import, export and new-setting entries.
		if (enabled) {
			menu.addItem("---"); // separator
			menu.addItem(Strings.getString(Strings.DLG_IMPORT)); // import settings
			menu.addItem(Strings.getString(Strings.DLG_EXPORT)); // export settings
			menu.addItem("---"); // separator
			menu.addItem(Strings.getString(Strings.CUSTOM)); // new setting
			getMenus().populateSettingsMenu(menu);
		}
	}

	/**
	 * Called when a job's file has been processed or aborted; totalSamples, noL and noR are the
	 * sample count and the left and right repair counts. It logs, shows statistics, closes or
	 * reopens the files, and either starts the next queued job or resets the window.
	 */
	protected final void finishProcessing(int totalSamples, int noL, int noR) {
		// write finish caption in log file
		if (mLog != null) {
			if (mAbortProcess) {
				mLog
						.println("aborted: "
								+ mCurrentJob.getIOStream().getFileName());
			} else {
				String str, repairRates;
				Date date;
				date = new Date();
				// Elapsed milliseconds are rounded to the nearest second: 1499 ms gives 1 and 1500
				// ms gives 2.
				long timeTaken = (date.getTime() - mStartTime + 500) / 1000;
				str = "finished: "
						+ mCurrentJob.getIOStream().getFileName() + " time "
						+ currentTime() + " elapsed time " + timeTaken + " sec";
				str += " samples: " + totalSamples + " repairs: " + noL;
				if (mMode != MONO_IO) {
					// Each rate is samples per repair, rounded: 44100 samples with 9 left repairs
					// logs "L (1/4900)". Mono files log only the left count.
					repairRates = "L (1/"
							+ (int) (1d * totalSamples / noL + 0.5) + "), " + noR
							+ "R (1/"
							+ (int) (1d * totalSamples / noR + 0.5) + ")";

				} else {
					repairRates = " (1/" + (int) (1d * totalSamples / noL + 0.5)
							+ ")";
				}
				mLog.println(str + repairRates);
			}
		}
		// An aborted run shows zero statistics instead of partial counts.
		if (!mAbortProcess) {
			mDisplay.showStats(totalSamples, noL, noR);
		} else {
			mDisplay.showStats(0, 0, 0);
		}
		// clean up IO
		mCurrentJob.getIOStream().closeSoundFiles(mAbortProcess, !mRestartProcess);
		mSoundBar.reset(); // remove scrollbar
		mProcess = null;
		/* continue processing if job list not empty */
		if (mRestartProcess) {
			mCurrentJob.getIOStream().openSoundFiles(
					mCurrentJob.getIOStream().getInputPath(),
							mCurrentJob.getIOStream().getOutputPath());
			enableControls(true);
		} else {
			removeFromJobList(mCurrentJob);
			mCurrentJob.dispose();
			mCurrentJob = null;
		}
		// With jobs left and no abort, setting READY and calling processActionButton starts the
		// next job at once; after an abort the window waits for Start.
		if (getJobCount() > 0) {
			if (!mAbortProcess) {
				mStatus = READY; // wait to continue
				processActionButton();
			} else {
				setStartMode();
			}
		} else {
			// end process
			if (mBatchMode) {
				restoreSettings();
				mBatchMode = false;
			} else if (mMode == MONO_IO) {
				setModeCheckBox(mModeLatent); // the user's mode, saved for the mono file
			}
			enableControls(true);
			int response;
			mActionButton.setLabel(Strings.getString(Strings.OPEN));
			mMenus.setStartLabel(true);
			mMenus.enableOpenMenu(true);
			enableFix(false);
			getMenus().disableEditMenu();
			mAcceptButton.setEnabled(false);
			mPlayButton.setEnabled(false);
			// The finish alert can be turned off with its "don't show again" flag.
			if (mShowFinishAlert) {
				Alert finish = new Alert(this, Strings.getString(Strings.DLG_FINISHED), true);
				response = finish.getDialogResponse();
				if ((response & Alert.DONT_SHOW) != 0) { // don't show again
					mShowFinishAlert = false;
				}
			}
			// The title gets a finished or aborted suffix; mStatus becomes NO_FILE so the next
			// action button press opens a file.
			if (!mAbortProcess) {
				setTitle(getTitle() + Strings.getString(Strings.FINISHED));
			} else {
				setTitle(getTitle() + " (" + Strings.getString(Strings.DISPLAY_ABORTED) + ")");
			}
			mStatus = NO_FILE; // wait to start
		}
		setFocus();
	}

	/**
	 * Saves the current control values under a new name and makes it the selected setting; no
	 * check is made here for a duplicate name.
	 */
	protected final void saveUserSetting(String text) {
		UserSetting newSettings = new UserSetting(text);
		newSettings.updateSetting(mSensitivity, mDeCrackle, mAutoRepair,
				mDetectPitch, mReverse, mMethod, mMode);
		mUserSettings.addElement(newSettings);
		mSettings = text;
	}

	/**
	 * Overwrites an existing setting with the current control values and selects its name.
	 */
	protected final void updateUserSetting(IUserSetting userSetting) {
		UserSetting theSetting = (UserSetting) userSetting;
		theSetting.updateSetting(mSensitivity, mDeCrackle, mAutoRepair,
				mDetectPitch, mReverse, mMethod, mMode);
		mSettings = theSetting.getName();
	}

	/**
	 * The action button is a state machine on mStatus. NO_FILE opens files and queues a job. READY
	 * loads the first job's settings into the controls and starts a Process thread. WORKING asks
	 * the thread to pause. WAITING_RESPONSE or PLAY stops playback, disables the repair controls
	 * and unlocks the thread so scanning resumes.
	 */
	protected final void processActionButton() {

		if (mStatus == NO_FILE) { // wait to start

			mStatus = OPENING_FILE; // job definition
			mDisplay.setStage(mStatus);
			mDisplay.repaint();
			if (mLog != null) {
				mLog.println("----");
			}

			IOStream iosound = new IOStream(this);

			if (iosound.openSoundFiles()) {

				// For a mono input the user's Stereo or Merge mode is saved first, because
				// setModeCheckBox overwrites mMode with MONO_IO.
				if (!iosound.getStereoFile()) {
					mModeLatent = mMode; // save Stereo or Merge mode
					setModeCheckBox(MONO_IO);
				}
				// create new job & connect job/sound
				mCurrentJob = new Job(iosound);
				// The job keeps its own copy of the current values; later control changes update
				// this copy through getIUserSetting while the job exists.
				UserSetting testSettings = new UserSetting("");
				testSettings.updateSetting(mSensitivity, mDeCrackle,
						mAutoRepair, mDetectPitch, mReverse, mMethod, mMode);
				mCurrentJob.addIUserSetting(testSettings);
				addToJobList(mCurrentJob);

				mDisplay.setStage(4);

				setStartMode();

				mBatchMode = false;

				setWindowTitle(iosound); // files found, write title...
				mDisplay.resetDisplay();
			} else {
				iosound = null;
				mStatus = NO_FILE;
			}

		} else if (mStatus == READY) { // wait to continue
			// The first queued job is taken, and its stored settings are pushed into the controls,
			// so the controls show the values the job will be processed with.
			mStatus = STARTING_PROCESS; // process definition
			mCurrentJob = getJobAt(0);

			UserSetting settings = (UserSetting) (mCurrentJob.getIUserSetting());

			// Setting the sliders triggers stateChanged, which also writes the values back into
			// the same job setting, because mCurrentJob is already assigned.
			setMethodButtons(settings.getMethod());
			mSensitivityControl.setValue(settings.getSensitivity());
			mDeCrackleControl.setValue(settings.getDeCrackle());
			mDetectPitch = settings.getDetectPitch();
			mDetectPitchCkbx.setSelected(mDetectPitch);
			mReverse = settings.getReverse();
			mReverseCkbx.setSelected(mReverse);

			// A mono job's MONO_IO is applied here, which also disables the Merge checkbox.
			setModeCheckBox(settings.getMode());

			// test if same as default / stored setting
			mSettingsNamed = settingsNamed(mSettingsMenu, mSensitivity,
					mDeCrackle, mAutoRepair, mDetectPitch, mReverse, mMethod,
					mMode);

			if (mLog != null) {
				String str, pitchStr, methodStr, modeStr;

				if (mLog != null) {
					mLog.println("----");
				}

				if (settings.getDetectPitch()) {
					pitchStr = "pitch ON";
				} else {
					pitchStr = "pitch OFF";
				}
				if (settings.getMethod() == SIMPLE) {
					methodStr = "Simple";
				} else if (settings.getMethod() == WAVELET) {
					methodStr = "Wavelet";
				} else {
					// WAVELET_X2 and WAVELET_X3 are logged as levels 1 and 2.
					methodStr = "Wavelet @ level " + (settings.getMethod() - 1);
				}

				if (settings.getMode() == MONO_IO) {
					modeStr = "Mono file";
				} else if (settings.getMode() == MERGE) {
					modeStr = "Merge";
				} else {
					modeStr = "Stereo";
				}

				// The start time is taken only when logging, because finishProcessing uses it only
				// to log the elapsed time.
				mStartTime = new Date().getTime();
				str = "start processing: "
						+ mCurrentJob.getIOStream().getFileName() + " time "
						+ currentTime() + " settings " + mSettings + " declick "
						+ settings.getSensitivity() + " decrackle "
						+ settings.getDeCrackle() + " " + pitchStr + " "
						+ methodStr + " " + modeStr;
				mLog.println(str);
			}
			setWindowTitle(mCurrentJob.getIOStream());
			enableControls(false);
			mMenus.setStartLabel(false);
			mMenus.enableStartMenu(false);
			mDisplay.resetDisplay();
			mAbortButton.setEnabled(true);
			// The Process receives the shared buffers allocated in initDefaults, the same arrays
			// the display and sound bar draw from.
			mProcess = new Process(this, mCurrentJob.getIOStream(), mDisplay, mSoundBar,
					mLsamples, mRsamples, mLoriginal, mRoriginal, mBalance,
					mFlags, mLfixed, mRfixed, mLinfo, mRinfo, mLflags,
					mRflags);
			mProcess.start();
		} else if (mStatus == WORKING) { // running: pause
			// Only sets the flag; the running Process is expected to notice it and stop at its
			// next check.
			mPauseProcess = true;
			setFocus();
		} else if ((mStatus == WAITING_RESPONSE) || (mStatus == PLAY)) { // fix or play sample
			// Playback in progress is stopped first by toggling the play button handler.
			if (mPlayButton.isEnabled() && (mStatus == PLAY)) {
				processPlayButton();
			}
			mMenus.enableStartMenu(false); // disable start menu selection
			enableFix(false);
			mPauseProcess = false;
			mAcceptButton.setEnabled(false);
			getMenus().disableEditMenu();
			mPlayButton.setEnabled(false);
			mAutoScaleCkbx.setSelected(true);
			// mProcess may already be null if the job finished while the repair was waiting.
			if (mProcess != null) {
				mProcess.unLock();
			}
		}
	}

	/**
	 * Handles a selection in the settings menu by its index. It restores the previous item when a
	 * divider is picked, runs import, export or the new-setting dialog from the last entries, and
	 * otherwise copies the chosen preset or user setting into the controls. For a 13-item menu,
	 * indices 8 and 11 count as dividers, 9 is import, 10 is export and 12 is new setting.
	 */
	protected final void processSettingsMenu() {

		int totalItems = mSettingsMenu.getItemCount();
		int currentIndex = mSettingsMenu.getSelectedIndex();
		UserSetting theDefault = null;

		// ignore if divider selected
		if ((currentIndex == USER_DEFINED) || (currentIndex == (totalItems - 5))
				|| (currentIndex == (totalItems - 2))) {
			// When the values had a name, that name is reselected; otherwise only the two trailing
			// dividers fall back to the "user defined" entry at index 5.
			if (mSettingsNamed) {
				mSettingsMenu.select(mSettings);
			} else if ((currentIndex == (totalItems - 5))
					|| (currentIndex == (totalItems - 2))) {
				mSettingsMenu.select(USER_DEFINED); // last settings used
			}
		} else {
			// The five built-in presets are matched by their fixed indices 0..4.
			if (mSettingsMenu.getSelectedIndex() == STEREO_LP) {
				// select default apply settings Low End LP ...
				theDefault = getDefaultLP();
			} else if (mSettingsMenu.getSelectedIndex() == STEREO_BRASS) {
				// select default apply settings Brass & Vocals ...
				theDefault = getDefaultBrass();
			} else if (mSettingsMenu.getSelectedIndex() == STEREO_PERCUSSION) {
				// select default apply settings Percussion ...
				theDefault = getDefaultPercussion();
			} else if (mSettingsMenu.getSelectedIndex() == MONO_LP) {
				// select default apply settings Mono Merge...
				theDefault = getDefaultMono();
			} else if (mSettingsMenu.getSelectedIndex() == SHELLAC) {
				// select default apply settings 78rpm... (Merge)
				theDefault = getDefault78();
			} else if (mSettingsMenu.getSelectedIndex() == (mSettingsMenu
					.getItemCount() - 4)) { // import settings
				// A running job is paused while the dialog is open and resumed through
				// processActionButton afterwards only if pauseForDialog reports it was running.
				toFront(); // prevent focus being lost
				boolean restart = pauseForDialog();
				importSettings();
				if (restart) {
					processActionButton();
				}
			} else if (mSettingsMenu.getSelectedIndex() == (mSettingsMenu
					.getItemCount() - 3)
					&& getUserSettingsCount() > 0) { // export settings
				toFront(); // prevent focus being lost
				boolean restart = pauseForDialog();
				exportSettings(SeldeVia.BUILD);
				if (restart) {
					processActionButton();
				}
			} else if (mSettingsMenu.getSelectedIndex() == mSettingsMenu
					.getItemCount() - 1) { // New setting...
				toFront(); // prevent focus being lost
				boolean restart = pauseForDialog();
				// The Settings dialog is started with the current setting name; after it closes
				// the menu is rebuilt so new or renamed settings appear.
				new Settings(this, mSettings, 5);
				// Cleared before the menu is rebuilt so the menu is usable again.
				mPauseForDialog = false; // reset to allow menu access
				populateSettingsMenu(mSettingsMenu, true);
				// The previous name is reselected only if it still exists after the dialog;
				// otherwise the menu keeps whatever the rebuild left selected.
				for (int i = 0; i < mSettingsMenu.getItemCount(); i++) {
					if (mSettings.equals(mSettingsMenu.getItem(i))) {
						mSettingsMenu.select(mSettings);
						break;
					}
				}
				mSettings = mSettingsMenu.getSelectedItem();
				if (restart) {
					processActionButton();
				}
			} else {
				// Any other index is a user setting name; the last setting with that name wins.
				mSettings = mSettingsMenu.getSelectedItem();
				// test current user setting list
				for (int i = 0; i < getUserSettingsCount(); i++) {
					UserSetting userSetting = (UserSetting) getUserSettingsAt(i);
					if (userSetting.getName().equals(mSettings)) {
						theDefault = userSetting;
					}
				}
			}
			// apply default values if available
			if (theDefault != null) {
				// Each control update fires its change handler, which updates the matching field
				// and the current job's setting.
				mSettings = theDefault.getName();
				setMethodButtons(theDefault.getMethod());
				mSensitivityControl.setValue(theDefault.getSensitivity());
				mAutoRepairControl.setValue(theDefault.getAutoRepair());
				// order of pitch and decrackle updates depends on current
				// pitch detection state
				if (mDetectPitch) {
					// The decrackle slider handler shows an alert when pitch detection is on and
					// decrackle is above zero. So the slider is moved while mDetectPitch is false
					// unless both the old and the new setting have pitch detection on.
					mDetectPitch = theDefault.getDetectPitch();
					mDetectPitchCkbx.setSelected(mDetectPitch);
					mDeCrackleControl.setValue(theDefault.getDeCrackle());
				} else {
					mDeCrackleControl.setValue(theDefault.getDeCrackle());
					mDetectPitch = theDefault.getDetectPitch();
					mDetectPitchCkbx.setSelected(mDetectPitch);
				}
				mReverse = theDefault.getReverse();
				mReverseCkbx.setSelected(mReverse);
				// A disabled mode checkbox means a mono file is loaded, and the preset's mode is
				// not applied over MONO_IO.
				if (mModeCkbx.isEnabled()) {
					setModeCheckBox(theDefault.getMode());
				}
			}
		}
		// Recomputed at the end because the control updates above may have selected other entries
		// on the way.
		mSettingsNamed = settingsNamed(mSettingsMenu, mSensitivity,
				mDeCrackle, mAutoRepair, mDetectPitch, mReverse, mMethod,
				mMode);
	}

	/**
	 * Saves the current values in the latent fields for restoreSettings, and switches auto repair
	 * off by moving its slider to 100. The returned template is built after that move, so the
	 * batch jobs get auto repair 100, which getAutoRepair reports as -1.
	 */
	protected final IUserSetting prepareBatchSetup() {
		// preset job defs for batch operation
		mIJobHeader = new JobHeader();
		mSensitivityLatent = mSensitivity; // used for job defs restore
		mDeCrackleLatent = mDeCrackle;
		mDetectPitchLatent = mDetectPitch;
		mReverseLatent = mReverse;
		mMethodLatent = mMethod;
		mModeLatent = mMode;

		// set defaults for batch runs
		mAutoRepairLatent = mAutoRepair;
		// Moving the slider fires stateChanged, which sets mAutoRepair to 100 before the template
		// below copies it.
		mAutoRepairControl.setValue(100);

		UserSetting testSettings = new UserSetting("");
		testSettings.updateSetting(mSensitivity, mDeCrackle, mAutoRepair,
				mDetectPitch, mReverse, mMethod, mMode);
		return testSettings;
	}

	/**
	 * The reverse of prepareBatchSetup: each saved value goes back through its control so labels,
	 * the menu name and the checkbox states follow.
	 */
	protected final void restoreSettings() {
		mSensitivityControl.setValue(mSensitivityLatent);
		setMethodButtons(mMethodLatent);
		mDeCrackleControl.setValue(mDeCrackleLatent);
		mDetectPitch = mDetectPitchLatent;
		mDetectPitchCkbx.setSelected(mDetectPitch);
		mReverse = mReverseLatent;
		mReverseCkbx.setSelected(mReverse);
		setModeCheckBox(mModeLatent);
		mAutoRepairControl.setValue(mAutoRepairLatent);
	}

	/**
	 * Factory methods through which the Controller base class gets this application's subclasses
	 * of its stream, panel, job, setting and shortcut types.
	 */
	protected final IOStreamBase getNewIOStream() {
		return new IOStream(this);
	}

	protected final ContentPanelBase getNewContentPanel() {
		return new ContentPanel(this);
	}

	protected final JobPanelBase getNewJobPanel(BatchDialog batchDialog, Job job) {
		return new JobPanel(this, batchDialog, job);
	}

	protected final IUserSetting getNewUserSetting(String name) {
		return new UserSetting(name);
	}

	protected final IShortcuts getNewShortcuts(int hPos, int vPos) {
		return new Shortcuts(this, hPos, vPos);
	}

	/**
	 * initDefaults and readPreferences must have run, because the controls start from the
	 * preference fields and the display gets the shared buffers. super.createInterface is called
	 * last, after every control exists.
	 */
	protected final void createInterface() {

		mMenus = new Menus(this, getSound(), mLoop);

		mMenus.getMenuBar();

		setMenuBar(mMenus.getMenuBar());

		ContentPanel contentPanel = (ContentPanel) mContentPanel;

		// create display
		mDisplay = new Display(this, mLsamples, mRsamples, mBalance,
				mFlags, mLfixed, mRfixed, mLinfo, mRinfo, mLflags, mRflags);
		// The window itself listens for keys on each component, so the shortcuts in keyPressed
		// work whichever control has focus.
		mDisplay.addKeyListener(this);
		contentPanel.addDisplay(mDisplay);

		// create scroll bar
		mSoundBar = new SoundBar(this, mDisplay, mLsamples, mRsamples, mFlags);
		mSoundBar.addKeyListener(this);
		contentPanel.addSoundBar(mSoundBar);
		// The display and sound bar refer to each other; the display needs the bar to update
		// scrolling.
		mDisplay.setSoundBar(mSoundBar);

		// create accept button
		mAcceptButton = new Button(CRStrings.getString(CRStrings.ACCEPT));
		mAcceptButton.setEnabled(false);
		// The buttons do not take focus, so keyboard focus stays where the shortcuts are heard.
		mAcceptButton.setFocusable(false);
		mAcceptButton.addActionListener(this);
		mAcceptButton.addKeyListener(this);
		contentPanel.addAcceptButton(mAcceptButton);

		// create fix button
		mFixButton = new Button(CRStrings.getString(CRStrings.FIX));
		mFixButton.setEnabled(false);
		mFixButton.setFocusable(false);
		mFixButton.addActionListener(this);
		mFixButton.addKeyListener(this);
		contentPanel.addFixButton(mFixButton);
		getMenus().disableEditMenu();

		// create settings menu
		createSettingsMenu();

		// set up click detect threshold
		mSensitivityControl = new JSlider(JSlider.HORIZONTAL, 0, 100,
				mSensitivity);
		mSensitivityControl.setBackground(fillColor);
		mSensitivityControl.setFocusable(true);
		mSensitivityControl.addChangeListener(this);
		mSensitivityControl.addKeyListener(this);
		contentPanel.addSensitivityControl(mSensitivityControl);

		mSensitivityLabel = new Label();
		setSensitivityLabel();
		contentPanel.addSensitivityLabel(mSensitivityLabel);

		// set up high frequency repair level
		mDeCrackleControl = new JSlider(JSlider.HORIZONTAL, 0, 100, mDeCrackle);
		mDeCrackleControl = new JSlider(JSlider.HORIZONTAL, 0, 100, mDeCrackle);
		mDeCrackleControl.setBackground(fillColor);
		mDeCrackleControl.setFocusable(true);
		mDeCrackleControl.addChangeListener(this);
		mDeCrackleControl.addKeyListener(this);
		contentPanel.addDeCrackleControl(mDeCrackleControl);

		mDeCrackleLabel = new Label();
		setDeCrackleLabel();
		contentPanel.addDeCrackleLabel(mDeCrackleLabel);

		// set up auto repair on pass level
		mAutoRepairControl = new JSlider(JSlider.HORIZONTAL, 0, 100,
				mAutoRepair);
		mAutoRepairControl.setBackground(fillColor);
		mAutoRepairControl.setFocusable(true);
		mAutoRepairControl.addChangeListener(this);
		mAutoRepairControl.addKeyListener(this);
		contentPanel.addAutoRepairControl(mAutoRepairControl);

		mAutoRepairLabel = new Label();
		setAutoRepairLabel();
		contentPanel.addAutoRepairLabel(mAutoRepairLabel);

		// create "detect pitch" option checkbox & label
		mDetectPitchCkbx = new UCheckBox(this, mDetectPitch, true);
		mDetectPitchCkbx.addKeyListener(this);
		contentPanel.addDetectPitchCkbx(mDetectPitchCkbx);

		mDetectPitchLabel = new Label(CRStrings.getString(CRStrings.DETECT_PITCH));
		contentPanel.addDetectPitchLabel(mDetectPitchLabel);

		// create "reverse scale" option checkbox & label
		mReverseCkbx = new UCheckBox(this, mReverse, true);
		mReverseCkbx.addKeyListener(this);
		contentPanel.addReverseCkbx(mReverseCkbx);

		mReverseLabel = new Label(CRStrings.getString(CRStrings.REVERSE));
		contentPanel.addReverseLabel(mReverseLabel);

		// create repair method button & label
		mMethodRdbtn = new RButton[4];
		// One radio button per method value 0..3, with the one for mMethod selected at start.
		for (int i = 0; i < 4; i++) {
			mMethodRdbtn[i] = new RButton(this, i == mMethod, true);
			mMethodRdbtn[i].addKeyListener(this);
			contentPanel.addMethodRdbtn(mMethodRdbtn[i], i);
		}

		mSimpleLabel = new Label(CRStrings.getString(CRStrings.SIMPLE));
		contentPanel.addSimpleLabel(mSimpleLabel);

		mWaveletLabel = new Label(CRStrings.getString(CRStrings.WAVELET));
		contentPanel.addWaveletLabel(mWaveletLabel);

		mX2Label = new Label("..x2");
		contentPanel.addX2Label(mX2Label);

		mX3Label = new Label("..x3");
		contentPanel.addX3Label(mX3Label);

		// Sets mMethod through the usual path, so the job setting and the menu name are updated
		// too.
		setMethodButtons(mMethod);

		// create "merge" option checkbox & label
		mModeCkbx = new UCheckBox(this, (mMode == MERGE), true);
		mModeCkbx.addKeyListener(this);
		contentPanel.addModeCkbx(mModeCkbx);

		mModeLabel = new Label(Strings.getString(Strings.MERGE));
		contentPanel.addModeLabel(mModeLabel);

		// Applies the window defaults when the base class asks for initial defaults.
		if (mSetInitialDefaults) {
			setDefaults(false, true, false);
		}
		// Called last, so any setup in the base class runs with every control of this subclass
		// already created.
		super.createInterface();
	}

	/**
	 * Switches both string tables and relabels each control this class owns before the base class
	 * relabels its own.
	 */
	protected final void setLanguage(String newLanguage) {
		mLanguage = newLanguage;
		Strings.setLanguage(newLanguage);
		CRStrings.setLanguage(newLanguage);
		getMenus().setLanguage(
														getSound(), mStatus < WORKING, mLoop);
		mAcceptButton.setLabel(CRStrings.getString(CRStrings.ACCEPT));
		// The Fix button label must follow mCanUndo, or it would read Fix while undo is available.
		if (mCanUndo) {
			mFixButton.setLabel(CRStrings.getString(CRStrings.UNDO));
		} else {
			mFixButton.setLabel(CRStrings.getString(CRStrings.FIX));
		}
		mDetectPitchLabel.setText(CRStrings.getString(CRStrings.DETECT_PITCH));
		mReverseLabel.setText(CRStrings.getString(CRStrings.REVERSE));

		mSimpleLabel.setText(CRStrings.getString(CRStrings.SIMPLE));
		mWaveletLabel.setText(CRStrings.getString(CRStrings.WAVELET));
		mModeLabel.setText(Strings.getString(Strings.MERGE));
		setSensitivityLabel();
		setAutoRepairLabel();
		setDeCrackleLabel();
		super.setLanguage(newLanguage);
	}

	// sets GUI to wait until start pressed for each job in queue
	protected final void setStartMode() {
		// After the base class reset, the repair controls are turned off, because no repair is
		// pending before Start.
		super.setStartMode();
		// set Fix Clicks mode
		enableFix(false);
		getMenus().disableEditMenu();
		mAcceptButton.setEnabled(false);
	}

	/**
	 * Accept and Fix are handled here, and the event is always passed on to the base class for its
	 * own buttons.
	 */
	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == mAcceptButton) {
			processAcceptButton();
		} else if (event.getSource() == mFixButton) {
			processFixButton();
		}
		super.actionPerformed(event);
	}

	/**
	 * Only Alt releases go to the display, matching the Alt press handled in keyPressed.
	 */
	public final void keyReleased(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ALT) {
			mDisplay.processKeyReleased(event);
		}
		// else ignore keystroke
	}

	/**
	 * Keyboard shortcuts: A accepts, F fixes only while no undo is available, and Z undoes only
	 * while one is. Each key acts only when the matching button is enabled.
	 */
	public final void keyPressed(KeyEvent event) {
		super.keyPressed(event);
		int keyCode;
		keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.VK_ALT) {
			mDisplay.processKeyPressed(event);
		} else if (keyCode == KeyEvent.VK_A) {
			if (mAcceptButton.isEnabled()) {
				processAcceptButton();
			}
		} else if (keyCode == KeyEvent.VK_F) {
			if (mFixButton.isEnabled() && !mCanUndo) {
				processFixButton();
			}
		} else if (keyCode == KeyEvent.VK_Z) {
			if (mFixButton.isEnabled() && mCanUndo) {
				processFixButton();
			}
		}
	}

	/**
	 * Ignored while mResetButtons is set, because setMethodButtons changes the selection itself.
	 */
	public final void radioButtonClicked(RButton radio) {
		if (mResetButtons) { // programmatic reset
			return;
		}
		// Finds the clicked button's index; that index is the method value.
		for (int i = 3; i >= 0; i--) {
			if (radio == mMethodRdbtn[i]) {
				setMethodButtons(i);
			}
		}
		super.radioButtonClicked(radio);
	}

	/**
	 * Each checkbox updates its field, the current job's setting and the menu name. The mode
	 * checkbox is skipped during a programmatic reset, because setModeCheckBox has already set
	 * mMode, and MONO_IO must not be turned into STEREO.
	 */
	public final void checkBoxChanged(UCheckBox checkbox) {
		UserSetting settings;
		if (checkbox == mDetectPitchCkbx) {
			mDetectPitch = mDetectPitchCkbx.isSelected();
			// The decrackle alert is shown only when a user turns pitch detection on with
			// decrackle above zero outside a batch run.
			if (mDetectPitch && (mDeCrackle > 0) && !mBatchMode
					&& mShowDecrackleAlert) {
				Alert decrackle;
				decrackle = new Alert(this, CRStrings.getString(CRStrings.DLG_DECRACKLE),
						true);
				int response = decrackle.getDialogResponse();
				if ((response & Alert.DONT_SHOW) != 0) { // don't show again
					mShowDecrackleAlert = false;
				}
			}
			mSettingsNamed = settingsNamed(mSettingsMenu, mSensitivity,
					mDeCrackle, mAutoRepair, mDetectPitch, mReverse, mMethod,
					mMode);
			// With no job open, only the window fields change.
			if (mCurrentJob != null) { // job running
				settings = (UserSetting) mCurrentJob.getIUserSetting();
				settings.setDetectPitch(mDetectPitch);
			}

		}
		if (checkbox == mReverseCkbx) {
			mReverse = mReverseCkbx.isSelected();
			mSettingsNamed = settingsNamed(mSettingsMenu, mSensitivity,
					mDeCrackle, mAutoRepair, mDetectPitch, mReverse, mMethod,
					mMode);
			if (mCurrentJob != null) { // job running
				settings = (UserSetting) mCurrentJob.getIUserSetting();
				settings.setReverse(mReverse);
			}
		}
		if (checkbox == mModeCkbx) {
			// Programmatic changes come from setModeCheckBox, which has already set mMode,
			// possibly to MONO_IO.
			if (!mResetButtons) { // not programmatic reset
				if (mModeCkbx.isSelected()) {
					mMode = MERGE;
				} else {
					mMode = STEREO;
				}
				mSettingsNamed = settingsNamed(mSettingsMenu, mSensitivity,
						mDeCrackle, mAutoRepair, mDetectPitch, mReverse,
								mMethod, mMode);
				if (mCurrentJob != null) { // job running
					settings = (UserSetting) mCurrentJob.getIUserSetting();
					settings.setMode(mMode);
				}
			}
		}
		super.checkBoxChanged(checkbox);
	}

	/**
	 * The labels follow the sliders while they are dragged. The menu name and job setting update
	 * only when the drag ends, when getValueIsAdjusting is false, so a drag from 20 to 60 writes
	 * one value, not every value in between.
	 */
	public final void stateChanged(ChangeEvent event) {
		UserSetting settings;
		int oldSetting;
		// set sensitivity
		if (event.getSource() == mSensitivityControl) {
			oldSetting = mSensitivity;
			mSensitivity = mSensitivityControl.getValue();
			// The label is rebuilt only when the value actually changed.
			if (oldSetting != mSensitivity) {
				setSensitivityLabel();
			}
			if (!mSensitivityControl.getValueIsAdjusting()) {
				mSettingsNamed = settingsNamed(mSettingsMenu, mSensitivity,
						mDeCrackle, mAutoRepair, mDetectPitch, mReverse,
						mMethod, mMode);
				if (mCurrentJob != null) { // job running
					settings = (UserSetting) mCurrentJob.getIUserSetting();
					settings.setSensitivity(mSensitivity);
				}
			}
		}
		// deCrackle
		if (event.getSource() == mDeCrackleControl) {
			oldSetting = mDeCrackle;
			mDeCrackle = mDeCrackleControl.getValue();
			if (oldSetting != mDeCrackle) {
				setDeCrackleLabel();
			}
			if (!mDeCrackleControl.getValueIsAdjusting()) {
				if (mDetectPitch && (mDeCrackle > 0) && !mBatchMode
						&& mShowDecrackleAlert) {
					Alert alert;
					alert = new Alert(this,
							CRStrings.getString(CRStrings.DLG_DECRACKLE), true);
					int response = alert.getDialogResponse();
					if ((response & Alert.DONT_SHOW) != 0) { // don't show again
						mShowDecrackleAlert = false;
					}
				}
				mSettingsNamed = settingsNamed(mSettingsMenu, mSensitivity,
						mDeCrackle, mAutoRepair, mDetectPitch, mReverse,
						mMethod, mMode);
				if (mCurrentJob != null) { // job running
					settings = (UserSetting) mCurrentJob.getIUserSetting();
					settings.setDeCrackle(mDeCrackle);
				}
			}
		}
		// mAutoRepair (pass on level)
		if (event.getSource() == mAutoRepairControl) {
			oldSetting = mAutoRepair;
			mAutoRepair = mAutoRepairControl.getValue();
			if (oldSetting != mAutoRepair) {
				setAutoRepairLabel();
			}
			// While a repair waits for the user, releasing the auto-repair slider re-applies the
			// fix at the new level; at the maximum, 100, the fix gets -1 for "not used".
			if (mStatus == WAITING_RESPONSE) { // fixing sample
				if (!mAutoRepairControl.getValueIsAdjusting()) {
					int auto = mAutoRepair;
					if (auto == mAutoRepairControl.getMaximum()) {
						auto = -1; // method below looks for -1 for "not used"
					}
					// A successful fix turns the Fix button into Undo and disables the fix menu,
					// as processFixButton does.
					if (((Display) mDisplay).processFix(auto)) {
						mCanUndo = true;
						mFixButton.setLabel(CRStrings.getString(CRStrings.UNDO));
						getMenus().enableFixMenu(false);
					}
				}
			}
			if (!mAutoRepairControl.getValueIsAdjusting()) {
				mSettingsNamed = settingsNamed(mSettingsMenu, mSensitivity,
						mDeCrackle, mAutoRepair, mDetectPitch, mReverse,
						mMethod, mMode);
				if (mCurrentJob != null) { // job running
					settings = (UserSetting) mCurrentJob.getIUserSetting();
					settings.setAutoRepair(mAutoRepair);
				}
			}
		}
		super.stateChanged(event);
	}

	/**
	 * Resets only this class's three alert flags; the base class handles the window, the other
	 * alerts and the default values.
	 */
	protected final void setDefaults(boolean resetAlerts, boolean resetWindow,
			boolean resetDefaults) {
		if (resetAlerts) {
			mShowUndoAlert = true;
			mShowDecrackleAlert = true;
			mShowCanScrollAlert = true;
		}
		super.setDefaults(resetAlerts, resetWindow, resetDefaults);
	}

	/**
	 * Asks before scrolling away from a repair that is pending but not applied. The answer is read
	 * as bit flags: DONT_SHOW disables the question from then on, and RIGHT cancels the scroll.
	 */
	protected final boolean okToScroll() {
		boolean scroll = true;
		if (mShowCanScrollAlert && (mStatus == WAITING_RESPONSE)
				&& getProcess().repairPending()) {
			Alert abandon;
			int response;
			abandon = new Alert(this, CRStrings.getString(CRStrings.DLG_SCROLL_OK),
					Strings.getString(Strings.DLG_YES), Strings.getString(Strings.DLG_NO),
					true);
			response = abandon.getDialogResponse();
			if ((response & Alert.DONT_SHOW) != 0) { // don't show again
				mShowCanScrollAlert = false;
			}
			if ((response & Alert.RIGHT) != 0) { // abandon
				scroll = false;
			}
		}
		return scroll;
	}

	/**
	 * state is WORKING while scanning; any other value means the scan stopped on a sample and
	 * waits for the user. The display then receives the state, and MANUAL_REPAIR also enables
	 * Accept and Fix.
	 */
	protected final void setProcessState(int state, int length) {
		if (state == WORKING) { // scan mode
			if (mStatus != WORKING) {
				mStatus = WORKING;
				mActionButton.setLabel(Strings.getString(Strings.PAUSE));
			}
		} else {
			if (mAbortProcess) { // don't bother if quitting
				return;
			}
			mStatus = WAITING_RESPONSE; // fixing sample
			((Display) mDisplay).setManualRepair(state);
			mSoundBar.refresh(true, true);
			// While a dialog has paused processing, the buttons and menu are left alone so the
			// dialog's own handling is not undone.
			if (!mPauseForDialog) {
				if (state == MANUAL_REPAIR) {
					mAcceptButton.setEnabled(true);
					mFixButton.setEnabled(true);
					getMenus().enableFixMenu(true);
				}
				mActionButton.setLabel(Strings.getString(Strings.RESUME));
				mMenus.enableStartMenu(true);
				setFocus();
			}
		}
	}

	/**
	 * Compares the given values with the LP, Brass, Percussion, Mono and Shellac presets in that
	 * order, then with each user setting. The first match is selected in the menu and its name
	 * stored in mSettings. With no match, index USER_DEFINED is selected. It returns whether a
	 * match was found.
	 */
	public final boolean settingsNamed(Choice menu, int sensitivity,
			int deCrackle, int autoRepair, boolean detectPitch,
			boolean reverse, int method, int mode) {
		// test if settings values same as vendor or user settings
		boolean matchFound = false;
		UserSetting theDefault;

		// The presets are tried in menu order; settings equal to two presets select the earlier
		// one, for example LP over a user setting with the same values.
		theDefault = mDefaultLP;
		if (theDefault.sameAs(sensitivity, deCrackle, autoRepair, detectPitch,
				reverse, method, mode)) {
			menu.select(STEREO_LP);
			mSettings = menu.getSelectedItem();
			matchFound = true;
		} else {
			theDefault = mDefaultBrass;
			if (theDefault.sameAs(sensitivity, deCrackle, autoRepair,
					detectPitch, reverse, method, mode)) {
				menu.select(STEREO_BRASS);
				mSettings = menu.getSelectedItem();
				matchFound = true;
			} else {
				theDefault = mDefaultPercussion;
				if (theDefault.sameAs(sensitivity, deCrackle, autoRepair,
						detectPitch, reverse, method, mode)) {
					menu.select(STEREO_PERCUSSION);
					mSettings = menu.getSelectedItem();
					matchFound = true;
				} else {
					theDefault = mDefaultMono;
					if (theDefault.sameAs(sensitivity, deCrackle, autoRepair,
							detectPitch, reverse, method, mode)) {
						menu.select(MONO_LP);
						mSettings = menu.getSelectedItem();
						matchFound = true;
					} else {
						theDefault = mDefault78;
						if (theDefault.sameAs(sensitivity, deCrackle,
								autoRepair, detectPitch, reverse, method, mode)) {
							menu.select(SHELLAC);
							mSettings = menu.getSelectedItem();
							matchFound = true;
						} else if (mUserSettings.size() > 0) {
							// test current user settings
							for (int i = 0; i < mUserSettings.size(); i++) {
								UserSetting userSetting = (UserSetting) mUserSettings
										.elementAt(i);
								// The first user setting with equal values wins, and the loop
								// stops there.
								if (userSetting.sameAs(sensitivity, deCrackle,
										autoRepair, detectPitch, reverse,
										method, mode)) {
									menu.select(userSetting.getName());
									mSettings = userSetting.getName();
									matchFound = true;
									break;
								}
							}
						}
					}
				}
			}
		}
		// Even a failed match changes the menu selection and mSettings, so callers always leave
		// the menu in step with the values.
		if (!matchFound) {
			menu.select(USER_DEFINED); // User defined (last settings used)
			mSettings = menu.getSelectedItem();
		}
		return matchFound;
	}

	/**
	 * Accept first applies a pending repair at full strength (-1), then continues exactly as the
	 * action button would.
	 */
	public final void processAcceptButton() {
		// apply any pending repair and continue processing
		if ((mStatus == WAITING_RESPONSE) && getProcess().repairPending()) {
			((Display) mDisplay).processFix(-1);
		}
		// Called even with no pending repair, so Accept always resumes scanning.
		processActionButton();
	}

	/**
	 * A single button for both actions: with a repair pending it applies the fix and offers Undo;
	 * otherwise, if undo is available, it reverts and offers Fix again. It does nothing outside
	 * the waiting and play states.
	 */
	public final void processFixButton() {
		// fix / undo max sample repair
		if ((mStatus == WAITING_RESPONSE) || (mStatus == PLAY)) {
			// The -1 argument means the full fix, as in processAcceptButton.
			if (getProcess().repairPending()) {
				if (((Display) mDisplay).processFix(-1)) {
					mCanUndo = true;
					mFixButton.setLabel(CRStrings.getString(CRStrings.UNDO));
					getMenus().enableFixMenu(false);
				}
			} else {
				// With no repair pending and nothing to undo, the press does nothing.
				if (mCanUndo) {
					((Display) mDisplay).processUndo();
					mCanUndo = false;
					mFixButton.setLabel(CRStrings.getString(CRStrings.FIX));
					getMenus().enableFixMenu(true);
				}
			}
		}
	}

	/**
	 * Puts Fix and Accept into their initial state for a new repair: the label is Fix, undo is
	 * cleared, and both are enabled or disabled together with the fix menu.
	 */
	public final void enableFix(boolean enable) {
		mFixButton.setLabel(CRStrings.getString(CRStrings.FIX));
		mFixButton.setEnabled(enable);
		getMenus().enableFixMenu(enable);
		mAcceptButton.setEnabled(enable);
		mCanUndo = false; // reset
	}

	/**
	 * Used when an applied fix can no longer be undone; when no fix is applied it leaves the
	 * buttons alone.
	 */
	public final void discardRepair() {
		if (mCanUndo) {
			mFixButton.setLabel(CRStrings.getString(CRStrings.FIX));
			mFixButton.setEnabled(false);
			mAcceptButton.setEnabled(false);
			getMenus().disableEditMenu();
			mCanUndo = false;
		}
	}

	/**
	 * The slider maximum and zero get their own text; other values show the text plus the number,
	 * for example "50" appended at 50.
	 */
	public final void setSensitivityLabel() {
		if (mSensitivity == mSensitivityControl.getMaximum()) {
			mSensitivityLabel.setText(CRStrings.getString(CRStrings.DECLICK_MAX));
		} else if (mSensitivity == 0) {
			mSensitivityLabel.setText(CRStrings.getString(CRStrings.DECLICK_OFF));
		} else {
			mSensitivityLabel.setText(CRStrings.getString(CRStrings.DECLICK)
					+ Integer.toString(mSensitivity));
		}
		// positionLabel is given both the label and its slider, so the label is placed again
		// whenever its text changes.
		positionLabel(mSensitivityLabel, mSensitivityControl);
	}

	/**
	 * Same text rules as the sensitivity label: maximum, off at zero, or the number.
	 */
	public final void setDeCrackleLabel() {
		if (mDeCrackle == mDeCrackleControl.getMaximum()) {
			mDeCrackleLabel.setText(CRStrings.getString(CRStrings.DECRACKLE_MAX));
		} else if (mDeCrackle == 0) {
			mDeCrackleLabel.setText(CRStrings.getString(CRStrings.DECRACKLE_OFF));
		} else {
			mDeCrackleLabel.setText(CRStrings.getString(CRStrings.DECRACKLE)
					+ Integer.toString(mDeCrackle));
		}
		positionLabel(mDeCrackleLabel, mDeCrackleControl);
	}

	/**
	 * At the maximum, 100, the label shows the max text, the same value getAutoRepair reports as
	 * -1.
	 */
	public final void setAutoRepairLabel() {
		if (mAutoRepair == mAutoRepairControl.getMaximum()) {
			mAutoRepairLabel.setText(CRStrings.getString(CRStrings.AUTO_REPAIR_MAX));
		} else if (mAutoRepair == 0) {
			mAutoRepairLabel.setText(CRStrings.getString(CRStrings.AUTO_REPAIR_OFF));
		} else {
			mAutoRepairLabel.setText(CRStrings.getString(CRStrings.AUTO_REPAIR)
					+ Integer.toString(mAutoRepair));
		}
		positionLabel(mAutoRepairLabel, mAutoRepairControl);
	}

	// private methods

	private void enableControls(boolean enabled) {
		// Locks the settings menu and the option controls while a job runs and unlocks them
		// afterwards; labels are greyed to match.
		mSettingsMenu.setEnabled(enabled); // enable / disable settings menu
		mMenus.enableSettingsMenu(enabled);
		mDetectPitchCkbx.setEnabled(enabled);
		mReverseCkbx.setEnabled(enabled);
		for (int i = 0; i < 4; i++) {
			mMethodRdbtn[i].setEnabled(enabled);
		}
		mModeCkbx.setEnabled(enabled);
		if (enabled) {
			mDetectPitchLabel.setForeground(Color.black);
			mReverseLabel.setForeground(Color.black);
			mSimpleLabel.setForeground(Color.black);
			mWaveletLabel.setForeground(Color.black);
			mX2Label.setForeground(Color.black);
			mX3Label.setForeground(Color.black);
			mModeLabel.setForeground(Color.black);
		} else {
			mDetectPitchLabel.setForeground(Color.gray);
			mReverseLabel.setForeground(Color.gray);
			mSimpleLabel.setForeground(Color.gray);
			mWaveletLabel.setForeground(Color.gray);
			mX2Label.setForeground(Color.gray);
			mX3Label.setForeground(Color.gray);
			mModeLabel.setForeground(Color.gray);
		}
		// Runs after the checkbox was enabled above, so a mono job keeps the Merge checkbox
		// disabled even when everything else is enabled.
		if (mCurrentJob != null) { // job defined
			UserSetting settings = (UserSetting) mCurrentJob
					.getIUserSetting();
			if (settings.getMode() == MONO_IO) {
				mModeCkbx.setEnabled(false);
				mModeLabel.setForeground(Color.gray);
			}
		}
	}

	/**
	 * method must be 0..3, because it indexes the four radio buttons. mResetButtons stays set
	 * across the selection changes so radioButtonClicked ignores them and does not call this
	 * method again.
	 */
	private void setMethodButtons(int method) {
		// set method buttons
		mResetButtons = true;
		// The old button is cleared before mMethod changes, because mMethod still holds the old
		// index here.
		mMethodRdbtn[mMethod].setSelected(false);
		mMethodRdbtn[method].setSelected(true);
		mMethod = method;
		if (mCurrentJob != null) { // job running
			UserSetting settings = (UserSetting) mCurrentJob
					.getIUserSetting();
			settings.setMethod(mMethod);
		}
		mSettingsNamed = settingsNamed(mSettingsMenu, mSensitivity,
				mDeCrackle, mAutoRepair, mDetectPitch, mReverse, mMethod,
				mMode);
		// Cleared last so later user clicks are handled again.
		mResetButtons = false;
	}

	/**
	 * Sets mMode and the checkbox to match; MONO_IO disables the checkbox. mResetButtons stops
	 * checkBoxChanged from turning the change back into STEREO or MERGE.
	 */
	private void setModeCheckBox(int mode) {
		// set mode checkbox
		mResetButtons = true;
		mMode = mode;
		// The checkbox shows checked only for MERGE; both STEREO and MONO_IO show it unchecked.
		mModeCkbx.setSelected(mMode == MERGE);
		if (mMode == MONO_IO) {
			mModeCkbx.setEnabled(false);
			mModeLabel.setForeground(Color.gray);
		} else {
			mModeCkbx.setEnabled(true);
			mModeLabel.setForeground(Color.black);
		}
		if (mCurrentJob != null) { // job running
			UserSetting settings = (UserSetting) mCurrentJob
					.getIUserSetting();
			settings.setMode(mMode);
		}
		mSettingsNamed = settingsNamed(mSettingsMenu, mSensitivity,
				mDeCrackle, mAutoRepair, mDetectPitch, mReverse, mMethod,
				mMode);
		mResetButtons = false;
	}

	/**
	 * Reads the older binary preferences file once and then deletes it. It returns false only if
	 * an exception escapes, for example when the file cannot be opened, so readPreferences falls
	 * back to the Preferences node. An IOException part way through keeps the values read so far
	 * and the defaults for the rest, and still returns true.
	 */
	private boolean readOldPreferences() {
		try {

			int version, count, temp;
			long userHash, regHash, lastCheck;
			UserSetting userSetting;

			// find directory of preferences file
			String javaURL = System.getProperty("java.class.path");
			// The file is looked for next to the path in the class path property, under the name
			// "preferences".
			File javaPath = new File(javaURL);
			File preferfile = new File(javaPath.getParent(), "preferences");
			DataInputStream dataIn = new DataInputStream(new FileInputStream(
					preferfile));
			// initialise defaults
			mUser = "";
			// Every field is first given a default, so any field the file is too short to supply
			// keeps a usable value.
			mUserCode = -1;
			mRegString = "";
			mRegCheck = -1;
			mLastLeft = 60;
			mLastTop = 30;
			mLastWidth = mDefaultWidth + getInsets().left + getInsets().right;
			mLastHeight = mDefaultHeight + getInsets().top + getInsets().bottom;

			// The repair settings start from the LP preset, as in readPreferences.
			mSensitivity = mDefaultLP.getSensitivity();
			mAutoRepair = mDefaultLP.getAutoRepair();
			mDeCrackle = mDefaultLP.getDeCrackle();
			mDetectPitch = mDefaultLP.getDetectPitch();
			mReverse = mDefaultLP.getReverse();
			mMethod = mDefaultLP.getMethod();
			mMode = mDefaultLP.getMode();

			setSound(0);
			mSelectedMixer = "";
			mMasterGain = 30;
			mBeepOnCompletion = true;
			mPauseOnCompletion = false;
			mAppend = true;
			mAppendString = getDefaultAppendString();
			mScale = 0;
			mShowUndoAlert = true;
			mShowMonoAlert = true;
			mShowFinishAlert = true;
			mSameFolder = true;
			mMarkers = false;
			mSettings = mDefaultLP.getName();
			mLoop = false;
			mShowPlayAlert = true;
			mShowAutoScaleAlert = true;
			mShowHeadersAlert = true;
			mLogging = false;
			mLogDirectory = "";

			mShowDecrackleAlert = true;
			mShowCanScrollAlert = true;
			mShortcutsHPos = 0; // left
			mShortcutsVPos = 0; // top

			userHash = 0;
			regHash = 0;
			lastCheck = 0;
			// The build number passed to the user settings below is set from the file's version,
			// not from this initial value.
			int build = 39;
			String str;
			// Fields must be read in exactly the stored order. Version checks skip fields a given
			// version lacks, and version is bounded to 34..39 by limitValue.
			try {
				str = dataIn.readUTF();
				if (str.length() > 0) {
					mUser = str;
					userHash = encode(mUser);
				} else {
					userHash = 0;
				}
				mUserCode = dataIn.readLong();
				mFirstTime = dataIn.readLong();
				lastCheck = dataIn.readLong();
				// The version decides which optional fields follow.
				version = limitValue(dataIn.readInt(), 34, 39);
				str = dataIn.readUTF();
				if (!str.equals("")) {
					IOStream.setLastInDirectory(str);
				}
				str = dataIn.readUTF();
				if (!str.equals("")) {
					IOStream.setLastOutDirectory(str);
				}

				str = dataIn.readUTF();
				if (str.length() > 0) {
					mRegString = str;
					regHash = encode(mRegString);
				} else {
					regHash = 0;
				}
				mLastLeft = dataIn.readInt();
				mLastTop = dataIn.readInt();
				mLastWidth = dataIn.readInt();
				mLastHeight = dataIn.readInt();
				// Versions before 35 stored four extra values that are read and thrown away to
				// stay in step with the stream.
				if (version < 35) {
					temp = dataIn.readInt(); // format conv 3.0 & 3.1
					dataIn.readLong(); // files processed
					dataIn.readLong(); // clicks found
					dataIn.readLong(); // time saved
				}
				mRegCheck = dataIn.readLong();
				mSensitivity = limitValue(dataIn.readInt(), 0, 100);
				mAutoRepair = limitValue(dataIn.readInt(), 0, 100);
				mDeCrackle = limitValue(dataIn.readInt(), 0, 100);
				mDetectPitch = dataIn.readBoolean();
				// Versions 39 and above store the reverse flag; older files keep the LP preset's
				// value.
				if (version > 38) {
					mReverse = dataIn.readBoolean();
				}
				if (version < 34) { // skip obsolete flag
					dataIn.readBoolean();
				}
				mMethod = limitValue(dataIn.readInt(), 0, 3);
				mMode = limitValue(dataIn.readInt(), 0, 1);
				temp = dataIn.readInt(); // dummy for sound out
				setSound(limitValue(temp, 0, 3));
				mBeepOnCompletion = dataIn.readBoolean();
				if (version > 34) {
					mPauseOnCompletion = dataIn.readBoolean();
				}

				mAppend = dataIn.readBoolean();
				mScale = limitValue(dataIn.readInt(), 0, 8);
				mShowUndoAlert = dataIn.readBoolean();
				mShowMonoAlert = dataIn.readBoolean();
				mShowFinishAlert = dataIn.readBoolean();
				if (version > 37) {
					mSameFolder = dataIn.readBoolean();
				}

				mMarkers = dataIn.readBoolean();
				mSettings = dataIn.readUTF();
				mLoop = dataIn.readBoolean();
				mLanguage = dataIn.readUTF();
				mShowPlayAlert = dataIn.readBoolean();
				mShowAutoScaleAlert = dataIn.readBoolean();
				mShowHeadersAlert = dataIn.readBoolean();
				mLogging = dataIn.readBoolean();
				if (version > 33) {
					mLogDirectory = dataIn.readUTF();
					mShowDecrackleAlert = dataIn.readBoolean();
				}
				if (version > 34) {
					mShowCanScrollAlert = dataIn.readBoolean();
					mShortcutsHPos = dataIn.readInt();
					mShortcutsVPos = dataIn.readInt();
				}
				if (version > 36) { // append string stored
					str = dataIn.readUTF();
					if (!str.equals("")) {
						IOStream.setLastInFile(str);
					}
					mAppendString = dataIn.readUTF();
				}
				// A count of user settings follows, each stored as a name and then its values in
				// the layout for this version.
				count = dataIn.readInt(); // user settings
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						userSetting = new UserSetting(dataIn.readUTF());
						userSetting.readSetting(dataIn, version);
						mUserSettings.addElement(userSetting);
					}
				}
			} catch (IOException e) {
			}
			// The stream is closed even after a short read, because the IOException above is
			// caught inside.
			dataIn.close();

			// delete old format preferences file
			preferfile.delete();

			// The string table is switched to the language read from the file before the method
			// returns.
			CRStrings.setLanguage(mLanguage);
			calculateDaysToGo(userHash, regHash, lastCheck);
			// Returning true tells readPreferences not to read the Preferences node on this start.
			return true;
		} catch (Exception e) {
			// Any failure other than a short read, such as a missing file, reports false, so
			// readPreferences reads the Preferences node instead.
			return false;
		}
	}

	// setup
	public static void main(String[] args) {
		// All setup runs inside the constructor chain; nothing else is needed from main.
		new SeldeVia();
	}

}
