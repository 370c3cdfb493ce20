/*
 * Builds the application's AWT menu bar and turns each menu item's action into a call on the
 * Controller. The constructor creates the File, optional Edit and Settings, Sound, Scale and Help
 * menus, labels them through Strings, and registers this object as every item's listener. Some
 * items exist only on certain platforms, so their fields stay null elsewhere. The Controller then
 * drives the menus through the enable and set methods: it enables items as work moves between
 * stages, marks the chosen sound mode, loop state and scale with a "* " prefix, and calls
 * setLanguage to relabel everything.
 */
package selmeria;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

// menus
// Note: some menus may not be enabled

public class MenuBase implements ActionListener {
	
	/**
	 * Receives every menu action and answers the platform checks and the application name used
	 * when building and relabelling items.
	 */
	private Controller mController;
		
	private MenuBar mMenuBar;
	// file
	private Menu mFileMenu;
	private MenuItem mOpenItem;
	private MenuItem mBatchItem;
	private MenuItem mStartItem;
	private MenuItem mPauseItem;
	private MenuItem mAbortItem;
	/**
	 * One-shot flag: while true, the next abort event is dropped instead of reaching the
	 * controller.
	 */
	private boolean mPeriodConsumed;
	private MenuItem mQuitItem;
	// edit, settings
	protected Menu mEditMenu = null;
	protected Menu mSettingsMenu = null;
	/**
	 * Not assigned in this class; actionPerformed expects entry s to be the item at position s of
	 * mSettingsMenu, and the array to be at least as long as that menu's item count.
	 */
	protected MenuItem mSettingsItem[];
	// sound
	private Menu mSoundMenu;
	private MenuItem mPlayItem;
	private MenuItem mNoSoundItem;
	private MenuItem mNoiseItem;
	private MenuItem mSoundInItem;
	private MenuItem mSoundOutItem;
	private MenuItem mLoopItem;
	private MenuItem mMixerSettingsItem;
	// horizontal scale
	private Menu mScaleMenu;
	/**
	 * Nine zoom items whose index i is the value passed to processHorizontalScale, with label
	 * 2^i:1, for example index 3 is "8:1".
	 */
	private MenuItem mScaleItem[];
	// help
	private Menu mHelpMenu;
	private MenuItem mPreferencesItem;
	private MenuItem mAboutItem;
	private MenuItem mRegistrationItem;
	private MenuItem mWebsiteItem;
	private MenuItem mShortcutsItem;

	// constructor
	
	public MenuBase( Controller controller, int soundStatus, boolean loopStatus, boolean settingsMenu, boolean registered ) {
		
		mController = controller;
		
		mMenuBar = new MenuBar();
		
		// file menu

		mFileMenu = new Menu( Strings.getString( Strings.FILE ) );
		// The false argument means each shortcut is used without the Shift modifier.
		mBatchItem = new MenuItem( Strings.getString( Strings.BATCH_SETUP ), new MenuShortcut( KeyEvent.VK_B, false ) );
		mBatchItem.addActionListener( this );
		mFileMenu.add( mBatchItem );
		mBatchItem.setEnabled( true );
		mFileMenu.addSeparator();
		mOpenItem = new MenuItem( Strings.getString( Strings.OPEN ), new MenuShortcut( KeyEvent.VK_O, false ) );
		mOpenItem.addActionListener( this );
		mFileMenu.add( mOpenItem );
		// The label starts empty because setStartLabel fills it; the item must exist before that
		// call, which dereferences mStartItem.
		mStartItem = new MenuItem( "", new MenuShortcut( KeyEvent.VK_ENTER, false ) );
		setStartLabel( true );
		// Start, Pause and Abort stay disabled until enableOpenMenu or enableStartMenu turns them
		// on.
		mStartItem.setEnabled( false );
		mStartItem.addActionListener( this );
		mFileMenu.add( mStartItem );
		mPauseItem = new MenuItem( Strings.getString( Strings.PAUSE ), new MenuShortcut( KeyEvent.VK_SPACE, false ) );
		mPauseItem.setEnabled( false );
		mPauseItem.addActionListener( this );
		mFileMenu.add( mPauseItem );
		mAbortItem = new MenuItem( Strings.getString( Strings.ABORT ), new MenuShortcut( KeyEvent.VK_PERIOD, false ) );
		mAbortItem.setEnabled( false );
		// set by setPeriodConsumed() so that the next abort menu event is ignored
		mPeriodConsumed = false; 
		mAbortItem.addActionListener( this );
		mFileMenu.add( mAbortItem );
		// Quit is built only off macOS, so mQuitItem is null on macOS and later uses repeat the
		// same platform test.
		if ( !mController.isMacOS() ) {
			mQuitItem = new MenuItem( Strings.getString( Strings.EXIT ) );
			mQuitItem.addActionListener( this );
			mFileMenu.add( mQuitItem );
		}
		
		mMenuBar.add( mFileMenu );
		
		// edit and settings menus
		
		if ( settingsMenu ) {
			// Edit and Settings are added empty; when settingsMenu is false both fields stay null
			// and the other methods check for null before using them.
			mEditMenu = new Menu( Strings.getString( Strings.EDIT ) );
			
			mMenuBar.add( mEditMenu );
			
			mSettingsMenu = new Menu( Strings.getString( Strings.SETTINGS ) );

			mMenuBar.add( mSettingsMenu );
		}
		
		// sound menu
		
		mSoundMenu = new Menu( Strings.getString( Strings.SOUND ) );
		// Has no MenuShortcut of its own; the shortcut text is shown inside the label instead.
		mPlayItem = new MenuItem( Strings.getString( Strings.PLAY ) + "/" + Strings.getString( Strings.STOP ) 
				+ " ("	+ Strings.getString( Strings.SHORTCUTS6 ) + ")");
		mPlayItem.addActionListener( this );
		mPlayItem.setEnabled( false );
		mSoundMenu.add( mPlayItem );
		mSoundMenu.addSeparator();
		// The four mode items get empty labels here; setSoundMenu at the end of this block writes
		// the real ones, so all four must be created first.
		mNoSoundItem = new MenuItem( "", new MenuShortcut( KeyEvent.VK_X, false ) );
		mNoSoundItem.addActionListener( this );
		mSoundMenu.add( mNoSoundItem );
		mNoiseItem = new MenuItem( "", new MenuShortcut( KeyEvent.VK_N, false ) );
		mNoiseItem.addActionListener( this );
		mSoundMenu.add( mNoiseItem );
		mSoundInItem = new MenuItem( "", new MenuShortcut( KeyEvent.VK_I, false ) );
		mSoundInItem.addActionListener( this );
		mSoundMenu.add( mSoundInItem );
		mSoundOutItem = new MenuItem( "", new MenuShortcut( KeyEvent.VK_J, false ) );
		mSoundOutItem.addActionListener( this );
		mSoundMenu.add( mSoundOutItem );
		setSoundMenu( soundStatus );

		mSoundMenu.addSeparator();
		mLoopItem = new MenuItem( Strings.getString( Strings.LOOP ), new MenuShortcut( KeyEvent.VK_L, false ) );
		mLoopItem.addActionListener( this );
		// Sets the loop label with its marker before the item is added; the item already exists,
		// so the order of these two calls does not matter.
		setLoopMenu( loopStatus );
		mSoundMenu.add( mLoopItem );
		mSoundMenu.addSeparator();
		mMixerSettingsItem = new MenuItem( Strings.getString( Strings.MIXER_SETTINGS ) );
		mMixerSettingsItem.addActionListener( this );
		mSoundMenu.add( mMixerSettingsItem );

		mMenuBar.add( mSoundMenu );
		
		// horizontal scale menu
		
		mScaleMenu = new Menu( Strings.getString( Strings.SCALE ) );
		// Fixed at nine entries; the loops here and in actionPerformed use the literal 9, so both
		// must change if the array size does.
		mScaleItem = new MenuItem[9];
		// These first labels have no two-space padding and no marker; setScaleMenu replaces all
		// nine with padded labels.
		mScaleItem[0] = new MenuItem( "1:1", new MenuShortcut( KeyEvent.VK_1, false ) );
		mScaleItem[1] = new MenuItem( "2:1", new MenuShortcut( KeyEvent.VK_2, false ) );
		mScaleItem[2] = new MenuItem( "4:1", new MenuShortcut( KeyEvent.VK_3, false ) );
		mScaleItem[3] = new MenuItem( "8:1", new MenuShortcut( KeyEvent.VK_4, false ) );
		mScaleItem[4] = new MenuItem( "16:1", new MenuShortcut( KeyEvent.VK_5, false ) );
		mScaleItem[5] = new MenuItem( "32:1", new MenuShortcut( KeyEvent.VK_6, false ) );
		mScaleItem[6] = new MenuItem( "64:1", new MenuShortcut( KeyEvent.VK_7, false ) );
		mScaleItem[7] = new MenuItem( "128:1", new MenuShortcut( KeyEvent.VK_8, false ) );
		mScaleItem[8] = new MenuItem( "256:1", new MenuShortcut( KeyEvent.VK_9, false ) );
		for ( int i = 0; i < 9; i++ ) {
			mScaleItem[i].addActionListener( this );
			mScaleMenu.add( mScaleItem[i] );
		}
		mMenuBar.add( mScaleMenu );
		
		// help menu
		
		mHelpMenu = new Menu( Strings.getString( Strings.INFO ) );
		// about
		if ( !mController.isMacOS() ) {
			// The label joins the ABOUT string with the application name from the controller.
			mAboutItem = new MenuItem( Strings.getString( Strings.ABOUT ) + mController.getApplicationName() );
			mAboutItem.addActionListener( this );
			mHelpMenu.add( mAboutItem );
		}
		mRegistrationItem = new MenuItem( Strings.getString( Strings.REGISTRATION ), new MenuShortcut( KeyEvent.VK_R, false ) );
		mRegistrationItem.addActionListener( this );
		// The registration item is enabled only when the registered argument is true.
		mRegistrationItem.setEnabled( registered );
		mHelpMenu.add( mRegistrationItem );
		// The website item exists only on macOS or Windows; on other systems the field stays null.
		if ( mController.isMacOS() || mController.isWindows() ) {
			mWebsiteItem = new MenuItem( Strings.getString( Strings.WEBSITE ) );
			mWebsiteItem.addActionListener( this );
			mWebsiteItem.setEnabled( true );
			mHelpMenu.add( mWebsiteItem );
		}
		mHelpMenu.addSeparator();
		if ( !mController.isMacOS() ) {
			mPreferencesItem = new MenuItem( Strings.getString( Strings.PREFS ), new MenuShortcut( KeyEvent.VK_E, false ) );
			mPreferencesItem.addActionListener( this );
			mHelpMenu.add( mPreferencesItem );
		}
		mShortcutsItem = new MenuItem( Strings.getString( Strings.SHORTCUTS ), new MenuShortcut( KeyEvent.VK_K, false ) );
		mShortcutsItem.addActionListener( this );
		mHelpMenu.add( mShortcutsItem );
		
		mMenuBar.add( mHelpMenu );
		
	} // end constructor
	
	// methods
	
	public final MenuBar getMenuBar() {
		return mMenuBar;
	}
	public final void setPeriodConsumed() {
		mPeriodConsumed = true;
	}
	
	/**
	 * Switches between the choosing state and the running state. With enable true, Batch and Open
	 * are on and Start and Abort are off; with false it is the reverse. Pause is always turned off
	 * here.
	 */
	public final void enableOpenMenu( boolean enable ) {
		mBatchItem.setEnabled( enable );
		mOpenItem.setEnabled( enable );
		mStartItem.setEnabled( !enable );
		mPauseItem.setEnabled( false );
		mAbortItem.setEnabled( !enable );
	}
	
	/**
	 * Turns off only Batch and Open and leaves Start, Pause and Abort as they were.
	 */
	public final void disableBatchMenu() {
		mBatchItem.setEnabled( false );
		mOpenItem.setEnabled( false );
	}
	
	/**
	 * Start and Pause are always set opposite to each other.
	 */
	public final void enableStartMenu( boolean enable ) {
		mStartItem.setEnabled( enable );
		mPauseItem.setEnabled( !enable );
	}
	
	/**
	 * Applies to every item present in the Settings menu at the time of the call, and does nothing
	 * when that menu was never built.
	 */
	public final void enableSettingsMenu( boolean enable ) {
		if ( mSettingsMenu != null ) {
			int count = mSettingsMenu.getItemCount();
			for (int i = 0; i < count; i++)
				mSettingsMenu.getItem( i ).setEnabled( enable );
		}
	}
	/**
	 * The mixer settings item is not changed here; enableMixerSettingsItem controls it separately.
	 */
	public final void enableSoundMenu( boolean enable ) {
		mPlayItem.setEnabled( enable );
		mNoSoundItem.setEnabled( enable );
		mNoiseItem.setEnabled( enable );
		mSoundInItem.setEnabled( enable );
		mSoundOutItem.setEnabled( enable );
		mLoopItem.setEnabled( enable );
	}
	
	public final void enableMixerSettingsItem( boolean enable ) {
		mMixerSettingsItem.setEnabled( enable );
	}
	
	public final void enablePlayMenu( boolean enable ) {
		mPlayItem.setEnabled( enable );
	}
	
	/**
	 * The caller passes the current sound mode, start or resume choice and loop state, because
	 * those labels carry markers or wording this class does not store. Scale labels are plain
	 * numbers and are not relabelled.
	 */
	public void setLanguage( int soundStatus, boolean showStart, boolean loopStatus ) {
		mFileMenu.setLabel( Strings.getString( Strings.FILE ) );
		mBatchItem.setLabel( Strings.getString( Strings.BATCH_SETUP ) );
		mOpenItem.setLabel( Strings.getString( Strings.OPEN ) );
		setStartLabel( showStart );
		mPauseItem.setLabel( Strings.getString( Strings.PAUSE ) );
		mAbortItem.setLabel( Strings.getString( Strings.ABORT ) );
		// Uses the same platform test as the constructor, so the null Quit item on macOS is never
		// touched.
		if ( !mController.isMacOS() )
			mQuitItem.setLabel( Strings.getString( Strings.EXIT ) );
		
		if ( mEditMenu != null )
			mEditMenu.setLabel( Strings.getString( Strings.EDIT ) );
		if ( mSettingsMenu != null )
			mSettingsMenu.setLabel( Strings.getString( Strings.SETTINGS ) );
		mSoundMenu.setLabel( Strings.getString( Strings.SOUND ) );
		mPlayItem.setLabel( Strings.getString( Strings.PLAY ) + "/" + Strings.getString( Strings.STOP ) +
				" (" +	Strings.getString( Strings.SHORTCUTS6 ) + ")"	);
		setSoundMenu( soundStatus );
		setLoopMenu( loopStatus );
		mMixerSettingsItem.setLabel( Strings.getString( Strings.MIXER_SETTINGS ) );
		mScaleMenu.setLabel( Strings.getString( Strings.SCALE ) );
		mHelpMenu.setLabel( Strings.getString( Strings.INFO ) );
		// Preferences and About are both created only off macOS, so one check covers both.
		if ( !mController.isMacOS() ) {
			mPreferencesItem.setLabel( Strings.getString( Strings.PREFS ) );
			mAboutItem.setLabel( Strings.getString( Strings.ABOUT ) + mController.getApplicationName() );
		}
		mRegistrationItem.setLabel( Strings.getString( Strings.REGISTRATION ) );
		if ( mController.isMacOS() || mController.isWindows() ) {
			mWebsiteItem.setLabel( Strings.getString( Strings.WEBSITE ) );
		}
		mShortcutsItem.setLabel( Strings.getString( Strings.SHORTCUTS ) );
	}

	/**
	 * Each test runs on its own and compares the event source by identity. Open, Start and Pause
	 * all call processActionButton, which leaves the controller to decide what that action means
	 * in the current state.
	 */
	public void actionPerformed( ActionEvent e ) {
		if ( e.getSource() == mBatchItem ) 
			mController.processBatchSetup();
		if ( e.getSource() == mOpenItem )
			mController.processActionButton();
		if ( e.getSource() == mStartItem )
			mController.processActionButton();  
		if ( e.getSource() == mPauseItem )
			mController.processActionButton(); 
		if ( e.getSource() == mAbortItem ) {
			// The flag swallows exactly one abort event, the one the menu shortcut fires after the
			// controller has handled its key, and is cleared by it.
			if ( mPeriodConsumed ) {
				// Clears the flag so that only one abort event is swallowed; the following one
				// reaches the controller again.
				mPeriodConsumed = false;
			} else
				mController.processAbortButton();
		} 
		if ( e.getSource() == mQuitItem ) 
			mController.processQuit(); 
		
		// Settings items are matched only while the Settings menu is enabled. The loop runs up to
		// the menu's item count, not the array length.
		if ( mSettingsMenu != null && mSettingsMenu.isEnabled() ) {
			for ( int s = 0; s < mSettingsMenu.getItemCount(); s++ ) {
				if ( e.getSource() == mSettingsItem[s] ) { 
					// Selects the entry with the same label in the controller's settings menu,
					// then lets the controller act on that selection.
					mController.getSettingsMenu().select( mSettingsItem[s].getLabel() );
					mController.processSettingsMenu(); 
				}
			}
		}
		
		// Passes the item's index, not its ratio; choosing "4:1" sends 2.
		for ( int i = 0; i < 9; i++ ) {
			if ( e.getSource() == mScaleItem[i] )  
				mController.processHorizontalScale( i );
		}

		if ( e.getSource() == mPlayItem )
			mController.processPlayButton(); 
		// Each sound item passes its Controller mode constant. The "* " marker is not moved here;
		// that happens only when setSoundMenu is called.
		if ( e.getSource() == mNoSoundItem )
			mController.setSoundButtons( Controller.NO_SOUND ); 
		if ( e.getSource() == mNoiseItem )
			mController.setSoundButtons( Controller.NOISE );
		if ( e.getSource() == mSoundInItem )
			mController.setSoundButtons( Controller.SOUND_IN );
		if ( e.getSource() == mSoundOutItem )
			mController.setSoundButtons( Controller.SOUND_OUT ); 
		if ( e.getSource() == mLoopItem )
			mController.changeLoopFromMenu();
		if ( e.getSource() == mMixerSettingsItem )
			mController.processMixerSettings();
		
		if ( e.getSource() == mRegistrationItem )
			mController.processRegistration();
		// This matches only on macOS or Windows, where the website item exists.
		if ( e.getSource() == mWebsiteItem ) 
			mController.goToWebsite( mController.getWebsiteURL() );
		
		if ( e.getSource() == mPreferencesItem )
			mController.processPreferences();
		if ( e.getSource() == mAboutItem )
			mController.processAbout();
		if ( e.getSource() == mShortcutsItem )
			mController.processShortcuts();
	}

	// 0 = no sound, 1 = noise, 2 = sound in, 3 = sound out
	public final void setSoundMenu( int soundStatus ) {
		// Exactly one of the four items gets the "* " prefix and the others get two spaces, so the
		// names line up. A status outside the four constants changes nothing, which would leave
		// the constructor's empty labels in place.
		switch ( soundStatus ) {
		case Controller.NO_SOUND: 
			mNoSoundItem.setLabel( "* " + Strings.getString( Strings.NO_SOUND ) );
			mNoiseItem.setLabel( "  " + Strings.getString( Strings.NOISE ) );
			mSoundInItem.setLabel( "  " + Strings.getString( Strings.SOUND_IN ) );
			mSoundOutItem.setLabel( "  " + Strings.getString( Strings.SOUND_OUT ) );
			break;
		case Controller.NOISE: 
			mNoSoundItem.setLabel( "  " + Strings.getString( Strings.NO_SOUND ) );
			mNoiseItem.setLabel( "* " + Strings.getString( Strings.NOISE ) );
			mSoundInItem.setLabel( "  " + Strings.getString( Strings.SOUND_IN ) );
			mSoundOutItem.setLabel( "  " + Strings.getString( Strings.SOUND_OUT ) );
			break;
		case Controller.SOUND_IN: 
			mNoSoundItem.setLabel( "  " + Strings.getString( Strings.NO_SOUND ) );
			mNoiseItem.setLabel( "  " + Strings.getString( Strings.NOISE ) );
			mSoundInItem.setLabel( "* " + Strings.getString( Strings.SOUND_IN ) );
			mSoundOutItem.setLabel( "  " + Strings.getString( Strings.SOUND_OUT ) );
			break;
		case Controller.SOUND_OUT: 
			mNoSoundItem.setLabel( "  " + Strings.getString( Strings.NO_SOUND ) );
			mNoiseItem.setLabel( "  " + Strings.getString( Strings.NOISE ) );
			mSoundInItem.setLabel( "  " + Strings.getString( Strings.SOUND_IN ) );
			mSoundOutItem.setLabel( "* " + Strings.getString( Strings.SOUND_OUT ) );
			break;
		}
	}
	
	/**
	 * Uses the same marker convention as the sound items: "* " when looping is on and two spaces
	 * when it is off.
	 */
	public final void setLoopMenu( boolean loopStatus ) {
		if ( loopStatus )
			mLoopItem.setLabel( "* " + Strings.getString( Strings.LOOP ) );
		else
			mLoopItem.setLabel( "  " + Strings.getString( Strings.LOOP ) );
	}

	/**
	 * When true the label is START, otherwise RESUME.
	 */
	public final void setStartLabel( boolean green ) {
		// The green flag chooses the START label, and false chooses RESUME.
		if ( green )
			mStartItem.setLabel( Strings.getString( Strings.START ) );
		else
			mStartItem.setLabel( Strings.getString( Strings.RESUME ) );
	}
	
	/**
	 * First resets all nine labels to the padded, unmarked form, then marks one. For index 3, the
	 * label "  8:1" loses its first two characters and becomes "* 8:1". An index outside 0 to 8
	 * throws after the reset has already run, which leaves no item marked.
	 */
	public final void setScaleMenu( int index ) {
		mScaleItem[0].setLabel( "  1:1" );
		mScaleItem[1].setLabel( "  2:1" );
		mScaleItem[2].setLabel( "  4:1" );
		mScaleItem[3].setLabel( "  8:1" );
		mScaleItem[4].setLabel( "  16:1" );
		mScaleItem[5].setLabel( "  32:1" );
		mScaleItem[6].setLabel( "  64:1" );
		mScaleItem[7].setLabel( "  128:1" );
		mScaleItem[8].setLabel( "  256:1" );
		String x = mScaleItem[index].getLabel();
		int len = x.length();
		mScaleItem[index].setLabel( "* " + x.substring( 2, len ) );
		x = null;
	}

}
