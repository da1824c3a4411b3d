package ui.alarm;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DropMode;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import model.Spread;
import model.Tone;

import ui.MainWindow;
import ui.alarm.components.DeleteEventButtonEditor;
import ui.alarm.components.DeleteEventButtonRenderer;
import ui.alarm.components.MyCellEditor;
import ui.alarm.components.SpacingCellRenderer;
import ui.alarm.components.TableRowTransferHandler;
import ui.alarm.components.ToneDurationCellRenderer;
import ui.alarm.components.VolumeCellRenderer;

/**
 * Table of the events of one alarm, with drag and drop and shortcut keys.
 * 
 */
public class TableAlarm extends JTable {
	private static final long serialVersionUID = -1728794127042250129L;

	/**
	 * Build the table of the events of an alarm.
	 * 
	 * @param mainWindow The main window, which handles the state of the buttons and the copy, paste and delete actions.
	 * @param model      The model of the alarm shown.
	 */
	public TableAlarm(MainWindow mainWindow, AlarmTableModel model) {
		// The model must have at least COL_DELETE + 1 columns, because the column indexes below
		// are looked up directly.
		super(model);

		this.setRowHeight(40);
		// The ID column is at most 30 pixels wide
		this.getColumnModel().getColumn(AlarmTableModel.COL_ID).setMaxWidth(30);
		// This keeps the delete button column narrow.
		this.getColumnModel().getColumn(AlarmTableModel.COL_DELETE).setMaxWidth(80);

		// Renderers and editors of the time and silence columns
		this.getColumnModel().getColumn(AlarmTableModel.COL_TIME).setCellRenderer(new ToneDurationCellRenderer());
		this.getColumnModel().getColumn(AlarmTableModel.COL_TIME).setCellEditor(new MyCellEditor());
		this.getColumnModel().getColumn(AlarmTableModel.COL_SILENCE).setCellRenderer(new SpacingCellRenderer());
		this.getColumnModel().getColumn(AlarmTableModel.COL_SILENCE).setCellEditor(new MyCellEditor());

		// Renderer and editor of the volume column
		this.getColumnModel().getColumn(AlarmTableModel.COL_VOLUME).setCellRenderer(new VolumeCellRenderer());
		this.getColumnModel().getColumn(AlarmTableModel.COL_VOLUME).setCellEditor(new MyCellEditor());

		// Editor of the Spread column
		JComboBox<Spread> comboSpread = new JComboBox<>(Spread.values());
		((JLabel) comboSpread.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
		// The combo holds Spread values, so the edited value reaches setValueAt as a Spread and
		// its cast succeeds.
		this.getColumnModel().getColumn(AlarmTableModel.COL_SPREAD).setCellEditor(new DefaultCellEditor(comboSpread));
		// Each column gets its own renderer instance, so centring it leaves the other columns
		// alone. DefaultTableCellRenderer is a JLabel, so the cast holds.
		this.getColumnModel().getColumn(AlarmTableModel.COL_SPREAD).setCellRenderer(new DefaultTableCellRenderer());
		((JLabel) this.getColumnModel().getColumn(AlarmTableModel.COL_SPREAD).getCellRenderer())
				.setHorizontalAlignment(SwingConstants.CENTER);

		// Editor of the Tone column (a frequency can be typed)
		JComboBox<Tone> comboTones = new JComboBox<>(Tone.getAll());
		// With an editable combo, a typed frequency arrives as a String, which AlarmTableModel
		// parses into a new Tone.
		comboTones.setEditable(true);
		this.getColumnModel().getColumn(AlarmTableModel.COL_TONE).setCellEditor(new DefaultCellEditor(comboTones));
		this.getColumnModel().getColumn(AlarmTableModel.COL_TONE).setCellRenderer(new DefaultTableCellRenderer());
		((JLabel) this.getColumnModel().getColumn(AlarmTableModel.COL_TONE).getCellRenderer())
				.setHorizontalAlignment(SwingConstants.CENTER);
		((JLabel) comboTones.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER); // centred in the list too

		// Button of the Delete column
		this.getColumnModel().getColumn(AlarmTableModel.COL_DELETE).setCellRenderer(new DeleteEventButtonRenderer());
		this.getColumnModel().getColumn(AlarmTableModel.COL_DELETE)
				.setCellEditor(new DeleteEventButtonEditor(new JCheckBox()));

		// Mouse click
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				// The row is read after the click has updated the selection. It is -1 when nothing
				// is selected.
				if (me.getClickCount() == 1) {// on a single click
					JTable targetTable = (JTable) me.getSource();
					int row = targetTable.getSelectedRow();
					mainWindow.setUpDownButtonsEnabled(row);
				}
			}

		});

		// Key actions
		this.getActionMap().put("ctrlC", new AbstractAction() {

			private static final long serialVersionUID = -1488324464516780967L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				mainWindow.copyEvent();
			}
		});
		this.getActionMap().put("ctrlV", new AbstractAction() {
			private static final long serialVersionUID = 8371617281823119662L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				mainWindow.pasteEvent();
			}
		});
		this.getActionMap().put("suppr", new AbstractAction() {
			private static final long serialVersionUID = 6010242162411285817L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				mainWindow.deleteSelectedEvent();
			}
		});
		// The default input map applies only while the table has focus. The names must match the
		// action map keys above.
		InputMap imap = this.getInputMap();
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK), "ctrlC");
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK), "ctrlV");
		// Delete takes no modifier, so the plain key removes the selected event.
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "suppr");

		// Drag and drop of the rows
		this.setDragEnabled(true);
		// Drops land between rows, which matches the gap index that reorder expects as dest.
		this.setDropMode(DropMode.INSERT_ROWS);
		this.setTransferHandler(new TableRowTransferHandler(this));
	}

}
