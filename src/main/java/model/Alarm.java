package model;

import java.util.ArrayList;

import ui.normchecker.NormChecker;

/**
 * 
 * This class modelize an alarm (list of events).
 * 
 *
 */
public class Alarm extends ArrayList<Event> {

	/**
	 * Serial ID for serializable
	 */
	private static final long serialVersionUID = 1798140920540835644L;

	/**
	 * Name of the alarm.
	 */
	private String name = "";

	/**
	 * Priority of the alarm.
	 */
	private Priority priority = Priority.Medium;

	/**
	 * Spacing between two tones of the alarm.
	 */
	private double toneSpacing = -1;

	/**
	 * Duration of a tone in the alarm.
	 */
	private double toneDuration = -1;

	/**
	 * Volume of the alarm.
	 */
	private double volume = -1;

	/**
	 * Indicate if the alarm is selected or not.
	 */
	private boolean selected = true;

	/**
	 * Default spread for the events of the alarm.
	 */
	private Spread defaultSpread = Spread.COMBINED_SPREAD;

	/**
	 * This reference is set to a not null value when this alarm is a copy of an alarm.
	 * It is the reference of the copied alarm (the alarm must be remember for the display)
	 */
	private Alarm alarmReference = null;

	/**
	 * Counter used to build the names of the copies of alarms.
	 */
	private static int indexUsed = 1;

	/**
	 * Set the volume, the tone spacing and the tone duration to the basic values.
	 * (basic values of a alarm that have a specific priority)
	 * @param name Name of the alarm.
	 * @param priority Priority of the alarm.
	 * @param spread Selected spread of the alarm.
	 */
	@SuppressWarnings("javadoc")
	public Alarm(String name, Priority priority, Spread spread) {
		// Basic values come from NormChecker arrays indexed by Priority.getIndex(): 0 for Low1 up
		// to 3 for High.
		this(
				name, 
				priority, 
				NormChecker.BasicVolumeFor[priority.getIndex()], 
				NormChecker.BasicToneSpacingFor[priority.getIndex()], 
				NormChecker.BasicToneDurationFor[priority.getIndex()],
				spread
				);
	}

	/**
	 * Main constructor of the class.
	 * @param name 
	 * @param priority
	 * @param volume
	 * @param spacing Spacing between 2 tones of the alarm.
	 * @param duration Duration of a tone played by the alarm.
	 * @param spread Spread to set for all the tones of the alarm. 
	 */
	@SuppressWarnings("javadoc")
	public Alarm(
			String name, Priority priority, 
			double volume, double spacing, double duration, 
			Spread spread) {

		super();

		this.setName(name);
		// The spread must be set before the priority, because setPriority builds the events with
		// the current default spread.
		this.setDefaultSpread(spread);
		// The priority must come before the volume, duration and spacing setters, which only
		// update events already in the list. Here volume, duration and spacing are still -1. Event
		// setters reject negatives, so new events start at 0 until the setters below run.
		this.setPriority(priority);
		this.setVolume(volume);
		// Duration goes before spacing because setToneSpacing computes the silence after events 2
		// and 7 of a High alarm from the current duration. Example: duration 0.2 and spacing 0.15
		// give 2 * 0.15 + 0.2 = 0.5.
		this.setToneDuration(duration);
		this.setToneSpacing(spacing);
		this.setSelected(true);
		// This runs last so these fixed silences are not overwritten. setToneSpacing never touches
		// these positions.
		this.initParticularSpacingValues();
	}

	/**
	 * Init particular values of some events in the library (according to the priority and the buffer period.)
	 */
	private void initParticularSpacingValues() {

		// The indexes are the last event of each layout (High 10 events, Medium 3, Low2 2, Low1
		// 1), plus event 4 of a High alarm. They rely on setPriority having filled the list; a
		// shorter list throws IndexOutOfBoundsException.
		switch (this.priority) {
		case High:
			this.get(9).setSpacingAfter(7.5);
			this.get(4).setSpacingAfter(1);
			break;
		case Medium:
			this.get(2).setSpacingAfter(10);
			break;
		case Low2:
			this.get(1).setSpacingAfter(25);
			break;
		case Low1: 
			this.get(0).setSpacingAfter(25);
			break;
		default:
			break;
		}
	}


	/*
	 * ------------------------------------------- 
	 * METHODS
	 * ------------------------------------------- 
	 */

	@SuppressWarnings("javadoc")
	private void setDefaultSpread(Spread defaultSpread) {

		// A null spread keeps the current default, which is COMBINED_SPREAD in a new alarm.
		if (defaultSpread == null)
			return;
		this.defaultSpread = defaultSpread;
	}

	/**
	 * Modify the alarm volume and modify the volume of all the events which the volume is equals to the alarm volume.
	 * @param newVolume New volume of the alarm and the events if it's necessary.
	 */
	public void setVolume(double newVolume) {

		// Negative volumes are ignored. An old volume of -1 means it was never set, so every event
		// takes the new value. Otherwise only events still exactly equal to the old alarm volume
		// follow, and individually edited volumes are kept.
		if (newVolume < 0)
			return;
		double oldVolume = this.volume;
		this.volume = newVolume;
		for (int i = 0 ; i < this.size() ; i ++)
			if (oldVolume == -1 || this.get(i).getVolume() == oldVolume)
				this.get(i).setVolume(this.volume);
	}

	/**
	 * Getter of the name of the alarm.
	 * @return The name of the alarm.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Getter of the name to display.
	 * @return Name of the alarmReference if there is one. Otherwise the name of the alarm is returned.
	 */
	public String getNameToDisplay() {
		// A copy shows the name of the alarm it was made from, not its own "_copy_" name.
		if (this.alarmReference != null)
			return this.alarmReference.name;
		return name;
	}

	/**
	 * Name of the alarm.
	 * @param name
	 */
	public void setName(String name) {

		if (name == null)
			return;
		this.name = name;
	}

	/**
	 * Priority of the alarm.
	 * @return The priority of the alarm.
	 */
	public Priority getPriority() {
		return this.priority;
	}

	/**
	 * Priority of the alarm is set to the new value. If the list of events is empty, then create all the events (empty).
	 * @param priority New priority of the alarm.
	 */
	public void setPriority(Priority priority) {

		if (priority == null)
			return;
		this.priority = priority;
		// Events are only created on an empty alarm, so a later priority change neither resizes
		// the list nor applies the new layout. Each new event gets a default Tone (note a, 440
		// Hz).
		if (this.isEmpty())
			for (int i = 0 ; i < this.priority.getNumberEvent() ; i++)
				this.add(new Event(this.toneDuration, new Tone(), this.volume, this.defaultSpread, this.toneSpacing));
	}

	/**
	 * Spacing between 2 tones of the alarm. This spacing is common to all the events of the alarm.
	 * @return Spacing between 2 tones.
	 */
	public double getToneSpacing() {
		return this.toneSpacing;
	}

	/**
	 * Check if at the given position in the alarm, the silence set is correct.
	 * If the silence is correct then set the new silence.
	 * @param position Index of the event which to set the new silence
	 * (example if index = 0, then check the silence between the first and the second event to 
	 * set the silence or it's not necessary, (check the silence according to the priority). 
	 * @param silenceShouldBe Silence which should be set to change the value of the spacing.
	 * @param silence New silence to set.
	 */
	@SuppressWarnings("javadoc")
	private void changeSilenceAfter (int position, double silenceShouldBe, double silence) {

		// Positions beyond the list are ignored. The silence is replaced only in three cases: the
		// spacing was never set (-1); the value is -2 + toneDuration, which is 2 * oldSpacing +
		// toneDuration with an unset spacing; or the event still holds the old derived value. A
		// silence edited by hand is kept.
		if (this.size() > position) {
			Event e = this.get(position);
			// Change only if it's necessary (if there is no spacing set or if 
			// the current spacing is the expected one).
			if (silenceShouldBe == -1 || 
					silenceShouldBe == (-2 + toneDuration)
					|| e.getSpacingAfter() == silenceShouldBe)
				e.setSpacingAfter(silence);
		}
	}

	/**
	 * Setter of the spacing between 2 tones. This spacing will be set for all the tone of the alarm.
	 * @param spacing The new spacing between 2 tones.
	 */
	public void setToneSpacing(double spacing) {

		if (spacing < 0)
			return;
		double oldSpacing = this.toneSpacing;
		this.toneSpacing = spacing;
		// Now check for particular alarms the spacing silence:
		switch (this.priority) {
		// High layout: positions 0, 1, 3, 5, 6 and 8 use the plain spacing, and 2 and 7 a longer
		// verbal alert silence. Positions 4 and 9 keep the values set in
		// initParticularSpacingValues. This matches getSilenceShouldBe.
		case High: 
			this.changeSilenceAfter(0, oldSpacing, this.toneSpacing);
			this.changeSilenceAfter(1, oldSpacing, this.toneSpacing);
			// Set verbal_alert_silence
			double silenceShouldBe = 2 * oldSpacing + toneDuration;
			double newSilence = 2 * this.toneSpacing + toneDuration;
			this.changeSilenceAfter(2, silenceShouldBe, newSilence);

			this.changeSilenceAfter(3, oldSpacing, this.toneSpacing);
			this.changeSilenceAfter(5, oldSpacing, this.toneSpacing);
			this.changeSilenceAfter(6, oldSpacing, this.toneSpacing);
			
			// Set verbal_alert_silence
			silenceShouldBe = 2 * oldSpacing + toneDuration;
			newSilence = 2 * this.toneSpacing + toneDuration;
			this.changeSilenceAfter(7, silenceShouldBe, newSilence);

			this.changeSilenceAfter(8, oldSpacing, this.toneSpacing);
			break;
		case Medium: 
			this.changeSilenceAfter(0, oldSpacing, this.toneSpacing);
			this.changeSilenceAfter(1, oldSpacing, this.toneSpacing);
			break;
		case Low2: 
			this.changeSilenceAfter(0, oldSpacing, this.toneSpacing);
			break;
		// Low1 has a single event, and its silence is fixed in initParticularSpacingValues.
		default:
			break;
		}
	}

	/**
	 * Getter of the tone duration. This duration is common for all the events of the alarm.
	 * @return The tone duration of the alarm.
	 */
	public double getToneDuration() {
		return this.toneDuration;
	}

	/**
	 * Setter of the tone duration. This will be the new duration for all the events of the alarm.
	 * @param duration New value of the tone duration.
	 */
	public void setToneDuration(double duration) {

		if (duration < 0 )
			return;
		double oldDuration = this.toneDuration;
		this.toneDuration = duration;

		for (int i = 0 ; i < this.size() ; i ++) {

			// Only events still exactly equal to the old duration follow, unless the duration was
			// never set (-1).
			if (oldDuration == -1 || this.get(i).getDuration() == oldDuration)
				this.get(i).setDuration(this.toneDuration);

			// The silence after events 2 and 7 of a High alarm depends on the duration, so it
			// follows when it still equals the derived value. Example: with spacing 0.1, a
			// duration change from 0.2 to 0.3 moves it from 0.4 to 0.5. In the constructor the
			// spacing is still -1, so nothing matches and setToneSpacing sets them.
			if (this.priority == Priority.High && (i == 2 || i == 7)) {
				double silenceShouldBe2 =  2 * this.toneSpacing + oldDuration;
				double newSilence2 =  2 * this.toneSpacing + this.toneDuration;
				if (this.get(i).getSpacingAfter() == silenceShouldBe2)
					this.get(i).setSpacingAfter(newSilence2);
			}
		}
	}
	
	
	
	/**
	 * Expected silence after the event at the given position.
	 * @param position Index of the event.
	 * @return The expected silence (0 for positions without a particular value).
	 */
	public double getSilenceShouldBe (int position) {
		
		// This follows the High layout whatever the priority; positions 4, 9 and beyond return 0.
		switch (position) {
		case 0: case 1: case 3: case 5: case 6: case 8:
			return toneSpacing;
		case 2: case 7:
			return 2 * toneSpacing + toneDuration;
		default :
			return 0;
		}
	}
	
	
	
	

	/**
	 * Check if this alarm is selected or not.
	 * @return If the alarm is selected.
	 */
	public boolean isSelected() {
		return this.selected;
	}

	/**
	 * Setter of the selected alarm metric of the alarm.
	 * @param selected New value of the selected metric. True => Selected and False => Not selected
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Getter of the volume of the alarm.
	 * @return Volume of the alarm.
	 */
	public double getVolume() {
		return this.volume;
	}

	/**
	 * Return the spread selected as default for the alarm.
	 * @return The default spread for the events of the alarm.
	 */
	public Spread getDefaultSpread() {
		return this.defaultSpread;
	}

	/**
	 * Retrun the maximum volume of the events in the alarm.
	 * @return Maximum volume of the alarm.
	 */
	public double getMaximumVolume() {

		// An empty alarm returns -1.
		double max = -1;
		for (Event e : this)
			max = (e.getVolume() > max)? (e.getVolume()) : (max);
		return max;
	}

	/**
	 * Create a copy of this alarm and return it.
	 * @param detached If false, the copy keeps a reference to this alarm
	 * (the real alarm), used for the name to display and for comparisons.
	 * @return A copy of the alarm. The events are copied and the name gets a "_copy_" suffix.
	 */
	public Alarm copy(boolean detached) {

		// The constructor builds a default event list, which is cleared so the copy holds copies
		// of this alarm's events, edited values included. Each copy consumes one counter value.
		// The copy is always selected.
		Alarm a = new Alarm(this.name + "_copy_" + getIndex(), 
				this.priority, this.volume, this.toneSpacing, this.toneDuration, this.defaultSpread);
		a.clear();
		if (!detached)
			a.alarmReference = this;

		for (Event e : this)
			a.add(e.copy());
		return a;
	}

	/**
	 * Compute the start time of the tone numbertone of the alarym.
	 * @param numberTone Number of the tone for which to compute the start time.
	 * @return Duration in seconds from the beginning of the alarm to the start time of the numbertone.
	 */

	public Double getStartTimeOfTone(int numberTone) {

		double startTime = 0;
		// Sums the duration and silence of every event before numberTone, so the first tone starts
		// at 0. With durations 0.2 and silences 0.15, tone 2 starts at 0.7. A numberTone above the
		// size throws IndexOutOfBoundsException.
		for (int i = 0; i < numberTone; i++) {
			startTime += this.get(i).getDuration();
			startTime += this.get(i).getSpacingAfter();
		}
		return startTime;
	}

	/**
	 * Return the next index of the copy counter and increment it.
	 * @return The index.
	 */
	public static int getIndex() {
		// The counter is shared by all alarms and starts at 1; each call returns the current value
		// and consumes it.
		return indexUsed++;
	}

	/**
	 * Getter of the events of the alarm.
	 * @return Array of events or null if the alarm is empty.
	 */
	public Event[] getEventsAsArray() {

		// An empty alarm gives null, not an empty array. The array holds the same Event instances,
		// not copies.
		if (this.size() == 0)
			return null;
		Event[] events = new Event[this.size()];
		for (int i = 0 ; i < this.size() ; i++)
			events[i] = this.get(i); 
		return events;
	}

	/**
	 * Return the size of the alarm: The number of events of the alarm.
	 * @return Size of the alarm.
	 */
	public int getNumberOfEvents() {
		return this.size();
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Check is event is in the alarm.
	 * @param e Event to check it's presence in the alarm.
	 * @return Index of the event in the list or -1 if not in the list
	 */
	public int getIndexOfEvent(Event e) {
		int i = 0;
		for (Event u : this) {
			// Event does not override equals, so this matches the same instance, not an event with
			// equal values.
			if (u.equals(e))
				return i;
			i++;
		}
		return -1;
	}

	/**
	 * Check if this alarm is the given alarm or a copy of it.
	 * @param alarm Alarm witch to compare
	 * @return True => Same alarms. False => Different alarms
	 */
	public boolean isACopyOrEqualsTo(Alarm alarm) {
		// equals is ArrayList's list equality: alarms are equal when they hold the same Event
		// instances in the same order, whatever their names.
		return this.equals(alarm) || 
				(this.alarmReference != null && this.alarmReference.equals(alarm));
	}
	
	public String getNameMaj () {
		return name.toUpperCase();
	}
}
