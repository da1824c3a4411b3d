package ui.normchecker;

public enum TypeError
{
	/**
	 * These name strings fill the table's name column. Enum constants are shared, so setName
	 * changes the label everywhere in the program.
	 */
	VolumeEvent("Volume of an event"), FrequencyEvent("Frequency of an event"), LastSilence("Silence before repeat"), NotDefaultToneSpacing("Tone spacing not default"), SilenceBetween4and5("Silence between 4th and 5th"), NotDefaultToneDuration("Tone duration not default"), VolumeGap("Volume difference between alarms"), ToneSpacing("Tone spacing of an alarm"), ToneDuration("Tone duration of an alarm") , NumberEvent("Number of event");
	
	/**
	 * For the name of a norm point in the table
	 */
	private String name;
	
	/**
	 * Constructs an enumeration
	 * @param name
	 */
	private TypeError(String name)
	{
		this.name = name;
	}

	
	/**
	 * 
	 * @return name of a norm point that is violeted
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets a new name for a vioketed norm point
	 * 
	 * @param name
	 */
	public void setName(String name)
	{
		this.name = name;
	}
}
