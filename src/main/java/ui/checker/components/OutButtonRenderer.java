/*
 * Paints the Out cell as a results button that is enabled only when the row's analysis is
 * Finished, matching OutButtonEditor.
 */
package ui.checker.components;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import ui.checker.AnalysisTableModel;
import ui.checker.Status;

public class OutButtonRenderer extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = 6804560436328651998L;
	private ResourceBundle reStrings;

	public OutButtonRenderer(ResourceBundle re) {
		super();
		this.reStrings=re;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col) {
		row = table.convertRowIndexToModel(row); // the table may be sorted
		// The status is read from the model row each time the cell is painted, so the button
		// becomes active once the analysis finishes and the cell is repainted.
		Status s = ((AnalysisTableModel) table.getModel()).getAnalysis(row).getStatus();
		if (s!=Status.Finished) {
			this.setText("");
			this.setEnabled(false);
		} else {
			this.setText(reStrings.getString("results"));
			this.setToolTipText(reStrings.getString("tool_tip_results"));
			this.setEnabled(true);
		}

		return this;
	}

}
