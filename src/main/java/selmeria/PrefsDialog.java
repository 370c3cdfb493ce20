/*
 * Shows a modal preferences dialog over the Controller window, starting from the Controller's
 * current settings, and reports the user's choices as a flag response plus two strings. The dialog
 * is modal, so the setVisible call at the end of the constructor blocks until a close path
 * disposes the dialog. The caller therefore reads getDialogResponse, getLanguageChoice and
 * getAppendString after construction returns. The dialog is its own layout manager and places
 * every control at fixed offsets. It also handles its own key, action and checkbox events, and OK,
 * Cancel and Escape reach the two handlers that set the response and dispose.
 */
package selmeria;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

/**
 * The dialog handles events from its own checkboxes, buttons and keys, and lays itself out. Most
 * controls register this as their key listener, so Escape reaches keyPressed whichever of them has
 * focus.
 */
public final class PrefsDialog extends Dialog implements UListener,
														 LayoutManager, ActionListener, KeyListener {
	public static final int CANCEL = 0;			// Cancel pressed or dialog closed
	public static final int SAVE = 1;			// Save prefs
	public static final int APPEND = 2;			// Append string
	public static final int SAME_FOLDER = 4;	// Place repaired file in same folder
	public static final int MARKERS = 8;		// Stop at markers
	public static final int BEEP = 16;			// Audible alert
	public static final int PAUSE = 32;			// Visual alert
	public static final int LOGGING = 64;		// Create log files
	/**
	 * The three RESET flags come from the reset checkboxes, which start unchecked; for example
	 * SAVE with APPEND and BEEP gives 1 + 2 + 16 = 19.
	 */
	public static final int RESET_ALERTS = 128;
	public static final int RESET_WINDOW = 256;
	public static final int RESET_DEFAULTS = 512;
	
	                            // system refs                  
	private Controller mController;
	
    private Button mOKButton;
    private Button mCancelButton;
    private Label mAppendLabel1;
    private Label mAppendLabel2;
    private TextField mAppendStringField;
    /**
     * Last non-empty append text; it refills the field when the field is emptied, and OK replaces
     * it with the field text.
     */
    private String mAppendString;
    private UCheckBox mAppendCkbx;
    private Label mSameFolderLabel;
    private UCheckBox mSameFolderCkbx;
    private Label mMarkersLabel;
    private UCheckBox mMarkersCkbx;
    private Label mCompletionLabel;
    private Label mBeepLabel;
    private UCheckBox mBeepCkbx;
    private Label mPauseLabel;
    private UCheckBox mPauseCkbx;
    private Label mLoggingLabel;
    private UCheckBox mLoggingCkbx;
    private Label mLanguageLabel;
    private Choice mLanguageMenu;
    private Label mResetWindowLabel;
    private UCheckBox mResetWindowCkbx;
    private Label mResetAlertsLabel;
    private UCheckBox mResetAlertsCkbx;
    private Label mResetOtherLabel;
    private UCheckBox mResetOtherCkbx;
    
    /**
     * CANCEL, or SAVE with the flags of the checked boxes added; read by the caller after the
     * dialog closes.
     */
    private int mDialogResponse;
    /**
     * English display name of the language: the value passed in, replaced on OK.
     */
    private String mLanguageChoice;
    /**
     * Lets paint request focus for the Cancel button on the first paint only.
     */
    private boolean mFocusSet;

    
    /**
     * 
     * @param controller	reference to the Controller
     * @param languageChoice	the current language choice
     */
	public PrefsDialog(Controller controller, String languageChoice) {
		super(controller, Strings.getString(Strings.DLG_PREFERENCES_TITLE));
		
      	mController = controller;
		setBackground(Controller.fillColor);
		setResizable(false);
		setModal(true);
		// Creates the native peer now, so getInsets returns the real window borders used for
		// sizing at the end of the constructor.
		addNotify();
		addKeyListener(this);
		// The dialog positions its own children in layoutContainer.
		setLayout(this);
		mFocusSet = false;
		// Closing the window counts as Cancel and reads no control.
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent evt) {
					mDialogResponse = CANCEL;
					dispose();
				}
			});
		
		// create the Cancel button
		mCancelButton = new Button(Strings.getString(Strings.DLG_CANCEL));
		mCancelButton.addActionListener(this);
		mCancelButton.addKeyListener(this);
		add(mCancelButton);
		
		// create the OK button
		mOKButton = new Button(Strings.getString(Strings.DLG_OK));
		mOKButton.addActionListener(this);
		mOKButton.addKeyListener(this);
		add(mOKButton);
		
		// on Macs, add an empty focusable label
		if (mController.isMacOS()) {
			Label surrogateFocusLabel = new Label("");
			// Makes the empty label able to take focus and pass its key presses to keyPressed.
			surrogateFocusLabel.setFocusable(true);
			surrogateFocusLabel.addKeyListener(this);
			add(surrogateFocusLabel);
		}
			
		// create the append checkbox
		mAppendCkbx = new UCheckBox(this, mController.appendString(), true);
		mAppendCkbx.addKeyListener(this);
		add(mAppendCkbx);
		mAppendLabel1 = new Label(Strings.getString(Strings.DLG_APPEND1));
		add(mAppendLabel1);
		mAppendStringField = new TextField();
		mAppendString = mController.getAppendString();
		mAppendStringField.setText(mAppendString);
		mAppendStringField.addKeyListener(this);
		add(mAppendStringField);
		mAppendLabel2 = new Label(Strings.getString(Strings.DLG_APPEND2));
		add(mAppendLabel2);
		
		// create the same folder checkbox
		mSameFolderCkbx = new UCheckBox(this, mController.getSameFolder(), true);
		mSameFolderCkbx.addKeyListener(this);
		add(mSameFolderCkbx);
		// The label quotes the current append string and is rebuilt whenever the field or the
		// reset-other box changes it.
		mSameFolderLabel = new Label(
				Strings.getString(Strings.BATCH_SAME_FOLDER) + mController.getAppendString() + "\"");
		add(mSameFolderLabel);
		
		// create the stop at markers checkbox
		mMarkersCkbx = new UCheckBox(this, mController.getStopAtMarkers(), true);
		mMarkersCkbx.addKeyListener(this);
		add(mMarkersCkbx);
		mMarkersLabel = new Label(Strings.getString(Strings.DLG_STOP_AT_MARKERS));
		add(mMarkersLabel);
		
		// create the completion alert label
		mCompletionLabel = new Label(Strings.getString(Strings.DLG_ON_COMPLETION));
		add(mCompletionLabel);
		
		// create the audible alert checkbox
		mBeepCkbx = new UCheckBox(this, mController.getBeepOnCompletion(), true);
		mBeepCkbx.addKeyListener(this);
		add(mBeepCkbx);
		mBeepLabel = new Label(Strings.getString(Strings.DLG_BEEP));
		add(mBeepLabel);
		
		// create the visual alert checkbox
		mPauseCkbx = new UCheckBox(this, mController.getPauseOnCompletion(), true);
		mPauseCkbx.addKeyListener(this);
		add(mPauseCkbx);
		mPauseLabel = new Label(Strings.getString(Strings.PAUSE));
		add(mPauseLabel);
		
		// create the logging checkbox
		mLoggingCkbx = new UCheckBox(this, mController.getLogging(), true);
		mLoggingCkbx.addKeyListener(this);
		add(mLoggingCkbx);
		mLoggingLabel = new Label(Strings.getString(Strings.DLG_LOGGING));
		add(mLoggingLabel);
		
		// create the language menu
		mLanguageChoice = languageChoice;
		mLanguageMenu = new Choice();
		// On macOS the menu cannot take keyboard focus.
		mLanguageMenu.setFocusable(!mController.isMacOS());
		mLanguageMenu.addItem(Strings.getString(Strings.DLG_LANGUAGE_L1));
		mLanguageMenu.addItem(Strings.getString(Strings.DLG_LANGUAGE_L2));
		mLanguageMenu.addItem(Strings.getString(Strings.DLG_LANGUAGE_L3));
		// Preselects the menu from the English name of the passed language: French gives index 1,
		// German index 2, and anything else index 0.
		if (mLanguageChoice.equals(Locale.FRANCE.getDisplayLanguage(Locale.UK))) {
			mLanguageMenu.select(1);
		} else if (mLanguageChoice.equals(Locale.GERMANY.getDisplayLanguage(Locale.UK))) {
			mLanguageMenu.select(2);
		} else {
			mLanguageMenu.select(0);
		}
		mLanguageMenu.addKeyListener(this);
		add(mLanguageMenu);
		mLanguageLabel = new Label(Strings.getString(Strings.DLG_LANGUAGE));
		add(mLanguageLabel);
		
		// create the reset window checkbox
		mResetWindowCkbx = new UCheckBox(this, false, true);
		mResetWindowCkbx.addKeyListener(this);
		add(mResetWindowCkbx);
		mResetWindowLabel = new Label(Strings.getString(Strings.DLG_SETTINGS_WINDOW));
		add(mResetWindowLabel);
		
		// create the reset alerts checkbox
		mResetAlertsCkbx = new UCheckBox(this, false, true);
		mResetAlertsCkbx.addKeyListener(this);
		add(mResetAlertsCkbx);
		mResetAlertsLabel = new Label(Strings.getString(Strings.DLG_SETTINGS_DEFAULTS));
		add(mResetAlertsLabel);
		
		// create the reset others checkbox
		mResetOtherCkbx = new UCheckBox(this, false, true);
		mResetOtherCkbx.addKeyListener(this);
		add(mResetOtherCkbx);
		mResetOtherLabel = new Label(Strings.getString(Strings.DLG_OTHER_DEFAULTS));
		if (mController.isMacOS()) mResetOtherLabel.setFocusable(true);
		add(mResetOtherLabel);

		// display the dialog box
		int pX = mController.getLocation().x;
		int pY = mController.getLocation().y;
		int pW = mController.getSize().width;
		// Fixed 450 by 325 content area plus borders; layoutContainer and paint use offsets inside
		// this area.
		int w = 450 + getInsets().left + getInsets().right;
		int h = 325 + getInsets().top + getInsets().bottom;
		// Centres the dialog horizontally on the Controller: with pW = 800 and w = 460, x = pX +
		// 170. Vertically it lines up with the Controller's top, moved down by the top inset.
		int x = pX + ((pW - w) / 2);
		int y = pY;
		setSize(w, h);
		setLocation(x, y + getInsets().top);
		// The dialog is modal, so this call blocks until dispose runs, and the constructor returns
		// only after the dialog has closed.
		setVisible(true);
    }

    /**
     * Drops the references to the Controller and the components, then releases the window. The
     * response and the two result strings are kept, so the getters still work afterwards.
     */
    public final void dispose() {
    	mController = null;
	    mOKButton = null;
	    mCancelButton = null;
	    mAppendLabel1 = null;
	    mAppendLabel2 = null;
	    mAppendCkbx = null;
	    mSameFolderLabel = null;
	    mSameFolderCkbx = null;
	    mMarkersLabel = null;
	    mMarkersCkbx = null;
	    mCompletionLabel = null;
	    mBeepLabel = null;
	    mBeepCkbx = null;
	    mPauseLabel = null;
	    mPauseCkbx = null;
	    mLoggingLabel = null;
	    mLoggingCkbx = null;
	    mLanguageLabel = null;
	    mLanguageMenu = null;
	    mResetWindowLabel = null;
	    mResetWindowCkbx = null;
	    mResetAlertsLabel = null;
	    mResetAlertsCkbx = null;
	    mResetOtherLabel = null;
	    mResetOtherCkbx = null;

    	super.dispose();
   }
    
    // called when dialog is closed
    public final int getDialogResponse() {
    	// CANCEL is 0, so a bitwise AND with SAVE or any flag shows which options were chosen.
    	return mDialogResponse;
    }
   
    public final String getLanguageChoice() {
    	// English display name chosen on OK, otherwise the value passed to the constructor.
    	return mLanguageChoice;
    }
    
    public final String getAppendString() {
    	// Field text captured on OK; otherwise the last non-empty text typed, or the Controller's
    	// value if the field was never typed in.
    	return mAppendString;
    }

    // *****
    // these routines implement the Layout Manager for this dialog box
    
    public final void addLayoutComponent(String n, Component c) {}
    public final void removeLayoutComponent(Component c) {}
    /**
     * The constructor sets the dialog size itself, so these return the Controller's DIM0 constant.
     */
    public final Dimension preferredLayoutSize(Container c) {return Controller.DIM0;}
    public final Dimension minimumLayoutSize(Container c) {return Controller.DIM0;}
    /**
     * Places the controls at fixed offsets from the insets. Option rows are 20 pixels apart (33,
     * 53, 73, 93, 113), the language row is at 138, the reset rows at 198, 218 and 238, and the
     * buttons 42 below the last row, at 280. The Controller's spc1, spc2 and spc4 values nudge
     * these positions.
     */
    public final void layoutContainer(Container c) {
		int l = getInsets().left;
		int t = getInsets().top;
		int cy = Math.min(mLanguageMenu.getPreferredSize().height, 24);
		int spc1 = Controller.getSpc1();
		int spc2 = Controller.getSpc2();
		int spc4 = Controller.getSpc4();
		int fy = Math.max(mAppendStringField.getPreferredSize().height, 20);
		
		// set positions of components within the dialog box
		int x = 25 + l;
		int y = 33 + t;
		// The checkbox is moved left by spc1 and widened by spc1, so its right edge stays at x + 18
		// whatever the offset.
		mAppendCkbx.setBounds(x - spc1, y, 18 + spc1, 18);
		x += 20;
		// Narrowing the label by spc2 starts the text field closer to the label text.
		int wl1 = mAppendLabel1.getPreferredSize().width - spc2;
		mAppendLabel1.setBounds(x, y, wl1, 18);
		x += wl1;
		// This centres the field on the 18-pixel row. With fy = 20 and spc4 = 0 its top is at y - 3.
		mAppendStringField.setBounds(x, y + 7 + spc4 - (fy / 2), 30, fy);
		// The field is a fixed 30 pixels wide, and the second label follows it.
		x += 30;
		int wl2 = mAppendLabel2.getPreferredSize().width;
		mAppendLabel2.setBounds(x, y, wl2, 18);
		
		x = 25 + l;
		y = 53 + t;
		mSameFolderCkbx.setBounds(x - spc1, y, 18 + spc1, 18);
		x += 20;
		mSameFolderLabel.setBounds(x, y, 380, 18);
		
		x = 25 + l;
		y = 73 + t;
		mMarkersCkbx.setBounds(x - spc1, y, 18 + spc1, 18);
		x += 20;
		mMarkersLabel.setBounds(x, y, 380, 18);
		
		x = 25 + l;
		y = 93 + t;
		// Beep box and label, pause box and label, and the completion label share one row. Each
		// item starts right after the preferred width of the label before it.
		mBeepCkbx.setBounds(x - spc1, y, 18 + spc1, 18);
		x += 20;
		int wbl = mBeepLabel.getPreferredSize().width;
		mBeepLabel.setBounds(x, y, wbl, 18);
		x += wbl;
		mPauseCkbx.setBounds(x - spc1, y, 18 + spc1, 18);
		x += 20;
		int wpl = mPauseLabel.getPreferredSize().width;
		mPauseLabel.setBounds(x, y, wpl, 18);
		x += wpl;
		int wcl = mCompletionLabel.getPreferredSize().width;
		mCompletionLabel.setBounds(x, y, wcl, 18);
		
		x = 25 + l;
		y = 113 + t;
		mLoggingCkbx.setBounds(x - spc1, y, 18 + spc1, 18);
		x += 20;
		mLoggingLabel.setBounds(x, y, 380, 18);

		x = 25 + l;
		y = 138 + t;
		mLanguageLabel.setBounds(x, y, 160, 18);
		x += 175;
		// The menu's bottom edge sits at y + 19 - spc4, and its height is capped at 24.
		mLanguageMenu.setBounds(x, y + 19 - cy - spc4, 130, cy);

		x = 25 + l;
		y = 198 + t;
		mResetWindowCkbx.setBounds(x - spc1, y, 18 + spc1, 18);
		x += 20;
		mResetWindowLabel.setBounds(x, y, 380, 18);
		y += 20;
		x = 25 + l;
		mResetAlertsCkbx.setBounds(x - spc1, y, 18 + spc1, 18);
		x += 20;
		mResetAlertsLabel.setBounds(x, y, 380, 18);
		y += 20;
		x = 25 + l;
		mResetOtherCkbx.setBounds(x - spc1, y, 18 + spc1, 18);
		x += 20;
		mResetOtherLabel.setBounds(x, y, 380, 18);

		// Cancel sits at left offset 55 and OK 230 further right, both 110 by 30.
		y += 42;
		x = 55 + l;
		mCancelButton.setBounds(x, y, 110, 30);
		x += 230;
		mOKButton.setBounds(x, y, 110, 30);
    }

    public final void paint(Graphics g) {
		int w = getSize().width;
		int t = getInsets().top;
		int l = getInsets().left;
		int r = getInsets().right;
		// w becomes the content width between the side insets.
		w -= (l + r);
		
		// The two boxes frame the option rows (t + 33 to t + 156) and the reset rows (t + 198 to t
		// + 256). They are drawn before super.paint, so the child components paint over them.
		mController.paintBox(g, l + 15, t + 20, l + w - 15, t + 165, Strings.getString(Strings.DLG_OPTIONS_BOX));
		mController.paintBox(g, l + 15, t + 185, l + w - 15, t + 265, Strings.getString(Strings.DLG_DEFAULTS_BOX));
		super.paint(g);
		// Focus goes to Cancel when the dialog is first painted, so Enter there closes without
		// saving.
		if (!mFocusSet) {
			mFocusSet = true;
			mCancelButton.requestFocus();
		}
    }
	
	// controls
		
	public final void keyPressed(KeyEvent evt) {
		// Escape cancels from any component carrying this listener. Enter acts only on the two
		// buttons; other components ignore it.
		if ((evt.getKeyCode() == KeyEvent.VK_ESCAPE) || ((evt.getSource() == mCancelButton) &&
			(evt.getKeyCode() == KeyEvent.VK_ENTER))) {
			processCancelButton();
		} else if ((evt.getSource() == mOKButton) && (evt.getKeyCode() == KeyEvent.VK_ENTER)) {
			processOKButton();
		}
	}
	
	public final void keyTyped(KeyEvent evt) {}
	
	public final void keyReleased(KeyEvent evt) {
		// Runs after each key in the append field. With reset-other checked, the field is forced
		// back to the default. An emptied field is refilled with the last non-empty text.
		// Otherwise the text becomes the new append string.
		if (evt.getSource() == mAppendStringField) {
			if (mResetOtherCkbx.isSelected()) {
				mAppendStringField.setText(mController.getDefaultAppendString());
			} else if (mAppendStringField.getText().length() == 0) {
				mAppendStringField.setText(mAppendString);
			} else {
				mAppendString = mAppendStringField.getText();
			}
			// The same-folder label echoes whatever text the field now holds.
			mSameFolderLabel.setText(Strings.getString(Strings.BATCH_SAME_FOLDER) + mAppendStringField.getText() + "\"");
		}
	}
	 
	public final void checkBoxChanged(UCheckBox whichBox) {
		// Checking reset-other puts the default append string in the field and the label;
		// unchecking it leaves both unchanged.
		if ((whichBox == mResetOtherCkbx) && (mResetOtherCkbx.isSelected())) {
			mAppendStringField.setText(mController.getDefaultAppendString());
			mSameFolderLabel.setText(Strings.getString(Strings.BATCH_SAME_FOLDER) +
									 mController.getDefaultAppendString() + "\"");
		}
		// Same-folder depends on append. It is cleared when append is unchecked while same-folder
		// is checked, or when same-folder is checked while append is unchecked.
		if (((whichBox == mAppendCkbx) || (whichBox == mSameFolderCkbx)) && 
			(mSameFolderCkbx.isSelected()) && !(mAppendCkbx.isSelected()))
			mSameFolderCkbx.setSelected(false);
	}
	
	/**
	 * Mouse clicks on the buttons reach the same handlers as Enter does in keyPressed.
	 */
	public final void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == mOKButton) {
			processOKButton();
		} else if (evt.getSource() == mCancelButton) {
			processCancelButton();
		}
	}

	private void processOKButton() {
		mDialogResponse = SAVE;
		// Each flag is added at most once, so the sum equals a bitwise OR. RESET_ALERTS comes from
		// mResetAlertsCkbx and RESET_DEFAULTS from mResetOtherCkbx.
		if (mAppendCkbx.isSelected()) mDialogResponse += APPEND;
		// Reads the field directly, so text set by reset-other is captured.
		mAppendString = mAppendStringField.getText();
		if (mSameFolderCkbx.isSelected()) mDialogResponse += SAME_FOLDER;
		if (mMarkersCkbx.isSelected()) mDialogResponse += MARKERS;
		if (mBeepCkbx.isSelected()) mDialogResponse += BEEP;
		if (mPauseCkbx.isSelected()) mDialogResponse += PAUSE;
		if (mLoggingCkbx.isSelected()) mDialogResponse += LOGGING;
		if (mResetAlertsCkbx.isSelected()) mDialogResponse += RESET_ALERTS;
		if (mResetWindowCkbx.isSelected()) mDialogResponse += RESET_WINDOW;
		if (mResetOtherCkbx.isSelected()) mDialogResponse += RESET_DEFAULTS;
		// The menu items are localised, so the choice is replaced by the English display name that
		// the constructor compares against; index 0 maps to English.
		mLanguageChoice = mLanguageMenu.getSelectedItem();
		if (mLanguageMenu.getSelectedIndex() == 1) {
			mLanguageChoice = Locale.FRANCE.getDisplayLanguage(Locale.UK);
		} else if (mLanguageMenu.getSelectedIndex() == 2) {
			mLanguageChoice = Locale.GERMANY.getDisplayLanguage(Locale.UK);
		} else {
			mLanguageChoice = Locale.UK.getDisplayLanguage(Locale.UK);
		}
		dispose();
	}
	
	private void processCancelButton() {
		// Cancel leaves mLanguageChoice as it was, though mAppendString may already hold text
		// typed in the field.
		mDialogResponse = CANCEL;
		dispose();
	}
	
}
