package seldevia;

import static org.junit.Assert.*;
import static seldevia.BatchDriver.*;

import java.awt.Button;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import selmeria.BatchDialog;
import selmeria.Controller;

// A click selects a row, Shift-click extends the selection; Remove File, Delete and Backspace
// remove it
public class BatchSelectTest {

	@Test
	public void clickAndShiftClickSelectRowsThatRemoveDeleteAndBackspaceRemove() {
		SeldeVia app = AppDriver.startTrial();
		File in = folder("in");
		BatchDialog dialog = openBatch(app);
		// the dialog's first paint gives the focus to its radio button
		AppDriver.waitFor("focus in the dialog", () -> dialog.getFocusOwner());
		for (String name : "abcde".split("")) drop(list(dialog), wav(in, name + ".wav", 2, 1000));
		Button remove = AppDriver.button(dialog, "Remove File");
		click(row(dialog, 1), false);
		assertTrue(remove.isEnabled());
		click(row(dialog, 3), true);
		for (int i = 0; i < 5; i++) assertEquals(i >= 1 && i <= 3, row(dialog, i).getBackground().equals(Controller.hiLight));

		AppDriver.press(remove);
		assertEquals(Arrays.asList("a", "e"), names(dialog));
		assertEquals(2, app.getJobCount());
		assertFalse(new File(in, "c-cr.wav").exists());
		assertFalse(remove.isEnabled());
		for (int key : new int[] {KeyEvent.VK_DELETE, KeyEvent.VK_BACK_SPACE}) {
			JobPanel row = row(dialog, 0);
			// the toolkit moves the focus off a removed row on its own, later: not after the click
			AppDriver.sync();
			click(row, false);
			AppDriver.waitFor("focus on the row", () -> row.isFocusOwner());
			post(new KeyEvent(row, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
		}
		assertEquals(0, names(dialog).size());
		assertEquals(0, app.getJobCount());
	}
}
