/*
 * Builds the status window's menu bar with a single File menu whose two items call back into
 * CheckModelStatusWindow. One item saves, and the other opens the output directory. Labels come
 * from the resource bundle.
 */
package ui.checker.components;

import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import ui.checker.CheckModelStatusWindow;

public class MenuChecker extends JMenuBar {

	private static final long serialVersionUID = -4723505613021576856L;
	private JMenu menuFile;

	public MenuChecker(CheckModelStatusWindow w, ResourceBundle re) {
		menuFile = new JMenu(re.getString("file"));
		this.add(menuFile);

		JMenuItem save = new JMenuItem(re.getString("save"));
		save.addActionListener(e -> w.save());
		menuFile.add(save);

		JMenuItem openOut = new JMenuItem(re.getString("open_out"));
		openOut.addActionListener(e -> w.openOutDir());
		menuFile.add(openOut);
	}

}
