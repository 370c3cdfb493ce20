package seldevia;

import static org.junit.Assert.*;

import java.awt.Dialog;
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
		AppDriver.button(app, "Pause"); // the processing thread has started the job: Space can pause it

		// Space pauses, the File menu resumes, the File menu pauses, the button resumes
		AppDriver.key(app, KeyEvent.VK_SPACE);
		AppDriver.button(app, "Resume");
		AppDriver.press(AppDriver.menuItem(app, "File", "Resume"));
		AppDriver.button(app, "Pause");
		AppDriver.press(AppDriver.menuItem(app, "File", "Pause"));
		AppDriver.press(AppDriver.button(app, "Resume"));
		AppDriver.button(app, "Pause");

		// Abort asks: Continue goes on, Start again reopens the job, Abort ends it
		AppDriver.press(AppDriver.button(app, "Abort"));
		abandon(app, "Continue");
		AppDriver.button(app, "Pause");
		// the status says so at the job's next progress report; until then Abort would not stop it
		AppDriver.waitFor("the job going on", () -> app.getStatus() == SeldeVia.WORKING);
		AppDriver.key(app, KeyEvent.VK_PERIOD);
		abandon(app, "Start again");
		AppDriver.press(AppDriver.button(app, "Start"));
		AppDriver.button(app, "Pause");
		AppDriver.press(AppDriver.menuItem(app, "File", "Abort"));
		abandon(app, "Abort");
		AppDriver.button(app, "Open");
		assertFalse(out.exists());
	}

	/**
	 * Answers "Abandon job?" once the processing thread has stopped the job for the question: given
	 * before that, Continue would pause the job instead, and Abort could come before the stop
	 */
	static void abandon(SeldeVia app, String answer) {
		Dialog question = AppDriver.dialogWith("Abandon job");
		AppDriver.waitFor("the job stopped", () -> app.getStatus() == SeldeVia.WAITING_RESPONSE);
		AppDriver.press(AppDriver.button(question, answer));
	}
}
