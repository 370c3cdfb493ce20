package selmeria;

import java.awt.Button;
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

import javax.swing.JCheckBox;

/**
 * Alert box.
 * 
 * This class generates a modal dialog box for question and information
 * messages. After the dialog closes, getDialogResponse() returns which
 * button was used:
 *	LEFT - (1)
 *	CENTRE - (2)
 *	RIGHT - (4)
 * If the optional 'Don't show this again' checkbox is selected when a
 * button is clicked, DONT_SHOW (8) is added to the response:
 * 1 + 8 = (9)
 * 2 + 8 = (10)
 * 4 + 8 = (12)
 * 
 * Absolute layout, see layoutContainer().
*/
public final class Alert extends Dialog implements LayoutManager,
	ActionListener, KeyListener
{
	// Manifests
	public static final int LEFT = 1;
	/**
	 * The response values are separate bits, so response & DONT_SHOW tests the checkbox and
	 * response & 7 gives the button. For example, 12 means RIGHT with the checkbox ticked.
	 */
	public static final int CENTRE = 2;
	public static final int RIGHT = 4;
	public static final int DONT_SHOW = 8;
	
	// Components
	private Button mLeftButton;
	private Button mCentreButton;
	private Button mRightButton;
	private Label mMessageLabel;
	
	private Label mDontShowLabel;
	private JCheckBox mDontShowCkbx;
	
	// Width of components, components plus gaps, and dialog return value
	private int mBtnWidth;
	private int mLblWidth;
	private int mDontShowWidth;
	private int mCmptWidth;
	/**
	 * Reset to 0 by each create method. The checkbox bit is added before the button value, and
	 * each button handler adds its value once and disposes.
	 */
	private int mDialogResponse;
	
	// Set focus once only
	private boolean mFocusSet;
	
	// Simple message dialog with an OK button
	public Alert(Frame frame, String message, boolean showDontShow)
	{
		super(frame, "");
		createSimpleAlert(message, showDontShow, frame.getLocation().x, frame.getLocation().y, frame.getSize().width);
		// This runs after the modal alert has closed, because the create method blocks in
		// setVisible(true). It applies only when the owner is a Controller.
		if (frame instanceof Controller)
			((Controller)frame).setSpaceBarConsumed();
	}
	
	// Simple message dialog with an OK button
	public Alert(Dialog dialog, String message, boolean showDontShow)
	{
		super(dialog, "");
		createSimpleAlert(message, showDontShow, dialog.getLocation().x, dialog.getLocation().y, dialog.getSize().width);
	}
	
	// Two-button dialog
	public Alert(Frame frame, String message, String leftLabel, String rightLabel, boolean showDontShow)
	{
		super(frame, "");
		createYesNoDialog(message, leftLabel, rightLabel, showDontShow, frame.getLocation().x, frame.getLocation().y, frame.getSize().width);
		if (frame instanceof Controller)
			((Controller)frame).setSpaceBarConsumed();
	}
	
	// Two-button dialog
	public Alert(Dialog dialog, String message, String leftLabel, String rightLabel, boolean showDontShow)
	{
		super(dialog, "");
		createYesNoDialog(message, leftLabel, rightLabel, showDontShow, dialog.getLocation().x, dialog.getLocation().y, dialog.getSize().width);
	}
	
	// Three-button dialog
	public Alert(Frame frame, String message, String leftLabel, String centreLabel, String rightLabel)
	{
		super(frame, "");
		createThreeWayDialog(message, leftLabel, centreLabel, rightLabel, frame.getLocation().x, frame.getLocation().y, frame.getSize().width);
		if (frame instanceof Controller)
			((Controller)frame).setSpaceBarConsumed();
	}

	// Three-button dialog
	private void createThreeWayDialog(String message, String leftLabel, String centreLabel, String rightLabel, int x, int y, int width)
	{
		setBackground(Controller.fillColor);
		setResizable(false);
		setModal(true);
		// Listen out for Return and Escape keys being pressed
		addKeyListener(this); // Defined in this class
		// Creates the peer first: getGraphics() returns null for a component that isn't
		// displayable, and getInsets() needs the real borders.
		addNotify();
		setLayout(this);
		mFocusSet = false;

		mDialogResponse = 0;

		// Create components
		mRightButton = new Button(rightLabel);
		mRightButton.addActionListener(this);
		mRightButton.addKeyListener(this); // Defined in this class
		add(mRightButton);
	
		mCentreButton = new Button(centreLabel);
		mCentreButton.addActionListener(this);
		mCentreButton.addKeyListener(this); // Defined in this class
		add(mCentreButton);
	
		mLeftButton = new Button(leftLabel);
		mLeftButton.addActionListener(this);
		mLeftButton.addKeyListener(this); // Defined in this class
		add(mLeftButton);

		// Message label
		mMessageLabel = new Label(message);
		add(mMessageLabel);

		mDontShowCkbx = null;
		mDontShowLabel = null;

		Graphics g = getGraphics();
		// Buttons are at least 100 pixels wide, widened to the widest label plus 30. rightLabel may
		// be null; leftLabel and centreLabel are always measured.
		mBtnWidth = 100;
		if (rightLabel != null)
			mBtnWidth = Math.max(mBtnWidth, g.getFontMetrics().stringWidth(rightLabel) + 30);
		mBtnWidth = Math.max(mBtnWidth, g.getFontMetrics().stringWidth(leftLabel) + 30);
		mBtnWidth = Math.max(mBtnWidth, g.getFontMetrics().stringWidth(centreLabel) + 30);
		g.dispose();
		mLblWidth = mMessageLabel.getPreferredSize().width;
		// Three buttons plus two 15-pixel gaps, unless the message is wider. Buttons of 100 give
		// 330.
		mCmptWidth = Math.max(mLblWidth, 3 * mBtnWidth + 30);
		
		// Determine the component's size and place it centrally
		// with respect to caller
		int dialogWidth = 60 + getInsets().left + getInsets().right + mCmptWidth;
		int dialogHeight = 90 + getInsets().top + getInsets().bottom;
		x = x + (width - dialogWidth) / 2;
		
		// Set size and location, and make visible
		setSize(dialogWidth, dialogHeight);
		setLocation(x, y + getInsets().top);
		// Blocks until a button disposes the dialog, so callers can read getDialogResponse() as
		// soon as the constructor returns.
		setVisible(true);
	}

	/**
	 * Dispose of the dialog.
	*/
	public final void dispose()
	{
		mLeftButton = null;
		mCentreButton = null;
		mRightButton = null;
		mMessageLabel = null;

		mDontShowLabel = null;
		mDontShowCkbx = null;

		super.dispose();
	}
	
	/**
	 * Get the return value for the dialog.
	 */
	public final int getDialogResponse()
	{
		return mDialogResponse;
	}

	/**
	 * LayoutManager - not used.
	*/
	public final void addLayoutComponent(String name, Component comp)
	{
	}
	
	/**
	 * LayoutManager - not used.
	*/
	public final void removeLayoutComponent(Component comp)
	{
	}
	
	/**
	 * LayoutManager - return Dimension(0, 0).
	*/
	public final Dimension preferredLayoutSize(Container parent)
	{
		return Controller.DIM0;
	}
	
	/**
	 * LayoutManager - return Dimension(0, 0).
	*/
	public final Dimension minimumLayoutSize(Container parent)
	{
		return Controller.DIM0;
	}
	
	/**
	 * LayoutManager - layout components.
	 * 
	 * One layout for the single-button alert, one for the dialogs with
	 * a left button.
	*/
	public final void layoutContainer(Container parent)
	{
		// spc1 moves the checkbox left and widens it by the same amount, so its right edge stays 48
		// pixels past the left border.
		int spc1 = Controller.getSpc1();

		// Returns early once dispose() has cleared the label, so layout requests after closing do
		// nothing.
		if (mMessageLabel == null) return;

		mMessageLabel.setBounds(30 +getInsets().left + (mCmptWidth - mLblWidth) / 2, 15 + getInsets().top, mLblWidth + 10, 18);

		// Only the simple alert has no left button. Its checkbox row sits at 51 beside the OK
		// button, whereas the two-button layout puts it at 40, above the buttons.
		if (mLeftButton == null)
		{
			mRightButton.setBounds(30 + getInsets().left + mCmptWidth - mBtnWidth, getSize().height - getInsets().bottom - 45, mBtnWidth, 30);
			if (mDontShowLabel != null)
			{
				mDontShowCkbx.setBounds(30 + getInsets().left - spc1, 51 + getInsets().top, 18 + spc1, 18);
				mDontShowLabel.setBounds(50 + getInsets().left, 51 + getInsets().top, mDontShowWidth + 10, 18);
			}
		}
		else
		{
			mLeftButton.setBounds(30 + getInsets().left, getSize().height - getInsets().bottom - 45, mBtnWidth, 30);
			if (mCentreButton != null)
				mCentreButton.setBounds(30 + getInsets().left + (mCmptWidth - mBtnWidth) / 2, getSize().height - getInsets().bottom - 45, mBtnWidth, 30);
			// Flush with the right edge of the content area, 45 pixels above the bottom border.
			mRightButton.setBounds(30 + getInsets().left + mCmptWidth - mBtnWidth, getSize().height - getInsets().bottom - 45, mBtnWidth, 30);
			if (mDontShowLabel != null)
			{
				mDontShowCkbx.setBounds(30 + getInsets().left - spc1, 40 + getInsets().top, 18 + spc1, 18);
				mDontShowLabel.setBounds(50 + getInsets().left, 40 + getInsets().top, mDontShowWidth + 10, 18);
			}
		}
	}
	
	/**
	 * Paints the components and, the first time, gives focus to the
	 * checkbox if present, otherwise to the right button.
	 * 
	 * @param g the Graphics context in which to paint
	*/
	public final void paint(Graphics g)
	{
		super.paint(g);

		if (!mFocusSet)
		{
			mFocusSet = true;
			if (mDontShowCkbx != null)
				mDontShowCkbx.requestFocus();
			else mRightButton.requestFocus();
		}
	}
	
	/**
	 * ActionListener.actionPerformed().
	 * 
	 * Processes a mouse-click on one of the buttons.
	 * 
	 * @param e the ActionEvent instance.
	*/
	public final void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		// Determine if 'don't show again' has been selected
		if (mDontShowCkbx != null)
		{
			if (mDontShowCkbx.isSelected())
				mDialogResponse += DONT_SHOW;
		}

		// Determine which button clicked and close dialog
		if (source == mLeftButton)
			processLeftButton();
		else if (source == mCentreButton)
			processCentreButton();
		else if (source == mRightButton)
			processRightButton();
	}
	
	/**
	 * KeyListener.keyReleased - not used.
	 * 
	 * @param e the KeyEvent instance.
	*/
	public final void keyReleased(KeyEvent e)
	{
	}
	
	/**
	 * KeyListener.keyTyped - not used.
	 * 
	 * @param e the KeyEvent instance.
	*/
	public final void keyTyped(KeyEvent e)
	{
	}
	
	/**
	 * KeyListener.keyPressed.
	 * 
	 * Escape key = right button.
	 * Return key = the focused button.
	 * 
	 * @param e the KeyEvent instance.
	*/
	public final void keyPressed(KeyEvent e)
	{
		// && binds tighter than ||, so Escape from any listened component selects RIGHT, including
		// from the checkbox. Enter acts only on the button that has focus. A key that closes the
		// dialog keeps the checkbox's choice, as a click does.
		if (mDontShowCkbx != null && mDontShowCkbx.isSelected() && ((e.getKeyCode() == KeyEvent.VK_ESCAPE)
			|| (e.getKeyCode() == KeyEvent.VK_ENTER) && (e.getSource() instanceof Button)))
			mDialogResponse += DONT_SHOW;
		if ((e.getKeyCode() == KeyEvent.VK_ESCAPE) || (e.getSource() == mRightButton) && (e.getKeyCode() == KeyEvent.VK_ENTER))
			processRightButton();
		else if ((e.getSource() == mCentreButton) && (e.getKeyCode() == KeyEvent.VK_ENTER))
			processCentreButton();
		else if ((e.getSource() == mLeftButton) && (e.getKeyCode() == KeyEvent.VK_ENTER))
			processLeftButton();
	}
	
	/**
	 * Create a simple Alert dialog box.
	 * 
	 * Contains a message component and a right hand OK button, plus an
	 * optional 'Don't show again' checkbox.
	 * 
	 * @param message the message string
	 * @param showDontShow if true show the 'Don't show again' checkbox
	 * @param x caller's x position
	 * @param y caller's y position
	 * @param width caller's width
	*/
	private void createSimpleAlert(String message, boolean showDontShow, int x, int y, int width)
	{
		setBackground(Controller.fillColor);
		setResizable(false);
		setModal(true);
		// Listen out for Return and Escape keys being pressed
		addKeyListener(this); // Defined in this class
		addNotify();
		setLayout(this);
		mFocusSet = false;
		
		mDialogResponse = 0;
		// Create components
		mRightButton = new Button(Strings.getString(Strings.DLG_OK));
		mRightButton.addActionListener(this);
		mRightButton.addKeyListener(this); // Defined in this class
		add(mRightButton);
	
		// Message label
		mMessageLabel = new Label(message);
		add(mMessageLabel);
	
		// [Don't show this message again] checkbox if required and
		// 'don't show again' info label
		if (showDontShow)
		{
			mDontShowCkbx = new JCheckBox();
			mDontShowCkbx.setBackground(Controller.fillColor);
			// Older runtimes lack setFocusable
			try
			{
				mDontShowCkbx.setFocusable(true);
			}
			catch (Error e)
			{
			}
			mDontShowCkbx.addKeyListener(this); // defined in this class
			add(mDontShowCkbx);
			
			mDontShowLabel = new Label(Strings.getString(Strings.DLG_DONT_SHOW));
			add(mDontShowLabel);
		}
		else
		{
			mDontShowLabel = null;
			mDontShowCkbx = null;
		}
		
		// The single OK button has a fixed width of 100 and is not measured.
		mBtnWidth = 100;
		mLblWidth = mMessageLabel.getPreferredSize().width;
		Graphics g = getGraphics();
		// The content width is the message plus 30, or the button + 50 + the checkbox label width,
		// whichever is larger. A 200-pixel message with a 150-pixel label gives max(230, 300) =
		// 300.
		mCmptWidth = mLblWidth + 30;
		if (showDontShow)
		{
			mDontShowWidth = g.getFontMetrics().stringWidth(mDontShowLabel.getText());
			mCmptWidth = Math.max(mCmptWidth, mBtnWidth + 50 + mDontShowWidth);
		}
		g.dispose();
		
		// Determine the component's size and place it centrally with respect to caller
		int dialogWidth = 60 + getInsets().left + getInsets().right + mCmptWidth;
		int dialogHeight = 90 + getInsets().top + getInsets().bottom;
		
		x = x + (width - dialogWidth)/2;
		
		// Set size and location, and make visible
		setSize(dialogWidth, dialogHeight);
		setLocation(x, y + getInsets().top);
		setVisible(true);
	}
	
	/**
	 * Create a two-button dialog.
	 * 
	 * Contains a message component, a left and a right button, plus an
	 * optional 'Don't show again' checkbox.
	 * 
	 * @param message the message string
	 * @param leftLabel the left button's text
	 * @param rightLabel the right button's text
	 * @param showDontShow if true show the 'Don't show again' checkbox
	 * @param x caller's x position
	 * @param y caller's y position
	 * @param width caller's width
	*/
	private void createYesNoDialog(String message, String leftLabel, String rightLabel, boolean showDontShow, int x, int y, int width)
	{
		setBackground(Controller.fillColor);
		setResizable(false);
		setModal(true);
		// Listen out for Return and Escape keys being pressed
		addKeyListener(this); // Defined in this class
		addNotify();
		setLayout(this);
		mFocusSet = false;

		mDialogResponse = 0;
		
		// Create components
		mRightButton = new Button(rightLabel);
		mRightButton.addActionListener(this);
		mRightButton.addKeyListener(this); // Defined in this class
		add(mRightButton);
	
		mLeftButton = new Button(leftLabel);
		mLeftButton.addActionListener(this);
		mLeftButton.addKeyListener(this); // Defined in this class
		add(mLeftButton);
	
		// Message label
		mMessageLabel = new Label(message);
		add(mMessageLabel);
	
		// [Don't show this message again] checkbox if required and
		// 'Don't show again' label
		if (showDontShow)
		{
			mDontShowCkbx = new JCheckBox();
			mDontShowCkbx.setBackground(Controller.fillColor);
			// Older runtimes lack setFocusable
			try
			{
				mDontShowCkbx.setFocusable(true);
			}
			catch (Error e)
			{
			}
			mDontShowCkbx.addKeyListener(this); // defined in this class
			add(mDontShowCkbx);
			
			mDontShowLabel = new Label(Strings.getString(Strings.DLG_DONT_SHOW));
			add(mDontShowLabel);
		}
		else
		{
			mDontShowLabel = null;
			mDontShowCkbx = null;
		}

		Graphics g = getGraphics();
		mBtnWidth = 100;
		if (rightLabel != null)
			mBtnWidth = Math.max(mBtnWidth, g.getFontMetrics().stringWidth(rightLabel) + 30);
		mBtnWidth = Math.max(mBtnWidth, g.getFontMetrics().stringWidth(leftLabel) + 30);
		g.dispose();
		mLblWidth = mMessageLabel.getPreferredSize().width;
		mCmptWidth = Math.max(mLblWidth, 2 * mBtnWidth + 30);
		
		// Determine the component's size and place it centrally
		// with respect to caller
		int dialogWidth = 60 + getInsets().left + getInsets().right + mCmptWidth;
		int dialogHeight = 90 + getInsets().top + getInsets().bottom;
		x = x + (width - dialogWidth) / 2;
		
		// Room for the 'Don't show again' row
		if (showDontShow)
			dialogHeight += 20;
		
		// Set size and location, and make visible
		setSize(dialogWidth, dialogHeight);
		setLocation(x, y + getInsets().top);
		setVisible(true);
	}

	// Last three methods deal with dialog component stimuli

	// Deal with RIGHT button stimulus
	private final void processRightButton()
	{
		// Adds rather than assigns, so a DONT_SHOW bit set earlier is kept. For example, 8 + 4 =
		// 12.
		mDialogResponse += RIGHT;
		dispose();
	}

	// Deal with CENTRE button stimulus
	private final void processCentreButton()
	{
		mDialogResponse += CENTRE;
		dispose();
	}

	// Deal with LEFT button stimulus
	private final void processLeftButton()
	{
		mDialogResponse += LEFT;
		dispose();
	}
}
