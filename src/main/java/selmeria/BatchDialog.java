/*
 * Collects a list of input files into batch jobs and chooses where their output goes, in a
 * non-modal dialog that also acts as its own absolute-coordinate layout manager. Files arrive from
 * the Add chooser or from drops on the list panel, and both go through processAddButton. There
 * each file is opened as an IOStreamBase stream, wrapped in a Job and a job panel, registered with
 * the controller and shown in mFileDropPanel. Job panels report clicks back through
 * enableRemoveJobPanel, which keeps an inclusive selection range that Remove or Delete/Backspace
 * then drops. adjustUI runs after every change to resize the dialog, the scrollbar and the enabled
 * controls. The session ends with Finish (finalizeBatchSetup) or with Cancel or the close box
 * (cancelBatchSetup), each followed by dispose.
 */
package selmeria;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JFileChooser;

public final class BatchDialog extends Dialog implements RListener,
                                                         LayoutManager,
                                                         ActionListener,
                                                         KeyListener,
                                                         MouseListener,
                                                         AdjustmentListener {


   /**
    * Capacity of mJobPanel and the hard limit on jobs; Add is disabled and an alert is shown once
    * it is reached.
    */
   private static int MAX_JOBS = 256;
   /**
    * Fewest job rows the list area is sized for, even when it holds fewer jobs.
    */
   private static int MIN_VISIBLE = 4;
   /**
    * Most job rows shown at once; beyond this the list scrolls rather than the dialog growing.
    */
   private static int MAX_VISIBLE = 16;


   private Controller mController;
   private PrintWriter mLog;
   private Label mFileNameLabel;
   private Scrollbar mScrollbar;
   private IUserSetting mIUserSetting;
   private IJobHeader mIJobHeader;
   /**
    * Fixed-size array of MAX_JOBS slots; entries 0 to mJobCount-1 are live, and
    * processRemoveButton keeps them packed with every slot after them null.
    */
   private JobPanelBase[] mJobPanel;
   private Label mOutputOptionsLabel;
   private RButton mSameFolderRdbtn;
   private Label mSameFolderLabel;
   private RButton mChooseFolderRdbtn;
   private Label mChooseFolderLabel;
   private Button mDirectoryButton;
   private Button mCancelButton;
   private Button mAddButton;
   private Button mRemoveButton;
   private Button mFinishButton;
   private FileDropPanel mFileDropPanel;
   /**
    * Last painted width and height, updated in paint; nothing else here reads them.
    */
   private int mWidth = 0;
   private int mHeight = 0;
   private int mJobCount;
   /**
    * Index of the job shown in the top row, kept in range by adjustUI and set from the scrollbar.
    */
   private int mFirstVisible = 0;
   private int mVisibleCount = MIN_VISIBLE;
   /**
    * mFirstSelectedJob and mLastSelectedJob bound the selected jobs inclusively; they are
    * meaningful only while mAnchorSelectedJob is not -1.
    */
   private int mFirstSelectedJob;
   private int mLastSelectedJob;
   /**
    * Index that a shift-click range grows from, or -1 when nothing is selected.
    */
   private int mAnchorSelectedJob = -1;
   /**
    * Makes the first paint move focus to the same-folder radio button once and never again.
    */
   private boolean mFocusSet;


   public BatchDialog(final Controller controller,
                      IJobHeader iJobHeader,
                      final IUserSetting iUserSetting) {
      super(controller, Strings.getString(Strings.BATCH_SETUP));
      mController = controller;
      mIJobHeader = iJobHeader;
      setBackground(Controller.fillColor);
      mLog = controller.getLog();
      setResizable(false);
      setModal(false);
      // Creates the native peer now, so the getInsets calls below return real border sizes before
      // the dialog is ever shown.
      addNotify();
      addKeyListener(this);
      addMouseListener(this);
      addWindowListener(new WindowAdapter(){
         public void windowClosing(WindowEvent evt)
         {
            // Asks for confirmation only when jobs exist; an empty dialog closes at once.
            if (mJobCount > 0) {
               Alert alert = new Alert(mController,
                                       Strings.getString(Strings.BATCH_DISCARD),
                                       Strings.getString(Strings.DLG_YES),
                                       Strings.getString(Strings.DLG_NO),
                                       false);
               // When the alert's RIGHT (No) bit is set, closing is abandoned and the dialog
               // and its jobs stay.
               if ((alert.getDialogResponse() & Alert.RIGHT) != 0) {
                  return;
               }
            }
            mController.cancelBatchSetup();
            dispose();
         }
      });
      mScrollbar = new Scrollbar(Scrollbar.VERTICAL);
      // mJobCount is still 0 here, so the range runs from 0 to mVisibleCount with all of it
      // visible and nothing to scroll.
      mScrollbar.setMinimum(mJobCount);
      mScrollbar.setMaximum(mVisibleCount);
      // A page moves three quarters of the visible rows, e.g. 3 rows when 4 are visible.
      mScrollbar.setBlockIncrement(3 * mVisibleCount / 4);
      mScrollbar.setUnitIncrement(1);
      mScrollbar.setValue(0);
      mScrollbar.setVisibleAmount(mVisibleCount);
      mScrollbar.addAdjustmentListener(this);
      add(mScrollbar);
      mJobPanel = new JobPanelBase[MAX_JOBS];
      mIUserSetting = iUserSetting;
      mFileDropPanel = new FileDropPanel(this, mJobPanel);
      add(mFileDropPanel);
      // Dropped files take the same path as files picked with Add, including the job limit and the
      // overwrite check.
      new FileDrop( mFileDropPanel, new FileDrop.Listener() {
         public void filesDropped( java.io.File[] files )
         {
            BatchDialog.this.processAddButton(files);
         }
      });
      mFileNameLabel = new Label(Strings.getString(Strings.BATCH_NAMES));
      add(mFileNameLabel);
      this.add((Panel)mIJobHeader);
      // Falls back to the user's home folder if the remembered output folder no longer exists, so
      // the chooser and label start somewhere real.
      if (!(new File(IOStreamBase.getLastOutDirectoryBatch())).exists()) {
         IOStreamBase.setLastOutDirectoryBatch(System.getProperty("user.home"));
      }
      mOutputOptionsLabel = new Label(Strings.getString(Strings.BATCH_OPTIONS));
      mOutputOptionsLabel.addMouseListener(this);
      add(mOutputOptionsLabel);
      // The two radio buttons start in opposite states from the controller's same-folder setting;
      // radioButtonClicked keeps them exclusive afterwards.
      mSameFolderRdbtn = new RButton(this, controller.getSameFolderBatch(), true);
      add(mSameFolderRdbtn);
      mSameFolderLabel = new Label(Strings.getString(Strings.BATCH_SAME_FOLDER) + controller.getAppendString() + "\"");
      mSameFolderLabel.addMouseListener(this);
      add(mSameFolderLabel);
      mChooseFolderRdbtn = new RButton(this, !controller.getSameFolderBatch(), true);
      add(mChooseFolderRdbtn);
      mChooseFolderLabel = new Label();
      setChooseFolderLabel();
      mChooseFolderLabel.addMouseListener(this);
      add(mChooseFolderLabel);
      mDirectoryButton = new Button(Strings.getString(Strings.BATCH_SELECT_FOLDER));
      mDirectoryButton.addActionListener(this);
      // The folder button is usable only in choose-folder mode.
      mDirectoryButton.setEnabled(!controller.getSameFolderBatch());
      add(mDirectoryButton);
      mCancelButton = new Button(Strings.getString(Strings.DLG_CANCEL));
      mCancelButton.addActionListener(this);
      add(mCancelButton);
      mAddButton = new Button(Strings.getString(Strings.BATCH_ADD));
      mAddButton.addActionListener(this);
      add(mAddButton);
      mRemoveButton = new Button(Strings.getString(Strings.BATCH_REMOVE));
      mRemoveButton.addActionListener(this);
      mRemoveButton.setEnabled(false);
      add(mRemoveButton);
      mFinishButton = new Button(Strings.getString(Strings.BATCH_FINISHED1) +
      mController.getApplicationName() +
                                 Strings.getString(Strings.BATCH_FINISHED2));
      mFinishButton.addActionListener(this);
      mFinishButton.setEnabled(false);
      add(mFinishButton);
      if (mLog != null) mLog.println("----");
      final int x1 = controller.getLocation().x;
      final int y1 = controller.getLocation().y;
      final int wid = controller.getSize().width;
      // Centres the dialog over the controller window; its width is 234 pixels plus the borders
      // plus the header's preferred width.
      final int x2 = x1 + (wid - (234 + getInsets().left + getInsets().right +
      ((Panel)mIJobHeader).getPreferredSize().width)) / 2;
      final int y2 = y1;
      final int w = (234 + getInsets().left + getInsets().right +
      ((Panel)mIJobHeader).getPreferredSize().width);
      // Height has 155 pixels of fixed chrome plus 25 per visible row, e.g. 255 plus borders for
      // the initial 4 rows; adjustUI uses the same formula.
      final int h = (155 + getInsets().top + getInsets().bottom +
                              25 * mVisibleCount);
      setLayout(this);
      mFocusSet = false;
      setSize(w, h);
      setLocation(x2, y2 + getInsets().top);
      setVisible(true);
   }
   /**
    * Releases the header, radio buttons and drop panel and drops every reference before the AWT
    * dispose. Job panels are not touched here; the Finish and Cancel paths dispose them first.
    */
   public final void dispose()
   {
      mController = null;
      mLog = null;
      mFileNameLabel = null;
      mScrollbar = null;
      mIUserSetting = null;
      mIJobHeader.dispose();
      mIJobHeader = null;
      mJobPanel = null;
      mOutputOptionsLabel = null;
      mSameFolderRdbtn.dispose();
      mSameFolderRdbtn = null;
      mSameFolderLabel = null;
      mChooseFolderRdbtn.dispose();
      mChooseFolderRdbtn = null;
      mChooseFolderLabel = null;
      mDirectoryButton = null;
      mCancelButton = null;
      mAddButton = null;
      mRemoveButton = null;
      mFinishButton = null;
      mFileDropPanel.dispose();
      mFileDropPanel = null;
      super.dispose();
   }
   public final IUserSetting getIUserSetting()
   {
      return mIUserSetting;
   }
   public final int getJobCount()
   {
      return mJobCount;
   }


   public final int getFirstVisible()
   {
      return mFirstVisible;
   }
   public final int getVisibleCount()
   {
      return mVisibleCount;
   }


   public final void addLayoutComponent(String name, Component comp) {}
   public final void removeLayoutComponent(Component comp) {}
   public final Dimension preferredLayoutSize(Container target)
   {
      return Controller.DIM0;
   }
   public final Dimension minimumLayoutSize(Container target)
   {
      return Controller.DIM0;
   }
   /**
    * Places every child at fixed offsets from the insets, with no use of preferred sizes except
    * for label widths. The list area and scrollbar are 25 pixels per visible row plus 4, so they
    * grow with mVisibleCount. The option rows and buttons are anchored to the bottom edge, so they
    * follow when adjustUI changes the height.
    */
   public final void layoutContainer(Container target)
   {
      int height = getSize().height;
      int width  = getSize().width;
      int x0 = getInsets().left;
      int x1 = getInsets().right;
      int y0 = getInsets().top;
      int y1 = getInsets().bottom;
      int w;
      mFileNameLabel.setBounds(x0 + 25,
                               y0 + 25,
                               w = mFileNameLabel.getPreferredSize().width,
                               18);
      ((Panel)mIJobHeader).setBounds(x0 + 192,
                                     y0 + 25,
                                     width - x0 - x1 - 220,
                                     18);
      mFileDropPanel.setBounds(x0 + 16,
                               y0 + 50,
                               width - 46 - x0 - x1,
                               25 * mVisibleCount + 4);
      // Lays out the job panels straight away so they follow mFirstVisible and the new list height
      // in the same pass.
      mFileDropPanel.doLayout();
      mScrollbar.setBounds(width - 30 - x1,
                           y0 + 50,
                           16,
                           25 * mVisibleCount + 4);
      final int spc = Controller.getSpc1();
      int x;
      x = x0 + 20;
      mOutputOptionsLabel.setBounds(x,
                                    height - y1 - 80,
                                    w = mOutputOptionsLabel.getPreferredSize().width,
                                    18);
      x += (w + 10);
      int x2 = x;
      // Shifts each radio button left by spc and widens it by the same amount, so its visible
      // circle lines up with x.
      mSameFolderRdbtn.setBounds(x - spc,
                                 height - y1 - 90,
                                 18 + spc,
                                 18);
      x += 20;
      mSameFolderLabel.setBounds(x,
                                 height - y1 - 90,
                                 w = mSameFolderLabel.getPreferredSize().width,
                                 18);
      mChooseFolderRdbtn.setBounds(x2 - spc,
                                   height - y1 - 70,
                                   18 + spc,
                                   18);
      x2 += 20;
      mChooseFolderLabel.setBounds(x2,
                                   height - y1 - 70,
                                   w = mChooseFolderLabel.getPreferredSize().width,
                                   18);
      mDirectoryButton.setBounds(width - 145 - x1,
                                 height - y1 - 88,
                                 125,
                                 30);
      // Splits the width into four equal buttons with 20-pixel margins and 10-pixel gaps, e.g.
      // width 600 gives w 132 at x0+20, x0+162, x0+304 and x0+446.
      w = (width - 70) / 4;
      mCancelButton.setBounds(x0 + 20,
                              height - y1 - 45, w, 27);
      mAddButton.setBounds(x0 + 30 + w,
                           height - y1 - 45, w, 27);
      mRemoveButton.setBounds(x0 + 40 + 2 * w,
                              height - y1 - 45, w, 27);
      mFinishButton.setBounds(x0 + 50 + 3 * w,
                              height - y1 - 45, w, 27);
   }
   public final void paint(Graphics graphics)
   {
      if (mWidth != getSize().width || mHeight != getSize().height) {
         mWidth = getSize().width;
         mHeight = getSize().height;
      }
      final int height = getSize().height;
      final int width  = getSize().width;
      final int x0 = getInsets().left;
      final int x1 = getInsets().right;
      final int y0 = getInsets().top;
      final int y1 = getInsets().bottom;
      // Frames the file list with a titled box whose bottom, y0+54+25*mVisibleCount, sits just
      // below the list area that ends at y0+54+25*mVisibleCount.
      mController.paintBox(graphics,
                           x0 + 15,
                           y0 + 15,
                           width - x1 - 15,
                           y0 + 54 + 25 * mVisibleCount,
                           Strings.getString(Strings.BATCH_HEADING));
         graphics.setColor(Color.gray);
         // Separator drawn one pixel above the list area, under the column header row.
         graphics.drawLine(x0 + 16,
                           y0 + 49,
                           width - x1 - 16,
                           y0 + 49);
      // The children are painted after the box so they appear on top of it.
      super.paint(graphics);
      if (!mFocusSet) {
         mFocusSet = true;
         mSameFolderRdbtn.requestFocus();
      }
   }
   public final void actionPerformed(ActionEvent evt)
   {
      if (evt.getSource() == mDirectoryButton) {
         final String lastOutDirectory =
         IOStreamBase.getLastOutDirectoryBatch();
         final char slash =
         System.getProperty("file.separator").charAt(0);
         // Walks back from the second-to-last character to the previous separator so the chooser
         // opens in the parent of the remembered folder. For example, "/a/b/" stops at index 2 and
         // opens "/a", so a trailing separator is skipped over.
         int i = lastOutDirectory.length() - 1;
         i = Math.max(i, 0);
         while (i > 0 && lastOutDirectory.charAt(--i) != slash) {}
         JFileChooser fileChooser = null;
         fileChooser = new JFileChooser(lastOutDirectory.substring(0, i));
         fileChooser.setDialogTitle(Strings.getString(Strings.BATCH_SELECT_FOLDER));
         fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         int returnVal = fileChooser.showDialog(this,
                                   Strings.getString(Strings.BATCH_SELECT));
         if (returnVal == JFileChooser.APPROVE_OPTION) {
            IOStreamBase.
            setLastOutDirectoryBatch(fileChooser.getSelectedFile().toString());
            setChooseFolderLabel();
         }
         else {
            // Cancelling the folder chooser falls back to same-folder mode, and the call keeps the
            // other button, the controller and the label in step.
            mSameFolderRdbtn.setSelected(true);
            radioButtonClicked(mSameFolderRdbtn);
         }
         fileChooser = null;
      }
      if (evt.getSource() == mAddButton) {
         // Checked here as well as in processAddButton so no chooser opens when the list is
         // already full.
         if (mJobCount < MAX_JOBS) {
            JFileChooser fileChooser = null;
            fileChooser = new JFileChooser(IOStreamBase.getLastInDirectory());
            fileChooser.setDialogTitle(Strings.getString(Strings.BATCH_SELECT_FILES));
            fileChooser.setCurrentDirectory(
            new File(IOStreamBase.getLastInDirectory()));
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setMultiSelectionEnabled(true);
            int retval = fileChooser.showDialog(this,
                                                Strings.getString(Strings.BATCH_SELECT));
            if (retval == JFileChooser.APPROVE_OPTION) {
               final File[] files = fileChooser.getSelectedFiles();
               processAddButton(files);
            }
            fileChooser = null;
         }
         else {
            new Alert(this, Strings.getString(Strings.BATCH_MAX1)
                      + MAX_JOBS + Strings.getString(Strings.BATCH_MAX2), false);
         }
      }
      if (evt.getSource() == mRemoveButton) {
         processRemoveButton();
      }
      if (evt.getSource() == mFinishButton) {
         // Disables all four buttons before the controller calls, so a second click cannot act on
         // the dialog while it is being torn down.
         mCancelButton.setEnabled(false);
         mAddButton.setEnabled(false);
         mRemoveButton.setEnabled(false);
         mFinishButton.setEnabled(false);
         mController.setStartMode();
         if (mJobCount > 0) {
            // Job panels are disposed here before finalizeBatchSetup; the Job objects themselves
            // were already handed to the controller through addToJobList.
            for (int i = 0; i < mJobCount; i++) {
               mJobPanel[i].dispose();
               mJobPanel[i] = null;
            }
         }
         mController.finalizeBatchSetup();
         dispose();
      }
      if (evt.getSource() == mCancelButton) {
         mCancelButton.setEnabled(false);
         mAddButton.setEnabled(false);
         mRemoveButton.setEnabled(false);
         mFinishButton.setEnabled(false);
         // Logs before cancelBatchSetup, while mJobCount still holds the number of jobs being
         // discarded.
         if (mLog != null) mLog.println("cancel " + mJobCount + " files");
         mController.cancelBatchSetup();
         if (mJobCount > 0) {
            for (int i = 0; i < mJobCount; i++) {
               mJobPanel[i].dispose();
               mJobPanel[i] = null;
            }
         }
         dispose();
      }
   }
   public void keyReleased(KeyEvent evt) {}
   public void keyTyped(KeyEvent evt) {}
   public void keyPressed(KeyEvent evt)
   {
      // Delete and Backspace act only while a selection exists, which is exactly when Remove is
      // enabled.
      if (mRemoveButton.isEnabled()) {
         if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE
             || evt.getKeyCode() == KeyEvent.VK_DELETE) {
            processRemoveButton();
         }
      }
   }
   public final void mouseEntered(MouseEvent evt) {}
   public final void mouseExited(MouseEvent evt) {}
   public final void mouseClicked(MouseEvent evt) {}
   public final void mouseReleased(MouseEvent evt) {}
   /**
    * A press on the dialog background or on an option label goes through adjustUI, which clears
    * the job selection.
    */
   public final void mousePressed(MouseEvent evt)
   {
      adjustUI();
   }
   public final void adjustmentValueChanged(AdjustmentEvent evt)
   {
      // Ignores intermediate drag values and re-lays out once the thumb is released.
      if (!evt.getValueIsAdjusting()) {
         mFirstVisible = evt.getValue();
         doLayout();
      }
   }
   // process the output options radio buttons and labels
   public final void radioButtonClicked(RButton rb)
   {
      if (rb == mSameFolderRdbtn) {
         if (mSameFolderRdbtn.isSelected()) {
            mChooseFolderRdbtn.setSelected(false);
            mController.setSameFolderBatch(true);
            setChooseFolderLabel();
            mDirectoryButton.setEnabled(false);
         }
         else if (!mChooseFolderRdbtn.isSelected()) {
            mSameFolderRdbtn.setSelected(true);
         }
      }
      if (rb == mChooseFolderRdbtn) {
         if (mChooseFolderRdbtn.isSelected()) {
            mSameFolderRdbtn.setSelected(false);
            mController.setSameFolderBatch(false);
            setChooseFolderLabel();
            mDirectoryButton.setEnabled(true);
         }
         else if (!mSameFolderRdbtn.isSelected()) {
            mChooseFolderRdbtn.setSelected(true);
         }
      }
   }
   /**
    * Handles a click on a job panel. A plain click, or any click with no anchor yet, selects just
    * that panel and anchors there. A shift-click moves the end of the range away from the anchor.
    * For example, with 2..5 selected and anchor 2, shift-clicking 7 gives 2..7, and shift-clicking
    * 4 instead gives 2..4. The refresh loop covers the union of the old and new ranges, 2..5
    * there, so rows that drop out are deselected.
    */
   public final void enableRemoveJobPanel(JobPanelBase jobPanelBase, boolean shift)
   {
      if (shift && mAnchorSelectedJob != -1) { // modify selection
         final int first = mFirstSelectedJob;
         final int last  = mLastSelectedJob;
         int jobNo = -1;
         for (int i = 0; i < mJobCount; i++) {
            if (mJobPanel[i] == jobPanelBase) {
               jobNo = i;
               break;
            }
         }
         // Clicking above the range extends it upward and moves the anchor to the far end, so
         // later shift-clicks pivot around the old last row.
         if (jobNo < mFirstSelectedJob) {
            mFirstSelectedJob = jobNo;
            mAnchorSelectedJob = mLastSelectedJob;
         }
         else if (jobNo > mLastSelectedJob) {
            mLastSelectedJob = jobNo;
            mAnchorSelectedJob = mFirstSelectedJob;
         }
         else if (mAnchorSelectedJob == mFirstSelectedJob) {
            mLastSelectedJob = jobNo;
         }
         else {
            mFirstSelectedJob = jobNo;
         }
         int first1 = Math.min(first, mFirstSelectedJob);
         int last1  = Math.max(last, mLastSelectedJob);
         for (int i = first1; i <= last1; i++) {
            if (i >= mFirstSelectedJob && i <= mLastSelectedJob) {
               mJobPanel[i].setSelected(true);
            }
            else {
               mJobPanel[i].setSelected(false);
            }
         }
      }
      else {  // new selection
         for (int i = 0; i < mJobCount; i++) {
            if (mJobPanel[i] != jobPanelBase) {
               mJobPanel[i].setSelected(false);
            }
            else {
               mAnchorSelectedJob = i;
            }
         }
         // A new selection is one row, with the first, last and anchor indexes equal.
         mFirstSelectedJob = mLastSelectedJob = mAnchorSelectedJob;
      }
      mRemoveButton.setEnabled(true);
   }


   /**
    * Clears every panel's highlight and the anchor, leaving nothing for Remove or the delete keys
    * to act on.
    */
   public final void disableRemoveJobPanel()
   {for(int i = 0; i < mJobCount; i++) mJobPanel[i].setSelected(false);
    mAnchorSelectedJob = -1; mRemoveButton.setEnabled(false); }

    /**
     * Reloads every visible string after a language change, including the header and drop panel,
     * then re-lays out because the label widths may have changed.
     */
    public final void setLanguage() {
       setTitle(Strings.getString(Strings.BATCH_SETUP));
       mFileNameLabel.setText(Strings.getString(Strings.BATCH_NAMES));
       mOutputOptionsLabel.setText(Strings.getString(Strings.BATCH_OPTIONS));
       mSameFolderLabel.setText(Strings.getString(Strings.BATCH_SAME_FOLDER) + mController.getAppendString()
                             + "\"");
       setChooseFolderLabel();
       mDirectoryButton.setLabel(Strings.getString(Strings.BATCH_SELECT_FOLDER));
       mAddButton.setLabel(Strings.getString(Strings.BATCH_ADD));
       mRemoveButton.setLabel(Strings.getString(Strings.BATCH_REMOVE));
       mFinishButton.setLabel(Strings.getString(Strings.BATCH_FINISHED1) +
       mController.getApplicationName() +
                              Strings.getString(Strings.BATCH_FINISHED2));
       mCancelButton.setLabel(Strings.getString(Strings.DLG_CANCEL));
       mIJobHeader.setLanguage();
       mFileDropPanel.setLanguage();
       doLayout();
       repaint();
    }

   public final void setChooseFolderLabel()
   {
         // Shows the output folder, trimming it to "... " plus its last 60 characters once it is
         // longer than 63. For example, an 80-character path keeps characters 20 to 79.
         String directoryChoice = IOStreamBase.getLastOutDirectoryBatch();
         int len = directoryChoice.length();
         if (len > 63) {
            directoryChoice = "... " + directoryChoice.substring(len - 60, len);
         }
         // Adds the suffix note when the controller appends a string to output names. The folder
         // path itself stays the same.
         if (mController.appendString())
                 directoryChoice += " + \"-" + mController.getAppendString() + "\"";
         mChooseFolderLabel.setText(directoryChoice);
         doLayout();
   }


   /**
    * Adds each usable file as a job until MAX_JOBS is reached, then alerts and stops. Folders are
    * skipped silently. Files that are rejected or fail to open are only logged, and the files
    * before them stay added.
    */
   private void processAddButton(File[] files)
   {
      if (mLog != null) {
         mLog.println("select " + files.length + " files");
      }
      // An empty array changes nothing beyond the log line; adjustUI is not run.
      if (files.length > 0) {
         // create the new I/O streams and add them to the job list
         for (int i = 0; i < files.length; i++) {
            if (mJobCount == MAX_JOBS) {
               new Alert(this, Strings.getString(Strings.BATCH_MAX1) +
                         MAX_JOBS + Strings.getString(Strings.BATCH_MAX2),
                         false);
               mAddButton.setEnabled(false);
               break;
            }
            if (files[i].isDirectory()) { // folders are not allowed
               continue;
            }
            boolean reject = false;
            // In choose-folder mode with no name suffix, a file whose own folder is the output
            // folder is refused. Its output would take the same path as the input.
            if (!mSameFolderRdbtn.isSelected() && !mController.appendString()) {
               final String fileName = files[i].getName();
               String filePath = files[i].getPath();
               // Removes the name and the separator before it, e.g. "/music/a.wav" with name
               // "a.wav" gives n 6 and "/music".
               final int n = filePath.length() - fileName.length() - 1;
               filePath = filePath.substring(0, n);
               reject = filePath.equals(IOStreamBase.getLastOutDirectoryBatch());
            }
            if (reject) {
                new Alert(this, Strings.getString(Strings.DLG_CANT_OVERWRITE), false);
               if (mLog != null) {
                  mLog.println("rejected file: " + files[i]);
               }
            }
            else {
               final IOStreamBase iOStream = mController.getNewIOStream();
               // The same-folder flag is passed to the stream when it is opened. adjustUI
               // therefore locks the output options while any job exists.
               if (iOStream.openSoundFiles(files[i],
                                        mSameFolderRdbtn.isSelected())) {
                  mJobPanel[mJobCount] =
                  mController.getNewJobPanel(this, new Job(iOStream));
                  mController.addToJobList(mJobPanel[mJobCount].getJob());
                  mFileDropPanel.add(mJobPanel[mJobCount]);
                  // Keeps the user setting from the most recently added job; getIUserSetting
                  // reports it.
                  mIUserSetting = mJobPanel[mJobCount].getJob().getIUserSetting();
                  // Incremented only after the panel is stored, so slot mJobCount is always the
                  // next free one.
                  ++mJobCount;
               }
               else {
                  if (mLog != null) mLog.println("rejected file: " + files[i]);
               }
            }
         }
         // update the dialog for the new job count
         adjustUI();
       // Brings the dialog back in front of the chooser or drop source.
       toFront();
      }
   }
   /**
    * Requires a valid selection range, which an enabled Remove guarantees. For each job it closes
    * its streams, removes it from the controller's list and from the panel, then disposes it.
    */
   private void processRemoveButton()
   {
      // remove grouped jobs from list
      for (int i = mLastSelectedJob; i >= mFirstSelectedJob; i--) {
         if (mLog != null) {
            mLog.println("remove " + mJobPanel[i].getJob().getIOStream().getFileName());
         }
         mJobPanel[i].getJob().getIOStream().closeSoundFiles(true, true);
         mController.removeFromJobList(mJobPanel[i].getJob());
         mFileDropPanel.remove(mJobPanel[i]);
         mJobPanel[i].dispose();
         mJobPanel[i] = null;
      }
      // Packs the survivors down. For example, with 6 jobs and 1..2 selected, slots 3, 4 and 5
      // move to 1, 2 and 3, the count drops to 4 and slots 4 onward are cleared.
      int to = mFirstSelectedJob;
      int from = mLastSelectedJob + 1;
      for (int i = mLastSelectedJob + 1; i < mJobCount; i++) {
         mJobPanel[to++] = mJobPanel[from++];
      }
      mJobCount -= mLastSelectedJob - mFirstSelectedJob + 1;
      for (int i = mJobCount; i < MAX_JOBS; i++) {
         mJobPanel[i] = null;
      }
      mRemoveButton.setEnabled(false);
      // rearrange the remaining JobPanels
      adjustUI();
   }


   /**
    * Refreshes everything that depends on mJobCount and clears any selection. Add tracks the job
    * limit. Finish and the output options follow whether the list is empty. The dialog height, the
    * scrollbar and the top visible row are then recomputed.
    */
   private void adjustUI()
   {
      disableRemoveJobPanel();
      if (mJobCount < MAX_JOBS) {
         mAddButton.setEnabled(true);
      }
      else {
         mAddButton.setEnabled(false);
      }
      // set selectability of "same folder"/"choose folder" radio buttons
      if (mJobCount == 0) {
         mFinishButton.setEnabled(false);
         mSameFolderRdbtn.setEnabled(true);
         mChooseFolderRdbtn.setEnabled(true);
         mOutputOptionsLabel.setForeground(Color.black);
         mSameFolderLabel.setForeground(Color.black);
         mChooseFolderLabel.setForeground(Color.black);
         mDirectoryButton.setEnabled(!mController.getSameFolderBatch());
      }
      else {
         mFinishButton.setEnabled(true);
         mSameFolderRdbtn.setEnabled(false);
         mChooseFolderRdbtn.setEnabled(false);
         mOutputOptionsLabel.setForeground(Color.gray);
         mSameFolderLabel.setForeground(Color.gray);
         mChooseFolderLabel.setForeground(Color.gray);
         mDirectoryButton.setEnabled(false);
      }
      // adjust size of the dialog box, move it up if it would leave the screen
      mVisibleCount = Math.min(Math.max(mJobCount, MIN_VISIBLE), MAX_VISIBLE);
      final int screenHeight = getToolkit().getScreenSize().height;
      final int newHeight = 155 + getInsets().top + getInsets().bottom +
                            25 * mVisibleCount;
      // If the taller dialog would run past the bottom of the screen, it moves up to end 60 pixels
      // above the screen bottom.
      if (getLocation().y + newHeight > screenHeight) {
         setLocation(getLocation().x, screenHeight - newHeight - 60);
      }
      setSize(getSize().width, newHeight);
      // adjust scrollbars
      mScrollbar.setMaximum(Math.max(mVisibleCount, mJobCount));
      mScrollbar.setBlockIncrement(3 * mVisibleCount / 4);
      // Clamps the top row to 0..mJobCount-mVisibleCount, e.g. 20 jobs with 16 visible turn a top
      // row of 10 into 4; the second clamp handles lists shorter than the view.
      mFirstVisible = Math.min(mFirstVisible, mJobCount - mVisibleCount);
      mFirstVisible = Math.max(mFirstVisible, 0);
      mScrollbar.setValue(mFirstVisible);
      mScrollbar.setVisibleAmount(mVisibleCount);
      // lay out dialog and paint it
      doLayout();
    // Brings the dialog back in front after the resize, which may also have moved it.
    toFront();
   }
}
