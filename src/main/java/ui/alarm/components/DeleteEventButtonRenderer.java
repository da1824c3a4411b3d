package ui.alarm.components;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.chainsaw.Main;

/**
 * The delete button of an event row.
 */
public class DeleteEventButtonRenderer extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = 4012585829263441780L;

	/**
	 * A button with the delete icon, or the text "Delete" when the icon is
	 * missing.
	 */
	public DeleteEventButtonRenderer() {
		URL imgURL = Main.class.getResource("/resources/icons32/delete.png");
		if (imgURL != null) this.setIcon(new ImageIcon(imgURL));
		else this.setText("Delete");
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return this;
	}

}
