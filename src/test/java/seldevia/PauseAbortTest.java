package seldevia;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Test;

// Pause and Resume while processing, and the three answers to Abort
public class PauseAbortTest {

	@Test
	public void pauseResumeAndAbort() throws Exception {
		SeldeVia app = AppDriver.startTrial();
		File in = new File(System.getProperty("user.home"), "long.wav"), out = new File(in.getParent(), "long-cr.wav");
		short[] music = Wav.music(2646000, 44100, 6);
		Wav.write(in, 44100, new short[][] {music, music});
		AppDriver.open(app, in, out);
		AppDriver.press(AppDriver.button(app, "Start"));

		// Space pauses, the File menu resumes, the File menu pauses, the button resumes
		AppDriver.waitFor("running", () -> app.getStatus() == 5);
		AppDriver.key(app, KeyEvent.VK_SPACE);
		AppDriver.button(app, "Resume");
		AppDriver.press(AppDriver.menuItem(app, "File", "Resume"));
		AppDriver.button(app, "Pause");
		AppDriver.press(AppDriver.menuItem(app, "File", "Pause"));
		AppDriver.press(AppDriver.button(app, "Resume"));
		AppDriver.button(app, "Pause");

		// Abort asks: Continue goes on, Start again reopens the job, Abort ends it
		AppDriver.press(AppDriver.button(app, "Abort"));
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Abandon job"), "Continue"));
		AppDriver.button(app, "Pause");
		AppDriver.key(app, KeyEvent.VK_PERIOD);
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Abandon job"), "Start again"));
		AppDriver.press(AppDriver.button(app, "Start"));
		AppDriver.button(app, "Pause");
		AppDriver.press(AppDriver.menuItem(app, "File", "Abort"));
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Abandon job"), "Abort"));
		AppDriver.button(app, "Open");
		assertFalse(out.exists());
	}
}
