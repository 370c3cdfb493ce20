/*
 * Checks the two ways out of the batch dialog: the close box, which asks before discarding, and
 * Cancel, which needs no answer. Either way the job count drops to 0, the output file the drop
 * created is gone, and the main window's third slider returns to the 40 set before.
 */
package seldevia;

import static org.junit.Assert.*;
import static seldevia.BatchDriver.*;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JSlider;

import org.junit.Test;

import selmeria.BatchDialog;

// File > Batch Setup, then Cancel or the close box: the batch is dropped and the main window's
// settings come back
public class BatchCancelTest {

	@Test
	public void cancelOrCloseBoxDiscardsTheBatchAndRestoresSettings() {
		SeldeVia app = AppDriver.startTrial();
		File a = wav(folder("in"), "a.wav", 2, 4000), out = new File(a.getParentFile(), "a-cr.wav");
		JSlider autoRepair = sliders(app).get(2);
		AppDriver.onEdt(() -> autoRepair.setValue(40));
		BatchDialog dialog = openBatch(app);
		// Opening the batch setup shows 100 on that slider in place of the 40.
		assertEquals(100, autoRepair.getValue());
		drop(list(dialog), a);
		// The drop alone has already created the output file next to the input.
		assertTrue(out.exists());

		post(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Discard this batch?"), "No"));
		// Answering No keeps the dialog and its one job.
		assertTrue(dialog.isShowing());
		assertEquals(1, app.getJobCount());
		post(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Discard this batch?"), "Yes"));
		assertFalse(dialog.isShowing());
		assertEquals(0, app.getJobCount());
		assertFalse(out.exists());
		assertEquals(40, autoRepair.getValue());

		dialog = openBatch(app);
		drop(list(dialog), a);
		AppDriver.press(AppDriver.button(dialog, "Cancel"));
		assertFalse(dialog.isShowing());
		assertEquals(0, app.getJobCount());
		assertFalse(out.exists());
		assertEquals(40, autoRepair.getValue());
	}
}
