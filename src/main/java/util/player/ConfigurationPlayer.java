package util.player;

import java.util.Map;

import javax.sound.sampled.LineUnavailableException;

import model.Alarm;
import model.Library;
import model.configuration.Configuration;
import model.configuration.ConfigurationOfOneAlarm;

/**
 * A ConfigurationPlayer is a facility for playing a Configuration object.
 */
public class ConfigurationPlayer {
	private Thread[] threads;

	/**
	 * Construct the player with a configuration built from the library. Calls
	 * <tt>ConfigurationPlayer(new Configuration(library))</tt>
	 */
	public ConfigurationPlayer(Library library) throws LineUnavailableException {
		this(new Configuration(library));
	}

	/**
	 * Construct a ConfigurationPlayer with a Configuration object.
	 * 
	 * @param configuration
	 *            the Configuration object to play
	 * @see Configuration
	 */
	public ConfigurationPlayer(Configuration configuration) throws LineUnavailableException {
		int k = 1;
		// Slots are filled in entry order; k - 1 is the next free slot.
		threads = new Thread[configuration.getNumberToPlay()];
		for (Map.Entry<Alarm, ConfigurationOfOneAlarm> entry : configuration.entrySet()) {
			Alarm alarm = entry.getKey();
			Double startTime = entry.getValue().getStartTime();
			// A negative start time leaves the alarm unplayed.
			if (startTime >= 0.0) {
				// Each AlarmPlayer opens its audio line here, so every line is open before play
				// starts.
				final AlarmPlayer ap = new AlarmPlayer(alarm, startTime);
				threads[k - 1] = new Thread() {
					@Override
					public void run() {
						ap.play();
					}
				};
				k++;
			}
		}
	}

	/** Plays the Configuration. */
	public void play() {
		// Alarms play concurrently; their leading silence staggers them. A Thread can start only
		// once.
		for (Thread t : threads)
			t.start();
	}
}
