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
		this.setRowHeight(50);
		this.getColumnModel().getColumn(0).setMaxWidth(20);
		this.getColumnModel().getColumn(4).setMinWidth(90);
		this.getColumnModel().getColumn(4).setMaxWidth(100);
		this.getColumnModel().getColumn(2).setMinWidth(100);
		this.getColumnModel().getColumn(2).setMaxWidth(120);
		this.getColumnModel().getColumn(3).setMinWidth(100);
		this.getColumnModel().getColumn(3).setMaxWidth(500);
		this.getColumnModel().getColumn(5).setMinWidth(500);
		this.getColumnModel().getColumn(1).setMinWidth(50);
		this.getColumnModel().getColumn(1).setMaxWidth(80);
		this.getColumnModel().getColumn(6).setMinWidth(50);
		this.getColumnModel().getColumn(6).setMaxWidth(80);
		this.getColumnModel().getColumn(7).setMinWidth(100);
		this.getColumnModel().getColumn(8).setMinWidth(100);
		this.getColumnModel().getColumn(9).setMinWidth(100);
		this.getColumnModel().getColumn(7).setMaxWidth(100);
		this.getColumnModel().getColumn(8).setMaxWidth(100);
		this.getColumnModel().getColumn(9).setMaxWidth(100);
		this.setAutoCreateRowSorter(true);
		this.getColumnModel().getColumn(7).setCellRenderer(new ActionButtonRenderer(re));
		this.getColumnModel().getColumn(7).setCellEditor(new ActionButtonEditor(new JCheckBox(),w, re));
		this.getColumnModel().getColumn(8).setCellRenderer(new OutButtonRenderer(re));
		this.getColumnModel().getColumn(8).setCellEditor(new OutButtonEditor(new JCheckBox(), re));
		this.getColumnModel().getColumn(9).setCellRenderer(new ErrButtonRenderer(re));
		this.getColumnModel().getColumn(9).setCellEditor(new ErrButtonEditor(new JCheckBox(), re));
	}
}
