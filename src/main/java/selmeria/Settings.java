/*
 * A modal AWT dialog that lets the user delete a saved user setting or save the current one under
 * a new name, with the Controller holding the list and doing the storage. The dialog is its own
 * layout manager, placing every control at fixed pixel offsets inside the insets. It is also the
 * listener for the buttons, the choice menu and keys. Key releases re-check whether Save is
 * enabled, and menu selection changes re-check Delete. Because setModal(true) comes before
 * setVisible(true), the constructor does not return until the dialog is disposed.
 */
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
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class Settings extends Dialog implements LayoutManager, ActionListener, ItemListener, KeyListener {
    private Controller mController;
    private Button mCloseButton, mDeleteButton, mSaveButton;
    private Choice mSettingsMenu;
    private TextField mNameField;
    private Label mDeleteLabel, mSaveLabel;
    private String mCurrentSetting;
    private boolean mFocusSet, mCanSave;
    /**
     * Number of leading menu indices whose entries cannot be deleted; setDeleteButton disables
     * Delete for any selected index below it.
     */
    private int mNumPermanentItems;

    public Settings( Controller controller, String currentSetting,
                     int numPermanentItems ) {

        // set up frame
        super( controller, Strings.getString(Strings.DLG_SETTINGS_TITLE) );
        mController = controller;
        // A nonzero count gets one added, so 3 permanent items protect indices 0 to 3, one past
        // the permanent entries; zero protects nothing.
        if ( numPermanentItems == 0 ) mNumPermanentItems = 0;
        else                          mNumPermanentItems = numPermanentItems +1;
        setBackground( Controller.fillColor );
        setResizable( false );
        setModal( true );
        // Creating the native peer here lets getInsets return real border sizes for the size and
        // location worked out below.
        addNotify();
        addKeyListener( this );
        setLayout( this );
        mFocusSet = false;
        addWindowListener( new WindowAdapter() {
                             public void windowClosing( WindowEvent event ) { dispose(); }
                           } );

        // setup controls
        mCloseButton = new Button( Strings.getString(Strings.DLG_CLOSE) );
        mCloseButton.addActionListener( this );
        mCloseButton.addKeyListener( this );
        add( mCloseButton );
        mDeleteLabel = new Label( Strings.getString(Strings.DLG_DELETE_CUSTOM) );
        add( mDeleteLabel );
        mDeleteButton = new Button( Strings.getString(Strings.DLG_DELETE) );
        mDeleteButton.addActionListener( this );
        mDeleteButton.addKeyListener( this );
        add( mDeleteButton );
        mSaveLabel = new Label( Strings.getString(Strings.DLG_SAVE_CURRENT) );
        add( mSaveLabel );
        mSaveButton = new Button( Strings.getString(Strings.DLG_SAVE) );
        mSaveButton.addActionListener( this );
        mSaveButton.addKeyListener( this );
        // Save starts disabled; setSaveState enables it only once the name field has text and
        // mCanSave is true.
        mSaveButton.setEnabled( false );
        add( mSaveButton );
        mSettingsMenu = new Choice();
        // On macOS the menu is left out of focus traversal, so its key listener only gets events
        // on other platforms.
        if ( mController.isMacOS() ) mSettingsMenu.setFocusable( false );
        else                         mSettingsMenu.setFocusable( true );
        mController.populateSettingsMenu( mSettingsMenu, false );
        mCurrentSetting = currentSetting;
        mSettingsMenu.select( mCurrentSetting );
        mSettingsMenu.addItemListener( this );
        mSettingsMenu.addKeyListener( this );
        add( mSettingsMenu );
        // Saving is allowed only while the current setting's name equals "---"; deleting the
        // current setting later turns saving on as well.
        mCanSave = mCurrentSetting.equals( "---" );
        mNameField = new TextField();
        mNameField.addKeyListener( this );
        add( mNameField );

        // set size
        int parentX = mController.getLocation().x;
        int parentY = mController.getLocation().y;
        int parentWidth = mController.getSize().width;
        // The client area is 400 by 200 plus the insets. With a parent width of 800 and a reqWidth
        // of 410, reqX is 195, which centres the dialog horizontally; it sits just below the
        // parent's top edge.
        int  reqWidth = ( 400 + getInsets().left + getInsets().right );
        int  reqHeight = ( 200 + getInsets().top + getInsets().bottom );
        int  reqX = (parentWidth - reqWidth)/2;
        setSize( reqWidth, reqHeight );
        setLocation( parentX+reqX, parentY+getInsets().top );

        // show
        setVisible( true );

    }

    /**
     * Clears every control and the controller reference before closing, so code that runs after
     * dispose must not touch these fields; the handlers below call it last or skip further work
     * once it has run.
     */
    public final void dispose() {
        mCloseButton = null;
        mDeleteLabel = null;
        mDeleteButton = null;
        mSettingsMenu = null;
        mSaveLabel = null;
        mNameField = null;
        mSaveButton = null;
        mController = null;
        super.dispose();
    }

    //----- LAYOUT MANAGER -----
    public final void addLayoutComponent( String name, Component comp ) {}
    public final void removeLayoutComponent( Component comp ) {}
    /**
     * Fixed sizes are returned because the constructor sets the dialog size itself.
     */
    public final Dimension preferredLayoutSize( Container target ) {
        return( Controller.DIM0 );
    }
    public final Dimension minimumLayoutSize( Container target ) {
        return( Controller.DIM0 );
    }
    public final void layoutContainer( Container target ) {
        int  adjHeight, adjY;

        int  targetWidth = getSize().width - getInsets().right;
        int  targetX = getInsets().left;
        int  targetY = getInsets().top;

        // The text height is at least 20 and the menu height at most 24, whatever the peers
        // prefer.
        int  textHeight = Math.max(mNameField.getPreferredSize().height, 20);
        int  menuHeight = Math.min(mSettingsMenu.getPreferredSize().height, 24);
        // On Windows the labels move down 1 pixel and the menu moves up 4 more; other platforms
        // get no adjustment.
        if ( mController.isMacOS() ) {
            adjHeight = 0;
            adjY = 0;
        } else if ( mController.isWindows() ) {
            adjHeight = 4;
            adjY = 1;
        } else {
            adjHeight = 0;
            adjY = 0;
        }

        // Both labels use the delete label's width.
        int  labelWidth = mDeleteLabel.getPreferredSize().width;
        mDeleteLabel.setBounds( 24+targetX, adjY+10+targetY, labelWidth, 18 );
        mDeleteButton.setBounds( 30+targetX, 32+targetY, 100, 30 );
        // Running this on every layout puts Delete in the right state before the first paint.
        setDeleteButton();

        mSaveLabel.setBounds( 24+targetX, adjY+80+targetY, labelWidth, 18 );
        // The menu's bottom edge is at y 60 less adjHeight, so a 24-pixel menu starts at 36; its
        // width is targetWidth less 175.
        mSettingsMenu.setBounds( 145+targetX, -adjHeight+60+targetY-menuHeight, targetWidth-175, menuHeight );
        // The field's top is 122 less two thirds of its height, so a 20-pixel field starts at
        // 122-13=109, straddling the lower box's edge.
        mNameField.setBounds( 30+targetX, 122+targetY-(2*textHeight/3), targetWidth-175, textHeight );
        mSaveButton.setBounds( -130+targetWidth, 102+targetY, 100, 30 );

        mCloseButton.setBounds( -130+targetWidth, 155+targetY, 100, 30 );
    }

    //----- PAINT
    public final void paint ( Graphics g ) {
        // Draws two dark grey frames 50 pixels high, at y 20 and y 90, inset 15 on each side,
        // around the delete and save groups.
        int  left = 15 + getInsets().left;
        int  top = 20 + getInsets().top;
        int  width = getSize().width - 30 - getInsets().left - getInsets().right;

        g.setColor( Color.darkGray );
        g.drawRect( left, top, width, 50 );
        g.drawRect( left, 70+top, width, 50 );
        super.paint( g );
        // Focus moves to Close on the first paint only, so Enter and Escape work at once without
        // pulling focus back on every repaint.
        if ( !mFocusSet ) {
            mFocusSet = true;
            mCloseButton.requestFocus();
        }
    }


    //----- KEY LISTENER -----
    public final void keyTyped( KeyEvent e ) { }
    /**
     * Every key release on any control re-checks the Save button, which keeps it in step with
     * typing in the name field.
     */
    public final void keyReleased( KeyEvent e ) { setSaveState(); }
    /**
     * Escape closes from any control; Enter on a focused button does what clicking it does.
     */
    public final void keyPressed( KeyEvent event ) {
        if(    (event.getKeyCode() == KeyEvent.VK_ESCAPE)
            || ((event.getSource() == mCloseButton) && (event.getKeyCode() == KeyEvent.VK_ENTER)) )
            dispose();
        else if ( (event.getSource() == mDeleteButton) && (event.getKeyCode() == KeyEvent.VK_ENTER) )
            processDeleteButton();
        else if ( (event.getSource() == mSaveButton) && (event.getKeyCode() == KeyEvent.VK_ENTER) )
            processSaveButton();
    }

	//----- ACTION LISTENER -----
    public final void actionPerformed( ActionEvent event ) {
        // These are separate ifs. After dispose the fields are null, so the later comparisons are
        // false and nothing else runs.
        if ( event.getSource() == mCloseButton ) dispose();
        if ( event.getSource() == mDeleteButton ) processDeleteButton();
        if ( event.getSource() == mSaveButton ) processSaveButton();
    }

    //----- ITEM LISTENER -----
    public final void itemStateChanged( ItemEvent event ) {
		if ( event.getSource() == mSettingsMenu )
			setDeleteButton();
	}

	//----- PRIVATE METHODS
    private void processDeleteButton () {
        // Captures the selected name before the confirming Alert, then removes each user setting
        // with that name from both the menu and the controller.
        String deleteSetting = mSettingsMenu.getSelectedItem();
        Alert alert = new Alert( this, Strings.getString(Strings.DLG_DELETE_CUSTOM1)+deleteSetting+Strings.getString(Strings.DLG_DELETE_CUSTOM2),
                                 Strings.getString(Strings.DLG_YES), Strings.getString(Strings.DLG_NO), false );
        // The LEFT (Yes) bit in the response means the deletion was confirmed.
        if ( (alert.getDialogResponse()&Alert.LEFT) != 0 ) {
            // The loop condition reads the count again on each pass, because removeUserSetting
            // changes the controller's list.
            for ( int ii=0; ii<mController.getUserSettingsCount(); ii++ ) {
                IUserSetting userSetting = (IUserSetting) mController.getUserSettingsAt( ii );
                if ( userSetting.getName().equals( deleteSetting ) ) {
                    mSettingsMenu.remove( deleteSetting );
                    mController.removeUserSetting( userSetting );
                    // Deleting the current setting turns saving on; otherwise the current setting
                    // is selected again, because removing an item can move the menu's selection.
                    if ( deleteSetting.equals( mCurrentSetting ) ) {
                        if ( !mCanSave ) {
                            mCanSave = true;
                            setSaveState();
                        }
                    } else {
                        mSettingsMenu.select( mCurrentSetting );
                    }
                }
            }
            // The selected index may have changed, so Delete is checked again.
            setDeleteButton();
        }
        mNameField.requestFocus();
    }

    private void processSaveButton() {
        String newName = mNameField.getText();
        boolean unique = true;
        boolean success = false;
        IUserSetting userSetting = null;
        // Names must be 1 to 32 characters long; any other name shows an alert and leaves the
        // dialog open.
        if ( (newName.equals("")) || (newName.length() > 32) ) {
            new Alert( this, Strings.getString(Strings.DLG_ENTER_NAME), false );
        } else {
            // The break leaves userSetting on the matching entry, which the overwrite branch
            // passes to updateUserSetting.
            for ( int ii=0; ii<mController.getUserSettingsCount(); ii++ ) {
                userSetting = (IUserSetting) mController.getUserSettingsAt( ii );
                if ( userSetting.getName().equals( newName ) ) {
                    unique = false;
                    break;
                }
            }
            if ( unique ) {
                mController.saveUserSetting( newName );
                mSettingsMenu.addItem( newName );
                success = true;
            } else {
                Alert alert = new Alert( this, Strings.getString(Strings.DLG_OVERWRITE),
                                         Strings.getString(Strings.DLG_YES), Strings.getString(Strings.DLG_NO), false );
                if ( (alert.getDialogResponse()&Alert.LEFT) != 0 ) {
                    mController.updateUserSetting( userSetting );
                    success = true;
                }
            }
            userSetting = null;
            setDeleteButton();
        }
        newName = null;
        // On success the dialog closes; otherwise focus returns to the name field for another try.
        if ( success == true ) dispose();
        else              mNameField.requestFocus();
    }

    private void setSaveState() {
        String newName = mNameField.getText();
        // Save needs both a non-empty name and mCanSave.
        if ( (newName != null) && (newName.length() > 0) )
            mSaveButton.setEnabled( mCanSave );
        else
            mSaveButton.setEnabled( false );
        newName = null;
    }
    private void setDeleteButton() {
		// For example, with mNumPermanentItems 4, indices 0 to 3 disable Delete and index 4
		// enables it.
		if ( mSettingsMenu.getSelectedIndex() < mNumPermanentItems )
			mDeleteButton.setEnabled( false );
		else
			mDeleteButton.setEnabled( true );
    }

}
