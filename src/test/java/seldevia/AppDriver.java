package seldevia;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Drives the program as a user does, under Xvfb: starts it for a new user, finds windows and
 * controls by their text, and presses them through the event queue.
 */
final class AppDriver {

	static final long TIMEOUT = 20000;

	/**
	 * Gives this JVM a user of its own (home, temporary folder and preferences root) who has never
	 * run the program: the first day of the trial. Call before anything else.
	 */
	static File freshUser() {
		File home = new File("target/users/" + System.nanoTime()).getAbsoluteFile();
		new File(home, "tmp").mkdirs();
		System.setProperty("user.home", home.getPath());
		System.setProperty("java.io.tmpdir", new File(home, "tmp").getPath());
		System.setProperty("java.util.prefs.userRoot", new File(home, "prefs").getPath());
		return home;
	}

	/** Starts the program through JSeldeVia.main (in the unnamed package), on a thread of its own */
	static void launch() {
		Thread t = new Thread(() -> {
			try {
				Class.forName("JSeldeVia").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}, "main");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the program for a new user and commences the trial; returns the main window */
	static SeldeVia startTrial() {
		freshUser();
		launch();
		press(button(window("Registration"), "Commence Trial"));
		return mainWindow();
	}

	static SeldeVia mainWindow() {
		return (SeldeVia) waitFor("main window", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof SeldeVia && w.isShowing()) return w;
			}
			return null;
		});
	}

	/** Waits for a showing window whose title contains the text */
	static Window window(String title) {
		return waitFor("window " + title, () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof Dialog && String.valueOf(((Dialog) w).getTitle()).contains(title)) return w;
				if (w.isShowing() && w instanceof java.awt.Frame && String.valueOf(((java.awt.Frame) w).getTitle()).contains(title)) return w;
			}
			return null;
		});
	}

	/** Waits for a showing dialog that shows a label with the text */
	static Dialog dialogWith(String text) {
		return (Dialog) waitFor("dialog with " + text, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()
						&& find(w, Label.class, l -> l.getText() != null && l.getText().contains(text)) != null) return w;
			}
			return null;
		});
	}

	static boolean showing(Window w) {
		return w.isShowing();
	}

	static Button button(Container c, String label) {
		return waitFor("button " + label, () -> find(c, Button.class, b -> label.equals(b.getLabel())));
	}

	/** The first component of the class, in c or below it, that passes the test */
	static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The menu item on the window's menu bar whose label, less its "* " mark, starts with the text */
	static MenuItem menuItem(java.awt.Frame f, String label) {
		for (int i = 0; i < f.getMenuBar().getMenuCount(); i++) {
			Menu m = f.getMenuBar().getMenu(i);
			for (int j = 0; j < m.getItemCount(); j++) {
				if (m.getItem(j).getLabel().trim().startsWith(label)) return m.getItem(j);
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/** Presses a button or chooses a menu item: its action event goes through the event queue */
	static void press(Object source) {
		String command = source instanceof Button ? ((Button) source).getLabel() : "";
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
		idle();
	}

	static void press(MenuComponent item) {
		press((Object) item);
	}

	/** Runs the code on the event thread and waits until it returns */
	static void onEdt(Runnable r) {
		try {
			EventQueue.invokeAndWait(r);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the code on the event thread without waiting, for calls that open a modal dialog */
	static void later(Runnable r) {
		EventQueue.invokeLater(r);
	}

	/** Waits until the events so far have been handled */
	static void idle() {
		onEdt(() -> { });
	}

	static <T> T waitFor(String what, Supplier<T> probe) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			T found = probe.get();
			if (found != null && !Boolean.FALSE.equals(found)) return found;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
