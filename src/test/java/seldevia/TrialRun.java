package seldevia;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JSlider;

/**
 * Runs the program in a JVM of its own (QuitTest starts it, with user.home, java.io.tmpdir and
 * the preferences root on the test's folder) and plays one user session from inside, ending in a
 * Quit. Exit code 0 is the program's own exit; 2 a failed check, 3 no exit.
 *   first   - commence the trial, open args[1], answer No to Exit, change the DeClick value and
 *             master gain, save a user setting, answer Yes to Exit
 *   again   - continue the trial with 21 days to go, find the first session's changes, close
 *             the window
 *   quit    - commence the trial and close the window
 *   expired - only Quit is offered, and pressing it ends the program
 *   silent  - with no sound device: commence the trial, open args[1], Start, Pause, set the
 *             master gain, find it kept, answer Yes to Exit
 */
public class TrialRun {

	public static void main(String[] args) {
		try {
			run(args);
			Thread.sleep(AppDriver.TIMEOUT);
			System.exit(3);
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(2);
		}
	}

	static void check(boolean ok, String what) {
		if (!ok) throw new AssertionError(what);
	}

	static void run(String[] args) {
		AppDriver.launch();
		Window reg = AppDriver.window("Registration");
		if (args[0].equals("expired")) {
			AppDriver.dialogWith("Sorry, the 21 day trial period has elapsed.");
			check(AppDriver.find(reg, Button.class, b -> b.getLabel().endsWith("Trial")) == null, "trial offered");
			AppDriver.press(AppDriver.button(reg, "Quit"));
			return;
		}
		if (args[0].equals("again")) {
			AppDriver.dialogWith("Otherwise continue 21 day trial - 21 days to go.");
			AppDriver.press(AppDriver.button(reg, "Continue Trial"));
		} else {
			AppDriver.press(AppDriver.button(reg, "Commence Trial"));
		}
		SeldeVia app = AppDriver.mainWindow();
		JSlider declick = AppDriver.find(app, JSlider.class, s -> s.getParent() instanceof ContentPanel);
		Choice settings = AppDriver.find(app, Choice.class, c -> true);
		if (args[0].equals("silent")) {
			// no sound device: the job runs with no line, and the gain is set while it is paused
			open(app, args[1]);
			AppDriver.press(AppDriver.button(app, "Start"));
			AppDriver.press(AppDriver.button(AppDriver.dialogWith("Audio disabled"), "OK"));
			AppDriver.press(AppDriver.button(app, "Pause"));
			AppDriver.button(app, "Resume");
			AppDriver.press(AppDriver.menuItem(app, "Sound", "Mixer Settings..."));
			Window sd = AppDriver.window("Mixer Settings");
			AppDriver.onEdt(() -> AppDriver.find(sd, JSlider.class, s -> true).setValue(26));
			AppDriver.press(AppDriver.button(sd, "OK"));
			AppDriver.press(AppDriver.menuItem(app, "Sound", "Mixer Settings..."));
			Window again = AppDriver.window("Mixer Settings");
			check(AppDriver.find(again, JSlider.class, s -> true).getValue() == 26, "gain kept");
			AppDriver.press(AppDriver.button(again, "Cancel"));
			AppDriver.press(AppDriver.menuItem(app, "File", "Exit"));
			AppDriver.press(AppDriver.button(AppDriver.dialogWith("Quit and delete the output file?"), "Yes"));
			return;
		}
		if (args[0].equals("first")) {
			open(app, args[1]);

			// Exit asks first: No keeps the program and its file, Yes quits
			AppDriver.press(AppDriver.menuItem(app, "File", "Exit"));
			AppDriver.press(AppDriver.button(AppDriver.dialogWith("Quit and delete the output file?"), "No"));
			check(app.isShowing() && app.getTitle().startsWith("take ("), "still open: " + app.getTitle());
			// changes made after the No are saved by the Yes
			AppDriver.onEdt(() -> declick.setValue(70));
			AppDriver.press(AppDriver.menuItem(app, "Settings", "Custom..."));
			Window custom = AppDriver.window("Custom");
			TextField name = AppDriver.find(custom, TextField.class, f -> true);
			AppDriver.onEdt(() -> {
				name.setText("Loud");
				name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_D, 'd'));
			});
			Button save = AppDriver.button(custom, "Save");
			check(save.isEnabled(), "Save enabled");
			AppDriver.press(save);

			AppDriver.press(AppDriver.menuItem(app, "Sound", "Mixer Settings..."));
			Window sd = AppDriver.window("Mixer Settings");
			AppDriver.onEdt(() -> AppDriver.find(sd, JSlider.class, s -> true).setValue(26));
			AppDriver.press(AppDriver.button(sd, "OK"));

			AppDriver.press(AppDriver.menuItem(app, "File", "Exit"));
			AppDriver.press(AppDriver.button(AppDriver.dialogWith("Quit and delete the output file?"), "Yes"));
			return;
		}
		if (args[0].equals("again")) {
			check(app.getTitle().equals("SeldeVia 3.4: 21 days trial remaining"), app.getTitle());
			check(AppDriver.find(app, Label.class, l -> l.getText().equals("DeClick: 70")) != null, "DeClick kept");
			check(settings.getSelectedItem().equals("Loud"), "user setting chosen: " + settings.getSelectedItem());
			AppDriver.press(AppDriver.menuItem(app, "Sound", "Mixer Settings..."));
			Window sd = AppDriver.window("Mixer Settings");
			check(AppDriver.find(sd, JSlider.class, s -> true).getValue() == 26, "gain kept");
			AppDriver.press(AppDriver.button(sd, "Cancel"));
		}
		// the window's close box
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING));
	}

	/** Opens the file through the chooser, keeping the output name it offers */
	static void open(SeldeVia app, String path) {
		AppDriver.press(AppDriver.button(app, "Open"));
		Window chooser = AppDriver.window("Choose sound file");
		AppDriver.onEdt(() -> lastTextField(chooser).setText(path));
		AppDriver.press(AppDriver.button(chooser, "OK"));
		AppDriver.press(AppDriver.button(AppDriver.window("Name new sound file"), "Save"));
		AppDriver.button(app, "Start");
	}

	/** The chooser's "Enter file name" field: its last text field */
	static TextField lastTextField(Window w) {
		TextField last = null;
		for (Component c : w.getComponents()) {
			if (c instanceof TextField) last = (TextField) c;
		}
		return last;
	}
}
