package selmeria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

/**
 * A radio button with no group: a click toggles it and tells the listener, which selects the
 * buttons of its own group again. setSelected changes the state alone and tells nobody.
 */
public final class RButton extends JRadioButton implements ActionListener
{
	private RListener	mListener;

	public RButton(RListener listener, boolean selected, boolean focusable)
	{
		super("", selected);
		mListener = listener;
		setBackground(Controller.fillColor);
		setFocusable(focusable);
		addActionListener(this);
	}

	public final void actionPerformed(ActionEvent e)
	{
		if (mListener != null)
		{
			mListener.radioButtonClicked(this);
		}
	}

	/**
	 * Release the listener
	 */
	public final void dispose()
	{
		removeActionListener(this);
		mListener = null;
	}
}
