package selmeria;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.ImageIcon;

/**
 * Modal About box that is its own layout manager, button and key listener, and printable. Buttons
 * are placed by absolute coordinates in layoutContainer() and all text is drawn in paint().
 */
public final class About extends Dialog implements LayoutManager,
	ActionListener, KeyListener, Printable
{
	private Controller mController;
	private Button mPrintButton = null;
	private Button mOKButton;
	private Image mImage;
	private boolean mFocusSet;
	
	/**
	 * Constructor.
	 * 
	 * Loads the About dialog's image from the class path, creates the
	 * OK button (and the Print button for registered users), then
	 * centres the dialog horizontally over the controller and shows it.
	 * 
	 * Absolute layout, see layoutContainer().
	 * 
	 * @param rbFrame Reference to a Controller instance
	*/
	public About(Controller rbFrame)
	{
		super(rbFrame, Strings.getString(Strings.ABOUT) + rbFrame.getApplicationName());
		
		mController = rbFrame;
		setBackground(Controller.fillColor);
		setResizable(false);
		setModal(true);
		
		addKeyListener(this);
		// Creates the native peer now so getInsets() below reports the real window borders when
		// the dialog size is worked out.
		addNotify();
		
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
		
		// Load the image through the class loader via ImageIcon
		ClassLoader classLoader = this.getClass().getClassLoader();
		ImageIcon imageIcon = new ImageIcon(classLoader.getResource("resources/about.gif"));
		mImage = imageIcon.getImage();
		imageIcon = null;
		classLoader = null;
		System.gc();
		
		// Create GUI components
		mOKButton = new Button(Strings.getString(Strings.DLG_OK));
		mOKButton.addActionListener(this);
		mOKButton.addKeyListener(this);
		add(mOKButton);
		
		// The Print button exists only when getDaysToGo() is negative and a user is set. Otherwise
		// mPrintButton stays null, which layoutContainer() checks. paint() uses the same test to
		// choose its text lines.
		if (mController.getDaysToGo() < 0 && mController.getUser() != null)
		{
			mPrintButton = new Button(Strings.getString(Strings.ABOUT7));
			mPrintButton.addActionListener(this);
			mPrintButton.addKeyListener(this);
			add(mPrintButton);
		}
		
		int rbFrameX = mController.getLocation().x;
		int rbFrameY = mController.getLocation().y;
		int rbFrameWidth = mController.getSize().width;
		// The drawable content area is 480 x 260 pixels, and the borders are added on top of it.
		// With 4-pixel side borders, dialogWidth is 488.
		int dialogWidth = 480 + getInsets().left + getInsets().right;
		int dialogHeight = 260 + getInsets().top + getInsets().bottom;
		// Centres the dialog horizontally over the controller. A controller at x 100 and 800 wide
		// with a 488-wide dialog gives x = 100 + 156 = 256.
		int x = rbFrameX + (rbFrameWidth - dialogWidth )/2;
		
		mFocusSet = false;
		setLayout(this);
		setSize(dialogWidth, dialogHeight);
		setLocation(x, rbFrameY + getInsets().top);
		// The dialog is modal, so this call blocks until dispose(). The constructor returns only
		// after the dialog has closed.
		setVisible(true);
	}
	
	/**
	 * Dispose of the dialog.
	*/
	public final void dispose()
	{
		mController = null;
		mPrintButton = null;
		mOKButton = null;
		mImage = null;
		super.dispose();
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
	*/
	public final void layoutContainer(Container parent)
	{
		// Both buttons are 110 x 30 and sit 145 pixels in from the right border. Print's top is 35
		// pixels above OK's, which leaves a 5-pixel gap between them.
		if (mPrintButton != null)
			mPrintButton.setBounds(getSize().width - getInsets().right - 145, getSize().height - getInsets().bottom - 95, 110, 30);
		mOKButton.setBounds(getSize().width - getInsets().right - 145, getSize().height - getInsets().bottom - 60, 110, 30);
	}
	
	/**
	 * Paints the frame, the image, the application and licensing text
	 * and the Java runtime details, then the components.
	 * 
	 * @param g the Graphics context in which to paint
	*/
	public final void paint(Graphics g)
	{
		int dialogWidth = getSize().width;
		int dialogHeight = getSize().height;
		int topInset = getInsets().top;
		int bottomInset = getInsets().bottom;
		int leftInset = getInsets().left;
		int rightInset = getInsets().right;
		// Text baselines start 45 pixels below the top border and step down 25 per line. Each line
		// is right-aligned 35 pixels inside the content area by subtracting its measured width.
		int y = 45 + getInsets().top;
		int x = 30 + getInsets().left;
		
		int coloredWidth = dialogWidth - (leftInset + rightInset);
		int coloredHeight = dialogHeight - (topInset + bottomInset);
		
		g.setColor(Color.darkGray);
		g.drawRect(leftInset + 15, topInset + 15, coloredWidth - 30, coloredHeight - 30);
		
		g.drawImage(mImage, leftInset + 35, topInset + 35, this);
		
		FontMetrics fontMetrics = g.getFontMetrics(); // For text width calculations
		
		g.setColor(Color.black);
		
		String text = mController.getApplicationName() + " " + mController.getApplicationVersion() + " (Build" + mController.getApplicationBuild() + ")";
		g.drawString(text, coloredWidth + leftInset - fontMetrics.stringWidth(text) - 35, y);
		
		y += 25;
		text = mController.getCopyrightNotice();
		g.drawString(text, coloredWidth + leftInset - fontMetrics.stringWidth(text) - 35, y);
		
		if (!Strings.getString(Strings.ABOUT4).equals(""))
		{
			y += 25;
			text = Strings.getString(Strings.ABOUT4);
			g.drawString(text, coloredWidth + leftInset - fontMetrics.stringWidth(text) - 35, y);
		}
		
		// Negative days with a user set draws the user and registration lines. Negative days with
		// no user draws neither. Zero or positive draws the days-remaining line.
		if (mController.getDaysToGo() < 0)
		{
			if (mController.getUser() != null)
			{
				y += 25;
				
				text = Strings.getString(Strings.ABOUT1) + mController.getUser();
				g.drawString(text, coloredWidth + leftInset - fontMetrics.stringWidth(text) - 35, y);
				
				y += 25;
				text = mController.getRegString();
				g.drawString(text, coloredWidth + leftInset - fontMetrics.stringWidth(text) - 35, y);
			}
		}
		else
		{
			y += 25;
			text = Strings.getString(Strings.ABOUT2) + mController.getDaysToGo() + Strings.getString(Strings.ABOUT3);
			g.drawString(text, coloredWidth + leftInset - fontMetrics.stringWidth(text) - 35, y);
		}
		
		// The runtime lines are left-aligned and anchored to the bottom, with baselines 60 and 35
		// pixels above the bottom border.
		y = getSize().height - getInsets().bottom - 60;
		text = Strings.getString(Strings.ABOUT5) + System.getProperty("java.version");
		g.drawString(text, x, y);
		y += 25;
		text = Strings.getString(Strings.ABOUT6) + System.getProperty("java.vendor");
		g.drawString(text, x, y);
		
		// Components are painted after the custom drawing so the buttons appear on top of it.
		super.paint(g);
		
		// Focus is requested on the first paint only, once the dialog is showing. Later repaints
		// leave focus where the user put it.
		if (!mFocusSet)
		{
			mFocusSet = true;
			mOKButton.requestFocus();
		}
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
	 * @param e the KeyEvent instance.
	*/
	public final void keyPressed(KeyEvent e)
	{
		// Escape closes from the dialog or either button, since all of them register this
		// listener. Enter acts only on the button it was pressed on.
		if ((e.getKeyCode() == KeyEvent.VK_ESCAPE) || ((e.getSource() == mOKButton) && (e.getKeyCode() == KeyEvent.VK_ENTER)))
			dispose();
		else if ((e.getSource() == mPrintButton) && (e.getKeyCode() == KeyEvent.VK_ENTER))
			processPrintButton();
	}
	
	/**
	 * ActionListener.actionPerformed().
	 * 
	 * Print if the Print button is pressed, close the dialog if the OK
	 * button is pressed.
	 * 
	 * @param e the ActionEvent instance.
	*/
	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == mPrintButton)
		{
			processPrintButton();
		}
		if (e.getSource() == mOKButton)
			dispose();
	}
	
	// Implement Printable
	/**
	 * Printable.print()
	 * 
	 * Prints the contents of the About dialog box, centred on the
	 * first page.
	*/
	public final int print(Graphics g, PageFormat pf, int pageIndex)
	{
		if (pageIndex == 0)
		{
			Graphics2D g2d = (Graphics2D) g;
			// Shifts the origin so the dialog-sized drawing is centred in the printable area. With
			// an imageable area 468 wide at x 72 and a 488-wide dialog, x becomes 72 + (-20)/2 =
			// 62.
			g2d.translate(pf.getImageableX() + (pf.getImageableWidth() - getSize().width) / 2.0, pf.getImageableY() + (pf.getImageableHeight() - getSize().height) / 2.0);
			paint(g2d);
			// Only page 0 exists, so the job always prints a single page.
			return Printable.PAGE_EXISTS;
		}
		return Printable.NO_SUCH_PAGE;
	}
	
	// Process Print button - user wants to print About box contents
	/**
	 * processPrintButton()
	 * 
	 * Shows the print dialog and prints the About box contents.
	 * Shared by the button's action and key handling.
	*/
	private void processPrintButton()
	{
		PrinterJob pJob = PrinterJob.getPrinterJob();
		PageFormat pf = pJob.defaultPage();
		if (pJob.printDialog())
		{
			pJob.setPrintable(this, pf);
			try
			{
				pJob.print();
			} catch (PrinterException exception) {
				new Alert(this, exception.toString(), false);
			}
		}
		
		// Runs whether or not printing went ahead, so focus returns to OK after the print dialog
		// closes.
		mOKButton.requestFocus();
		repaint();
	}
}
