/*
 * Shows a modal AWT dialog for entering a user name and registration code, and acts as its own
 * LayoutManager, placing every component by hand in layoutContainer. One constructor is for trial
 * use, with message labels chosen by regTime, and closing it exits the program; the other edits
 * the current name and code, and closing it only disposes it. Continue may pass the fields to
 * resetTimes, Register sets the save flag when checkRegistration accepts them, and Purchase opens
 * the license URL with a system command on macOS or Windows. Because setVisible(true) on a modal
 * dialog blocks, each constructor returns only after the dialog closes, so callers can then read
 * getSaveRegistation.
 */
package selmeria;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

/**
 * This class implements the registration dialog.
 */
public final class Registration
    extends Dialog implements ActionListener, LayoutManager
{
    private Controller mController;
    private Button mContinueButton, mRegisterButton, mPurchaseButton = null;
    private Label mRegLabel1 = null, mRegLabel2, mRegLabel3, mRegLabel4 = null, mNameLabel, mRegLabel;
    private TextField mNameField, mRegField;
    /**
     * Becomes true only when checkRegistration accepts the entered name and code.
     */
    private boolean mSaveRegistation;
    /**
     * Set only by the first constructor; the second leaves it 0, so Continue there also goes to
     * resetTimes when both fields are filled.
     */
    private int mRegTime;

    /**
     * Construct new dialog for display of new user's message and establishment of evaluation timers
     * The case of first use as well as expiration of trial period
     */
    public Registration(Controller controller, String title, int regTime)
    {
        super(controller, title + Strings.getString(55));
        mController = controller;
        setBackground(Controller.fillColor);
        setResizable(false);
        setModal(true);
        // Creating the peer first makes getInsets and preferred sizes real before the sizing code
        // below.
        addNotify();
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Closing the trial dialog ends the whole program.
                System.exit(0);
            }
        });
        mSaveRegistation = false;
        mRegTime = regTime;
        mRegLabel1 = new Label(Strings.getString(56));
        add(mRegLabel1);
        mRegLabel2 = new Label(Strings.getString(57));
        add(mRegLabel2);
        // regTime picks one of three texts: 22 has its own, positive values are shown between two
        // strings, and zero or negative use a third.
        if (regTime == 22)
        {
            mRegLabel3 = new Label(Strings.getString(58));
        }
        else if (regTime > 0)
        {
            mRegLabel3 = new Label(Strings.getString(59) + regTime + Strings.getString(60));
        }
        else
        {
            mRegLabel3 = new Label(Strings.getString(61));
        }
        add(mRegLabel3);
        mNameLabel = new Label(Strings.getString(63));
        add(mNameLabel);
        mNameField = new TextField();
        add(mNameField);
        mRegLabel = new Label(Strings.getString(64));
        add(mRegLabel);
        mRegField = new TextField();
        add(mRegField);
        if (regTime == 22)
        {
            mContinueButton = new Button(Strings.getString(65));
        }
        else if (regTime > 0)
        {
            mContinueButton = new Button(Strings.getString(66));
        }
        else
        {
            mContinueButton = new Button(Strings.getString(11));
        }
        mContinueButton.addActionListener(this);
        add(mContinueButton);
        mRegisterButton = new Button(Strings.getString(67));
        mRegisterButton.addActionListener(this);
        add(mRegisterButton);
        if (controller.isMacOS() || controller.isWindows())
        {
            mPurchaseButton = new Button(Strings.getString(68));
            mPurchaseButton.addActionListener(this);
            add(mPurchaseButton);
        }

//  Establish dialog size
        int h = Math.max(mRegField.getPreferredSize().height, 20);
        // The widest of the three labels, rounded down to a multiple of 10, plus 80: a widest
        // label of 437 gives 510 plus insets. setSize then adds the insets again and enforces at
        // least 500.
        int w = 10 *
            (Math.max(Math.max(mRegLabel1.getPreferredSize().width,
            mRegLabel2.getPreferredSize().width), mRegLabel3.getPreferredSize().width) / 10) + 80 +
            getInsets().left + getInsets().right;
        // Set after all components are added, so layoutContainer sees the full set.
        setLayout(this);
        setSize(Math.max(500, w) + getInsets().left + getInsets().right,
            195 + 2 * h + getInsets().top + getInsets().bottom);
        setLocation(60, 30);
        setVisible(true);
    }

    /**
     * Construct new dialog for display of new username and registration string
     */
    public Registration(Controller controller, String title, boolean isRegistered)
    {
        super(controller, title + Strings.getString(55));
        mController = controller;
        setBackground(controller.getBackground());
        setResizable(false);
        setModal(true);
        addNotify();
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Unlike the trial dialog, closing here only dismisses it.
                dispose();
            }
        });
        mSaveRegistation = false;
        mNameLabel = new Label(Strings.getString(63));
        add(mNameLabel);
        mNameField = new TextField();
        // Prefilled with the stored values so they can be checked or edited.
        mNameField.setText(controller.getUser());
        add(mNameField);
        mRegLabel = new Label(Strings.getString(64));
        add(mRegLabel);
        mRegField = new TextField();
        mRegField.setText(controller.getRegString());
        add(mRegField);
        mContinueButton = new Button(Strings.getString(113));
        mContinueButton.addActionListener(this);
        add(mContinueButton);
        if (isRegistered)
        {
            mRegisterButton = new Button(Strings.getString(116));
        }
        else
        {
            mRegisterButton = new Button(Strings.getString(67));
        }
        mRegisterButton.addActionListener(this);
        add(mRegisterButton);

//  Establish dialog size
        int x = controller.getLocation().x;
        int y = controller.getLocation().y;
        int h = Math.max(mRegField.getPreferredSize().height, 20);
        int ccW = controller.getSize().width;
        int winW = 490 + getInsets().left + getInsets().right;
        int winH = 110 + 2 * h + getInsets().top + getInsets().bottom;
        // Centers it over the controller: a controller 800 wide and a 500-wide dialog give an
        // offset of 150.
        x += (ccW - winW) / 2;
        if (!isRegistered)
        {
            mRegLabel4 = new Label(Strings.getString(62));
            add(mRegLabel4);
            // Widens by however much the notice label exceeds 410: a 450-wide label adds 40.
            winW += Math.max(410, mRegLabel4.getPreferredSize().width) - 410;
            winH += 40;
            // Purchase is offered only to unregistered users, and only on macOS or Windows.
            if (controller.isMacOS() || controller.isWindows())
            {
                mPurchaseButton = new Button(Strings.getString(68));
                mPurchaseButton.addActionListener(this);
                add(mPurchaseButton);
            }
        }
        setLayout(this);
        setSize(winW, winH);
        setLocation(x, y + getInsets().top);
        setVisible(true);
    }

    /**
     * Cleanup method
     */
    final public void dispose()
    {
        // The button fields are nulled, so later source checks in actionPerformed can no longer
        // match them.
        mController = null;
        mContinueButton = mRegisterButton = mPurchaseButton = null;
        mRegLabel1 = mRegLabel2 = mRegLabel3 = mRegLabel4 = mNameLabel = mRegLabel = null;
        mNameField = mRegField = null;
        super.dispose();
    }

    /**
     * Method to return the registration flag
     * @return boolean
     */
    final public boolean getSaveRegistation()
    {
        return mSaveRegistation;
    }

    final public void addLayoutComponent(String name, Component component)
    {
    }

    final public void removeLayoutComponent(Component component)
    {
    }

    final public Dimension preferredLayoutSize(Container target)
    {
        return Controller.DIM0;
    }

    final public Dimension minimumLayoutSize(Container target)
    {
        return Controller.DIM0;
    }

    final public void layoutContainer(Container target)
    {
        int winW = getSize().width;
        // offset grows with width beyond 400 and corr is its growth past 40: width 640 gives
        // offset 80 and corr 40, widening fields to 270 and two-button layouts to 200 per button.
        int offset = Math.max(40, (getSize().width - 400) / 3);
        int corr = Math.max(offset - 40, 0);
        int h = Math.max(mRegField.getPreferredSize().height, 20);
        int xCoord, yCoord = 15 + getInsets().top, wd;
        // Only the trial constructor makes these labels, stacked 25 pixels apart.
        if (mRegLabel1 != null)
        {
            yCoord += 3;
            wd = mRegLabel1.getPreferredSize().width;
            xCoord = 40;
            mRegLabel1.setBounds(xCoord, yCoord, wd, 18);
            wd = mRegLabel2.getPreferredSize().width;
            yCoord += 25;
            mRegLabel2.setBounds(xCoord, yCoord, wd, 18);
            wd = mRegLabel3.getPreferredSize().width;
            yCoord += 25;
            mRegLabel3.setBounds(xCoord, yCoord, wd, 18);
            yCoord += 30;
        }
        if (mRegLabel4 != null)
        {
            yCoord += 5;
            wd = mRegLabel4.getPreferredSize().width;
            xCoord = 40;
            mRegLabel4.setBounds(xCoord, yCoord, wd, 18);
            yCoord += 35;
        }
        mNameLabel.setBounds(offset, yCoord + h / 2, 150, 18);
        // x plus width puts each field's right edge at winW - offset, lining it up with the
        // right-hand button.
        mNameField.setBounds(winW - 230 - offset - corr,
            20 + yCoord - h / 2, 230 + corr, h);
        mRegLabel.setBounds(offset, 10 + yCoord + 3 * h / 2, 150, 18);
        mRegField.setBounds(winW - 230 - offset - corr,
            30 + yCoord + h / 2, 230 + corr, h);
        if (mPurchaseButton == null)
        {
            mContinueButton.setBounds(offset, 45 + yCoord + 2 * h, 180 + corr / 2, 27);
            mRegisterButton.setBounds(winW - 180 - offset - corr / 2, 45 + yCoord + 2 * h,
                180 + corr / 2, 27);
        }
        else
        {
            // Three equal buttons share the inner width less 80, starting at x 30 with 10-pixel
            // gaps.
            wd = (winW - getInsets().left - getInsets().right - 80) / 3;
            mContinueButton.setBounds(30, 45 + yCoord + 2 * h, wd, 27);
            mRegisterButton.setBounds(40 + wd, 45 + yCoord + 2 * h, wd, 27);
            mPurchaseButton.setBounds(50 + 2 * wd, 45 + yCoord + 2 * h, wd, 27);
        }
    }

    /**
     * Handle pushbutton actions
     */
    final public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == mContinueButton)
        {
            // Only in the trial dialog with regTime 0 (and in the second dialog, where it stays
            // 0), and only when both fields are non-empty.
            if (mRegTime == 0)
            {
                String name = mNameField.getText();
                String code = mRegField.getText();
                if (name.length() > 0 && code.length() > 0)
                {
                    mController.resetTimes(name, code);
                }
                name = code = null;
            }
            dispose();
        }
        if (e.getSource() == mRegisterButton)
        {
            // On rejection the dialog stays open for another try.
            if (mController.checkRegistration(mNameField.getText(), mRegField.getText(), true))
            {
                mSaveRegistation = true;
                dispose();
            }
        }
        if (e.getSource() == mPurchaseButton)
        {
            Runtime runtime = Runtime.getRuntime();
            // Builds a shell command from the license URL; failure to start it shows an alert, and
            // the dialog closes either way.
            try
            {
                if (mController.isMacOS())
                    runtime.exec("open " + mController.getLicenseURL());
                if (mController.isWindows())
                    runtime.exec("rundll32 url.dll,FileProtocolHandler " + mController.getLicenseURL());
            }
            catch (IOException ee)
            {
                new Alert(mController, Strings.getString(69), false);
            }
            dispose();
        }
    }
}
