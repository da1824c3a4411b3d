package model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 
 * Contains alarms of the library
 * 
 *
 */
public class Library extends ArrayList<Alarm> {

	/**
	 * Serial ID (serializable)
	 */
	private static final long serialVersionUID = -6842682870176273804L;

	/**
	 * Static value used to get an index in the name
	 */
	private static int index_used = 0;

	/**
	 * Name of the library
	 */
	private String name;

	/**
	 * Main constructor
	 * @param name Library name
	 */
	public Library(String name) {
		this.name = name;
	}

	/**
	 * Create a library with a generated name.
	 */
	public Library() {
		// This counter is shared by generated names and library copies, and starts at 0.
		this.name = "Library_" + index_used++;
	}

	/**
	 * 
	 * Getter of the name of the library
	 * @return The library name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Setter of the name of the library
	 * @param name New name of the library
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {

		String desc = "Library : " + this.name + "\n";
		// Only selected alarms are listed.
		for (Alarm a : this.getSelectedAlarms()) {
			desc += a.getName() + " [" + a.getPriority() + "] :\n";
			for (Event e : a)
				desc += "--" + e.getTone() + "Hz \n";
		}
		return desc;
	}

	/**
	 * Return only alarms of the library selected (not selected alarms correspond
	 * to alarms wth isSelected() returning false.
	 * @return Selected alarms.
	 */
	public List<Alarm> getSelectedAlarms() {
		List<Alarm> list = new ArrayList<Alarm>();
		for (Alarm a : this)
			if (a.isSelected())
				list.add(a);
		return list;
	}

	private double generateToneSpacing (Random r , Priority priority) {
		double token = 1;
		switch (priority) {
		// High spacing falls in [50, 125) ms and the others in [125, 250) ms. Every priority is
		// covered, so 1 is never returned.
		case High: 			token = r.nextDouble() * 75e-3 + 50e-3;		break;
		case Low1: case Low2: case Medium: 	token = r.nextDouble() * 125e-3 + 125e-3;	break;
		}
		return token;
	}

	private double generateToneDuration (Random r, Priority priority) {
		double token = 1;
		switch (priority) {
		// High duration falls in [75, 200) ms and the others in [125, 250) ms.
		case High: 			token = r.nextDouble() * 125e-3 + 75e-3;		break;
		case Low1: case Low2: case Medium:	token = r.nextDouble() * 125e-3 + 125e-3;	break;
		}
		return token;
	}

	/**
	 * Generate values for spacing and duration for the selected alarms, first the non HIGH ones,
	 * then the HIGH ones according to the minimum duration and spacing sum of the others.
	 * 
	 * @param generateSpacing If the  spacing must be generated
	 * @param generateDuration If the duration must be generated
	 * @return Number of generated values.
	 */
	public int generateValues(boolean generateSpacing, boolean generateDuration) {

		// These lists are shared by all alarms, so no two alarms receive the same generated
		// spacing, nor the same generated duration. A repeated draw is retried.
		List<Double> spacingAlreadyGenerated = new ArrayList<Double>();
		List<Double> durationAlreadyGenerated = new ArrayList<Double>();
		Random r = new Random();
		
		int numberOfChange = 0;
		// Generate values for Low1 / Low 2 / Medium :
		for (Alarm alarm: this.getSelectedAlarms()) {
			// Non-High alarms go first, because the High values below are bounded by their
			// shortest duration plus spacing.
			if (alarm.getPriority() != Priority.High) {
				if (generateSpacing) {
					double generated = this.generateToneSpacing(r, alarm.getPriority());
					while (spacingAlreadyGenerated.contains(generated))
						generated = this.generateToneSpacing(r, alarm.getPriority());
					alarm.setToneSpacing(generated);
					spacingAlreadyGenerated.add(generated);
					numberOfChange++;
				} if (generateDuration) {
					double generated = this.generateToneDuration(r, alarm.getPriority());
					while (durationAlreadyGenerated.contains(generated))
						generated = this.generateToneDuration(r, alarm.getPriority());
					alarm.setToneDuration(generated);
					durationAlreadyGenerated.add(generated);
					numberOfChange++;
				}
			}
		}
		// Now find the minimum spacing and duration sum except for HIGH priority Alarms
		double min = 100;
		// min covers every non-High alarm, selected or not, using its current values. It stays 100
		// when there are none, and then no bound applies.
		for (Alarm a : this)
			if (a.getPriority() != Priority.High)
				if (a.getToneDuration() + a.getToneSpacing() < min)
					min = a.getToneDuration() + a.getToneSpacing();
		// Now generate values for HighAlarms according to these durations/spacing
		for (Alarm alarm: this.getSelectedAlarms()) {
			if (alarm.getPriority() == Priority.High) {
				
				if (generateSpacing) {
					// A spacing is retried when its sum with the duration reaches min, unless even
					// 50 ms cannot fit. Example: min 0.3 and duration 0.2 keep the spacing in [50,
					// 100) ms.
					double generated = this.generateToneSpacing(r, alarm.getPriority());
					// retry while taken, or too long when a shorter value fits (the shortest is 50 ms)
					while (spacingAlreadyGenerated.contains(generated) || 
							alarm.getToneDuration() + generated >= min && alarm.getToneDuration() + 50e-3 < min)
						generated = this.generateToneSpacing(r, alarm.getPriority());
					alarm.setToneSpacing(generated);
					spacingAlreadyGenerated.add(generated);
					numberOfChange++;
				} if (generateDuration) {
					// This runs after the spacing, so the bound uses the newly set spacing.
					double generated = this.generateToneDuration(r, alarm.getPriority());
					// retry while taken, or too long when a shorter value fits (the shortest is 75 ms)
					while (durationAlreadyGenerated.contains(generated) ||
							alarm.getToneSpacing() + generated >= min && alarm.getToneSpacing() + 75e-3 < min)
						generated = this.generateToneDuration(r, alarm.getPriority());
					alarm.setToneDuration(generated);
					durationAlreadyGenerated.add(generated);
					numberOfChange++;
				}
			}
		}
		// One change is counted per generated value, so up to two per selected alarm.
		return numberOfChange;
	}

	/**
	 * Return alarm from its name
	 * @param alarm_name Alarm name
	 * @return The alarm or null if the alarm is not found.
	 */
	public Alarm getAlarmByName(String alarm_name) {

		// The match is exact, case-sensitive and first found. Alarm names are never null, so a
		// null argument just finds nothing.
		for (Alarm a : this)
			if (a.getName().equals(alarm_name))
				return a;
		return null;
	}

	/**
	 * Return selected alarms in an array form
	 * @return selected alarms in an array form
	 */
	public Alarm[] getSelectedAlarmsAsArray () {

		// Same order as the library.
		Alarm[] alarms = new Alarm[this.getSelectedAlarms().size()];
		int i = 0;
		for (Alarm a : this)
			if (a.isSelected())
				alarms[i++] = a;
		return alarms;
	}

	/**
	 * Get a copy of this library. All alarms are copied, the name of the library is modified 
	 * (add _copy_ and an index after the library name).
	 * @return A copy of the library.
	 */
	public Library copy () {

		// Each alarm copy keeps a reference to its original, so it displays the original's name.
		Library l = new Library(this.name + "_copy_" + index_used++);
		for (Alarm alarm : this)
			l.add(alarm.copy(false));
		return l;
	}

	public int getIndex(Alarm a) {
		int i = 0;
		for (Alarm alarm : this) {
			// Alarm equals is list equality over events, so an alarm holding the same Event
			// instances also matches.
			if (alarm.equals(a))
				return i;
			i++;
		}
		return -1;
	}

	/**
	 * 
	 * @param event
	 * @return index of the alarm containing the given event (-1 if no alarm contains the event)
	 */
	public int getIndexOfTheAlarmContaining(Event event) {

		int i = 0;
		for (Alarm alarm : this) {
			// Events match by identity, and the first alarm holding that instance wins.
			if (alarm.contains(event))
				return i;
			i++;
		}
		return -1;
	}

	/**
	 * Check if one of the alarms of the library have the name given with parameter.
	 * @param name Name of the alarm for which we search
	 * @return True => These are one alarm having the name parameter. False => No alarm with this name.
	 */
	public boolean containsAlarmWithName(String name) {

		for (Alarm a : this)
			if (a.getName().equals(name))
				return true;
		return false;
	}

}
