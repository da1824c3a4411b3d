/*
 * Builds the Swing table that lists analyses from an AnalysisTableModel and fixes the width of
 * each column. It gives the Action, Out and Err columns button renderers and editors: the
 * renderers paint the buttons, and the editors make them clickable. Only the Action editor
 * receives the status window, which it calls back on clicks. A row sorter is turned on, so every
 * button class converts view rows to model rows before it reads an analysis.
 */
package ui.checker;

import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import ui.checker.components.ActionButtonEditor;
import ui.checker.components.ActionButtonRenderer;
import ui.checker.components.ErrButtonEditor;
import ui.checker.components.ErrButtonRenderer;
import ui.checker.components.OutButtonEditor;
import ui.checker.components.OutButtonRenderer;

public class TableAnalysis extends JTable {

	private static final long serialVersionUID = 3266048472596939718L;

	public TableAnalysis(CheckModelStatusWindow w, AnalysisTableModel model, ResourceBundle re) {
		super(model);
		// Rows are 50 pixels high, which is taller than the default.
		this.setRowHeight(50);
		// The id column is capped at 20 pixels. The message column is the only one given a minimum
		// without a maximum, so it alone can grow without bound.
		this.getColumnModel().getColumn(AnalysisTableModel.COL_ID).setMaxWidth(20);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_TYPE).setMinWidth(90);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_TYPE).setMaxWidth(100);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_ALARM).setMinWidth(100);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_ALARM).setMaxWidth(120);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_INFO).setMinWidth(100);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_INFO).setMaxWidth(500);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_MESSAGE).setMinWidth(500);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_STATUS).setMinWidth(50);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_STATUS).setMaxWidth(80);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_TIME).setMinWidth(50);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_TIME).setMaxWidth(80);
		// Action, Out and Err end up fixed at exactly 100 pixels by equal minimum and maximum
		// widths.
		this.getColumnModel().getColumn(AnalysisTableModel.COL_ACTION).setMinWidth(100);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_OUT).setMinWidth(100);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_ERR).setMinWidth(100);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_ACTION).setMaxWidth(100);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_OUT).setMaxWidth(100);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_ERR).setMaxWidth(100);
		// With sorting, view and model row numbers can differ once the user sorts.
		this.setAutoCreateRowSorter(true);
		this.getColumnModel().getColumn(AnalysisTableModel.COL_ACTION).setCellRenderer(new ActionButtonRenderer(re));
		// DefaultCellEditor needs a component in its constructor, so each editor gets a fresh
		// JCheckBox, while the editing component it returns is its own JButton.
		this.getColumnModel().getColumn(AnalysisTableModel.COL_ACTION).setCellEditor(new ActionButtonEditor(new JCheckBox(),w, re));
		this.getColumnModel().getColumn(AnalysisTableModel.COL_OUT).setCellRenderer(new OutButtonRenderer(re));
		this.getColumnModel().getColumn(AnalysisTableModel.COL_OUT).setCellEditor(new OutButtonEditor(new JCheckBox(), re));
		this.getColumnModel().getColumn(AnalysisTableModel.COL_ERR).setCellRenderer(new ErrButtonRenderer(re));
		this.getColumnModel().getColumn(AnalysisTableModel.COL_ERR).setCellEditor(new ErrButtonEditor(new JCheckBox(), re));
	}
}
