/*
 * Drives the Preferences dialog of one trial program shared by all tests: each test opens it
 * through the Info menu or Ctrl+E, sets check boxes by their index in the dialog's order, presses
 * OK or Cancel, then checks the main window, the proposed output name or a log file. Since the
 * program and its options outlive each test, the tests set the boxes they rely on with set, which
 * only clicks a box whose state differs. Alerts are found and answered by their text.
 */
package seldevia;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JSlider;

import org.junit.BeforeClass;
import org.junit.Test;

import selmeria.PrefsDialog;
import selmeria.RButton;
import selmeria.UCheckBox;

// Preferences (Info > Preferences, Ctrl+E): output names, completion and markers, the log file, the
// language and the three resets (one program for all the tests; each sets the options it needs)
public class PreferencesTest {

	// the Preferences dialog's check boxes, in its order
	private static final int APPEND = 0, SAME_FOLDER = 1, MARKERS = 2, BEEP = 3, PAUSE = 4, LOGGING = 5,
			RESET_WINDOW = 6, RESET_ALERTS = 7, RESET_OTHER = 8;

	private static SeldeVia app;
	/**
	 * The main window's first child; sliders, the preset Choice, buttons and check boxes are
	 * looked up in it by index.
	 */
	private static Container controls;
	/**
	 * The user.home folder, which holds song.wav and the log files.
	 */
	private static File home;

	@BeforeClass
	public static void start() throws IOException {
		app = AppDriver.startTrial();
		controls = (Container) app.getComponent(0);
		home = new File(System.getProperty("user.home"));
		// one second of 16 bit stereo silence
		Wav.write(new File(home, "song.wav"), 44100, new short[2][44100]);
	}

	@Test
	public void optionsAreKeptAndShownAgain() {
		Dialog prefs = preferences();
		set(prefs, APPEND, true);
		set(prefs, SAME_FOLDER, true);
		AppDriver.type(field(prefs), "fix");
		// Toggles four boxes from whatever state they were in, so the expected state is read back
		// from the dialog rather than assumed.
		for (int box : new int[] {SAME_FOLDER, MARKERS, BEEP, PAUSE}) AppDriver.click(box(prefs, box));
		boolean[] set = boxes(prefs);
		AppDriver.press(AppDriver.button(prefs, "OK"));

		prefs = ctrlE();
		assertEquals("fix", field(prefs).getText());
		assertArrayEquals(set, boxes(prefs));
		// The label is built from the stored string: "fix" gives Save in same folder + "-fix".
		assertNotNull(label(prefs, "Save in same folder + \"-fix\""));
		AppDriver.click(box(prefs, MARKERS));
		AppDriver.press(AppDriver.button(prefs, "Cancel"));
		prefs = ctrlE();
		assertArrayEquals(set, boxes(prefs)); // Cancel changed nothing
		AppDriver.press(AppDriver.button(prefs, "Cancel"));
	}

	@Test
	public void appendStringNamesTheOutputAndSameFolderNeedsIt() {
		Dialog prefs = preferences();
		set(prefs, APPEND, true);
		set(prefs, SAME_FOLDER, true);
		AppDriver.type(field(prefs), "fix");
		// Typing an empty string is undone by the dialog, so the earlier "fix" remains.
		AppDriver.type(field(prefs), "");
		assertEquals("fix", field(prefs).getText()); // an emptied string comes back
		AppDriver.click(box(prefs, APPEND));
		assertFalse(box(prefs, SAME_FOLDER).isSelected());
		AppDriver.click(box(prefs, SAME_FOLDER));
		assertFalse(box(prefs, SAME_FOLDER).isSelected());
		AppDriver.press(AppDriver.button(prefs, "OK"));
		assertEquals("song.wav", proposedOutputName());

		prefs = preferences();
		set(prefs, APPEND, true);
		AppDriver.press(AppDriver.button(prefs, "OK"));
		assertEquals("song-fix.wav", proposedOutputName());
	}

	@Test
	public void logFileGetsAHeaderAndTheLinesOfEachJob() throws IOException {
		File log = new File(home, "run.log");
		// Turning logging on makes the program ask for the log file's name, answered with run.log.
		logging(true, false);
		AppDriver.chooseFile("Choose log file name", log);
		AppDriver.press(AppDriver.button(app, "Open"));
		AppDriver.chooseFile("Choose sound file", new File(home, "song.wav"));
		AppDriver.chooseFile("Name new sound file", new File(home, "song-run.wav"));
		AppDriver.press(AppDriver.button(app, "Start"));
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Finished - click"), "OK"));
		// the processing thread ends the job once the alert is closed; Preferences opened before
		// that would pause the job and, closed, act on it as on the Open button
		AppDriver.waitFor("the job's end", () -> app.getStatus() == SeldeVia.NO_FILE);
		logging(false, false);

		// Each expected entry is a prefix, since the lines carry times and versions after it; the
		// line that fails is the assertion's message.
		String[] lines = read(log).split("\n");
		String[] starts = {"SeldeVia 3.4 build 42a : ", "Java version", "logging commenced: ", "----", "input file: ",
				"output file: ", "----", "start processing: song time ", "finished: song time ", "----",
				"logging stopped: time "};
		for (int i = 0; i < starts.length; i++) assertTrue(lines[i], lines[i].startsWith(starts[i]));
	}

	@Test
	public void noLogFileChosenOrResetLeavesNoLogOpen() throws IOException {
		logging(true, false);
		AppDriver.press(AppDriver.button(AppDriver.window("Choose log file name"), "Cancel"));
		// a cancel is no failure to create the file: no alert
		for (Window w : Window.getWindows()) assertFalse(w instanceof Dialog && w.isShowing());
		Dialog prefs = preferences();
		assertFalse(box(prefs, LOGGING).isSelected());
		AppDriver.press(AppDriver.button(prefs, "Cancel"));

		// Reset other defaults turns logging off: the log is closed
		File log = new File(home, "reset.log");
		logging(true, false);
		AppDriver.chooseFile("Choose log file name", log);
		// The untick of logging and the reset both go in with one OK.
		logging(false, true);
		assertTrue(read(log).contains("logging stopped: time "));
	}

	@Test
	public void languageChangesMenusButtonsAndLabelsAtOnce() {
		// Choice index 1 is French and 0 English; menus, the preset Choice, the Open button and
		// the labels change without reopening the window.
		language(1); // French
		assertEquals("Fichier", app.getMenuBar().getMenu(0).getLabel());
		assertEquals("Défaut LP", app.getMenuBar().getMenu(2).getItem(0).getLabel());
		assertEquals("Défaut LP", AppDriver.find(controls, Choice.class, c -> true).getItem(0));
		// The Open button is the third Button in the controls, index 2.
		assertEquals("Ouvrir", AppDriver.child(controls, Button.class, 2).getLabel());
		assertNotNull(label(controls, "Aucun"));
		language(0); // English
		assertEquals("File", app.getMenuBar().getMenu(0).getLabel());
		assertEquals("Open", AppDriver.child(controls, Button.class, 2).getLabel());
	}

	@Test
	public void resetsRestoreWindowAlertsAndOtherDefaults() {
		// the X server's reports of each move are handled before the next step
		AppDriver.onEdt(() -> app.setBounds(200, 150, 900, 600));
		AppDriver.sync();
		reset(RESET_WINDOW);
		AppDriver.sync();
		Insets in = app.getInsets();
		// The expected size adds the frame insets to an 800 by 455 inside, so the check holds for
		// any window decorations.
		assertEquals(new Rectangle(60, 30, 800 + in.left + in.right, 455 + in.top + in.bottom), app.getBounds());

		// the alerts hidden with "Don't show again" come back
		JSlider level = AppDriver.child(controls, JSlider.class, 3);
		JSlider decrackle = AppDriver.child(controls, JSlider.class, 1);
		UCheckBox autoScale = AppDriver.child(controls, UCheckBox.class, 4);
		AppDriver.choose(AppDriver.find(controls, Choice.class, c -> true), "Default Brass"); // pitch protection
		// A level move turns auto scale off and raises its hint; it and the Decrackle alert are
		// answered with Don't show again ticked.
		slide(level, 80);
		answer("Use the check-box to restore automatic scaling", true);
		slide(decrackle, 10);
		answer("Pitch Protection may impair DeCrackle", true);
		// Auto scale back on, so the next level move turns it off again; with both alerts hidden
		// no dialog may be showing afterwards.
		AppDriver.click(autoScale);
		slide(level, 70);
		slide(decrackle, 20);
		for (Window w : Window.getWindows()) assertFalse(w instanceof Dialog && w.isShowing());
		// After Reset alerts the same two moves raise both alerts again; answered without the box,
		// they stay on.
		reset(RESET_ALERTS);
		AppDriver.click(autoScale);
		slide(level, 60);
		answer("Use the check-box", false);
		slide(decrackle, 30);
		answer("Pitch Protection may", false);

		// the other defaults: sound, loop, view scale and the options
		Menu sound = app.getMenuBar().getMenu(3), view = app.getMenuBar().getMenu(4);
		AppDriver.press(sound.getItem(4)); // In
		AppDriver.press(sound.getItem(7)); // Loop
		AppDriver.press(view.getItem(4)); // 16:1
		Dialog prefs = preferences();
		AppDriver.type(field(prefs), "xx");
		// Moves the options away from the defaults, then ticks Reset other defaults, which puts
		// "cr" back into the field before OK.
		for (int box : new int[] {SAME_FOLDER, MARKERS, BEEP, PAUSE}) set(prefs, box, box == MARKERS || box == PAUSE);
		set(prefs, RESET_OTHER, true);
		assertEquals("cr", field(prefs).getText());
		AppDriver.press(AppDriver.button(prefs, "OK"));
		// After OK the Sound menu marks Out (repaired) with "*", Loop is unmarked, RButton 7 is
		// selected and the view is back at 1:1.
		assertEquals("* Out (repaired)", sound.getItem(5).getLabel());
		assertTrue(AppDriver.child(controls, RButton.class, 7).isSelected());
		assertEquals("  Loop", sound.getItem(7).getLabel());
		assertFalse(AppDriver.child(controls, UCheckBox.class, 3).isSelected());
		assertEquals("* 1:1", view.getItem(0).getLabel());
		prefs = preferences();
		assertEquals("cr", field(prefs).getText());
		// The defaults: append and same folder on, markers off, beep on, pause and log file off.
		assertArrayEquals(new boolean[] {true, true, false, true, false, false}, boxes(prefs));
		AppDriver.press(AppDriver.button(prefs, "Cancel"));
	}

	// --- helpers ---

	/** Info > Preferences */
	private static Dialog preferences() {
		// Menu 5 item 3 is Info > Preferences, taken by index rather than label so it does not
		// depend on the menu language.
		AppDriver.press(app.getMenuBar().getMenu(5).getItem(3));
		return prefsDialog();
	}

	/** Ctrl+E, pressed on the sound bar, where the main window keeps the keyboard focus */
	private static Dialog ctrlE() {
		// Uses the first SoundBar in the controls; the key event carries Ctrl down and key code E.
		SoundBar bar = AppDriver.child(controls, SoundBar.class, 0);
		AppDriver.onEdt(() -> bar.dispatchEvent(new KeyEvent(bar, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_E, 'e')));
		return prefsDialog();
	}

	private static Dialog prefsDialog() {
		// The lookup yields null while no PrefsDialog is showing.
		return (Dialog) AppDriver.waitFor("Preferences", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof PrefsDialog && w.isShowing()) return w;
			}
			return null;
		});
	}

	/** Log file on or off (pause on completion off), with or without Reset other defaults */
	private static void logging(boolean on, boolean resetOther) {
		// Pause on completion is turned off along with the logging change; every box is set, not
		// toggled.
		Dialog prefs = preferences();
		set(prefs, PAUSE, false);
		set(prefs, LOGGING, on);
		set(prefs, RESET_OTHER, resetOther);
		AppDriver.press(AppDriver.button(prefs, "OK"));
	}

	/**
	 * Ticks one of the reset boxes and applies it with OK.
	 */
	private static void reset(int box) {
		Dialog prefs = preferences();
		set(prefs, box, true);
		AppDriver.press(AppDriver.button(prefs, "OK"));
	}

	private static void language(int index) {
		Dialog prefs = preferences();
		// The dialog's only Choice is the language list here; the item is picked by index so the
		// current language does not matter.
		Choice language = AppDriver.find(prefs, Choice.class, c -> true);
		AppDriver.choose(language, language.getItem(index));
		AppDriver.press(AppDriver.button(prefs, "OK"));
	}

	private static UCheckBox box(Dialog prefs, int n) {
		// Boxes are the dialog's UCheckBox children, numbered in the order the constants follow.
		return AppDriver.child(prefs, UCheckBox.class, n);
	}

	private static void set(Dialog prefs, int n, boolean on) {
		// Clicks only when the state differs, so calling it again leaves the box as asked.
		if (box(prefs, n).isSelected() != on) AppDriver.click(box(prefs, n));
	}

	/** The options: append, same folder, markers, beep, pause, log file */
	private static boolean[] boxes(Dialog prefs) {
		// Only the first six boxes, the options; the three reset boxes are left out.
		boolean[] on = new boolean[6];
		for (int i = 0; i < on.length; i++) on[i] = box(prefs, i).isSelected();
		return on;
	}

	private static TextField field(Dialog prefs) {
		// The dialog's first TextField, which holds the append string.
		return AppDriver.find(prefs, TextField.class, f -> true);
	}

	private static Label label(Container c, String text) {
		return AppDriver.find(c, Label.class, l -> l.getText().equals(text));
	}

	private static void answer(String alert, boolean dontShowAgain) {
		Dialog dialog = AppDriver.dialogWith(alert);
		// Ticks the alert's Don't show again box when asked, then closes the alert with OK.
		if (dontShowAgain) AppDriver.click(AppDriver.find(dialog, JCheckBox.class, b -> true));
		AppDriver.press(AppDriver.button(dialog, "OK"));
	}

	private static void slide(JSlider slider, int value) {
		// The move goes through later and is followed by idle, since it may bring up an alert that
		// the caller answers next.
		AppDriver.later(() -> slider.setValue(value));
		AppDriver.idle();
	}

	/** Open: chooses song.wav, reads the name proposed for the output, and cancels */
	private static String proposedOutputName() {
		// Opens song.wav, reads the name in the save dialog's TextField, then cancels without
		// writing anything.
		AppDriver.press(AppDriver.button(app, "Open"));
		AppDriver.chooseFile("Choose sound file", new File(home, "song.wav"));
		Window save = AppDriver.window("Name new sound file");
		TextField name = null;
		for (Component c : save.getComponents()) {
			// If the dialog held several TextFields, the last one would be read.
			if (c instanceof TextField) name = (TextField) c;
		}
		AppDriver.press(AppDriver.button(save, "Cancel"));
		return name.getText();
	}

	private static String read(File file) throws IOException {
		// Reads the whole file as UTF-8 text.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
