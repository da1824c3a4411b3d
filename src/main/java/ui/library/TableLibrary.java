/*
 * Builds the library table view on a LibraryTableModel and ties it to a second table that shows
 * one alarm's details. Selecting a row by single click or by the Up and Down keys passes that
 * row's Alarm to the AlarmTableModel of tableAlarm and refreshes it. View rows are converted to
 * model rows first, because the row sorter can reorder them. The play and delete columns get
 * button renderers and editors, and the Delete, Ctrl+C and Ctrl+V keys are forwarded to
 * MainWindow.
 */
package ui.library;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableRowSorter;

import ui.MainWindow;
import ui.alarm.AlarmTableModel;
import ui.library.components.DeleteButtonEditor;
import ui.library.components.DeleteButtonRenderer;
import ui.library.components.PlayButtonEditor;
import ui.library.components.PlayButtonRenderer;

public class TableLibrary extends JTable {

	private static final long serialVersionUID = -2187546578927285283L;
	
	public TableLibrary (MainWindow mw, LibraryTableModel model, JTable tableAlarm) {
		super(model);
		
		// Sorting is turned off for the play and delete columns, whose model values are always
		// null.
		TableRowSorter<LibraryTableModel> sorter = new TableRowSorter<LibraryTableModel>(model);
		sorter.setSortable(LibraryTableModel.COL_DELETE, false);
		sorter.setSortable(LibraryTableModel.COL_PLAY, false);
		this.setRowSorter(sorter);
		
		this.setRowHeight(40);
		// Width caps keep the checkbox and button columns narrow, so the name and numeric columns
		// get the remaining width.
		this.getColumnModel().getColumn(LibraryTableModel.COL_SELECTED).setMaxWidth(20);
		this.getColumnModel().getColumn(LibraryTableModel.COL_PLAY).setMaxWidth(60);
		this.getColumnModel().getColumn(LibraryTableModel.COL_DELETE).setMaxWidth(60);
		
		this.getColumnModel().getColumn(LibraryTableModel.COL_DELETE).setCellRenderer(new DeleteButtonRenderer());
		// The delete editor receives tableAlarm so it can clear the detail table after removing a
		// row; the JCheckBox goes to DefaultCellEditor's constructor, while the editor returns its
		// own button as the component.
		this.getColumnModel().getColumn(LibraryTableModel.COL_DELETE).setCellEditor(new DeleteButtonEditor(new JCheckBox(), tableAlarm));
		
		this.getColumnModel().getColumn(LibraryTableModel.COL_PLAY).setCellRenderer(new PlayButtonRenderer());
		this.getColumnModel().getColumn(LibraryTableModel.COL_PLAY).setCellEditor(new PlayButtonEditor(new JCheckBox()));
		
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
		        if (evt.getClickCount() == 1) {
		        	// getSelectedRow is a view index and is -1 when nothing is selected, hence the
		        	// check.
		        	int row = ((JTable)evt.getSource()).getSelectedRow();
		        	if (row >= 0) {
		        		((AlarmTableModel)tableAlarm.getModel()).setAlarm(((LibraryTableModel)TableLibrary.this.getModel()).getAlarm(TableLibrary.this.convertRowIndexToModel(row)));
			        	((AlarmTableModel)tableAlarm.getModel()).fireTableDataChanged();
		        	}
		        }
			}
		});
		
		// These bindings live in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so they fire while
		// the table or a child such as a cell editor has focus; each action moves the selection
		// itself and also loads the newly selected alarm.
		this.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "UP");
		this.getActionMap().put("UP", new AbstractAction() {

			private static final long serialVersionUID = 4465922398363644215L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				int row = ((JTable)evt.getSource()).getSelectedRow();
	        	// At the first row (0) or with no selection (-1), Up does nothing.
	        	if (row > 0) {
	        		TableLibrary.this.setRowSelectionInterval(row-1, row-1);
	        		((AlarmTableModel)tableAlarm.getModel()).setAlarm(((LibraryTableModel)TableLibrary.this.getModel()).getAlarm(TableLibrary.this.convertRowIndexToModel(row-1)));
		        	((AlarmTableModel)tableAlarm.getModel()).fireTableDataChanged();
	        	}
			}
			
		});
		
		this.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "DOWN");
		this.getActionMap().put("DOWN", new AbstractAction() {

			private static final long serialVersionUID = -5645443596356372338L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				int row = ((JTable)evt.getSource()).getSelectedRow();
	        	// Down stops at the last view row: with rows 0 to 4, row 4 + 1 = 5 is not below 5,
	        	// so nothing changes.
	        	if (row >= 0 && row + 1 < TableLibrary.this.getRowCount()) {
	        		TableLibrary.this.setRowSelectionInterval(row+1, row+1);
	        		((AlarmTableModel)tableAlarm.getModel()).setAlarm(((LibraryTableModel)TableLibrary.this.getModel()).getAlarm(TableLibrary.this.convertRowIndexToModel(row+1)));
		        	((AlarmTableModel)tableAlarm.getModel()).fireTableDataChanged();
	        	}
			}
			
		});
		
		this.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DELETE");
		this.getActionMap().put("DELETE", new AbstractAction() {

			private static final long serialVersionUID = 9115327644302725691L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// This deletion goes through MainWindow, whereas the delete button removes the row
				// through the model itself.
				mw.deleteSelectedAlarm();
			}
			
		});
		
		// Ctrl+C and Ctrl+V call the same MainWindow copy and paste methods as the popup menu.
		this.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "ctrlC");
		this.getActionMap().put("ctrlC", new AbstractAction() {

			private static final long serialVersionUID = 9115327644302725691L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				mw.copyAlarm();
			}
			
		});
		
		this.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), "ctrlV");
		this.getActionMap().put("ctrlV", new AbstractAction() {

			private static final long serialVersionUID = 9115327644302725691L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				mw.pasteAlarm();
			}
			
		});
	}
}
