/*
 * Shows a fixed-size window that lists keyboard shortcuts as pairs of labels, with the first pair
 * in blue as a heading, and an OK button that closes it. The frame is its own layout manager. The
 * constructor builds the labels, sizes the window from the widest description and calls
 * setLayout(this). From then on layoutContainer places every component at absolute pixel
 * positions. Key presses on the frame and on the button go to the controller, and dispose hands
 * the window's last location to the controller before dropping its references. setLanguage reloads
 * the translated texts, then resizes and re-lays out the same components.
 */
package seldevia;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import selmeria.Controller;
import selmeria.IShortcuts;
import selmeria.Strings;

public final class Shortcuts extends Frame implements IShortcuts, LayoutManager, ActionListener {

    private Controller mController;
    private Button mOKButton;
    private Label mShortcut0;
    private Label mDescription0;
    private Label mShortcut1;
    private Label mDescription1;
    private Label mShortcut2;
    private Label mDescription2;
    private Label mShortcut3;
    private Label mDescription3;
    private Label mShortcut4;
    private Label mDescription4;
    private Label mShortcut5;
    private Label mDescription5;
    private Label mShortcut6;
    private Label mDescription6;
    private Label mShortcut7;
    private Label mDescription7;
    private Label mShortcut8;
    private Label mDescription8;
    private Label mShortcut9;
    private Label mDescription9;
    /**
     * Widest preferred width among descriptions 1 through 9, with the heading description not
     * measured; the constructor and setLanguage use it to compute the window width.
     */
    private int mMaxWidth;

    public Shortcuts(Controller controller, int x, int y) {

        super(Strings.getString(Strings.SHORTCUTS));

        setResizable(false);
        // Creating the native peer first makes getInsets return the real border sizes, and the
        // width, height and default position below all depend on them; before the peer exists a
        // Frame reports zero insets.
        addNotify();
        mController = controller;
        // Keys pressed while this window has focus are delivered to the controller's key handler.
        addKeyListener(mController);
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent event) {

                    // Title-bar closing goes through this class's dispose, so the window location
                    // is recorded with the controller on this path too.
                    dispose();
                }
            });

        mOKButton = new Button(Strings.getString(Strings.DLG_OK));
        // Not focusable, so keyboard focus stays on the frame, whose key listener is the
        // controller; the button still reacts to clicks through actionPerformed.
        mOKButton.setFocusable(false);
        mOKButton.addActionListener(this);
        mOKButton.addKeyListener(mController);
        add(mOKButton);

        mShortcut0 = new Label(Strings.getString(Strings.SHORTCUTS1));
        mShortcut0.setForeground(Color.blue);
        add(mShortcut0);
        mDescription0 = new Label(Strings.getString(Strings.SHORTCUTS2));
        mDescription0.setForeground(Color.blue);
        add(mDescription0);

        mShortcut1 = new Label(Strings.getString(Strings.SHORTCUTS3));
        add(mShortcut1);
        mDescription1 = new Label(Strings.getString(Strings.SHORTCUTS4));
        add(mDescription1);

        // The shortcut labels of rows 2 and 4 to 8 use fixed literal texts, which setLanguage does
        // not touch, and layoutContainer indents these labels by 30 pixels.
        mShortcut2 = new Label("''");
        add(mShortcut2);
        mDescription2 = new Label(Strings.getString(Strings.SHORTCUTS5));
        add(mDescription2);

        mShortcut3 = new Label(Strings.getString(Strings.SHORTCUTS6));
        add(mShortcut3);
        mDescription3 = new Label(Strings.getString(Strings.SHORTCUTS7));
        add(mDescription3);

        mShortcut4 = new Label("''");
        add(mShortcut4);
        mDescription4 = new Label(Strings.getString(Strings.SHORTCUTS8));
        add(mDescription4);

        mShortcut5 = new Label("F");
        add(mShortcut5);
        mDescription5 = new Label(CRStrings.getString(CRStrings.SHORTCUTS9));
        add(mDescription5);

        mShortcut6 = new Label("Z");
        add(mShortcut6);
        mDescription6 = new Label(CRStrings.getString(CRStrings.SHORTCUTS10));
        add(mDescription6);

        mShortcut7 = new Label("A");
        add(mShortcut7);
        mDescription7 = new Label(CRStrings.getString(CRStrings.SHORTCUTS11));
        add(mDescription7);

        mShortcut8 = new Label(".");
        add(mShortcut8);
        mDescription8 = new Label(Strings.getString(Strings.SHORTCUTS12));
        add(mDescription8);

        mShortcut9 = new Label(Strings.getString(Strings.SHORTCUTS13));
        add(mShortcut9);
        mDescription9 = new Label(CRStrings.getString(CRStrings.SHORTCUTS14));
        add(mDescription9);

        // The controller width is used only to centre the window in the default-position case
        // below.
        int parentWidth = mController.getSize().width;
        int width;
        int height;

        mMaxWidth = Math.max(mDescription1.getPreferredSize().width, mDescription2.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription3.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription4.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription5.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription6.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription7.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription8.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription9.getPreferredSize().width);

        // The 180 covers the 150-pixel description column offset plus a 30-pixel right margin. For
        // example, mMaxWidth 300 with left and right insets of 4 gives 488; descriptions then run
        // from 154 to 454, which leaves 30 pixels to the inner right edge at 484.
        width = mMaxWidth + 180 + getInsets().left + getInsets().right;
        height = 350 + getInsets().top + getInsets().bottom;

        // Zero for both coordinates selects a default position: centred horizontally over the
        // controller and one top-inset below its top. For example, a controller at x 100 that is
        // 800 wide, with a 488-wide window, gives x = 100 + 156 = 256.
        if ((x == 0) && (y == 0)) {
            x = mController.getLocation().x + ((parentWidth - width) / 2);
            y = mController.getLocation().y + getInsets().top;
        }

        // The layout is installed before sizing and showing, so the first layout pass already uses
        // layoutContainer.
        setLayout(this);
        setSize(width, height);
        setLocation(x, y);
        setVisible(true);

        // Focus is taken at once so shortcut keys reach the controller without a click into the
        // window.
        requestFocus();
    }

    public final void dispose() {

        // The location is saved first because mController is cleared just below; the super call
        // runs last to release the native window.
        mController.setShortcutsPos(getLocation().x, getLocation().y);

        mController = null;
        mOKButton = null;
        mShortcut0 = null;
        mDescription0 = null;
        mShortcut1 = null;
        mDescription1 = null;
        mShortcut2 = null;
        mDescription2 = null;
        mShortcut3 = null;
        mDescription3 = null;
        mShortcut4 = null;
        mDescription4 = null;
        mShortcut5 = null;
        mDescription5 = null;
        mShortcut6 = null;
        mDescription6 = null;
        mShortcut7 = null;
        mDescription7 = null;
        mShortcut8 = null;
        mDescription8 = null;
        mShortcut9 = null;
        mDescription9 = null;

        super.dispose();
    }

    /**
     * Left empty because layoutContainer works from the label fields directly and never needs a
     * component registry.
     */
    public final void addLayoutComponent(String name, Component component) {
    }

    public final void removeLayoutComponent(Component component) {
    }

    /**
     * The window size comes from the setSize calls in the constructor and setLanguage; both size
     * queries return the shared Controller.DIM0.
     */
    public final Dimension preferredLayoutSize(Container container) {

        return Controller.DIM0;
    }

    public final Dimension minimumLayoutSize(Container container) {

        return Controller.DIM0;
    }

    public final void layoutContainer(Container container) {

        // The shortcut column starts 30 pixels and the description column 150 pixels inside the
        // left border, and every label is 18 high. After the heading row at 30, rows sit at 60,
        // 85, 110 and so on up to 260, so the last row ends at 278 in the 350-pixel content
        // height.
        int y = 30 + getInsets().top;
        int x = 30 + getInsets().left;
        int offsetX = 150 + getInsets().left;
        int width;

        width = mShortcut0.getPreferredSize().width;
        // The heading pair is shifted 20 pixels right in both columns.
        mShortcut0.setBounds(x + 20, y, width, 18);
        width = mDescription0.getPreferredSize().width;
        mDescription0.setBounds(offsetX + 20, y, width, 18);

        y = y + 30;
        width = mShortcut1.getPreferredSize().width;
        mShortcut1.setBounds(x, y, width, 18);
        width = mDescription1.getPreferredSize().width;
        mDescription1.setBounds(offsetX, y, width, 18);

        y = y + 25;
        width = mShortcut2.getPreferredSize().width;
        // Shortcut labels of this kind are indented 30 pixels; rows 1, 3 and 9 stay at the column
        // start.
        mShortcut2.setBounds(x + 30, y, width, 18);
        width = mDescription2.getPreferredSize().width;
        mDescription2.setBounds(offsetX, y, width, 18);

        y = y + 25;
        width = mShortcut3.getPreferredSize().width;
        mShortcut3.setBounds(x, y, width, 18);
        width = mDescription3.getPreferredSize().width;
        mDescription3.setBounds(offsetX, y, width, 18);

        y = y + 25;
        width = mShortcut4.getPreferredSize().width;
        mShortcut4.setBounds(x + 30, y, width, 18);
        width = mDescription4.getPreferredSize().width;
        mDescription4.setBounds(offsetX, y, width, 18);

        y = y + 25;
        width = mShortcut5.getPreferredSize().width;
        mShortcut5.setBounds(x + 30, y, width, 18);
        width = mDescription5.getPreferredSize().width;
        mDescription5.setBounds(offsetX, y, width, 18);

        y = y + 25;
        width = mShortcut6.getPreferredSize().width;
        mShortcut6.setBounds(x + 30, y, width, 18);
        width = mDescription6.getPreferredSize().width;
        mDescription6.setBounds(offsetX, y, width, 18);

        y = y + 25;
        width = mShortcut7.getPreferredSize().width;
        mShortcut7.setBounds(x + 30, y, width, 18);
        width = mDescription7.getPreferredSize().width;
        mDescription7.setBounds(offsetX, y, width, 18);

        y = y + 25;
        width = mShortcut8.getPreferredSize().width;
        mShortcut8.setBounds(x + 30, y, width, 18);
        width = mDescription8.getPreferredSize().width;
        mDescription8.setBounds(offsetX, y, width, 18);

        y = y + 25;
        width = mShortcut9.getPreferredSize().width;
        mShortcut9.setBounds(x, y, width, 18);
        width = mDescription9.getPreferredSize().width;
        mDescription9.setBounds(offsetX, y, width, 18);

        y = y + 37;
        // The OK button is 95 by 30 and is anchored to the inner bottom-right corner. With a
        // 350-high content area its top is at 290 and its bottom at 320, inside the border that
        // paint draws up to 335, and its right edge sits 30 pixels inside the inner right edge.
        mOKButton.setBounds(getSize().width - getInsets().right - 125, getSize().height - getInsets().bottom - 60, 95, 30);
    }

    /**
     * Only the translatable texts are reloaded, and the literal shortcut labels keep their text.
     * The width is recomputed the same way as in the constructor, while the window location stays
     * unchanged.
     */
    public final void setLanguage() {

        setTitle(Strings.getString(Strings.SHORTCUTS));

        mShortcut0.setText(Strings.getString(Strings.SHORTCUTS1));
        mDescription0.setText(Strings.getString(Strings.SHORTCUTS2));
        mShortcut1.setText(Strings.getString(Strings.SHORTCUTS3));
        mDescription1.setText(Strings.getString(Strings.SHORTCUTS4));
        mDescription2.setText(Strings.getString(Strings.SHORTCUTS5));
        mShortcut3.setText(Strings.getString(Strings.SHORTCUTS6));
        mDescription3.setText(Strings.getString(Strings.SHORTCUTS7));
        mDescription4.setText(Strings.getString(Strings.SHORTCUTS8));
        mDescription5.setText(CRStrings.getString(CRStrings.SHORTCUTS9));
        mDescription6.setText(CRStrings.getString(CRStrings.SHORTCUTS10));
        mDescription7.setText(CRStrings.getString(CRStrings.SHORTCUTS11));
        mDescription8.setText(Strings.getString(Strings.SHORTCUTS12));
        mShortcut9.setText(Strings.getString(Strings.SHORTCUTS13));
        mDescription9.setText(CRStrings.getString(CRStrings.SHORTCUTS14));

        mMaxWidth = Math.max(mDescription1.getPreferredSize().width, mDescription2.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription3.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription4.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription5.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription6.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription7.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription8.getPreferredSize().width);
        mMaxWidth = Math.max(mMaxWidth, mDescription9.getPreferredSize().width);

        setSize(mMaxWidth + 180 + getInsets().left + getInsets().right, 350 + getInsets().top + getInsets().bottom);

        // Label bounds come from preferred widths that have just changed with the new texts, so
        // the layout is applied again straight away.
        doLayout();
    }

    /**
     * Draws a dark gray border 15 pixels inside the insets on every side; for example, a 480 by
     * 350 content area gets a 450 by 320 rectangle.
     */
    public final void paint(Graphics graphics) {

        int width = getSize().width;
        int height = getSize().height;
        int top = getInsets().top;
        int bottom = getInsets().bottom;
        int left = getInsets().left;
        int right = getInsets().right;

        width = width - (left + right);
        height = height - (top + bottom);

        graphics.setColor(Color.darkGray);
        graphics.drawRect(left + 15, top + 15, width - 30, height - 30);
    }

    public final void actionPerformed(ActionEvent event) {
        // Only the OK button closes the window; action events from any other source are ignored.
        if (event.getSource() == mOKButton) {
            dispose();
        }
    }
}
