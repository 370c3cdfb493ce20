/*
 * Measures click repair on a synthetic recording: one clean signal, with clicks added at 24 known
 * frames, is processed through the main window, and each output channel is scored two ways. The
 * first score is the RMS error against the clean signal near the clicks. The second is exact
 * equality with the clicked input everywhere else. The shared helpers write the input, run the job
 * to its Finished alert and return both channels, so each test only changes a control and compares
 * outputs. The tests cover DeClick off, the long-repair review with Fix, Undo and Accept, method,
 * pitch, reverse and merge options, a range picked in the display, and a 96 kHz 24-bit AIFF file.
 */
package seldevia;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JSlider;

import org.junit.Test;

// Click repair: what comes out of a recording with clicks at known places
public class RepairTest {

	/**
	 * Length in frames of every test signal; all click windows below must fit inside it.
	 */
	static final int FRAMES = 200000;
	static final int[] CLICKS = new int[24];
	static {
		// Clicks fall 7777 frames apart from frame 10000: n = 23 gives 188871, whose widest window
		// ends at 189170, below FRAMES, and the first window starts at 9800, above zero.
		for (int n = 0; n < CLICKS.length; n++) CLICKS[n] = 10000 + n * 7777;
	}

	/**
	 * Built once and shared by every test, as the reference all errors are measured against.
	 */
	private static short[] clean = Wav.music(FRAMES, 44100, 11);

	/** Processes the clicked recording with the main window's settings as the test left them */
	static short[][] process(SeldeVia app, String name) throws Exception {
		return process(app, name, Wav.clicked(clean, CLICKS));
	}

	/**
	 * The left channel is always the clicked clean signal, while the right channel is chosen by
	 * the caller, which lets the merge test feed two different signals.
	 */
	static short[][] process(SeldeVia app, String name, short[] right) throws Exception {
		File dir = new File(System.getProperty("user.home")), in = new File(dir, name + ".wav");
		Wav.write(in, 44100, new short[][] {Wav.clicked(clean, CLICKS), right});
		File out = new File(dir, name + "-cr.wav");
		AppDriver.open(app, in, out);
		AppDriver.press(AppDriver.button(app, "Start"));
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Finished"), "OK"));
		AppDriver.button(app, "Open");
		return Wav.read(out);
	}

	static void slide(SeldeVia app, String slider, int value) {
		// The slider is set on the event thread, and setValue notifies the slider's change
		// listeners as a user's drag would.
		AppDriver.onEdt(() -> ((JSlider) AppDriver.field(app, slider)).setValue(value));
	}

	/** Root mean square difference from the clean recording over the frames near the clicks */
	static double errorNearClicks(short[] s) {
		double sum = 0;
		int n = 0;
		for (int c : CLICKS) {
			// Each click contributes 120 frames, from 20 before to 99 after, so n ends at 24 * 120
			// = 2880. One factor is cast to double because a difference can reach 65535, and its
			// square would overflow an int.
			for (int i = c - 20; i < c + 100; i++, n++) sum += (s[i] - clean[i]) * (double) (s[i] - clean[i]);
		}
		return Math.sqrt(sum / n);
	}

	static boolean untouchedAwayFromClicks(short[] s, short[] in) {
		for (int i = 0; i < FRAMES; i++) {
			boolean near = false;
			// The guard band runs from 199 frames before each click to 299 after, wider than the
			// error window, so a repair may reach that far; every other frame must equal the input
			// bit for bit.
			for (int c : CLICKS) near |= i > c - 200 && i < c + 300;
			if (!near && s[i] != in[i]) return false;
		}
		return true;
	}

	@Test
	public void clicksAreRepairedAndTheRestIsUntouched() throws Exception {
		// a user who keeps a log: the program asks for the log file as it starts
		File log = new File(AppDriver.freshUser(), "repairs.log");
		java.util.prefs.Preferences prefs = java.util.prefs.Preferences.userRoot().node("seldevia");
		prefs.putBoolean("logging", true);
		// The logging preference is set before launch, so the program asks for a log file during
		// startup, right after the trial is commenced.
		AppDriver.launch();
		AppDriver.press(AppDriver.button(AppDriver.window("Registration"), "Commence Trial"));
		AppDriver.chooseFile("Choose log file name", log);
		SeldeVia app = AppDriver.mainWindow();
		prefs.remove("logging"); // read: the other tests of this JVM start without
		short[][] out = process(app, "clicks");
		// logging switched off in the Preferences closes the log
		AppDriver.press(AppDriver.menuItem(app, "Info", "Preferences"));
		java.awt.Window dialog = AppDriver.window("Preferences");
		// The sixth check box in Preferences is the logging switch that this test turns off.
		AppDriver.click(AppDriver.child(dialog, selmeria.UCheckBox.class, 5));
		AppDriver.press(AppDriver.button(dialog, "OK"));
		// The log file is polled until it has content; the log's text is only checked once it has
		// been closed.
		AppDriver.waitFor("the log closed", () -> log.length() > 0);
		String logged = new String(java.nio.file.Files.readAllBytes(log.toPath()));
		// The pattern needs the job name, all 200000 samples, and a nonzero repair count for both
		// L and R; (?s) lets .* run across line breaks.
		assertTrue(logged, logged.matches("(?s).*finished: clicks .* samples: 200000 repairs: [1-9]\\d*L \\(1/\\d+\\), [1-9]\\d*R.*"));
		short[] in = Wav.clicked(clean, CLICKS);
		for (short[] channel : out) {
			// Near the clicks, each repaired channel must have under a tenth of the error of the
			// unrepaired input.
			assertTrue(errorNearClicks(channel) < errorNearClicks(in) / 10);
			assertTrue(untouchedAwayFromClicks(channel, in));
		}

		// DeClick 0 repairs nothing
		slide(app, "mSensitivityControl", 0);
		out = process(app, "off");
		// With DeClick at 0 both channels come out identical to the clicked input.
		assertArrayEquals(in, out[0]);
		assertArrayEquals(in, out[1]);
	}

	@Test
	public void aLongRepairStopsForReviewAndAcceptGoesOn() throws Exception {
		SeldeVia app = AppDriver.startTrial();
		// With the auto-repair slider at 10 the job stops at a long repair and enables Fix for
		// review.
		slide(app, "mAutoRepairControl", 10);
		File dir = new File(System.getProperty("user.home")), in = new File(dir, "review.wav");
		Wav.write(in, 44100, new short[][] {Wav.clicked(clean, CLICKS), Wav.clicked(clean, CLICKS)});
		AppDriver.open(app, in, new File(dir, "review-cr.wav"));
		AppDriver.press(AppDriver.button(app, "Start"));

		// Fix by button, undo by key, fix from the Edit menu, undo from it
		java.awt.Button fix = AppDriver.button(app, "Fix");
		// Fix is enabled in the window and in the Edit menu at the same time.
		AppDriver.waitFor("a repair to review", fix::isEnabled);
		assertTrue(AppDriver.menuItem(app, "Edit", "Fix").isEnabled());
		AppDriver.press(fix);
		assertEquals("Undo", fix.getLabel());
		assertTrue(AppDriver.menuItem(app, "Edit", "Undo").isEnabled());
		// Z undoes a fix and F applies it, so the button label alternates between Fix and Undo.
		AppDriver.key(app, KeyEvent.VK_Z);
		assertEquals("Fix", fix.getLabel());
		AppDriver.press(AppDriver.menuItem(app, "Edit", "Fix"));
		assertEquals("Undo", fix.getLabel());
		AppDriver.press(AppDriver.menuItem(app, "Edit", "Undo"));
		AppDriver.key(app, KeyEvent.VK_F);
		assertEquals("Undo", fix.getLabel());

		// Accept by key goes on to the next long repair; Accept from the menu after "All" goes to the end
		AppDriver.key(app, KeyEvent.VK_A);
		// The label returning to Fix while enabled shows that a new repair is waiting.
		AppDriver.waitFor("the next repair", () -> fix.isEnabled() && fix.getLabel().equals("Fix"));
		slide(app, "mAutoRepairControl", 100);
		AppDriver.press(AppDriver.menuItem(app, "Edit", "Accept"));
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Finished"), "OK"));
		short[] out = Wav.read(new File(dir, "review-cr.wav"))[0];
		// Only the left channel is scored, against the same one-tenth limit as the plain run.
		assertTrue(errorNearClicks(out) < errorNearClicks(Wav.clicked(clean, CLICKS)) / 10);
	}

	@Test
	public void methodMergePitchAndReverseEachChangeWhatIsDone() throws Exception {
		SeldeVia app = AppDriver.startTrial();
		// Default settings, the wavelet run, are the reference each later option must differ from.
		short[][] wavelet = process(app, "wavelet");
		selmeria.RButton[] method = AppDriver.field(app, "mMethodRdbtn");
		AppDriver.click(method[0]);
		short[][] simple = process(app, "simple");
		assertFalse(java.util.Arrays.equals(wavelet[0], simple[0]));
		AppDriver.click(method[3]);
		short[][] x3 = process(app, "x3");
		assertFalse(java.util.Arrays.equals(wavelet[0], x3[0]));
		// The second radio button is the default method, so the pitch and reverse runs below
		// differ from the reference by one option each.
		AppDriver.click(method[1]);

		AppDriver.click(AppDriver.field(app, "mDetectPitchCkbx"));
		short[][] pitch = process(app, "pitch");
		assertFalse(java.util.Arrays.equals(wavelet[0], pitch[0]));
		AppDriver.click(AppDriver.field(app, "mReverseCkbx"));
		short[][] reverse = process(app, "reverse");
		assertFalse(java.util.Arrays.equals(pitch[0], reverse[0]));
		AppDriver.click(AppDriver.field(app, "mReverseCkbx"));
		// Both boxes are clicked again to turn them back off before the merge run.
		AppDriver.click(AppDriver.field(app, "mDetectPitchCkbx"));

		// Stereo>Mono merge writes one signal to both channels
		AppDriver.click(AppDriver.field(app, "mModeCkbx"));
		// The right channel is a different signal, so identical channels can only come from the
		// merge.
		short[][] merged = process(app, "merged", Wav.clicked(Wav.music(FRAMES, 44100, 12), CLICKS));
		assertArrayEquals(merged[0], merged[1]);
		assertFalse(java.util.Arrays.equals(wavelet[0], merged[0]));
	}

	@Test
	public void aRangeSelectedInTheDisplayIsFixedAndShiftClickUndoesIt() throws Exception {
		SeldeVia app = AppDriver.startTrial();
		File dir = new File(System.getProperty("user.home")), in = new File(dir, "select.wav");
		Wav.write(in, 44100, new short[][] {Wav.clicked(clean, CLICKS), Wav.clicked(clean, CLICKS)});
		AppDriver.open(app, in, new File(dir, "select-cr.wav"));
		AppDriver.press(AppDriver.button(app, "Start"));
		// Once 50000 frames are in, the job is paused so the display holds still for the clicks
		// below.
		AppDriver.waitFor("some music in", () -> app.getProcess().getFrameCount() > 50000);
		AppDriver.press(AppDriver.button(app, "Pause"));
		AppDriver.button(app, "Resume");
		java.awt.Button fix = AppDriver.button(app, "Fix");

		// click the start and right-click the end of a range in the left panel: it can be fixed
		java.awt.Component display = AppDriver.field(app, "mDisplay");
		// The clicks land a quarter of the way across the display, 20 pixels below the left
		// panel's top.
		int top = AppDriver.<Integer>field(display, "mLeftTop"), x = display.getWidth() / 4;
		displayClick(display, x, top + 20, java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		// A left press marks the range start and a right press 30 pixels later marks its end.
		displayClick(display, x + 30, top + 20, java.awt.event.InputEvent.BUTTON3_DOWN_MASK);
		AppDriver.waitFor("a range to fix", fix::isEnabled);
		AppDriver.press(fix);
		assertEquals("Undo", fix.getLabel());

		// a Shift-click at the panel's edge inside the repair undoes it, and it can be fixed again
		displayClick(display, x + 10, top + 2, java.awt.event.InputEvent.BUTTON1_DOWN_MASK | java.awt.event.InputEvent.SHIFT_DOWN_MASK);
		assertEquals("Fix", fix.getLabel());
		assertTrue(fix.isEnabled());
	}

	@Test
	public void a96kHz24BitMonoAiffIsRepaired() throws Exception {
		SeldeVia app = AppDriver.startTrial();
		File dir = new File(System.getProperty("user.home")), in = new File(dir, "hi.aiff"), out = new File(dir, "hi-cr.aiff");
		Wav.aiff24(in, 96000, Wav.clicked(clean, CLICKS));
		AppDriver.press(AppDriver.button(app, "Open"));
		AppDriver.chooseFile("Choose sound file to process", in);
		AppDriver.chooseFile("Name new sound file", out);
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Mono input"), "OK"));
		AppDriver.press(AppDriver.button(app, "Start"));
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Finished"), "OK"));
		short[] result = Wav.readAiff24(out);
		// The limit here is a fifth of the unrepaired error, looser than the tenth used for the
		// 44.1 kHz WAV tests.
		assertTrue(errorNearClicks(result) < errorNearClicks(Wav.clicked(clean, CLICKS)) / 5);
	}

	static void displayClick(java.awt.Component display, int x, int y, int modifiers) {
		// The button number follows the mask: 3 when BUTTON3 is set, otherwise 1, with a click
		// count of 1 and no popup trigger.
		AppDriver.onEdt(() -> display.dispatchEvent(new java.awt.event.MouseEvent(display,
				java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), modifiers, x, y, 1, false,
				(modifiers & java.awt.event.InputEvent.BUTTON3_DOWN_MASK) != 0 ? 3 : 1)));
	}
}
