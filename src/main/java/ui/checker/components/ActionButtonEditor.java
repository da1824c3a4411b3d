/*
 * Makes the Action cell of an analysis row a button whose effect depends on the row's Status. One
 * JButton and one ButtonListener serve every row. getTableCellEditorComponent stores the model
 * row, the table and the status window in the listener and sets the button's label. A click then
 * stops a running check, prints the report of a finished one or relaunches a stopped one through
 * CheckModelStatusWindow. Labels and enabled state match ActionButtonRenderer.
 */
package ui.checker.components;

import java.awt.event.ActionEvent;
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
import ui.checker.StatusChecker;

public class ActionButtonEditor extends DefaultCellEditor {

	private static final long serialVersionUID = -8135467954469287489L;
	protected JButton button;

	/**
	 * Attached once in the constructor; its row, table and window are filled in by
	 * getTableCellEditorComponent each time editing starts.
	 */
	private ButtonListener bListener = new ButtonListener();
	private CheckModelStatusWindow w;
	private ResourceBundle reStrings;
	public ActionButtonEditor(JCheckBox checkBox, CheckModelStatusWindow w, ResourceBundle re) {
		super(checkBox);
		button = new JButton();
		button.setOpaque(true);
		button.addActionListener(bListener);
		this.w = w;
		this.reStrings = re;
	}

	/**
	 * The status is read again at click time, so the action follows the row's status when clicked,
	 * not when editing began.
	 */
	class ButtonListener implements ActionListener {
		private int row;
		private JTable table;
		private CheckModelStatusWindow w;

		public void setW(CheckModelStatusWindow w) {
			this.w = w;
		}

		public void setRow(int row) {
			this.row = row;
		}

		public void setTable(JTable table) {
			this.table = table;
		}

		public void actionPerformed(ActionEvent event) {
			Status s = ((AnalysisTableModel) table.getModel()).getAnalysis(this.row).getStatus();
			switch (s) {
				case Checking:
					this.w.stopThread(this.row);
					break;
				case Finished:
					this.w.printReport( this.row);
					break;
				case Stopped:
					this.w.tryAgain(this.row);
					break;
				// Any other status does nothing, and the button is disabled for those rows anyway.
				default:
					break;
			}
		}
	}

	@Override
	public JComponent getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		row = table.convertRowIndexToModel(row); // the table may be sorted
		// The stored row is the model row, and it is what stopThread, printReport and tryAgain
		// receive.
		bListener.setRow(row);
		bListener.setTable(table);
		bListener.setW(this.w);
		Status s = ((AnalysisTableModel) table.getModel()).getAnalysis(row).getStatus();
		StatusChecker st = ((AnalysisTableModel) table.getModel()).getAnalysis(row).getStatusChecker();
		switch (s) {
			case Checking:
				button.setText(reStrings.getString("stop"));
				button.setToolTipText(reStrings.getString("tool_tip_stop"));
				button.setEnabled(true);
				break;
			case Finished:
				// A finished row is actionable only when its checker found a counterexample;
				// otherwise the button is blank and disabled, so printReport cannot be reached
				// from it.
				if(st.getStatus()== StatusChecker.StatusEnum.CounterExampleFound){
					button.setText(reStrings.getString("visualize"));
					button.setToolTipText(reStrings.getString("tool_tip_visualize"));
					button.setEnabled(true);
				}
				else{
					button.setText("");
					button.setToolTipText("Ok");
					button.setEnabled(false);
				}
				break;
			case Stopped:
				button.setText(reStrings.getString("launch_again"));
				button.setToolTipText(reStrings.getString("try_launching_again"));
                button.setEnabled(true);
				break;
			default:
				button.setText("...");
				button.setEnabled(false);
				break;
		}
		return button;
	}
}
