/*
 * Makes the Err cell a clickable button that opens the error file of the row's analysis through
 * CheckModelStatusWindow.openErrFile. The label is the same for every row, and which analysis is
 * opened is fixed when editing begins.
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

public class ErrButtonEditor extends DefaultCellEditor {

	private static final long serialVersionUID = -8135467954469287489L;
	protected JButton button = new JButton();
	private ResourceBundle reStrings;
	public ErrButtonEditor(JCheckBox checkBox, ResourceBundle re) {
		super(checkBox);
		button.setOpaque(true);
		this.reStrings=re;
	}

	@Override
	public JComponent getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		button.setText(reStrings.getString("diagnostics"));
		button.setToolTipText(reStrings.getString("tool_tip_diagnostics"));
		// The button is shared between rows, so drop the listener of the previously edited row
		for (ActionListener listener : button.getActionListeners())
			button.removeActionListener(listener);
		int modelRow = table.convertRowIndexToModel(row); // the table may be sorted
		// modelRow is captured at edit time, so the click opens the file of the analysis in that
		// model row even if the view is sorted again afterwards.
		button.addActionListener(e -> CheckModelStatusWindow.openErrFile(((AnalysisTableModel) table.getModel()).getAnalysis(modelRow)));

		return button;
	}

}
