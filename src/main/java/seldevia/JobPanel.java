package seldevia;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import selmeria.BatchDialog;
import selmeria.Controller;
import selmeria.Job;
import selmeria.JobPanelBase;

/**
 * One row of the batch list: the file name, the job's own Declick and Decrackle sliders and its
 * Settings choice, at fixed places under the columns of JobHeader less 174 (the row starts 174
 * pixels left of the header): the name under the dialog's "File" label, the sliders under the
 * lines from 30 to 138 and from 175 to 283, the choice under the line from 309 to 550. The
 * controls change the job's own copy of the dialog's setting.
 */
public final class JobPanel extends JobPanelBase implements MouseListener,
															ItemListener,
															ChangeListener
{
	private SeldeVia	mSeldeVia;
	private BatchDialog	mBatchDialog;
	private Job			mJob;
	private UserSetting	mSetting;
	private Label		mNameLabel;
	private JSlider		mSensitivityControl;
	private JSlider		mDeCrackleControl;
	private Choice		mSettingsMenu;

	public JobPanel(SeldeVia seldeVia, BatchDialog batchDialog, Job job)
	{
		mSeldeVia = seldeVia;
		mBatchDialog = batchDialog;
		mJob = job;
		// The job gets a copy of the dialog's setting, which BatchDialog then takes as the seed
		// for the next file
		mSetting = new UserSetting("");
		mSetting.updateSetting(batchDialog.getIUserSetting());
		if (!job.getIOStream().getStereoFile())
		{
			mSetting.setMode(SeldeVia.MONO_IO);
		}
		else if (mSetting.getMode() == SeldeVia.MONO_IO)
		{
			// seeded by a mono row: a stereo file takes the main window's mode
			mSetting.setMode(seldeVia.getMode());
		}
		job.addIUserSetting(mSetting);
		setBackground(Color.white);
		setLayout(null);
		addMouseListener(this);
		addKeyListener(batchDialog);
		mNameLabel = new Label(job.getIOStream().getFileName());
		mNameLabel.setBounds(7, 3, 190, 18);
		mNameLabel.addMouseListener(this);
		add(mNameLabel);
		mSensitivityControl = newSlider(mSetting.getSensitivity(), 174 + 30);
		mDeCrackleControl = newSlider(mSetting.getDeCrackle(), 174 + 175);
		mSettingsMenu = new Choice();
		mSettingsMenu.setBounds(174 + 309, 1, 241, 23);
		mSettingsMenu.addItemListener(this);
		mSettingsMenu.addMouseListener(this);
		mSettingsMenu.addKeyListener(batchDialog);
		add(mSettingsMenu);
		setLanguage();
	}

	private JSlider newSlider(int value, int x)
	{
		JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, 100, value);
		slider.setBounds(x, 2, 108, 21);
		slider.setBackground(Color.white);
		slider.addChangeListener(this);
		slider.addMouseListener(this);
		slider.addKeyListener(mBatchDialog);
		add(slider);
		return slider;
	}

	public final Job getJob()
	{
		return mJob;
	}

	public final void setSelected(boolean selected)
	{
		final Color color = selected ? Controller.hiLight : Color.white;
		setBackground(color);
		mNameLabel.setBackground(color);
		mSensitivityControl.setBackground(color);
		mDeCrackleControl.setBackground(color);
		repaint();
	}

	/**
	 * Fill the choice with the five defaults and the user settings, and select the job's.
	 * settingsNamed selects index 5 when nothing matches, so a "---" is added when no user
	 * settings follow the defaults.
	 */
	public final void setLanguage()
	{
		mSeldeVia.populateSettingsMenu(mSettingsMenu, false);
		if (mSettingsMenu.getItemCount() == SeldeVia.USER_DEFINED)
		{
			mSettingsMenu.add("---");
		}
		selectSettingsName();
	}

	public final void dispose()
	{
		removeMouseListener(this);
		removeKeyListener(mBatchDialog);
		removeAll();
		mSeldeVia = null;
		mBatchDialog = null;
		mJob = null;
		mSetting = null;
		mNameLabel = null;
		mSensitivityControl = null;
		mDeCrackleControl = null;
		mSettingsMenu = null;
	}

	// An auto repair of -1 is left out of the comparison
	private void selectSettingsName()
	{
		mSeldeVia.settingsNamed(mSettingsMenu, mSetting.getSensitivity(),
				mSetting.getDeCrackle(), -1, mSetting.getDetectPitch(),
				mSetting.getReverse(), mSetting.getMethod(), mSetting.getMode());
	}

	public final void stateChanged(ChangeEvent event)
	{
		if (event.getSource() == mSensitivityControl && !mSensitivityControl.getValueIsAdjusting())
		{
			mSetting.setSensitivity(mSensitivityControl.getValue());
			selectSettingsName();
		}
		if (event.getSource() == mDeCrackleControl && !mDeCrackleControl.getValueIsAdjusting())
		{
			mSetting.setDeCrackle(mDeCrackleControl.getValue());
			selectSettingsName();
		}
	}

	/**
	 * Apply the chosen default or user setting to the job, keeping MONO_IO for a mono file; a
	 * divider selects the job's setting again.
	 */
	public final void itemStateChanged(ItemEvent event)
	{
		final int index = mSettingsMenu.getSelectedIndex();
		UserSetting setting = null;
		if (index == SeldeVia.STEREO_LP)
		{
			setting = mSeldeVia.getDefaultLP();
		}
		else if (index == SeldeVia.STEREO_BRASS)
		{
			setting = mSeldeVia.getDefaultBrass();
		}
		else if (index == SeldeVia.STEREO_PERCUSSION)
		{
			setting = mSeldeVia.getDefaultPercussion();
		}
		else if (index == SeldeVia.MONO_LP)
		{
			setting = mSeldeVia.getDefaultMono();
		}
		else if (index == SeldeVia.SHELLAC)
		{
			setting = mSeldeVia.getDefault78();
		}
		else if (index > SeldeVia.USER_DEFINED)
		{
			setting = (UserSetting)mSeldeVia.getUserSettingsAt(index - SeldeVia.USER_DEFINED - 1);
		}
		if (setting != null)
		{
			final int mode = mSetting.getMode();
			mSetting.updateSetting(setting);
			if (mode == SeldeVia.MONO_IO)
			{
				mSetting.setMode(mode);
			}
			mSensitivityControl.setValue(mSetting.getSensitivity());
			mDeCrackleControl.setValue(mSetting.getDeCrackle());
		}
		selectSettingsName();
	}

	/**
	 * A press on the row selects it, or with Shift extends the selection; the row takes the focus
	 * so that Delete and Backspace reach the dialog
	 */
	public final void mousePressed(MouseEvent event)
	{
		setSelected(true);
		mBatchDialog.enableRemoveJobPanel(this, event.isShiftDown());
		if (event.getSource() == this || event.getSource() == mNameLabel)
		{
			requestFocus();
		}
	}
	public final void mouseClicked(MouseEvent event) {}
	public final void mouseReleased(MouseEvent event) {}
	public final void mouseEntered(MouseEvent event) {}
	public final void mouseExited(MouseEvent event) {}
}
