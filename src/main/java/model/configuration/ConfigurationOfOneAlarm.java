package model.configuration;

import java.util.ArrayList;
import java.util.List;

import model.Event;

/**
 * Place of one alarm in a configuration: when it starts and which of its events are masked.
 */
public class ConfigurationOfOneAlarm {

	/**
	 * Start time of the alarm in seconds (negative: the alarm is not played).
	 */
	private double startTime;

	/**
	 * Events of the alarm found masked.
	 */
	private List<Event> maskedParts = new ArrayList<Event>();

	/**
	 * Main constructor.
	 * @param startTime Start time of the alarm in seconds (negative: the alarm is not played).
	 */
	public ConfigurationOfOneAlarm(double startTime) {
		this.startTime = startTime;
	}

	/**
	 * Getter of the start time.
	 * @return Start time of the alarm in seconds (negative: the alarm is not played).
	 */
	public double getStartTime() {
		return this.startTime;
	}

	/**
	 * Getter of the masked events.
	 * @return The events of the alarm found masked (the list can be modified).
	 */
	public List<Event> getMaskedParts() {
		return this.maskedParts;
	}
}
