package selmeria;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * The batch dialog's list area and drop target. It shows the rows of the dialog's own mJobPanel
 * array, which the dialog fills, shifts and empties: rows getFirstVisible() onwards, 25 pixels
 * each, as many as getVisibleCount(); the other rows are hidden. With no rows it shows a hint.
 */
public final class FileDropPanel extends Panel implements LayoutManager
{
	private BatchDialog		mBatchDialog;
	private JobPanelBase[]	mJobPanel;

	public FileDropPanel(BatchDialog batchDialog, JobPanelBase[] jobPanels)
	{
		mBatchDialog = batchDialog;
		mJobPanel = jobPanels;
		setBackground(Color.white);
		// A press on the empty area clears the selection; Delete and Backspace remove it
		addMouseListener(batchDialog);
		addKeyListener(batchDialog);
		setLayout(this);
	}

	public final void dispose()
	{
		setDropTarget(null);
		removeMouseListener(mBatchDialog);
		removeKeyListener(mBatchDialog);
		removeAll();
		mBatchDialog = null;
		mJobPanel = null;
	}

	public final void setLanguage()
	{
		for (int i = 0; i < mBatchDialog.getJobCount(); i++)
		{
			mJobPanel[i].setLanguage();
		}
		repaint();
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

	public final void layoutContainer(Container target)
	{
		final int count = mBatchDialog.getJobCount();
		final int first = mBatchDialog.getFirstVisible();
		final int last = Math.min(first + mBatchDialog.getVisibleCount(), count);
		for (int i = 0; i < count; i++)
		{
			if (i >= first && i < last)
			{
				mJobPanel[i].setBounds(2, 2 + 25 * (i - first), getSize().width - 4, 25);
				mJobPanel[i].setVisible(true);
			}
			else
			{
				mJobPanel[i].setVisible(false);
			}
		}
		// The hint shows only while there are no rows, so the area is painted again
		repaint();
	}

	public final void paint(Graphics graphics)
	{
		if (mBatchDialog.getJobCount() == 0)
		{
			final String hint = Strings.getString(Strings.BATCH_DRAG_DROP);
			final FontMetrics metrics = graphics.getFontMetrics();
			graphics.setColor(Color.gray);
			graphics.drawString(hint,
								(getSize().width - metrics.stringWidth(hint)) / 2,
								(getSize().height + metrics.getAscent()) / 2);
		}
		super.paint(graphics);
	}
}
