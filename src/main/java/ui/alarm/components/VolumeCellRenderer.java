package ui.alarm.components;

/**
 * Shows a volume in dB, centred.
 */
public class VolumeCellRenderer extends UnitCellRenderer {

	private static final long serialVersionUID = 8311123217886116935L;

	/**
	 * A renderer with the unit "dB".
	 */
	public VolumeCellRenderer() {
		super("dB");
	}

}
