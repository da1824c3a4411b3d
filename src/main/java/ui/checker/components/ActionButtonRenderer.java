/*
 * Paints the Action cell of each analysis row as a button labelled from the row's Status. For
 * finished rows, it also checks whether the row's StatusChecker found a counterexample. One button
 * instance paints every cell, so text and enabled state are set on every branch. The labels match
 * ActionButtonEditor, so the painted button looks like the one that is clicked.
 */
package ui.checker.components;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import ui.checker.AnalysisTableModel;
import ui.checker.Status;
import ui.checker.StatusChecker;

public class ActionButtonRenderer extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = 6804560436328651998L;
	private ResourceBundle reStrings;

	public ActionButtonRenderer(ResourceBundle re) {
		super();
		this.reStrings =re;

	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col) {
		row = table.convertRowIndexToModel(row); // the table may be sorted
		Status s = ((AnalysisTableModel) table.getModel()).getAnalysis(row).getStatus();
		StatusChecker st = ((AnalysisTableModel) table.getModel()).getAnalysis(row).getStatusChecker();
		switch (s) {
			case Checking:
				this.setText(reStrings.getString("stop"));
				this.setToolTipText(reStrings.getString("tool_tip_stop"));
				this.setEnabled(true);
				break;
			case Finished:
				// Only a counterexample makes a finished row's button active; other finished
				// results show a blank disabled button.
				if(st.getStatus()== StatusChecker.StatusEnum.CounterExampleFound){
					this.setText(reStrings.getString("visualize"));
					this.setToolTipText(reStrings.getString("tool_tip_visualize"));
					this.setEnabled(true);
				}
				else{
					this.setText("");
					this.setToolTipText("Ok");
					this.setEnabled(false);
				}
				break;
			case Stopped:
				this.setText(reStrings.getString("launch_again"));
				this.setToolTipText(reStrings.getString("try_launching_again"));
				this.setEnabled(true);
				break;
			default:
				this.setText("...");
				this.setEnabled(false);
				break;
		}

		return this;
	}

}
