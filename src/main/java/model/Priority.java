package model;

/**
 * Priority for an alarm
 *
 */

public enum Priority {
	
	/**
	 * The number is how many events setPriority creates. Alarm indexes into these layouts, and
	 * High needs 10.
	 */
	Low1(1,"Low (1)"),
	Low2(2,"Low (2)"),
	Medium(3,"Medium"),
	High(10,"High");
	
	/**
	 * The priority number of event.
	 */
	private int numberOfEvent = 0;
	
	/**
	 * The name associated to the priority.
	 */
	private String name = "";
	
	
	/**
	 * Constructor of the priority.
	 * @param numberOfEvent
	 * @param name
	 */
	Priority(int numberOfEvent,String name) {
		this.numberOfEvent = numberOfEvent;
		this.name = name;
	}
	
	
	@Override
	public String toString() {
		return name;
	}
	
	
	/**
	 * The name of the priority.
	 * @return The priority name.
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Set the name of the priority
	 * @param name The new name to set.
	 */
	public void setName(String name) {
		// This changes the shared enum constant, so every display of this priority changes.
		this.name = name;
	}
	
	/**
	 * The number of events in an alarm with the given priority.
	 * @return Number of event for the priority.
	 */
	public int getNumberEvent() {
		return this.numberOfEvent;
	}

	/**
	 * The index in the priority used in NormChecker as index in an
	 * array.
	 * @return The index in the priority.
	 */
	public int getIndex() {
		// Index into NormChecker's per-priority arrays, from 0 to 3. Every constant is covered, so
		// the final return 0 is never reached.
		switch (this) {
		case Low1: 		return 0;
		case Low2: 		return 1;
		case Medium: 	return 2;
		case High: 		return 3;
		}
		return 0;
	}
	
	/**
	 * Convert a string to priority.
	 * @param str The string to convert to priority.
	 * @return The equivalent priority.
	 */
	public static Priority toPriority(String str) {
		for (Priority p : Priority.values()) {
			// Matches the constant name, not the display name, by substring and in declaration
			// order. "Low" gives Low1, no match gives null, and null throws.
			if (p.name().contains(str))
				return p;
		}
		return null;
	}
	
}
