package seldevia;

import java.awt.AWTEvent;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JSlider;

import selmeria.BatchDialog;
import selmeria.FileDropPanel;

/**
 * Drives the batch dialog as a user does: File > Batch Setup, drops from the desktop, clicks on
 * rows, the file chooser and the rows' controls. Each test class runs in a JVM of its own.
 */
final class BatchDriver {

	/** A user whose preferences hold the append choice and a saved setting "Mine" (70, 40) */
	static SeldeVia returningUser(boolean append) {
		AppDriver.freshUser();
		Preferences prefs = Preferences.userNodeForPackage(SeldeVia.class);
		prefs.putBoolean("append", append);
		prefs.node("Mine").putInt("sensitivity", 70);
		prefs.node("Mine").putInt("decrackle", 40);
		AppDriver.launch();
		AppDriver.press(AppDriver.button(AppDriver.window("Registration"), "Commence Trial"));
		return AppDriver.mainWindow();
	}

	/** File > Batch Setup... */
	static BatchDialog openBatch(SeldeVia app) {
		AppDriver.press(app.getMenuBar().getMenu(0).getItem(0));
		return (BatchDialog) AppDriver.window("Batch Setup");
	}

	static FileDropPanel list(BatchDialog dialog) {
		return AppDriver.find(dialog, FileDropPanel.class, p -> true);
	}

	static JobPanel row(BatchDialog dialog, int i) {
		return (JobPanel) list(dialog).getComponent(i);
	}

	static List<String> names(BatchDialog dialog) {
		List<String> names = new ArrayList<>();
		for (Component row : list(dialog).getComponents()) names.add(((JobPanel) row).getJob().getIOStream().getFileName());
		return names;
	}

	static UserSetting setting(JobPanel row) {
		return (UserSetting) row.getJob().getIUserSetting();
	}

	static Choice settings(JobPanel row) {
		return AppDriver.find(row, Choice.class, c -> true);
	}

	/** The 0 to 100 sliders in c: Declick, Decrackle (and in the main window Auto repair) */
	static List<JSlider> sliders(Container c) {
		List<JSlider> sliders = new ArrayList<>();
		AppDriver.find(c, JSlider.class, s -> s.getMaximum() == 100 && sliders.add(s) && false);
		return sliders;
	}

	static List<Integer> values(List<JSlider> sliders) {
		List<Integer> values = new ArrayList<>();
		for (JSlider s : sliders) values.add(s.getValue());
		return values;
	}

	/** The file chooser that a button of the dialog opened */
	static JFileChooser chooser() {
		return AppDriver.waitFor("file chooser", () -> {
			for (Window w : Window.getWindows()) {
				JFileChooser c = w.isShowing() ? AppDriver.find(w, JFileChooser.class, f -> true) : null;
				if (c != null) return c;
			}
			return null;
		});
	}

	static void choose(JFileChooser chooser, File... files) {
		AppDriver.onEdt(() -> {
			if (chooser.isMultiSelectionEnabled()) chooser.setSelectedFiles(files);
			else chooser.setSelectedFile(files[0]);
			chooser.approveSelection();
		});
		AppDriver.idle();
	}

	static void post(AWTEvent e) {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
		AppDriver.idle();
	}

	static void click(Component c, boolean shift) {
		post(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				shift ? InputEvent.SHIFT_DOWN_MASK : 0, 5, 5, 1, false, MouseEvent.BUTTON1));
	}

	static void drop(Component c, File... files) {
		drop(c, new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] {DataFlavor.javaFileListFlavor};
			}
			public boolean isDataFlavorSupported(DataFlavor f) {
				return DataFlavor.javaFileListFlavor.equals(f);
			}
			public Object getTransferData(DataFlavor f) {
				return Arrays.asList(files);
			}
		});
	}

	/** Drops on the component through its drop target, as a drag from the desktop ends */
	static void drop(Component c, Transferable t) {
		DropTarget target = c.getDropTarget();
		DropTargetDropEvent e = new DropTargetDropEvent(target.getDropTargetContext(), new Point(5, 5),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return t;
			}
		};
		AppDriver.later(() -> target.drop(e));
		AppDriver.idle();
	}

	static File folder(String name) {
		File folder = new File(System.getProperty("user.home"), name);
		folder.mkdirs();
		return folder;
	}

	/** A 16-bit 44.1 kHz WAVE file of music */
	static File wav(File dir, String name, int channels, int frames) {
		File file = new File(dir, name);
		short[] music = Wav.music(frames, 44100, frames);
		try {
			Wav.write(file, 44100, channels == 1 ? new short[][] {music} : new short[][] {music, music});
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return file;
	}
}
