package selmeria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * A check box: a click toggles it and tells the listener; setSelected changes the state alone
 * and tells nobody.
 */
public final class UCheckBox extends JCheckBox implements ActionListener
{
	private UListener	mListener;

	public UCheckBox(UListener listener, boolean selected, boolean focusable)
	{
		super("", selected);
		mListener = listener;
		setBackground(Controller.fillColor);
		setFocusable(focusable);
		addActionListener(this);
	}

	public final void actionPerformed(ActionEvent e)
	{
		mListener.checkBoxChanged(this);
	}
}
