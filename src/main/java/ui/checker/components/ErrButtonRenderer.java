/*
 * Paints every Err cell as the same diagnostics button, whatever the row or its status;
 * ErrButtonEditor supplies the click behaviour.
 */
package ui.checker.components;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ErrButtonRenderer extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = 6804560436328651998L;
	private ResourceBundle reStrings;

	public ErrButtonRenderer(ResourceBundle re) {
		super();
		this.reStrings = re;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col) {
		// Neither the cell value nor the row is read, so one label serves every row.
		this.setText(reStrings.getString("diagnostics"));
		this.setToolTipText(reStrings.getString("tool_tip_diagnostics"));


		return this;
	}

}
