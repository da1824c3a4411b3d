/*
 * Builds the norm checker's menu bar: a single File menu whose Save item calls back into the
 * owning NormChecker, which runs its CSV export dialog.
 */
package ui.normchecker;

import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuNorm extends JMenuBar
{
	private static final long serialVersionUID = -4723505613021576856L;
	private JMenu menuFile;
	
	/**
	 * Constructs menu bar
	 * 
	 * @param normChecker
	 * @param cnStrings
	 */
	public MenuNorm(final NormChecker normChecker, ResourceBundle cnStrings)
	{
		super();
		
		// Both labels come from cnStrings, so the bundle must define the keys file and save.
		menuFile = new JMenu(cnStrings.getString("file"));
		this.add(menuFile);
		
		// ajout save dans menu file
		JMenuItem save = new JMenuItem(cnStrings.getString("save"));
		save.addActionListener(event -> normChecker.save());
        menuFile.add(save);
	}
}
