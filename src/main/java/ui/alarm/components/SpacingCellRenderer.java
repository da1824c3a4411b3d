package ui.alarm.components;

/**
 * Shows a silence after an event in s, centred.
 */
public class SpacingCellRenderer extends UnitCellRenderer {

	private static final long serialVersionUID = 505646762481905309L;

	/**
	 * A renderer with the unit "s".
	 */
	public SpacingCellRenderer() {
		super("s");
	}

}
