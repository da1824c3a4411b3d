package ui.alarm.components;

import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the value centred, formatted as JTable's default number renderer does, followed by its unit.
 */
class UnitCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -6180437417384563395L;

	private final String unit;
	private final NumberFormat format = NumberFormat.getInstance();

	UnitCellRenderer(String unit) {
		this.unit = unit;
		this.setHorizontalAlignment(CENTER);
	}

	@Override
	protected void setValue(Object value) {
		super.setValue(value == null ? "" : format.format(value) + " " + unit);
	}

}
