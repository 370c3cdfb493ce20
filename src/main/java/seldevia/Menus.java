package seldevia;

import java.awt.Choice;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import selmeria.MenuBase;

// SeldeVia's menus: the framework's menus plus the Edit menu (fix, undo, accept) and the
// Settings menu, which mirrors the main window's settings choice

public final class Menus extends MenuBase {

	private SeldeVia mSeldeVia;
	// edit
	private MenuItem mFixItem;
	private MenuItem mUndoItem;
	private MenuItem mAcceptItem;

	// constructor

	public Menus( SeldeVia seldeVia, int soundStatus, boolean loopStatus ) {

		// registered is true: the registration item serves trial and registered users alike
		super( seldeVia, soundStatus, loopStatus, true, true );
		mSeldeVia = seldeVia;

		mFixItem = new MenuItem( CRStrings.getString( CRStrings.FIX ), new MenuShortcut( KeyEvent.VK_F, false ) );
		mFixItem.addActionListener( this );
		mEditMenu.add( mFixItem );
		mUndoItem = new MenuItem( CRStrings.getString( CRStrings.UNDO ), new MenuShortcut( KeyEvent.VK_Z, false ) );
		mUndoItem.addActionListener( this );
		mEditMenu.add( mUndoItem );
		mAcceptItem = new MenuItem( CRStrings.getString( CRStrings.ACCEPT ), new MenuShortcut( KeyEvent.VK_A, false ) );
		mAcceptItem.addActionListener( this );
		mEditMenu.add( mAcceptItem );
		disableEditMenu();

	} // end constructor

	// methods

	public final void disableEditMenu() {
		mFixItem.setEnabled( false );
		mUndoItem.setEnabled( false );
		mAcceptItem.setEnabled( false );
	}

	/**
	 * True when a repair is ready to fix; false when one was just fixed, so that it can be undone.
	 * Accept is enabled either way.
	 */
	public final void enableFixMenu( boolean enable ) {
		mFixItem.setEnabled( enable );
		mUndoItem.setEnabled( !enable );
		mAcceptItem.setEnabled( true );
	}

	/**
	 * Rebuilds the Settings menu with the items of the settings choice, in its order and with its
	 * labels, "---" giving a separator. The items keep the enabled state of the menu's first item.
	 */
	public final void populateSettingsMenu( Choice settingsChoice ) {
		boolean enabled = mSettingsMenu.getItemCount() == 0 || mSettingsMenu.getItem( 0 ).isEnabled();
		mSettingsMenu.removeAll();
		int count = settingsChoice.getItemCount();
		mSettingsItem = new MenuItem[count];
		for ( int i = 0; i < count; i++ ) {
			String label = settingsChoice.getItem( i );
			if ( label.equals( "---" ) ) {
				mSettingsMenu.addSeparator();
				mSettingsItem[i] = mSettingsMenu.getItem( i );
			} else {
				mSettingsItem[i] = new MenuItem( label );
				mSettingsItem[i].addActionListener( this );
				mSettingsMenu.add( mSettingsItem[i] );
			}
		}
		enableSettingsMenu( enabled );
	}

	public final void setLanguage( int soundStatus, boolean showStart, boolean loopStatus ) {
		super.setLanguage( soundStatus, showStart, loopStatus );
		mFixItem.setLabel( CRStrings.getString( CRStrings.FIX ) );
		mUndoItem.setLabel( CRStrings.getString( CRStrings.UNDO ) );
		mAcceptItem.setLabel( CRStrings.getString( CRStrings.ACCEPT ) );
	}

	public final void actionPerformed( ActionEvent e ) {
		if ( e.getSource() == mFixItem || e.getSource() == mUndoItem )
			mSeldeVia.processFixButton();
		else if ( e.getSource() == mAcceptItem )
			mSeldeVia.processAcceptButton();
		else
			super.actionPerformed( e );
	}
}
