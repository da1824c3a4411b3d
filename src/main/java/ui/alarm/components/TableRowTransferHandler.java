/*
 * Moves one row of a table to a new place by dragging it within that same table. At drag start,
 * createTransferable records the selected row index as an Integer. On drop, importData reads that
 * index back, asks the model, cast to Reorderable, to reorder it to the drop row, then selects the
 * row in its new place.
 */
package ui.alarm.components;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Drag and drop of one row within a table whose model is {@link Reorderable}.
 */
public class TableRowTransferHandler extends TransferHandler {

	private static final long serialVersionUID = -3413279826514612437L;

	/**
	 * Carries the dragged row index as an Integer; canImport accepts no other flavor.
	 */
	private static final DataFlavor ROW_FLAVOR = new DataFlavor(Integer.class, "Row index");

	private final JTable table;

	/**
	 * 
	 * @param table the table whose rows are moved, the only one they can be
	 *              dropped in
	 */
	public TableRowTransferHandler(JTable table) {
		this.table = table;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		// The selection is read once, at drag start; with nothing selected this is -1, which
		// importData rejects.
		final Integer row = table.getSelectedRow();
		return new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { ROW_FLAVOR };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return ROW_FLAVOR.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
				return row;
			}
		};
	}

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	@Override
	public boolean canImport(TransferSupport info) {
		return info.isDrop() && info.getComponent() == table && info.isDataFlavorSupported(ROW_FLAVOR);
	}

	@Override
	public boolean importData(TransferSupport info) {
		if (!canImport(info)) return false;
		// This is an insertion index, so it can equal getRowCount() when the row is dropped below
		// the last row.
		int to = ((JTable.DropLocation) info.getDropLocation()).getRow();
		try {
			int from = (Integer) info.getTransferable().getTransferData(ROW_FLAVOR);
			if (from < 0 || to < 0 || to > table.getRowCount()) return false;
			((Reorderable) table.getModel()).reorder(from, to);
			// Rows below the dragged one shift up once it is taken out, so dragging row 1 to drop
			// index 4 selects row 3.
			int moved = (to > from) ? to - 1 : to;
			table.getSelectionModel().setSelectionInterval(moved, moved);
			return true;
		} catch (UnsupportedFlavorException | IOException e) {
			return false;
		}
	}

}
