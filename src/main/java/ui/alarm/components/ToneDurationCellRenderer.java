package ui.alarm.components;

/**
 * Shows a tone duration in s, centred.
 */
public class ToneDurationCellRenderer extends UnitCellRenderer {

	private static final long serialVersionUID = 421698989261599240L;

	/**
	 * A renderer with the unit "s".
	 */
	public ToneDurationCellRenderer() {
		super("s");
	}

}
