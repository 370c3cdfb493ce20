/*
 * Checks where batch output goes when a folder is chosen: cancelling the chooser falls back to the
 * same-folder option, the input's own folder raises an over-write alert, and another folder takes
 * the output under the input's own name.
 */
package seldevia;

import static org.junit.Assert.*;
import static seldevia.BatchDriver.*;

import java.io.File;
import java.util.Arrays;

import javax.swing.JFileChooser;

import org.junit.Test;

import selmeria.BatchDialog;
import selmeria.RButton;

// Output to a selected folder (Select folder...), here without the suffix, which never overwrites
// an input
public class BatchOutputTest {

	@Test
	public void outputGoesToTheSelectedFolderButNeverOverTheInput() {
		SeldeVia app = returningUser(false);
		File in = folder("in"), out = folder("out"), a = wav(in, "a.wav", 2, 4000);
		BatchDialog dialog = openBatch(app);
		// The first RButton found is the same-folder option; the other one is taken as the
		// selected-folder option.
		RButton sameFolder = AppDriver.find(dialog, RButton.class, r -> true);
		RButton selectedFolder = AppDriver.find(dialog, RButton.class, r -> r != sameFolder);
		AppDriver.onEdt(() -> selectedFolder.doClick());
		AppDriver.press(AppDriver.button(dialog, "Select folder"));
		// Cancelling leaves same-folder selected and the Select folder button disabled.
		JFileChooser chooser = chooser();
		AppDriver.onEdt(() -> chooser.cancelSelection());
		AppDriver.idle();
		assertTrue(sameFolder.isSelected());
		assertTrue(app.getSameFolderBatch());
		assertFalse(AppDriver.button(dialog, "Select folder").isEnabled());

		for (File folder : new File[] {in, out}) {
			AppDriver.onEdt(() -> selectedFolder.doClick());
			AppDriver.press(AppDriver.button(dialog, "Select folder"));
			choose(chooser(), folder);
			drop(list(dialog), a);
			// into the input's own folder it is refused
			if (folder == in) AppDriver.press(AppDriver.button(AppDriver.dialogWith("Cannot over-write input file"), "OK"));
		}
		// After both drops the list holds one row, and a.wav exists in the out folder.
		assertEquals(Arrays.asList("a"), names(dialog));
		assertTrue(new File(out, "a.wav").exists());
	}
}
