package util.player;

import java.nio.file.Paths;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Assume;
import org.junit.Test;

import model.Alarm;
import model.Library;
import model.Priority;
import model.Spread;
import util.io.FileSaveLoad;

/**
 * Playing a configuration (the sound device is README's stand-in, stubs/asound.conf, through ALSA_CONFIG_PATH).
 */
public class ConfigurationPlayerTest {

	/** An alarm of the library that is not selected takes no thread. */
	@Test
	public void playsTheSelectedAlarmsAfterAnUnselectedOne() throws Exception {
		// With no sound line the test is skipped, not failed.
		Assume.assumeTrue("no sound line: set ALSA_CONFIG_PATH as the README says", soundLine());
		Library lib = FileSaveLoad.parseLibraryFile(Paths.get("src/main/resources/resources/examples/example2.lib"));
		Alarm off = new Alarm("Off", Priority.Low1, Spread.SHROEDER_SPREAD);
		off.setSelected(false);
		lib.add(0, off);
		new ConfigurationPlayer(lib).play();
	}

	private static boolean soundLine() {
		try {
			// Only a probe: the 8-bit signed big-endian mono line is closed at once.
			AudioSystem.getSourceDataLine(new AudioFormat(AlarmPlayer.SAMPLE_RATE, 8, 1, true, true)).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
