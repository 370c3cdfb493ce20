package selmeria;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * An arrow button beside the sound bar: a press tells the controller, which scrolls the display.
 * It points back (left) or forward (right).
 */
public final class AButton extends Component
{
	private Controller	mController;
	private boolean		mBack;

	public AButton(Controller controller, boolean back)
	{
		mController = controller;
		mBack = back;
		setFocusable(false);
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if (isEnabled())
				{
					mController.buttonPressed(AButton.this);
				}
			}
		});
	}

	public final void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		g.setColor(Controller.fillColor);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.gray);
		g.drawRect(0, 0, w - 1, h - 1);
		g.setColor(isEnabled() ? Color.black : Color.gray);
		int[] x = mBack ? new int[] {w - 6, w - 6, 5} : new int[] {6, 6, w - 5};
		int[] y = new int[] {4, h - 4, h / 2};
		g.fillPolygon(x, y, 3);
	}
}
