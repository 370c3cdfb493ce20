package seldevia;

import static org.junit.Assert.*;
import static seldevia.BatchDriver.*;

import java.awt.Choice;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.Test;

import selmeria.BatchDialog;

// Add Files and drops on the list add one row per file: its name, sliders and settings
public class BatchAddTest {

	@Test
	public void addFilesAndDropsAddOneRowPerFile() throws IOException {
		SeldeVia app = AppDriver.startTrial();
		File in = folder("in");
		BatchDialog dialog = openBatch(app);
		AppDriver.press(AppDriver.button(dialog, "Add Files"));
		choose(chooser(), wav(in, "a.wav", 2, 4000), wav(in, "b.wav", 2, 4000));
		assertEquals(Arrays.asList("a", "b"), names(dialog));
		JobPanel row = row(dialog, 0);
		assertEquals(Arrays.asList(50, 0), values(sliders(row)));
		Choice settings = settings(row);
		assertEquals(6, settings.getItemCount());
		assertEquals("---", settings.getItem(5));
		assertEquals("Default LP", settings.getSelectedItem());
		assertTrue(AppDriver.button(dialog, "Send to SeldeVia").isEnabled());

		// a folder is skipped; a drop on a row is a drop on the list; text is refused
		drop(list(dialog), in, wav(in, "c.wav", 2, 4000));
		drop(row, wav(in, "d.wav", 2, 4000));
		drop(row, new StringSelection("e.wav"));
		assertEquals(Arrays.asList("a", "b", "c", "d"), names(dialog));
		assertEquals(4, app.getJobCount());

		// a WAVE file of 2 GB is too long, and gets no row
		File large = wav(in, "large.wav", 2, 4000);
		try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
			file.setLength(1L << 31);
		}
		drop(list(dialog), large);
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("can't process this file - too long"), "OK"));
		assertEquals(4, app.getJobCount());
	}
}
