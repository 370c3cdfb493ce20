/*
 * Shows a fixed-size header row for a batch dialog: three labels with translated text, each
 * centered over a horizontal rule drawn in paint. The panel is its own layout manager, so
 * layoutContainer places the labels by their preferred widths around fixed column centers, and
 * both size queries return the constant 560 by 18. setLanguage reloads the texts and lays the row
 * out again, since new text changes widths. addListener sends mouse events from every label and
 * from the panel itself to the dialog.
 */
package seldevia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;

import selmeria.BatchDialog;
import selmeria.Controller;
import selmeria.IJobHeader;
import selmeria.Strings;

public final class JobHeader extends Panel implements IJobHeader, LayoutManager
{
    // Fixed dimensions...

    private static Dimension SIZE = new Dimension(560, 18);

    // Fixed size components

    private Label mSensitivityLabel;  // sensitivity
    private Label mDeCrackleLabel;    // de crackle
    private Label mSettingsLabel;     // settings

    /*****************************************************************
     * Constructor.
     *****************************************************************/

    public JobHeader()
    {
        setBackground(Controller.fillColor);

        mSensitivityLabel = new Label(CRStrings.getString(CRStrings.BATCH_DECLICK));
        add(mSensitivityLabel);

        mDeCrackleLabel = new Label(CRStrings.getString(CRStrings.BATCH_DECRACKLE));
        add(mDeCrackleLabel);

        mSettingsLabel = new Label(Strings.getString(Strings.BATCH_SETTINGS));
        add(mSettingsLabel);

        // The panel lays out its own children through the LayoutManager methods below; this must
        // follow the label creation because layoutContainer reads all three labels.
        setLayout(this);
    }

    /*****************************************************************
     *	Release resources.
     *****************************************************************/

    public final void dispose()
    {
        // Only the references are cleared; the labels stay added to the panel, and later calls to
        // addListener, setLanguage or layoutContainer would throw a NullPointerException.
        mSensitivityLabel = null;
        mDeCrackleLabel = null;
        mSettingsLabel = null;
    }

    /*****************************************************************
     * Not used, but required by LayoutManager
     *****************************************************************/

    public final void addLayoutComponent(String name, Component comp) {}

    /*****************************************************************
     * Not used, but required by LayoutManager
     *****************************************************************/

    public final void removeLayoutComponent(Component comp) {}

    /*****************************************************************
     * Compute a preferred size for layout manager.
     *****************************************************************/

    public final Dimension preferredLayoutSize(Container target)
    {
        return SIZE;
    }

    /*****************************************************************
     * Compute a minimum size for layout manager.
     *****************************************************************/

    public final Dimension minimumLayoutSize(Container target)
    {
        return SIZE;
    }

    /*****************************************************************
     * Layout the container to fit a new size.
     *****************************************************************/

    public final void layoutContainer(Container target)
    {
        int w;

        // Header

        w = mSensitivityLabel.getPreferredSize().width;
        // Each label is centered on a column: 30 + 54 = 84 is the middle of the rule from 30 to
        // 138, so a 40-pixel label gets x = 84 - 20 = 64.
        mSensitivityLabel.setBounds(30 + 54 - w / 2, 0, w, 18);

        w = mDeCrackleLabel.getPreferredSize().width;
        // Center 175 + 54 = 229 is the middle of the rule from 175 to 283.
        mDeCrackleLabel.setBounds(175 + 54 - w / 2, 0, w, 18);

        w = mSettingsLabel.getPreferredSize().width;
        // This column starts at 309 and is centered at 420; a label wider than its column can
        // overlap its neighbours, because widths are not clipped.
        mSettingsLabel.setBounds(309 + 111 - w / 2, 0, w, 18);
    }

    /*****************************************************************
     * Paint the container.
     *****************************************************************/

    public final void paint(Graphics g)
    {
        g.setColor(getForeground());
        // The rules use the same column spans as layoutContainer and sit at y = 10 inside the
        // 18-pixel row; super.paint runs last to paint the children.
        g.drawLine(30, 10, 138, 10);
        g.drawLine(175, 10, 283, 10);
        g.drawLine(309, 10, 550, 10);
        super.paint(g);
    }

    /*****************************************************************
     * Add the dialog as mouse listener.
     * @param l the dialog
     *****************************************************************/

    public final void addListener(BatchDialog l)
    {
        mSensitivityLabel.addMouseListener(l);
        mDeCrackleLabel.addMouseListener(l);
        mSettingsLabel.addMouseListener(l);
        // Registering on the panel as well lets clicks that fall between the labels reach the
        // dialog.
        addMouseListener(l);
    }

    /*****************************************************************
     * Set text after change of language.
     *****************************************************************/

    public final void setLanguage()
    {
        mSensitivityLabel.setText(CRStrings.getString(CRStrings.BATCH_DECLICK));
        mDeCrackleLabel.setText(CRStrings.getString(CRStrings.BATCH_DECRACKLE));
        mSettingsLabel.setText(Strings.getString(Strings.BATCH_SETTINGS));
        // Translated texts have new preferred widths, so the labels are centered again before
        // repainting.
        doLayout();
        repaint();
    }
}
