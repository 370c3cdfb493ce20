package seldevia;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JSlider;

import org.junit.Test;

import selmeria.DisplayBase;
import selmeria.SoundTracker;

// While processing is stopped: play the selection, choose what is heard, loop, scroll and scale
public class PlaybackTest {

	@Test
	public void playScrollAndScaleWhileStopped() throws Exception {
		SeldeVia app = AppDriver.startTrial();
		File in = new File(System.getProperty("user.home"), "play.wav");
		short[] music = Wav.music(2646000, 44100, 7);
		Wav.write(in, 44100, new short[][] {music, music});
		AppDriver.open(app, in, new File(in.getParent(), "play-cr.wav"));
		AppDriver.press(AppDriver.button(app, "Start"));
		AppDriver.waitFor("half the buffer", () -> app.getProcess().getFrameCount() > 300000);
		AppDriver.press(AppDriver.button(app, "Pause"));
		AppDriver.button(app, "Resume");

		// a selection dragged on the sound bar plays through the mixer until stopped
		Component bar = AppDriver.field(app, "mSoundBar");
		int w = bar.getWidth();
		AppDriver.mouse(bar, MouseEvent.MOUSE_PRESSED, w - 300);
		AppDriver.mouse(bar, MouseEvent.MOUSE_DRAGGED, w - 20);
		AppDriver.mouse(bar, MouseEvent.MOUSE_RELEASED, w - 20);
		Button play = AppDriver.button(app, "Play");
		AppDriver.waitFor("play enabled", play::isEnabled);
		AppDriver.press(play);
		assertEquals(7, app.getStatus());
		AppDriver.press(AppDriver.menuItem(app, "Sound", "Play/Stop (Spacebar)"));
		stopped(app);
		AppDriver.key(app, KeyEvent.VK_SPACE);
		AppDriver.button(app, "Stop");
		AppDriver.key(app, KeyEvent.VK_SPACE);
		AppDriver.button(app, "Play");
		stopped(app);

		// what is heard, by radio button and by menu; loop by box and by menu
		AppDriver.onEdt(((AbstractButton) AppDriver.field(app, "mSoundInRdbtn"))::doClick);
		assertEquals(2, app.getSound());
		AppDriver.press(AppDriver.menuItem(app, "Sound", "Removed Noise"));
		assertEquals(1, app.getSound());
		assertTrue(((AbstractButton) AppDriver.field(app, "mSoundDiffRdbtn")).isSelected());
		AppDriver.onEdt(((AbstractButton) AppDriver.field(app, "mLoopCkbx"))::doClick);
		assertTrue(app.getLoop());
		AppDriver.press(AppDriver.menuItem(app, "Sound", "Loop"));
		assertFalse(app.getLoop());

		// the arrow buttons scroll the display a quarter of its length
		DisplayBase display = AppDriver.field(app, "mDisplay");
		int frame = display.getDisplayFrame();
		AppDriver.mouse(AppDriver.field(app, "mBckButton"), MouseEvent.MOUSE_PRESSED, 5);
		assertEquals(frame - display.getDisplayLength() / 4, display.getDisplayFrame());

		// the View menu sets the scale
		int length = display.getDisplayLength();
		AppDriver.press(AppDriver.menuItem(app, "View", "4:1"));
		assertEquals(4 * length, display.getDisplayLength());

		// moving a level slider turns auto scale off, with a hint the first time
		AppDriver.later(() -> ((JSlider) AppDriver.field(app, "mLeftScaleControl")).setValue(80));
		AppDriver.press(AppDriver.button(AppDriver.dialogWith("automatic scaling"), "OK"));
		assertFalse(((AbstractButton) AppDriver.field(app, "mAutoScaleCkbx")).isSelected());
		assertEquals("-10dB", ((java.awt.Label) AppDriver.field(app, "mLeftScaleLabel")).getText());
	}

	/**
	 * Waits until playing has stopped: the player's thread sets the status, then the Play label and
	 * the sound buttons, and ends
	 */
	static void stopped(SeldeVia app) {
		AppDriver.waitFor("play stopped", () -> app.getStatus() == 6
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SoundTracker));
	}
}
