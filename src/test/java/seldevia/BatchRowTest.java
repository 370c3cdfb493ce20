package seldevia;

import static org.junit.Assert.*;
import static seldevia.BatchDriver.*;

import java.io.File;

import org.junit.Test;

import selmeria.BatchDialog;

// Each row holds its own copy of the dialog's setting, which seeds the next file; a mono file's
// row keeps mode MONO_IO
public class BatchRowTest {

	@Test
	public void eachRowHoldsItsOwnCopyAndAMonoFileKeepsMonoMode() {
		SeldeVia app = AppDriver.startTrial();
		File in = folder("in");
		BatchDialog dialog = openBatch(app);
		drop(list(dialog), wav(in, "m.wav", 1, 4000));
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Mono input, mono output"), "OK"));
		JobPanel mono = row(dialog, 0);
		AppDriver.choose(settings(mono), "Default Mono");
		AppDriver.onEdt(() -> sliders(mono).get(0).setValue(30));
		assertEquals(SeldeVia.MONO_IO, setting(mono).getMode());
		assertEquals("---", settings(mono).getSelectedItem());

		drop(list(dialog), wav(in, "s.wav", 2, 4000));
		JobPanel stereo = row(dialog, 1);
		assertEquals(30, setting(stereo).getSensitivity());
		assertEquals(SeldeVia.STEREO, setting(stereo).getMode());
		AppDriver.onEdt(() -> sliders(stereo).get(0).setValue(70));
		assertEquals(30, setting(mono).getSensitivity());
	}
}
