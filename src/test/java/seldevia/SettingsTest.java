/*
 * Checks how named settings and the controls stay in step, using one program instance started once
 * for the whole class. Because state carries over between tests, each test first chooses "Default
 * LP" or saves through saveAs to reach known values. Controls are found by their index within the
 * window's first component, and the Settings menu by its position in the menu bar. The helpers
 * work the Custom settings dialog, which saves, overwrites and deletes user settings, and answer
 * its Yes questions.
 */
package seldevia;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JSlider;

import org.junit.BeforeClass;
import org.junit.Test;

import selmeria.RButton;
import selmeria.UCheckBox;

// Settings: the presets and the user's settings in the settings choice and the Settings menu, the
// Custom... dialog, and Import... / Export... (one program for all the tests)
public class SettingsTest {

	private static SeldeVia app;
	private static Container controls;
	private static Choice settings;

	@BeforeClass
	public static void start() {
		app = AppDriver.startTrial();
		// Slider, check box and radio button indices in the helpers count within this container
		// only.
		controls = (Container) app.getComponent(0);
		// The first Choice in the window is the settings choice.
		settings = AppDriver.find(app, Choice.class, c -> true);
	}

	@Test
	public void presetsAndUserSettingsSetTheControls() {
		AppDriver.choose(settings, "Default Percussion");
		// Arguments are DeClick, DeCrackle, pitch, reverse, method index and merge.
		assertControls(20, 0, false, true, 0, false);
		AppDriver.press(item("Default 78"));
		assertEquals("Default 78", settings.getSelectedItem());
		assertControls(50, 50, false, false, 1, true);
		AppDriver.press(item("Default Brass"));
		assertControls(50, 0, true, false, 1, false);

		// Saves the Default LP values with DeClick raised to 70.
		saveAs("Loud", 70);
		AppDriver.choose(settings, "Default LP");
		assertControls(50, 0, false, false, 1, false);
		AppDriver.press(item("Loud"));
		assertEquals("Loud", settings.getSelectedItem());
		// Choosing the user setting from the menu sets only its own DeClick value; everything else
		// stays as Default LP.
		assertControls(70, 0, false, false, 1, false);
	}

	@Test
	public void changingAControlSelectsItsNameOrCustom() {
		AppDriver.choose(settings, "Default LP");
		AppDriver.click(box(0)); // pitch protection
		// Turning pitch on from Default LP gives exactly the values of Default Brass, so its name
		// is selected.
		assertEquals("Default Brass", settings.getSelectedItem());
		AppDriver.click(box(1)); // reverse
		assertEquals(5, settings.getSelectedIndex()); // "---": custom values
		AppDriver.click(box(0));
		slide(20);
		AppDriver.click(AppDriver.child(controls, RButton.class, 0)); // simple
		// Default LP with pitch back off, DeClick at 20 and the simple method matches Default
		// Percussion.
		assertEquals("Default Percussion", settings.getSelectedItem());
		AppDriver.click(box(2)); // stereo > mono
		assertEquals(5, settings.getSelectedIndex());
	}

	@Test
	public void customSavesTheValuesAndDeletesAUserSetting() {
		saveAs("Quiet", 33);
		assertEquals("Quiet", settings.getSelectedItem());
		assertNotNull(item("Quiet"));
		delete("Quiet");
		assertNull(item("Quiet"));
		assertEquals(5, settings.getSelectedIndex()); // the values stay, now unnamed
		assertEquals(33, slider(0).getValue());
	}

	@Test
	public void saveNeedsUnnamedValuesAndANameAndAsksBeforeOverwriting() {
		AppDriver.choose(settings, "Default LP");
		Window dialog = custom();
		AppDriver.type(name(dialog), "Same as LP");
		// Save stays disabled while the current values already have a name, whatever name is
		// typed.
		assertFalse(AppDriver.button(dialog, "Save").isEnabled()); // values already named
		AppDriver.press(AppDriver.button(dialog, "Close"));

		saveAs("Mine", 40);
		slide(41);
		dialog = custom();
		Button save = AppDriver.button(dialog, "Save");
		AppDriver.type(name(dialog), "M");
		AppDriver.type(name(dialog), "");
		// Typing and then clearing the field leaves Save disabled, so an empty name can't be
		// saved.
		assertFalse(save.isEnabled());
		// This name is 35 characters long; Save accepts the press but then raises the "Enter a
		// name" alert.
		AppDriver.type(name(dialog), "A name that is longer than 32 chars");
		AppDriver.press(save);
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Enter a name"), "OK"));
		AppDriver.type(name(dialog), "Mine");
		AppDriver.press(save);
		yes("Overwrite existing settings");
		assertFalse(dialog.isShowing());
		// Moving to another setting and back reloads the stored values, proving that the overwrite
		// kept 41.
		AppDriver.choose(settings, "Default LP");
		AppDriver.choose(settings, "Mine");
		assertEquals(41, slider(0).getValue());

		// deleting the setting in use lets its values be saved under another name
		dialog = custom();
		save = AppDriver.button(dialog, "Save");
		AppDriver.type(name(dialog), "Yours");
		// The values are still named Mine, so a new name can't save them until Mine is deleted.
		assertFalse(save.isEnabled());
		AppDriver.choose(AppDriver.find(dialog, Choice.class, c -> true), "Mine");
		AppDriver.press(AppDriver.button(dialog, "Delete"));
		yes("Delete custom settings \"Mine\"?");
		assertTrue(save.isEnabled());
		AppDriver.press(save);
		assertEquals("Yours", settings.getSelectedItem());
	}

	@Test
	public void exportThenImportReadsTheSettingsBack() {
		File file = new File(System.getProperty("user.home"), "exported");
		while (settings.getItemCount() > 10) delete(settings.getItem(6)); // no user settings
		saveAs("Kept", 61);
		AppDriver.press(item("Export..."));
		AppDriver.chooseFile("Name for settings file", file);
		delete("Kept");
		AppDriver.press(item("Import..."));
		AppDriver.chooseFile("Choose settings file", file);
		AppDriver.press(item("Kept"));
		// Importing brings back "Kept" with its saved DeClick value.
		assertControls(61, 0, false, false, 1, false);
	}

	@Test
	public void importAsksBeforeReplacingAndRefusesOtherFiles() throws IOException {
		File file = new File(System.getProperty("user.home"), "replace");
		saveAs("Swap", 11);
		AppDriver.press(item("Export..."));
		AppDriver.chooseFile("Name for settings file", file);
		saveAs("Swap", 12);
		for (String answer : new String[] {"No", "Yes"}) {
			AppDriver.press(item("Import..."));
			AppDriver.chooseFile("Choose settings file", file);
			AppDriver.press(AppDriver.button(AppDriver.dialogWith("Overwrite existing settings"), answer));
			AppDriver.choose(settings, "Default LP");
			AppDriver.choose(settings, "Swap");
			// No keeps the newer value 12 and Yes replaces it with the exported 11.
			assertEquals(answer.equals("No") ? 12 : 11, slider(0).getValue());
		}

		// A file holding only "RIFF" is no settings file, so it must be refused with the item
		// count unchanged.
		File other = Files.write(new File(file.getParent(), "other").toPath(), "RIFF".getBytes("US-ASCII")).toFile();
		int count = settings.getItemCount();
		AppDriver.press(item("Import..."));
		AppDriver.chooseFile("Choose settings file", other);
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("Unable to read settings file"), "OK"));
		assertEquals(count, settings.getItemCount());
	}

	// --- helpers ---

	/** Saves the Default LP values with declick at the value under the name, with Custom... */
	private static void saveAs(String name, int declick) {
		AppDriver.choose(settings, "Default LP");
		slide(declick);
		Window dialog = custom();
		AppDriver.type(name(dialog), name);
		AppDriver.press(AppDriver.button(dialog, "Save"));
		// The dialog stays open only when the name exists, and then the overwrite question must be
		// confirmed.
		if (dialog.isShowing()) yes("Overwrite existing settings"); // the name is there already
		assertFalse(dialog.isShowing());
	}

	private static void delete(String name) {
		Window dialog = custom();
		AppDriver.choose(AppDriver.find(dialog, Choice.class, c -> true), name);
		AppDriver.press(AppDriver.button(dialog, "Delete"));
		yes("Delete custom settings \"" + name + "\"?");
		AppDriver.press(AppDriver.button(dialog, "Close"));
		assertFalse(dialog.isShowing());
	}

	private static Window custom() {
		AppDriver.press(item("Custom..."));
		return AppDriver.window("Custom settings");
	}

	private static void yes(String question) {
		AppDriver.press(AppDriver.button(AppDriver.dialogWith(question), "Yes"));
	}

	private static TextField name(Window dialog) {
		return AppDriver.find(dialog, TextField.class, f -> true);
	}

	/** The Settings menu's item with the label, or null */
	private static MenuItem item(String label) {
		// Index 2 of the menu bar is the Settings menu.
		Menu menu = app.getMenuBar().getMenu(2);
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i).getLabel().equals(label)) return menu.getItem(i);
		}
		return null;
	}

	private static void assertControls(int declick, int decrackle, boolean pitch, boolean reverse, int method,
			boolean merge) {
		// The third slider is expected at 100 for every setting these tests use.
		int[] values = {declick, decrackle, 100};
		for (int i = 0; i < 3; i++) assertEquals(values[i], slider(i).getValue());
		boolean[] boxes = {pitch, reverse, merge};
		for (int i = 0; i < 3; i++) assertEquals(boxes[i], box(i).isSelected());
		// Exactly the radio button at the method index must be selected.
		for (int i = 0; i < 4; i++) assertEquals(i == method, AppDriver.child(controls, RButton.class, i).isSelected());
	}

	private static JSlider slider(int n) {
		return AppDriver.child(controls, JSlider.class, n);
	}

	/** Moves the declick slider */
	private static void slide(int value) {
		AppDriver.onEdt(() -> slider(0).setValue(value));
	}

	private static UCheckBox box(int n) {
		return AppDriver.child(controls, UCheckBox.class, n);
	}
}
