package seldevia;

import java.awt.AWTException;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;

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
		// a program left by an earlier test of the class goes first
		onEdt(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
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
		return settle(waitFor("window " + title, () -> {
			for (Window w : Window.getWindows()) {
				// the main window has no title (null) for a moment at its start
				if (w.isShowing() && w instanceof Dialog && String.valueOf(((Dialog) w).getTitle()).contains(title)) return w;
				if (w.isShowing() && w instanceof java.awt.Frame && String.valueOf(((java.awt.Frame) w).getTitle()).contains(title)) return w;
			}
			return null;
		}));
	}

	/**
	 * Waits until a dialog that has just shown can be answered: Dialog.show shows the window before
	 * it enters its modal loop (WaitDispatchSupport.enter), and a dialog closed in between leaves
	 * its opener waiting for good. The event thread cannot be answered before, but the program
	 * also opens dialogs from its main and processing threads: none may be short of the loop.
	 */
	static <T extends Window> T settle(T w) {
		idle();
		waitFor("the modal loop", () -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					String at = frame.getClassName() + "." + frame.getMethodName();
					if (at.equals("java.awt.WaitDispatchSupport.enter")) break; // its innermost show is in the loop
					if (at.equals("java.awt.Dialog.show")) return false;
				}
			}
			return true;
		});
		return w;
	}

	/** Waits for a showing dialog that shows a label with the text */
	static Dialog dialogWith(String text) {
		return settle((Dialog) waitFor("dialog with " + text, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()
						&& find(w, Label.class, l -> l.getText() != null && l.getText().contains(text)) != null) return w;
			}
			return null;
		}));
	}

	static boolean showing(Window w) {
		return w.isShowing();
	}

	/** Opens the input file and names the output, as the Open button asks */
	static void open(SeldeVia app, File in, File out) {
		press(button(app, "Open"));
		chooseFile("Choose sound file to process", in);
		chooseFile("Name new sound file", out);
		button(app, "Start");
	}

	/** The item of the main window's menu whose label, without its marker, is the text */
	static java.awt.MenuItem menuItem(SeldeVia app, String menu, String label) {
		java.awt.MenuBar bar = app.getMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			if (!bar.getMenu(m).getLabel().trim().equals(menu)) continue;
			for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
				java.awt.MenuItem item = bar.getMenu(m).getItem(i);
				if (item.getLabel().replace("* ", "").trim().equals(label)) return item;
			}
		}
		throw new AssertionError("no menu item " + menu + " > " + label);
	}

	/** A key pressed in the main window */
	static void key(SeldeVia app, int code) {
		later(() -> app.keyPressed(new java.awt.event.KeyEvent(app, java.awt.event.KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, code, (char) code)));
		idle();
	}

	/** A control the program keeps in a field of the object or of a class it extends */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** A mouse event on the component, at x and half its height */
	static void mouse(Component c, int id, int x) {
		onEdt(() -> c.dispatchEvent(new java.awt.event.MouseEvent(c, id, System.currentTimeMillis(),
				id == java.awt.event.MouseEvent.MOUSE_RELEASED ? 0 : java.awt.event.InputEvent.BUTTON1_DOWN_MASK,
				x, c.getHeight() / 2, 1, false, java.awt.event.MouseEvent.BUTTON1)));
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

	/**
	 * Waits until what the X server has reported so far (a window's place, the focus) has been
	 * handled and no event is left: the toolkit moves windows and the focus on its own after a
	 * window shows or the focused component goes
	 */
	static void sync() {
		try {
			new Robot().waitForIdle();
		} catch (AWTException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits until the probe gives something (not null, not false). It looks often: a job left
	 * running while a test waits (PauseAbortTest) soon reaches its end
	 */
	static <T> T waitFor(String what, Supplier<T> probe) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			T found = probe.get();
			if (found != null && !Boolean.FALSE.equals(found)) return found;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	// --- controls and file dialogs, used by the settings and preferences tests ---

	// The X toolkit's own file dialog, drawn in Java whether or not GTK is installed: its name
	// field and buttons are AWT components that a test can fill in and press
	static {
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
	}

	/**
	 * Waits for the file dialog with the title, types the file's path as the name and presses Enter;
	 * returns the name the dialog offered
	 */
	static String chooseFile(String title, File file) {
		Window dialog = window(title);
		TextField name = null;
		for (Component c : dialog.getComponents()) {
			if (c instanceof TextField) name = (TextField) c; // the last field holds the file name
		}
		TextField field = name;
		String offered = field.getText();
		onEdt(() -> field.setText(file.getPath()));
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new ActionEvent(field, ActionEvent.ACTION_PERFORMED, file.getPath()));
		idle();
		return offered;
	}

	/** Chooses the item as a user does: the choice selects it and sends its item event */
	static void choose(Choice choice, String item) {
		onEdt(() -> choice.select(item));
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		idle();
	}

	/**
	 * Types the text into the field: it replaces the text, and a key is released there (given to the
	 * field itself, as Xvfb without a window manager may leave no keyboard focus)
	 */
	static void type(TextField field, String text) {
		onEdt(() -> {
			field.setText(text);
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** Clicks the Swing button (check box, radio button); returns also when the click opens a modal dialog */
	static void click(AbstractButton button) {
		later(button::doClick);
		idle();
	}

	/** The n-th (from 0) of c's own children of the class, in the order the program added them */
	static <T extends Component> T child(Container c, Class<T> type, int n) {
		int[] seen = {0};
		return find(c, type, t -> t.getParent() == c && seen[0]++ == n);
	}
}
