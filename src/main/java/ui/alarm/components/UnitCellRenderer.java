package ui.alarm.components;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the value centred, followed by its unit.
 */
class UnitCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -6180437417384563395L;

	private final String unit;

	UnitCellRenderer(String unit) {
		this.unit = unit;
		this.setHorizontalAlignment(CENTER);
	}

	@Override
	protected void setValue(Object value) {
		super.setValue(value == null ? "" : value + " " + unit);
	}

}
