/*
 * Renders each play-column cell with one shared button showing the play icon, or the text Play if
 * that resource cannot be found; value, selection and focus are ignored.
 */
package ui.library.components;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.chainsaw.Main;

public class PlayButtonRenderer extends JButton implements TableCellRenderer {
	
	private static final long serialVersionUID = 8456187715440901262L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		URL imgURL = Main.class.getResource("/resources/icons32/play.png");
		if (imgURL != null) this.setIcon(new ImageIcon(imgURL));
		else this.setText("Play");
		
		return this;
		
	}

}
