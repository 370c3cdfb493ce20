package seldevia;

import static org.junit.Assert.*;

import java.io.File;
import java.util.prefs.Preferences;

import org.junit.Test;

// Stop at markers: processing stops at each marker of the file and names it
public class MarkerTest {

	private SeldeVia startWithMarkers(int frames) throws Exception {
		AppDriver.freshUser();
		// a user who switched "stop at markers" on in an earlier session
		Preferences.userRoot().node("seldevia").putBoolean("markers", true);
		AppDriver.launch();
		AppDriver.press(AppDriver.button(AppDriver.window("Registration"), "Commence Trial"));
		SeldeVia app = AppDriver.mainWindow();
		File dir = new File(System.getProperty("user.home"));
		File in = new File(dir, "take.aiff");
		short[] music = Wav.music(frames, 44100, 3);
		// listed out of order: the first marker in the file is the later one
		Wav.aiffWithMarkers(in, 44100, new short[][] {music, music}, new int[] {frames - 20000, frames - 60000},
				new String[] {"second", "first"});
		AppDriver.open(app, in, new File(dir, "take-cr.aiff"));
		AppDriver.press(AppDriver.button(app, "Start"));
		return app;
	}

	@Test
	public void stopsAtEachMarkerWithItsName() throws Exception {
		SeldeVia app = startWithMarkers(80000);
		AppDriver.button(app, "Resume");
		assertEquals("first", app.getProcess().getMarkerName());
		AppDriver.press(AppDriver.button(app, "Resume"));
		AppDriver.waitFor("second stop", () -> app.getStatus() == 6 && app.getProcess().getFrameCount() > 60000);
		assertEquals("second", app.getProcess().getMarkerName());
		AppDriver.press(AppDriver.button(app, "Resume"));
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Finished"), "OK"));
	}

	@Test
	public void abortAtAPauseWithAMarkerAheadEndsTheJob() throws Exception {
		SeldeVia app = startWithMarkers(600000);
		AppDriver.press(AppDriver.button(app, "Pause"));
		AppDriver.button(app, "Resume");
		assertTrue(app.getProcess().getFrameCount() < 540000);
		AppDriver.later(app::processAbortButton);
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Abandon job"), "Abort"));
		AppDriver.button(app, "Open");
		assertFalse(new File(System.getProperty("user.home"), "take-cr.aiff").exists());
		// the processing thread ends the job with the Finished alert, after the Open label: left
		// to come up later, it would block the next test's program
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Finished"), "OK"));
	}
}
