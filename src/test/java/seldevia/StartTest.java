/*
 * Checks a new user's start: the trial dialog, and then a main window whose title shows 22 days
 * and whose six menus are in order. Its second test checks that the registration dialog rejects an
 * empty name and an invalid code, and stays open.
 */
package seldevia;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.MenuBar;
import java.awt.TextField;
import java.awt.Window;

import org.junit.Test;

// Starting the program as a new user: the trial dialog, then the main window
public class StartTest {

	@Test
	public void newUserCommencesTrialAndSeesMainWindow() {
		SeldeVia app = AppDriver.startTrial();
		assertEquals("SeldeVia 3.4: 22 days trial remaining", app.getTitle());
		assertNotNull(AppDriver.button(app, "Open"));
		MenuBar bar = app.getMenuBar();
		String[] menus = {"File", "Edit", "Settings", "Sound", "View", "Info"};
		assertEquals(menus.length, bar.getMenuCount());
		// Labels are trimmed because they may carry padding.
		for (int i = 0; i < menus.length; i++) assertEquals(menus[i], bar.getMenu(i).getLabel().trim());
	}

	@Test
	public void registrationCheckStaysInForce() {
		AppDriver.freshUser();
		AppDriver.launch();
		Window reg = AppDriver.window("Registration");
		TextField name = AppDriver.find(reg, TextField.class, f -> true);
		Button register = AppDriver.button(reg, "Register");

		// an empty name is refused
		AppDriver.press(register);
		Dialog alert = AppDriver.dialogWith("Enter the registered name");
		AppDriver.press(AppDriver.button(alert, "OK"));
		assertTrue(reg.isShowing());

		// any code is refused, and the dialog stays open
		AppDriver.onEdt(() -> {
			name.setText("A User");
			// The second text field, the one other than the name field, takes the code.
			AppDriver.find(reg, TextField.class, f -> f != name).setText("1234-5678-9ABC");
		});
		AppDriver.press(register);
		alert = AppDriver.dialogWith("Not a valid registration code for SeldeVia");
		AppDriver.press(AppDriver.button(alert, "OK"));
		AppDriver.idle();
		assertTrue(reg.isShowing());
	}
}
