/*
 * Cell editor for the delete column: clicking the button removes that row's alarm from the
 * LibraryTableModel and clears the alarm table. The editor keeps one listener and, each time
 * editing starts, hands it the row, the table and the alarm table. A click therefore acts on the
 * row whose cell was last opened for editing.
 */
package ui.library.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;

import org.apache.log4j.chainsaw.Main;

import ui.alarm.AlarmTableModel;
import ui.library.LibraryTableModel;

public class DeleteButtonEditor extends DefaultCellEditor {

	private static final long serialVersionUID = -3828617303400320672L;

	protected JButton button;

	private JTable tableAlarm;
	
	private ButtonListener bListener = new ButtonListener();

	public DeleteButtonEditor(JCheckBox checkBox, JTable tableAlarm) {
		super(checkBox);
		this.tableAlarm = tableAlarm;
		button = new JButton();
		button.setOpaque(true);
		button.addActionListener(bListener);
	}

	public JComponent getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		bListener.setRow(row);
		bListener.setTable(table);
		bListener.setTableAlarm(tableAlarm);
		
		// The leading slash resolves the icon from the classpath root; if the icon is missing, the
		// button shows text instead.
		URL imgURL = Main.class.getResource("/resources/icons32/delete.png");
		if (imgURL != null) button.setIcon(new ImageIcon(imgURL));
		else button.setText("Delete");
		
		return button;
	}

	class ButtonListener implements ActionListener {

		private int row;
		private JTable table;
		private JTable tableAlarm;

		public void setTableAlarm(JTable tableAlarm) {
			this.tableAlarm = tableAlarm;
		}

		public void setRow(int row) {
			this.row = row;
		}

		public void setTable(JTable table) {
			this.table = table;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// row is a view index, so it is checked against the view's row count and converted to
			// a model index before removal.
			if (row > -1 && row < table.getRowCount()) {
				stopCellEditing(); // the row edited is removed
				((LibraryTableModel)table.getModel()).removeRow(table.convertRowIndexToModel(row));
				((LibraryTableModel)table.getModel()).fireTableDataChanged();
				((AlarmTableModel)tableAlarm.getModel()).setAlarm(null);
				((AlarmTableModel)tableAlarm.getModel()).fireTableDataChanged();
			}
		}

	}

}
