package seldevia;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;

import javax.swing.JSlider;

import selmeria.ContentPanelBase;
import selmeria.Controller;
import selmeria.DisplayBase;
import selmeria.RButton;
import selmeria.SoundBarBase;
import selmeria.Strings;
import selmeria.UCheckBox;

/**
 * Lays out every child with absolute bounds computed from this panel's current size. Every
 * component positioned in layoutContainer, including the four method radio buttons, must be added
 * before the first layout, or that layout throws a NullPointerException.
 */
public final class ContentPanel extends ContentPanelBase
{
  /**
   * Width and height at the last paint. Starting at zero makes the first paint at a real size lay
   * out the panel.
   */
  private int mWidth = 0;                           // previous container width
  private int mHeight = 0;                          // previous container height
  private SeldeVia mSeldeVia;                 // enclosing window
  private SoundBarBase mSoundBar;                   // play bar over the display (top)
  private DisplayBase mDisplay;                     // digital wave display
  private Button mAcceptButton;                     // accept button
  private Button mFixButton;                        // fix button
  private JSlider mSensitivityControl;              // sensitivity control
  private Label mSensitivityLabel;                  // sensitivity label
  private JSlider mDeCrackleControl;                // de crackle control
  private Label mDeCrackleLabel;                    // de crackle label
  private JSlider mAutoRepairControl;               // auto repair control
  private Label mAutoRepairLabel;                   // auto repair label
  private UCheckBox mDetectPitchCkbx;               // detect pitch checkbox (bottom)
  private Label mDetectPitchLabel;                  // detect pitch label (bottom)
  private UCheckBox mReverseCkbx;                   // reverse checkbox (bottom)
  private Label mReverseLabel;                      // reverse label (bottom)
  /**
   * Filled by addMethodRdbtn at indices 0 to 3. Index 0 is placed leftmost, beside the simple
   * label, and index 3 rightmost, beside the 3x label.
   */
  private RButton[] mMethodRdbtn = new RButton[4];  // click repair method buttons (bottom)
  private Label mSimpleLabel;                       // simple label (bottom)
  private Label mWaveletLabel;                      // wavelet label (bottom)
  private Label mX2Label;                           // 2x over sample label (bottom)
  private Label mX3Label;                           // 3x over sample label (bottom)
  private UCheckBox mModeCkbx;                      // mode checkbox (bottom)
  private Label mModeLabel;                         // mode label (bottom)

  /*****************************************************************
   * Constructor.
   * @param seldeVia the enclosing window
   *****************************************************************/

  public ContentPanel(SeldeVia seldeVia)
  {
    super(seldeVia);
    mSeldeVia = seldeVia;
  }

  /*****************************************************************
   * Add a sound bar.
   * @param soundBar the sound bar
   *****************************************************************/

  public final void addSoundBar(SoundBarBase soundBar)
  {
    add(soundBar);
    mSoundBar = soundBar;
  }

  /*****************************************************************
   * Add a digital wave display.
   * @param display the display center panel
   *****************************************************************/

  public final void addDisplay(DisplayBase display)
  {
    add(display);
    mDisplay = display;
  }


  /*****************************************************************
   * Add the 'Accept' button
   * @param b the button
   *****************************************************************/

  public final void addAcceptButton(Button b)
  {
    add(b);
    mAcceptButton = b;
  }

  /*****************************************************************
   * Add the 'Fix' button
   * @param b the button
   *****************************************************************/

  public final void addFixButton(Button b)
  {
    add(b);
    mFixButton = b;
  }

  /*****************************************************************
   * Add the sensitivity control
   * @param control the control
   *****************************************************************/

  public final void addSensitivityControl(JSlider control)
  {
    add(control);
    mSensitivityControl = control;
  }

  /*****************************************************************
   * Add the sensitivity label
   * @param label the label
   *****************************************************************/

  public final void addSensitivityLabel(Label label)
  {
    add(label);
    mSensitivityLabel = label;
  }

  /*****************************************************************
   * Add the de crackle control
   * @param control the control
   *****************************************************************/

  public final void addDeCrackleControl(JSlider control)
  {
    add(control);
    mDeCrackleControl = control;
  }

  /*****************************************************************
   * Add the de crackle label
   * @param label the label
   *****************************************************************/

  public final void addDeCrackleLabel(Label label)
  {
    add(label);
    mDeCrackleLabel = label;
  }

  /*****************************************************************
   * Add the auto repair control
   * @param control the control
   *****************************************************************/

  public final void addAutoRepairControl(JSlider control)
  {
    add(control);
    mAutoRepairControl = control;
  }

  /*****************************************************************
   * Add the auto repair label
   * @param label the label
   *****************************************************************/

  public final void addAutoRepairLabel(Label label)
  {
    add(label);
    mAutoRepairLabel = label;
  }

  /*****************************************************************
   * Add the 'detect pitch' checkbox
   * @param ckbx the checkbox
   *****************************************************************/

  public final void addDetectPitchCkbx(UCheckBox ckbx)
  {
    add(ckbx);
    mDetectPitchCkbx = ckbx;
  }

  /*****************************************************************
   * Add the 'detect pitch' label
   * @param label the label
   *****************************************************************/

  public final void addDetectPitchLabel(Label label)
  {
    add(label);
    mDetectPitchLabel = label;
  }

  /*****************************************************************
   * Add the 'reverse' checkbox
   * @param ckbx the checkbox
   *****************************************************************/

  public final void addReverseCkbx(UCheckBox ckbx)
  {
    add(ckbx);
    mReverseCkbx = ckbx;
  }

  /*****************************************************************
   * Add the 'reverse' label
   * @param label the label
   *****************************************************************/

  public final void addReverseLabel(Label label)
  {
    add(label);
    mReverseLabel = label;
  }

  /*****************************************************************
   * Add a radio button
   * @param rdbtn the radio button
   * @param method the method id
   *****************************************************************/
  public final void addMethodRdbtn(RButton rdbtn, int method)
  {
    add(rdbtn);
    // The id must be 0 to 3, or this throws ArrayIndexOutOfBoundsException after the component is
    // already added. Reusing an id keeps the earlier button in the container, but layout no longer
    // positions it.
    mMethodRdbtn[method] = rdbtn;
  }

  /*****************************************************************
   * Add a simple label
   * @param label the label
   *****************************************************************/
  public final void addSimpleLabel(Label label)
  {
    add(label);
    mSimpleLabel = label;
  }

  /*****************************************************************
   * Add a wavelet label
   * @param label the label
   *****************************************************************/
  public final void addWaveletLabel(Label label)
  {
    add(label);
    mWaveletLabel = label;
  }

  /*****************************************************************
   * Add a 2x over sample label
   * @param label the label
   *****************************************************************/
  public final void addX2Label(Label label)
  {
    add(label);
    mX2Label = label;
  }

  /*****************************************************************
   * Add a 3x over sample label
   * @param label the label
   *****************************************************************/
  public final void addX3Label(Label label)
  {
    add(label);
    mX3Label = label;
  }

  /*****************************************************************
   * Add the mode checkbox
   * @param ckbx the checkbox
   *****************************************************************/

  public final void addModeCkbx(UCheckBox ckbx)
  {
    add(ckbx);
    mModeCkbx = ckbx;
  }

  /*****************************************************************
   * Add the mode label
   * @param label the label
   *****************************************************************/

  public final void addModeLabel(Label label)
  {
    add(label);
    mModeLabel = label;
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
   * @param target the target container
   * @return a dimension
   *****************************************************************/

  public final Dimension preferredLayoutSize(Container target)
  {
    // The real size comes from the enclosing window, so the reported size is only a token 1 by 1.
    return new Dimension(1, 1);
  }

  /*****************************************************************
   * Compute a minimum size for layout manager.
   * @param target the target container
   * @return a dimension
   *****************************************************************/

  public final Dimension minimumLayoutSize(Container target)
  {
    return new Dimension(1, 1);
  }

  /*****************************************************************
   * Layout the container to fit a new size.
   * @param target the target container
   *****************************************************************/

  public final void layoutContainer(Container target)
  {
    // Uses this panel's own size, not target's.
    int w = getSize().width;
    int h = getSize().height;
    int sc = 9;                            // spacing between left side buttons
    int bw;                                // left side button width
    int lx = 18 + sc;                      // left edge
    // This row sits inside the top-left box painted from h - 157 to h - 105.
    int ly = h - 144;                      // left button top edge

    // Five buttons and their gaps share the width, less 320. For w = 820, bw = 100 and the buttons
    // start at x = 27, 136, 245, 354 and 463. The last one ends at 563, left of the top-right box
    // at w - 230 = 590.
    bw = (w - 320) / 5;

    // Place the five main buttons in a row

    mActionButton.setBounds(lx, ly, bw, 27);
    lx += sc + bw;

    mAcceptButton.setBounds(lx, ly, bw, 27);
    lx += sc + bw;

    mFixButton.setBounds(lx, ly, bw, 27);
    lx += sc + bw;

    mPlayButton.setBounds(lx, ly, bw, 27);
    lx += sc + bw;

    mAbortButton.setBounds(lx, ly, bw, 27);

    int spc1 = Controller.getSpc1();
    int spc2 = Controller.getSpc2();
    int spc3 = Controller.getSpc3();
    int spc4 = Controller.getSpc4();
    int rh;                                // radio button height
    int rx, ry;                            // radio button location
    int tx, ty;                            // label location

    rx = 26;
    // The menu height is capped at 24, and the same cap sets the bounds below, so the top edge and
    // the height agree.
    ry = h - 49 - Math.min(mSettingsMenu.getPreferredSize().height, 24) - spc4;
    mSettingsMenu.setBounds(rx, ry, 140, Math.min(mSettingsMenu.getPreferredSize().height, 24));

    int sc2 = 15;
    // For w = 820, sw = 610 / 3 - 10 = 193. The sliders start at x = 180, 388 and 596, and the
    // last one ends at 789, inside the bottom box edge at w - 15 = 805.
    int sw = (w - 210) / 3 - 10;           // slider width

    // Place the sliders

    lx = 180;
    ly = h - 80 - spc4;
    mSensitivityControl.setBounds(lx, ly, sw, 22);
    // The window refreshes this label only after the slider has its new bounds.
    mSeldeVia.setSensitivityLabel();

    lx += sw + sc2;
    mDeCrackleControl.setBounds(lx, ly, sw, 22);
    mSeldeVia.setDeCrackleLabel();

    lx += sw + sc2;
    mAutoRepairControl.setBounds(lx, ly, sw, 22);
    mSeldeVia.setAutoRepairLabel();


    // Half the width left after the bottom-row label widths and a fixed 220. On a narrow panel
    // with wide labels this goes negative, which shrinks the gap between the mode label and the
    // method group.
    int sc3 = (w - (mDetectPitchLabel.getPreferredSize().width +
                  mReverseLabel.getPreferredSize().width +
                  mSimpleLabel.getPreferredSize().width +
                  mWaveletLabel.getPreferredSize().width +
                  mX2Label.getPreferredSize().width +
                  mX3Label.getPreferredSize().width +
                  mModeLabel.getPreferredSize().width - 6 * spc2) - 220) / 2;
    int sc4 = 25;
    // Gap between the mode pair and the method group. Neighbouring method pairs use the fixed sc4.
    int sc5 = sc3 + sc4;
    tx = 26;
    ty = h - 37;

    // Place the checkboxes and radio buttons (on the bottom) 
    
    rh = 18;
    // Each label is drawn spc2 narrower than it prefers. Its checkbox starts spc1 before the
    // label's end and is spc1 wider than rh, so the two overlap by spc1.
    int lw = mDetectPitchLabel.getPreferredSize().width - spc2;
    mDetectPitchLabel.setBounds(tx, ty, lw, 18);
    rx = tx + lw - spc1;
    mDetectPitchCkbx.setBounds(rx, ty, rh + spc1, rh);
    rx += 30;
    lw = mReverseLabel.getPreferredSize().width - spc2;
    mReverseLabel.setBounds(rx, ty, lw, 18);
    rx += lw - spc1;
    mReverseCkbx.setBounds(rx, ty, rh + spc1, rh);
    // The right-hand group is built from the right edge leftwards: first the box, then its label.
    // The running rx carries each position to the next item, so these steps must keep their order.
    rx = w - 39 - spc1;

    mModeCkbx.setBounds(rx, ty, rh + spc1, rh);
    // Mirror of the left group: the label ends spc1 past the left edge of its checkbox.
    rx -= mModeLabel.getPreferredSize().width - spc2 - spc1;
    lw = mModeLabel.getPreferredSize().width - spc2;
    mModeLabel.setBounds(rx, ty, lw, 18);
    rx -= sc5 + spc1;
    
    mMethodRdbtn[3].setBounds(rx, ty, rh + spc1, rh);
    rx -= mX3Label.getPreferredSize().width - spc2 - spc1;
    lw = mX3Label.getPreferredSize().width - spc2;
    mX3Label.setBounds(rx, ty, lw, 18);
    rx -= sc4 + spc1;
    
    mMethodRdbtn[2].setBounds(rx, ty, rh + spc1, rh);
    rx -= mX2Label.getPreferredSize().width - spc2 - spc1;
    lw = mX2Label.getPreferredSize().width - spc2;
    mX2Label.setBounds(rx, ty, lw, 18);
    rx -= sc4 + spc1;
    
    mMethodRdbtn[1].setBounds(rx, ty, rh + spc1, rh);
    rx -= mWaveletLabel.getPreferredSize().width - spc2 - spc1;
    lw = mWaveletLabel.getPreferredSize().width - spc2;
    mWaveletLabel.setBounds(rx, ty, lw, 18);
    rx -= sc4 + spc1;
    
    mMethodRdbtn[0].setBounds(rx, ty, rh + spc1, rh);
    rx -= mSimpleLabel.getPreferredSize().width - spc2 - spc1;
    lw = mSimpleLabel.getPreferredSize().width - spc2;
    mSimpleLabel.setBounds(rx, ty, lw, 18);
    
    // Gap between the sound radio pairs: 72 - spc2 less a third of the label widths. The diff and
    // no-sound labels share a column, so only the wider of them counts.
    int sc6 = 72 - spc2 - (mSoundOutLabel.getPreferredSize().width +
                           mSoundInLabel.getPreferredSize().width +
                           Math.max(mSoundDiffLabel.getPreferredSize().width,
                                    mNoSoundLabel.getPreferredSize().width)) / 3;
    rx = w - 39 - spc1;
    int lx2 = rx;
    // Two rows inside the top-right box, which is painted from h - 157 to h - 105.
    int ly1 = h - 147;
    int ly2 = h - 127;
    tx = rx;

    mSoundOutRdbtn.setBounds(tx, ly1, rh + spc1, rh);
    // Only the sound-out label gets the extra spc3 offset.
    tx -= mSoundOutLabel.getPreferredSize().width - spc2 - spc1 + spc3;
    lw = mSoundOutLabel.getPreferredSize().width - spc2;
    mSoundOutLabel.setBounds(tx, ly1, lw, 18);

    // The loop checkbox shares the right-hand column with sound-out, one row lower.
    mLoopCkbx.setBounds(lx2, ly2, rh + spc1, rh);
    lx2 -= mLoopLabel.getPreferredSize().width - spc2 - spc1;
    lw = mLoopLabel.getPreferredSize().width - spc2;
    mLoopLabel.setBounds(lx2, ly2, lw, 18);

    tx -= sc6 + spc1;
    mSoundInRdbtn.setBounds(tx, ly1, rh + spc1, rh);
    tx -= mSoundInLabel.getPreferredSize().width - spc2 - spc1;
    lw = mSoundInLabel.getPreferredSize().width - spc2;
    mSoundInLabel.setBounds(tx, ly1, lw, 18);

    tx -= sc6 + spc1;
    // Keeps the diff radio's x so the no-sound radio below lines up with it.
    lx2 = tx;
    mSoundDiffRdbtn.setBounds(tx, ly1, rh + spc1, rh);
    tx -= mSoundDiffLabel.getPreferredSize().width - spc2 - spc1;
    lw = mSoundDiffLabel.getPreferredSize().width - spc2;
    mSoundDiffLabel.setBounds(tx, ly1, lw, 18);

    mNoSoundRdbtn.setBounds(lx2, ly2, rh + spc1, rh);
    lx2 -= mNoSoundLabel.getPreferredSize().width - spc2 - spc1;
    lw = mNoSoundLabel.getPreferredSize().width - spc2;
    mNoSoundLabel.setBounds(lx2, ly2, lw, 18);

    // Scroll buttons and scales

    mFwdButton.setBounds(w - 35, 14, 20, 20);
    mBckButton.setBounds(w - 35, 38, 20, 20);
    // ch = h - 241 is the display height. For h = 600, ch = 359. The left scale runs from y = 82
    // to 239, the auto-scale box sits at 239, the right scale runs from 258 to 415, and its label
    // is at ch + 57 = 416.
    mAutoScaleCkbx.setBounds(w - 34 - spc1, (h - 241) / 2 + 60, rh + spc1, rh);

    mLeftScaleControl.setBounds(w - 34 - spc4, 82, 22, (h - 241) / 2 - 22);
    mLeftScaleLabel.setBounds(w - 47, 64, 50, 18);

    int ch = h - 241;
    mRightScaleControl.setBounds(w - 34 - spc4, ch / 2 + 79, 22, ch / 2 - 22);
    mRightScaleLabel.setBounds(w - 47, ch + 57, 50, 18);

    // The two panels

    mSoundBar.setBounds(15, 10, w - 65, 53);
    // Lays out and redraws the child at once for its new bounds.
    mSoundBar.doLayout();
    mSoundBar.repaint();

    ch = h - 241;
    mDisplay.setBounds(15, 69, w - 65, ch);
    mDisplay.doLayout();
    mDisplay.repaint();
  }

  /*****************************************************************
   * Paint the container.
   *
   * @param g the graphics context
   *****************************************************************/

  public final void paint(Graphics g)
  {
    // Relayout happens only when the size differs from the last paint. The clear comes first so
    // drawing left from the old size is wiped.
    if (mWidth != getSize().width || mHeight != getSize().height) {
      mWidth = getSize().width;
      mHeight = getSize().height;
      g.clearRect(0, 0, mWidth, mHeight);
      doLayout();
    }

    int h = mHeight;
    int w = mWidth;

    // The boxes frame the groups placed in layoutContainer: the button row at the top left, the
    // sound radios at the top right, and the sliders with the bottom checkboxes.
    mController.paintBox(g, 15, h - 157, w - 245, h - 105, Strings.getString(Strings.MAIN_GROUP));       // box on the top left
    mController.paintBox(g, w - 230, h - 157, w - 15, h - 105, Strings.getString(Strings.SOUND_GROUP));     // box on the top right
    mController.paintBox(g, 15, h - 90, w - 15, h - 15, Strings.getString(Strings.DETECTION_GROUP));  // box on the bottom

    if (mController.isMacOS()) {
      mController.paintGrowBox(g, w, h);
    }

    // Painted last so the children draw over the boxes.
    super.paint(g);
  }
}
