package seldevia;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.Label;
import java.util.prefs.Preferences;

import org.junit.Test;

// Starting on a Mac, with a Java whose major version has two digits (this JVM's 17)
public class MacStartTest {

	@Test
	public void macUserCommencesTrialAndSeesMainWindow() {
		AppDriver.freshUser();
		// the JDK's own preferences and fonts are set up as on this machine before the program
		// is told that it runs on a Mac
		Preferences.userRoot();
		new Label().getFontMetrics(new Font("Dialog", Font.PLAIN, 12));
		System.setProperty("os.name", "Mac OS X");
		AppDriver.launch();
		AppDriver.press(AppDriver.button(AppDriver.window("Registration"), "Commence Trial"));
		assertNotNull(AppDriver.button(AppDriver.mainWindow(), "Open"));
	}
}
