package seldevia;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineEvent;
import javax.swing.JSlider;

import org.junit.BeforeClass;
import org.junit.Test;

// The Sound and Info menus' dialogs during the trial, on one main window
public class DialogsTest {

	static SeldeVia app;

	@BeforeClass
	public static void start() {
		app = AppDriver.startTrial();
	}

	/** A key pressed in the component */
	static void key(Component c, int modifiers, int keyCode) {
		AppDriver.onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
		AppDriver.idle();
	}

	/** Ctrl and the key, pressed in the main window */
	static void ctrlKey(int keyCode) {
		key(app, InputEvent.CTRL_DOWN_MASK, keyCode);
	}

	static Window openMixerSettings() {
		AppDriver.press(AppDriver.menuItem(app, "Sound", "Mixer Settings..."));
		return AppDriver.window("Mixer Settings");
	}

	@Test
	public void mixerSettingsListPlayAndKeepTheGainOnOkOnly() {
		Window sd = openMixerSettings();
		Choice mixers = AppDriver.find(sd, Choice.class, c -> true);
		assertEquals(1, mixers.getItemCount());
		assertEquals("default [default], version ", mixers.getSelectedItem());

		// the test tone opens and closes a line on the chosen mixer
		List<LineEvent.Type> events = new ArrayList<>();
		AudioSystem.getMixer(AudioSystem.getMixerInfo()[0]).addLineListener(e -> events.add(e.getType()));
		AppDriver.press(AppDriver.button(sd, "Play Test Tone"));
		AppDriver.waitFor("line closed", () -> events.size() == 2);
		assertEquals("[Open, Close]", events.toString());

		// OK keeps the gain
		JSlider gain = AppDriver.find(sd, JSlider.class, s -> true);
		AppDriver.onEdt(() -> gain.setValue(26));
		assertNotNull(AppDriver.find(sd, Label.class, l -> l.getText().equals("Master Gain: 3.0 dB")));
		AppDriver.press(AppDriver.button(sd, "OK"));
		assertFalse(sd.isShowing());
		sd = openMixerSettings();
		assertEquals(26, AppDriver.find(sd, JSlider.class, s -> true).getValue());

		// Cancel drops it
		JSlider gain2 = AppDriver.find(sd, JSlider.class, s -> true);
		AppDriver.onEdt(() -> gain2.setValue(10));
		AppDriver.press(AppDriver.button(sd, "Cancel"));
		sd = openMixerSettings();
		assertEquals(26, AppDriver.find(sd, JSlider.class, s -> true).getValue());

		// Escape, typed where the dialog puts the focus, cancels too
		Button cancel = AppDriver.button(sd, "Cancel");
		AppDriver.waitFor("focus on Cancel", cancel::isFocusOwner);
		key(cancel, 0, KeyEvent.VK_ESCAPE);
		assertFalse(sd.isShowing());
	}

	@Test
	public void aboutShowsItsImageAndClosesWithOk() {
		AppDriver.press(AppDriver.menuItem(app, "Info", "About SeldeVia"));
		Window about = AppDriver.window("About SeldeVia");
		// no Print button during the trial
		assertNull(AppDriver.find(about, Button.class, b -> b.getLabel().equals("Print")));
		AppDriver.press(AppDriver.button(about, "OK"));
		assertFalse(about.isShowing());
	}

	@Test
	public void shortcutsOpenWithCtrlKAndKeepTheirPlace() {
		ctrlKey(KeyEvent.VK_K);
		Window keys = AppDriver.window("Keyboard Shortcuts");
		// the user drags it elsewhere, then closes it with OK (after the toolkit has handled the X
		// server's first reports on the window, which can undo a move made meanwhile)
		AppDriver.sync();
		AppDriver.onEdt(() -> keys.setLocation(300, 200));
		AppDriver.waitFor("the move", () -> keys.getLocation().equals(new Point(300, 200)));
		AppDriver.press(AppDriver.button(keys, "OK"));
		AppDriver.waitFor("closed", () -> !keys.isShowing());

		ctrlKey(KeyEvent.VK_K);
		Window again = AppDriver.window("Keyboard Shortcuts");
		assertNotSame(keys, again);
		AppDriver.waitFor("the same place", () -> again.getLocation().equals(new Point(300, 200)));
		AppDriver.press(AppDriver.button(again, "OK"));
	}

	@Test
	public void registrationRefusesAnyCodeAndTheTrialGoesOn() {
		ctrlKey(KeyEvent.VK_R);
		Window reg = AppDriver.window("Registration");
		AppDriver.dialogWith("Registered Name:");
		AppDriver.dialogWith("Registration Code:");
		// Purchase is offered on macOS and Windows only
		assertNull(AppDriver.find(reg, Button.class, b -> b.getLabel().equals("Purchase")));
		AppDriver.onEdt(() -> {
			TextField name = AppDriver.find(reg, TextField.class, f -> true);
			name.setText("A User");
			AppDriver.find(reg, TextField.class, f -> f != name).setText("ABCD-1234-EFGH-5678");
		});
		AppDriver.press(AppDriver.button(reg, "Register"));
		Window alert = AppDriver.dialogWith("Not a valid registration code for SeldeVia");
		AppDriver.press(AppDriver.button(alert, "OK"));
		assertTrue(reg.isShowing());

		AppDriver.press(AppDriver.button(reg, "Cancel"));
		assertFalse(reg.isShowing());
		assertEquals("SeldeVia 3.4: 22 days trial remaining", app.getTitle());
	}
}
