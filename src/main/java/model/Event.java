package model;

/**
 * 
 * An event is a single tone with a given duration, volume, spread....
 * 
 *
 */
public class Event  {
	
	/**
	 * Duration of the tone transmitted by the event (in second).
	 */
	private double duration;
	
	/**
	 * Tone of the event
	 */
	private Tone tone;
	
	/**
	 * Volume of the tone in dB
	 */
	private double volume;
	
	/**
	 * Spread application method.
	 */
	private Spread spread;
	
	/**
	 * Silence after the current event.
	 */
	private double spacingAfter;
	
	/**
	 * Main constructor
	 * @param duration Duration of the event in seconds
	 * @param tone Tone maned by this event.
	 * @param volume Volume of the event in dB.
	 * @param spread Spread method to apply to this event
	 * @param spacingAfter Silence after the event (used to play sequences of events)
	 */
	public Event(double duration, Tone tone, double volume, Spread spread, double spacingAfter) {
		
		// Each setter ignores negative or null values, so an invalid argument leaves the field at
		// its default: 0 for numbers, null for tone and spread.
		this.setDuration(duration);
		this.setTone(tone);
		this.setVolume(volume);
		this.setSpread(spread);
		this.setSpacingAfter(spacingAfter);
	}
	
	/**
	 * Secondary constructor by default set the spread to MPEG1-SPREAD and the spacingAfter to 0.1 second.
	 * @param duration Duration of the event (in second)
	 * @param tone Frequency of the tone played by the event
	 * @param volume Volume in dB 
	 */
	public Event (double duration, Tone tone, double volume) {
		this(duration,tone, volume,Spread.MPEG1_SPREAD,0.1);
	}
	
	/**
	 * Getter of the event duration.
	 * @return Duration of the event (in second)
	 */
	public double getDuration() {
		return duration;
	}
	
	/**
	 * Setter of the duration of the event
	 * @param duration The duration in second
	 */
	public void setDuration(double duration) {
		
		if (duration < 0)
			return;
		this.duration = duration;
	}
	
	/**
	 * Getter of the event tone
	 * @return The event tone
	 */
	public Tone getTone() {
		return tone;
	}
	
	/**
	 * Setter of the tone of the event
	 * @param tone New tone of the event
	 */
	public void setTone(Tone tone) {
		
		if (tone == null)
			return;
		this.tone = tone;
	}
	
	/**
	 * Getter of the volume of the event
	 * @return Volume in dB
	 */
	public double getVolume() {
		return volume;
	}
	
	/**
	 * Setter of the volume of the event
	 * @param volume Volume in dB
	 */
	public void setVolume(double volume) {
		
		// Negative volumes are ignored; 0 is accepted and makes the event silent.
		if (volume < 0)
			return;
		this.volume = volume;
	}
	
	/**
	 * Update the spread applied to the method to the given spread
	 * @param newSpread New spread to apply to the event
	 */
	public void setSpread (Spread newSpread) {
		
		if (newSpread == null)
			return;
		
		this.spread = newSpread;
	}
	
	/**
	 * Return the spread applied to the event.
	 * @return The event spread
	 */
	public Spread getSpread() {
		return this.spread;
	}
	
	/**
	 * Check if the event is silent (volume < 1) or (duration == 0)
	 * @return (volume < 1) or (duration == 0)
	 */
	public boolean isSilent() {
		// The thresholds are below 1 dB or exactly zero duration.
		return this.volume < 1 || this.duration == 0;
	}
	
	@Override
	public String toString() {
		
		String desc = "Event : \n";
		desc += "- Time : " + duration + "\n";
		desc += "- Tone : " + tone + "\n";
		desc += "- Vol. : " + volume + "\n";
		desc += "- Spr. : " + spread + "\n";
		desc += "- Pause: " + spacingAfter + "\n";
		return desc;
	}

	public String toHtmlString(boolean masked) {
		
		// The masked flag only changes the heading.
		String desc = (masked)? "<html><h4>Event (masked!!):</h4>" : "<html><h4>Event :</h4>";
		desc += "<p>- Dur. : " + duration + " s</p>";
		desc += "<p>- Tone : " + tone + " Hz</p>";
		desc += "<p>- Vol. : " + volume + " dB</p>";
		desc += "<p>- Spr. : " + spread + "</p>";
		desc += "<p>- Pause: " + this.spacingAfter + " s</p>";
		desc += "</html>";
		return desc;
	}

	/**
	 * Return the silence occurring after the event.
	 * @return Silence after event (in second)
	 */
	public double getSpacingAfter() {
		return  spacingAfter;
	}

	/**
	 * Setter of the silence after event (in second)
	 * @param spacingAfter The delay during which nothing is played.
	 */
	public void setSpacingAfter(double spacingAfter) {
		if (spacingAfter < 0)
			return;
		this.spacingAfter = spacingAfter;
	}
	
	/**
	 * Getter of the frequency of the event.
	 * @return Frequency of the event.
	 */
	public double getFrequency() {
		// Throws NullPointerException when no tone was ever set.
		return this.tone.getFrequency();
	}

	/**
	 * Create a copy of the event.
	 * @return The copy of the event.
	 */
	public Event copy() {
		// The tone is duplicated, so editing the copy's frequency leaves this event untouched. The
		// spread is an enum constant and is shared. A null tone makes this throw.
		return new Event(this.duration, new Tone(this.tone), this.volume, this.spread, this.spacingAfter);
	}
}
