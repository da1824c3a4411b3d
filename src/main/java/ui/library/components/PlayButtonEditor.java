/*
 * Cell editor for the play column: clicking its button plays the alarm in that row through an
 * AlarmPlayer. As in the delete editor, one listener receives the table and view row when editing
 * starts and uses them when the button is clicked.
 */
package ui.library.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.sound.sampled.LineUnavailableException;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;

import model.Alarm;

import org.apache.log4j.chainsaw.Main;

import ui.library.LibraryTableModel;

import util.player.AlarmPlayer;

public class PlayButtonEditor extends DefaultCellEditor {

	protected JButton button;
	
	private ButtonListener bListener = new ButtonListener();

	public PlayButtonEditor(JCheckBox checkBox) {
		super(checkBox);
		button = new JButton();
		button.setOpaque(true);
		button.addActionListener(bListener);
	}

	public JComponent getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		bListener.setRow(row);
		bListener.setTable(table);
		
		URL imgURL = Main.class.getResource("/resources/icons32/play.png");
		if (imgURL != null) button.setIcon(new ImageIcon(imgURL));
		else button.setText("Play");
		
		return button;
		
	}

	class ButtonListener implements ActionListener {

		private int row;
		private JTable table;

		public void setRow(int row) {
			this.row = row;
		}

		public void setTable(JTable table) {
			this.table = table;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The button is disabled while the player is built and play runs, and enabled again
			// afterwards, including when LineUnavailableException is caught and printed.
			button.setEnabled(false);
			
			// The view row is mapped to a model row first because sorting can change the row
			// order.
			Alarm a = ((LibraryTableModel)table.getModel()).getAlarm(table.convertRowIndexToModel(row));
			
			AlarmPlayer ap = null;
			try {
				ap = new AlarmPlayer(a, 1.0);
				
				ap.play();
				
			} catch (LineUnavailableException e1) {
				e1.printStackTrace();
			}
			
			button.setEnabled(true);
		}

	}

}
