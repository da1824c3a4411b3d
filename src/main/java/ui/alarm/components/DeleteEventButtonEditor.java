package ui.alarm.components;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

import ui.alarm.AlarmTableModel;

/**
 * The delete button of an event row: a click removes that event.
 */
public class DeleteEventButtonEditor extends DefaultCellEditor {

	private static final long serialVersionUID = -7315302954816402298L;

	private final JButton button = new DeleteEventButtonRenderer();

	private JTable table;

	private int row;

	/**
	 * 
	 * @param checkBox the editor's delegate, as DefaultCellEditor needs one
	 */
	public DeleteEventButtonEditor(JCheckBox checkBox) {
		super(checkBox);
		button.setOpaque(true);
		button.addActionListener(e -> deleteEvent());
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.table = table;
		this.row = row;
		return button;
	}

	private void deleteEvent() {
		cancelCellEditing();
		if (row > -1 && row < table.getRowCount())
			((AlarmTableModel) table.getModel()).removeRow(table.convertRowIndexToModel(row));
	}

}
