/*
 * Checks the open-and-process flow end to end by driving the main window through AWT events. A
 * stereo WAV written to the user's home is opened by keyboard shortcut and by the Open flow,
 * processed with Start, and the output file is read back and compared with the input sample for
 * sample. The other tests open a file whose name has no extension, and a mono file that switches
 * the program's mode only while it is open.
 */
package seldevia;

import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JCheckBox;

import org.junit.Test;

// Processing a file as a user does: Open, name the output, Start, and the finish
public class ProcessTest {

	@Test
	public void openStartWritesTheOutputAndShowsTheFinish() throws Exception {
		SeldeVia app = AppDriver.startTrial();
		File dir = new File(System.getProperty("user.home"), "music");
		dir.mkdirs();
		File in = new File(dir, "song.wav"), out = new File(dir, "song-cr.wav");
		// The two channels use different last arguments, so a swap of left and right in the output
		// would fail the comparisons below.
		short[] left = Wav.music(100000, 44100, 1), right = Wav.music(100000, 44100, 2);
		Wav.write(in, 44100, new short[][] {left, right});

		// the O key, and Ctrl+O as the File menu shows it, each open the file dialog once: Cancel leaves none
		SoundBar bar = AppDriver.field(app, "mSoundBar");
		// The first pass sends a bare O and the second the platform's menu shortcut modifier
		// (Ctrl, or Command on macOS), so both routes to the file dialog are covered.
		for (int modifiers : new int[] {0, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()}) {
			// The key event goes straight to the sound bar component, so the test does not depend
			// on which component has the focus.
			AppDriver.later(() -> bar.dispatchEvent(new KeyEvent(bar, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
					modifiers, KeyEvent.VK_O, 'o')));
			AppDriver.press(AppDriver.button(AppDriver.window("Choose sound file to process"), "Cancel"));
			AppDriver.sync();
			AppDriver.idle();
			// After the queue settles, any file dialog still showing means one keystroke opened
			// two dialogs, or that Cancel left one behind.
			for (Window w : Window.getWindows()) {
				assertFalse(w instanceof FileDialog && w.isShowing());
			}
		}

		AppDriver.open(app, in, out);
		// The title starts with the input's base name without ".wav".
		assertTrue(app.getTitle().startsWith("song ("));
		AppDriver.press(AppDriver.button(app, "Start"));
		// "Don't show again", ticked and the alert closed with Escape, is kept as a click on OK keeps it
		Dialog finish = AppDriver.dialogWith("Finished");
		JCheckBox dontShow = AppDriver.find(finish, JCheckBox.class, c -> true);
		AppDriver.click(dontShow);
		DialogsTest.key(dontShow, 0, KeyEvent.VK_ESCAPE);
		AppDriver.waitFor("finished title", () -> app.getTitle().endsWith(" (finished)"));
		short[][] result = Wav.read(out);
		// The output must equal the input exactly, channel by channel.
		assertArrayEquals(left, result[0]);
		assertArrayEquals(right, result[1]);

		// the next job finishes with no alert
		AppDriver.open(app, in, new File(dir, "song-cr2.wav"));
		AppDriver.press(AppDriver.button(app, "Start"));
		// No Finished dialog is answered here, because the box ticked in the first job is still in
		// force.
		AppDriver.waitFor("finished title", () -> app.getTitle().endsWith(" (finished)"));
	}

	@Test
	public void aNameWithoutExtensionKeepsItsName() throws Exception {
		SeldeVia app = AppDriver.startTrial();
		File in = new File(System.getProperty("user.home"), "take");
		short[] music = Wav.music(20000, 44100, 4);
		Wav.write(in, 44100, new short[][] {music, music});
		AppDriver.press(AppDriver.button(app, "Open"));
		AppDriver.chooseFile("Choose sound file to process", in);
		// The name returned from the save chooser is compared, so "take-cr.wav" shows how a name
		// with no extension is extended.
		assertEquals("take-cr.wav", AppDriver.chooseFile("Name new sound file", new File(in.getParent(), "take-cr.wav")));
		AppDriver.button(app, "Start");
		assertTrue(app.getTitle().startsWith("take ("));
	}

	@Test
	public void aMonoFileLeavesTheUsersModeAsItWas() throws Exception {
		SeldeVia app = AppDriver.startTrial();
		int mode = app.getMode();
		File in = new File(System.getProperty("user.home"), "mono.wav");
		Wav.write(in, 44100, new short[][] {Wav.music(20000, 44100, 5)});
		AppDriver.press(AppDriver.button(app, "Open"));
		AppDriver.chooseFile("Choose sound file to process", in);
		AppDriver.chooseFile("Name new sound file", new File(in.getParent(), "mono-cr.wav"));
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Mono input"), "OK"));
		// While the mono file is open the mode is forced to MONO_IO, whatever the user had chosen.
		assertEquals(SeldeVia.MONO_IO, app.getMode());
		AppDriver.press(AppDriver.button(app, "Start"));
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Finished"), "OK"));
		AppDriver.button(app, "Open");
		AppDriver.idle();
		// Once the job is done and Open is back, the mode saved before opening must be restored.
		assertEquals(mode, app.getMode());

		// the statistics view keeps the file's one channel through every paint
		Display display = AppDriver.field(app, "mDisplay");
		// Painting into an off-screen image on the event thread runs the display's paint path
		// without the screen, so mStereo can be checked afterwards.
		AppDriver.onEdt(() -> display.paint(new BufferedImage(display.getWidth(), display.getHeight(),
				BufferedImage.TYPE_INT_RGB).getGraphics()));
		assertFalse((Boolean) AppDriver.field(display, "mStereo"));
	}
}
