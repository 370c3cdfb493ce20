/*
 * Runs a two-file batch: row a's sliders are set by hand and row b takes the Mine preset, Send to
 * SeldeVia queues both as jobs, and Start processes them while a listener records the main
 * window's first two sliders for whichever job is at index 0.
 */
package seldevia;

import static org.junit.Assert.*;
import static seldevia.BatchDriver.*;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

import org.junit.Test;

import selmeria.BatchDialog;

// Send to SeldeVia, then Start: every file is processed in turn with its own row's settings
public class BatchRunTest {

	@Test
	public void startProcessesEveryFileWithItsRowsSettings() {
		SeldeVia app = returningUser(true);
		File in = folder("in"), a = wav(in, "a.wav", 2, 4000), b = wav(in, "b.wav", 2, 6000);
		BatchDialog dialog = openBatch(app);
		drop(list(dialog), a, b);
		List<JSlider> rowA = sliders(row(dialog, 0));
		AppDriver.onEdt(() -> {
			rowA.get(0).setValue(20);
			rowA.get(1).setValue(30);
		});
		AppDriver.choose(settings(row(dialog, 1)), "Mine");
		assertEquals(Arrays.asList(70, 40), values(sliders(row(dialog, 1))));
		// Sliders set by hand make the row's preset Choice show "---".
		assertEquals("---", settings(row(dialog, 0)).getSelectedItem());

		AppDriver.press(AppDriver.button(dialog, "Send to SeldeVia"));
		assertFalse(dialog.isShowing());
		assertEquals(2, app.getJobCount());
		// what the main window's Declick and Decrackle hold as each file starts
		Map<String, List<Integer>> used = new HashMap<>();
		List<JSlider> main = sliders(app).subList(0, 2);
		// Each change overwrites the entry for the current job's file name ("a" or "b", without
		// the extension), so the last values set while that job is first in the queue are kept.
		ChangeListener record = e -> {
			if (app.getJobCount() > 0) used.put(app.getJobAt(0).getIOStream().getFileName(), values(main));
		};
		AppDriver.onEdt(() -> main.forEach(s -> s.addChangeListener(record)));
		AppDriver.press(AppDriver.button(app, "Start"));
		Window finished = AppDriver.dialogWith("Finished");
		assertEquals(0, app.getJobCount());
		// The outputs are expected to have the same byte length as their inputs.
		assertEquals(a.length(), new File(in, "a-cr.wav").length());
		assertEquals(b.length(), new File(in, "b-cr.wav").length());
		assertEquals(Arrays.asList(20, 30), used.get("a"));
		assertEquals(Arrays.asList(70, 40), used.get("b"));
		AppDriver.press(AppDriver.button(finished, "OK"));
	}
}
