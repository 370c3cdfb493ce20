/*
 * Drops 257 short stereo files into the batch list, answers the 256-file limit alert, and checks
 * that only 16 rows show and that scrolling to 240 shows rows 240 to 255.
 */
package seldevia;

import static org.junit.Assert.*;
import static seldevia.BatchDriver.*;

import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.io.File;

import org.junit.Test;

import selmeria.BatchDialog;

// Past 16 rows the list scrolls; past 256 files the rest are refused
public class BatchScrollTest {

	@Test
	public void moreThan16RowsScrollAndFilesOver256AreRefused() {
		SeldeVia app = AppDriver.startTrial();
		File[] files = new File[257];
		for (int i = 0; i < files.length; i++) files[i] = wav(folder("in"), i + ".wav", 2, 100);
		BatchDialog dialog = openBatch(app);
		drop(list(dialog), files);
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Batch Setup - maximum 256 files"), "OK"));
		assertEquals(256, app.getJobCount());
		assertFalse(AppDriver.button(dialog, "Add Files").isEnabled());
		assertTrue(row(dialog, 15).isVisible());
		assertFalse(row(dialog, 16).isVisible());

		Scrollbar scrollbar = AppDriver.find(dialog, Scrollbar.class, s -> true);
		AppDriver.onEdt(() -> scrollbar.setValue(240));
		// An AWT Scrollbar's setValue fires no AdjustmentEvent, so the event is posted by hand to
		// move the rows.
		post(new AdjustmentEvent(scrollbar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 240));
		assertFalse(row(dialog, 239).isVisible());
		// Row 240 now takes the top slot, at the position row 0 had.
		assertEquals(new Point(2, 2), row(dialog, 240).getLocation());
		assertTrue(row(dialog, 255).isVisible());
	}
}
