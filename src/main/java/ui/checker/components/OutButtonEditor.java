/*
 * Makes the Out cell a button that opens the output file of a finished analysis through
 * CheckModelStatusWindow.openOutFile. Rows in any other Status get a blank disabled button,
 * matching OutButtonRenderer.
 */
package ui.checker.components;

import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;

import ui.checker.AnalysisTableModel;
import ui.checker.CheckModelStatusWindow;
import ui.checker.Status;

public class OutButtonEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1031262722093594234L;
	protected JButton button = new JButton();
	private ResourceBundle reStrings;

	public OutButtonEditor(JCheckBox checkBox, ResourceBundle re) {
		super(checkBox);
		button.setOpaque(true);
		button.setEnabled(true);
		this.reStrings=re;
	}


	@Override
	public JComponent getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		int modelRow = table.convertRowIndexToModel(row); // the table may be sorted
		Status s = ((AnalysisTableModel) table.getModel()).getAnalysis(modelRow).getStatus();
		// Only a Finished row gets a new listener. For other rows the button is disabled, so a
		// listener left from an earlier row does not fire.
		if (s!=Status.Finished) {
			button.setText("");
			button.setEnabled(false);
		} else {
			button.setText(reStrings.getString("results"));
			button.setToolTipText(reStrings.getString("tool_tip_results"));
			button.setEnabled(true);
			// The button is shared between rows, so drop the listener of the previously edited row
			for (ActionListener listener : button.getActionListeners())
				button.removeActionListener(listener);
			// The model row is captured when editing begins, so the click targets that analysis
			// even if sorting changes later.
			button.addActionListener(e -> CheckModelStatusWindow.openOutFile(((AnalysisTableModel) table.getModel()).getAnalysis(modelRow)));

		}

		return button;
	}

}
