package seldevia;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

// Quit ends the process, so each session runs in a JVM of its own (TrialRun) on one user's folder
public class QuitTest {

	static final long DAY = 86400000L;

	File home;

	@Before
	public void newUser() {
		home = new File("target/users/quit" + System.nanoTime()).getAbsoluteFile();
		new File(home, "tmp").mkdirs();
	}

	/** Runs a TrialRun session for this user and checks that the program itself exited */
	void session(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", "target/classes" + File.pathSeparator + "target/test-classes",
				"-Duser.home=" + home, "-Djava.io.tmpdir=" + new File(home, "tmp"),
				"-Djava.util.prefs.userRoot=" + new File(home, "prefs"),
				// the plain AWT file chooser, which a test can fill in
				"-Dsun.awt.disableGtkFileDialogs=true", TrialRun.class.getName()));
		cmd.addAll(Arrays.asList(args));
		File log = new File(home, args[0] + "-session.log");
		ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log);
		// without the stand-in's configuration Java finds no sound device here
		if (args[0].equals("silent")) builder.environment().remove("ALSA_CONFIG_PATH");
		java.lang.Process p = builder.start();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		if (!ended) p.destroyForcibly().waitFor();
		String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(args[0] + " did not end\n" + out, ended);
		assertEquals(args[0] + "\n" + out, 0, p.exitValue());
	}

	/** The trial times file the program keeps in the home folder: {first, last, days} */
	File timesFile() {
		File[] files = home.listFiles(f -> f.isFile() && f.getName().length() == 9);
		assertEquals(1, files.length);
		return files[0];
	}

	long[] times() throws IOException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(timesFile()))) {
			return new long[] {in.readLong(), in.readLong(), in.readLong()};
		}
	}

	File prefsFile() {
		return new File(home, "prefs/.java/.userPrefs/seldevia/prefs.xml");
	}

	Matcher pref(String text, String key) {
		Matcher m = Pattern.compile("key=\"" + key + "\" value=\"(-?\\d+)\"").matcher(text);
		assertTrue(key, m.find());
		return m;
	}

	@Test
	public void quitAsksFirstSavesAndTheNextStartContinuesTheTrial() throws Exception {
		// a tenth of a second of 16-bit stereo silence at 44.1 kHz
		File take = new File(home, "take.wav");
		ByteBuffer wav = ByteBuffer.allocate(44 + 17640).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + 17640).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 2).putInt(44100).putInt(176400)
				.putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(17640);
		Files.write(take.toPath(), wav.array());

		long start = System.currentTimeMillis();
		session("first", take.getPath());
		long[] times = times();
		assertTrue(Arrays.toString(times), start <= times[0] && times[0] <= times[1]
				&& times[1] <= System.currentTimeMillis());
		assertEquals(22, times[2]);
		String prefs = new String(Files.readAllBytes(prefsFile().toPath()), StandardCharsets.UTF_8);
		assertEquals(times[0], Long.parseLong(pref(prefs, "ftime").group(1)));
		// Yes to "Quit and delete the output file?"
		assertTrue(take.exists());
		assertFalse(new File(home, "take-cr.wav").exists());

		session("again");
	}

	@Test
	public void withNoSoundDeviceTheGainIsSetWhileAJobIsPaused() throws Exception {
		File take = new File(home, "take.wav");
		short[] music = Wav.music(600000, 44100, 6);
		Wav.write(take, 44100, new short[][] {music, music});
		session("silent", take.getPath());
	}

	@Test
	public void afterTwentyOneDaysOnlyQuitIsOffered() throws Exception {
		session("quit");

		// move the first day 21 days back in both of the program's records, as it writes them
		long[] times = times();
		times[0] -= 21 * DAY;
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(timesFile()))) {
			for (long t : times) out.writeLong(t);
		}
		long ctime = AppDriver.startTrial().encode(Long.toString(times[0]));
		String prefs = new String(Files.readAllBytes(prefsFile().toPath()), StandardCharsets.UTF_8);
		Matcher ftime = pref(prefs, "ftime");
		prefs = prefs.substring(0, ftime.start(1)) + times[0] + prefs.substring(ftime.end(1));
		Matcher c = pref(prefs, "ctime");
		prefs = prefs.substring(0, c.start(1)) + ctime + prefs.substring(c.end(1));
		Files.write(prefsFile().toPath(), prefs.getBytes(StandardCharsets.UTF_8));

		session("expired");
	}
}
