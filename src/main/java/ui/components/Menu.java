/*
 * Builds the application's menus and toolbars and places them together in one bar, with every
 * entry forwarding its click to a method of MainWindow. The constructor takes the locale from the
 * language settings held by PropertiesWindow and loads the localized labels and tooltips from the
 * "resources.lang.Menu" bundle. It then creates five menus and three toolbars, each entry with an
 * optional classpath icon. Menus go into an inner menu bar and toolbars into a left-aligned panel,
 * and the two are stacked as rows of this component. After construction, the caller reads the
 * chosen priority through getPrioritySelected and can rebuild the recently opened submenu through
 * resetOpenRecently.
 */
package ui.components;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import model.Priority;

import org.apache.log4j.chainsaw.Main;

import ui.MainWindow;
import ui.windows.PropertiesWindow;

/**
 * Although it extends JMenuBar, its only direct children are a nested menu bar and a button panel,
 * so it acts as a two-row container rather than holding menus itself.
 */
public class Menu extends JMenuBar {

	private static final long serialVersionUID = -4079401123281496806L;

	private JMenu fileMenu;
	private JMenu editMenu;
	private JMenu analysisMenu;
	private JMenu optionMenu;
	private JMenu helpMenu;
	/**
	 * Offers every Priority constant and has no listener, so the choice only takes effect when
	 * another component reads it through getPrioritySelected.
	 */
	private JComboBox<Priority> comboPriority;
	private JToolBar toolbarFile;
	private JToolBar toolbarEdit;
	private JToolBar toolbarAnalysis;
	
	/**
	 * Every label and tooltip key is looked up here during construction, so a key missing from the
	 * chosen bundle makes getString throw MissingResourceException and the constructor fails.
	 */
	private ResourceBundle menuStrings;
	/**
	 * Kept as a field because resetOpenRecently must clear and refill this same submenu on every
	 * call.
	 */
	private JMenu fileMenuRecentlyOpen;
	
	public Menu(MainWindow mainWindow, PropertiesWindow propertiesWindow, List<Path> mostRecentPath) {
		// The locale is built from the configured language and country codes, and the same config
		// object is read twice.
		Locale current = new Locale(propertiesWindow.getConfig_language().language,propertiesWindow.getConfig_language().country);
		// ResourceBundle falls back from the requested locale to the default locale and then to
		// the base bundle, and it throws only when none of them exists.
		menuStrings = ResourceBundle.getBundle("resources.lang.Menu", current);
		// File Menu
		fileMenu = new JMenu(menuStrings.getString("file"));
		JMenuItem fileMenuNew = new JMenuItem(menuStrings.getString("file_new"));
		// The leading slash makes the lookup start from the classpath root, and the class only
		// supplies the class loader; a null result means the icon is absent, and the item then
		// shows its text alone.
		URL res = Main.class.getResource("/resources/icons32/new.png");
		if (res != null) fileMenuNew.setIcon(new ImageIcon(res));
		// Each listener only forwards to MainWindow, and the toolbar buttons below call the same
		// methods, so a change to one action should be mirrored in both places.
		fileMenuNew.addActionListener((ActionEvent e) -> mainWindow.newFile());
		fileMenuNew.setToolTipText(menuStrings.getString("file_tool_tip_new"));
		fileMenu.add(fileMenuNew);
		JMenuItem fileMenuSaveAs = new JMenuItem(menuStrings.getString("file_save_as"));
		res = Main.class.getResource("/resources/icons32/file.png");
		if (res != null) fileMenuSaveAs.setIcon(new ImageIcon(res));
		fileMenuSaveAs.addActionListener((ActionEvent e) -> mainWindow.saveFileAs());
		fileMenuSaveAs.setToolTipText(menuStrings.getString("file_tool_tip_save_as"));
		fileMenu.add(fileMenuSaveAs);
		JMenuItem fileMenuSave = new JMenuItem(menuStrings.getString("file_save"));
		res = Main.class.getResource("/resources/icons32/save.png");
		if (res != null) fileMenuSave.setIcon(new ImageIcon(res));
		fileMenuSave.addActionListener((ActionEvent e) -> mainWindow.saveFile());
		fileMenuSave.setToolTipText(menuStrings.getString("file_tool_tip_save"));
		fileMenu.add(fileMenuSave);
		JMenuItem fileMenuLoad = new JMenuItem(menuStrings.getString("file_load"));
		res = Main.class.getResource("/resources/icons32/folder.png");
		if (res != null) fileMenuLoad.setIcon(new ImageIcon(res));
		// Load and Add call the same loadFile method and differ only in the flag, true here and
		// false for Add.
		fileMenuLoad.addActionListener((ActionEvent e) -> mainWindow.loadFile(true));
		fileMenuLoad.setToolTipText(menuStrings.getString("file_tool_tip_load"));
		fileMenu.add(fileMenuLoad);
		JMenuItem fileMenuAdd = new JMenuItem(menuStrings.getString("file_add"));
		res = Main.class.getResource("/resources/icons32/add.png");
		if (res != null) fileMenuAdd.setIcon(new ImageIcon(res));
		fileMenuAdd.addActionListener((ActionEvent e) -> mainWindow.loadFile(false));
		fileMenuAdd.setToolTipText(menuStrings.getString("file_tool_tip_add"));
		fileMenu.add(fileMenuAdd);
		fileMenuRecentlyOpen = new JMenu(menuStrings.getString("file_recently"));
		res = Main.class.getResource("/resources/icons32/folder.png");
		if (res != null) fileMenuRecentlyOpen.setIcon(new ImageIcon(res));
		fileMenuRecentlyOpen.setToolTipText(menuStrings.getString("file_tool_tip_recently"));
		// This call has to come after the submenu is created, because resetOpenRecently calls
		// removeAll on that field and would fail on null.
		resetOpenRecently(mainWindow, mostRecentPath);
		fileMenu.add(fileMenuRecentlyOpen);

		
		// Edit Menu
		editMenu = new JMenu(menuStrings.getString("edit"));
		JMenuItem editMenuCopy = new JMenuItem(menuStrings.getString("edit_copy"));
		res = Main.class.getResource("/resources/icons32/copy.png");
		if (res != null) editMenuCopy.setIcon(new ImageIcon(res));
		editMenuCopy.addActionListener((ActionEvent e) -> mainWindow.copyAlarm());
		editMenuCopy.setToolTipText(menuStrings.getString("edit_tool_tip_copy"));
		editMenu.add(editMenuCopy);
		JMenuItem editMenuPaste = new JMenuItem(menuStrings.getString("edit_paste"));
		res = Main.class.getResource("/resources/icons32/analysis.png");
		if (res != null) editMenuPaste.setIcon(new ImageIcon(res));
		editMenuPaste.addActionListener((ActionEvent e) -> mainWindow.pasteAlarm());
		editMenuPaste.setToolTipText(menuStrings.getString("edit_tool_tip_paste"));
		editMenu.add(editMenuPaste);
		JMenuItem editMenuAdd = new JMenuItem(menuStrings.getString("edit_add"));
		res = Main.class.getResource("/resources/icons32/add.png");
		if (res != null) editMenuAdd.setIcon(new ImageIcon(res));
		editMenuAdd.addActionListener((ActionEvent e) -> mainWindow.createAlarmAndAdd());
		editMenuAdd.setToolTipText(menuStrings.getString("edit_tool_tip_add"));
		editMenu.add(editMenuAdd);
		JMenuItem editMenuDelete = new JMenuItem(menuStrings.getString("edit_delete"));
		res = Main.class.getResource("/resources/icons32/delete.png");
		if (res != null) editMenuDelete.setIcon(new ImageIcon(res));
		editMenuDelete.addActionListener((ActionEvent e) -> mainWindow.deleteSelectedAlarm());
		editMenuDelete.setToolTipText(menuStrings.getString("edit_tool_tip_delete"));
		editMenu.add(editMenuDelete);
		JMenuItem editMenuGenerate = new JMenuItem(menuStrings.getString("edit_generate"));
		res = Main.class.getResource("/resources/icons32/random.png");
		if (res != null) editMenuGenerate.setIcon(new ImageIcon(res));
		editMenuGenerate.addActionListener((ActionEvent e) -> mainWindow.generateValues());
		editMenuGenerate.setToolTipText(menuStrings.getString("edit_tool_tip_generate"));
		editMenu.add(editMenuGenerate);
		
		// Analysis Menu
		analysisMenu = new JMenu(menuStrings.getString("analysis"));
		JMenuItem analysisMenuCheckModel = new JMenuItem(menuStrings.getString("analysis_check_model"));
		res = Main.class.getResource("/resources/icons32/share.png");
		if (res != null) analysisMenuCheckModel.setIcon(new ImageIcon(res));
		analysisMenuCheckModel.addActionListener((ActionEvent e) -> mainWindow.checkModel());
		analysisMenuCheckModel.setToolTipText(menuStrings.getString("analysis_tool_tip_check_model"));
		analysisMenu.add(analysisMenuCheckModel);
		JMenuItem analysisMenuParaExp = new JMenuItem(menuStrings.getString("analysis_para_exp"));
		res = Main.class.getResource("/resources/icons32/explorate.png");
		if (res != null) analysisMenuParaExp.setIcon(new ImageIcon(res));
		analysisMenuParaExp.addActionListener((ActionEvent e) -> mainWindow.launchParameterExploration());
		analysisMenuParaExp.setToolTipText(menuStrings.getString("analysis_tool_tip_para_exp"));
		analysisMenu.add(analysisMenuParaExp);
		JMenuItem analysisMenuCheckNorm = new JMenuItem(menuStrings.getString("analysis_check_norm"));
		res = Main.class.getResource("/resources/icons32/calendar.png");
		if (res != null) analysisMenuCheckNorm.setIcon(new ImageIcon(res));
		analysisMenuCheckNorm.addActionListener((ActionEvent e) -> mainWindow.launchCheckNorm());
		analysisMenuCheckNorm.setToolTipText(menuStrings.getString("analysis_tool_tip_check_norm"));
		analysisMenu.add(analysisMenuCheckNorm);
		
		// Options Menu
		optionMenu = new JMenu(menuStrings.getString("options"));
		JMenuItem optionMenuProperties = new JMenuItem(menuStrings.getString("options_properties"));
		res = Main.class.getResource("/resources/icons32/draw.png");
		if (res != null) optionMenuProperties.setIcon(new ImageIcon(res));
		optionMenuProperties.addActionListener((ActionEvent e) -> mainWindow.switchFocusToPW(true));
		optionMenuProperties.setToolTipText(menuStrings.getString("options_tool_tip_properties"));
		optionMenu.add(optionMenuProperties);
		JMenuItem optionMenuSample = new JMenuItem(menuStrings.getString("options_sample"));
		res = Main.class.getResource("/resources/icons32/list.png");
		if (res != null) optionMenuSample.setIcon(new ImageIcon(res));
		optionMenuSample.setToolTipText(menuStrings.getString("options_tool_tip_sample"));
		
		// Help Menu
		helpMenu = new JMenu(menuStrings.getString("help"));
		JMenuItem helpMenuAbout = new JMenuItem(menuStrings.getString("help_about"));
		res = Main.class.getResource("/resources/icons32/about.png");
		if (res != null) helpMenuAbout.setIcon(new ImageIcon(res));
		helpMenuAbout.addActionListener((ActionEvent e) -> mainWindow.launchAboutWindow());
		helpMenuAbout.setToolTipText(menuStrings.getString("help_tool_tip_about"));
		helpMenu.add(helpMenuAbout);
		JMenuItem helpMenuFAQ = new JMenuItem(menuStrings.getString("help_faq"));
		res = Main.class.getResource("/resources/icons32/faq.png");
		if (res != null) helpMenuFAQ.setIcon(new ImageIcon(res));
		helpMenuFAQ.addActionListener((ActionEvent e) -> mainWindow.launchHelpWindow());
		helpMenuFAQ.setToolTipText(menuStrings.getString("help_tool_tip_faq"));
		helpMenu.add(helpMenuFAQ);
		// This entry is a JMenu, not an item, so it opens a nested submenu of example entries.
		JMenu helpMenuExamples = new JMenu(menuStrings.getString("help_examples"));
		res = Main.class.getResource("/resources/icons32/examples.png");
		if (res != null) helpMenuExamples.setIcon(new ImageIcon(res));
		helpMenuExamples.setToolTipText(menuStrings.getString("help_tool_tip_examples"));
		helpMenu.add(helpMenuExamples);
		JMenuItem helpMenuExample1 = new JMenuItem(menuStrings.getString("help_exp1"));
		// Each example entry passes its fixed index, 1 or 2, to openExample, and these entries
		// have no icons.
		helpMenuExample1.addActionListener((ActionEvent e) -> mainWindow.openExample(1));
		helpMenuExample1.setToolTipText(menuStrings.getString("help_tool_tip_exp1"));
		helpMenuExamples.add(helpMenuExample1);
		JMenuItem helpMenuExample2 = new JMenuItem(menuStrings.getString("help_exp2"));
		helpMenuExample2.addActionListener((ActionEvent e) -> mainWindow.openExample(2));
		helpMenuExample2.setToolTipText(menuStrings.getString("help_tool_tip_exp2"));
		helpMenuExamples.add(helpMenuExample2);
		
		// Buttons
		this.toolbarFile = new JToolBar();
		this.toolbarEdit = new JToolBar();
		this.toolbarAnalysis = new JToolBar();
		// Toolbar buttons start with empty text and use the smaller icons from icons20; if an icon
		// is missing, the fallback label is a fixed English word, while the tooltip still comes
		// from the bundle.
		JButton buttonNew = new JButton("");
		res = Main.class.getResource("/resources/icons20/new.png");
		if (res != null) {
			buttonNew.setIcon(new ImageIcon(res));
		}
		else buttonNew.setText("New");
		buttonNew.setToolTipText(menuStrings.getString("bar_tool_tip_new"));
		buttonNew.addActionListener((ActionEvent e) -> mainWindow.newFile());
		toolbarFile.add(buttonNew);
		JButton buttonOpen = new JButton("");
		res = Main.class.getResource("/resources/icons20/dir.png");
		if (res != null) {
			buttonOpen.setIcon(new ImageIcon(res));
		}
		else buttonOpen.setText("Open");
		buttonOpen.setToolTipText(menuStrings.getString("bar_tool_tip_open"));
		buttonOpen.addActionListener((ActionEvent e) -> mainWindow.loadFile(true));
		toolbarFile.add(buttonOpen);
		JButton buttonSave = new JButton("");
		res = Main.class.getResource("/resources/icons20/save.png");
		if (res != null) {
			buttonSave.setIcon(new ImageIcon(res));
		}
		else buttonSave.setText("Save");
		buttonSave.setToolTipText(menuStrings.getString("bar_tool_tip_save"));
		buttonSave.addActionListener((ActionEvent e) -> mainWindow.saveFile());
		toolbarFile.add(buttonSave);
		JButton buttonAdd = new JButton("");
		res = Main.class.getResource("/resources/icons20/add.png");
		if (res != null) {
			buttonAdd.setIcon(new ImageIcon(res));
		}
		else buttonAdd.setText("Add");
		buttonAdd.setToolTipText(menuStrings.getString("bar_tool_tip_add"));
		buttonAdd.addActionListener((ActionEvent e) -> mainWindow.createAlarmAndAdd());
		toolbarEdit.add(buttonAdd);
		// The priority combo sits between Add and Delete in the edit toolbar. A combo built from a
		// non-empty array starts with its first constant selected.
		this.comboPriority = new JComboBox<>(Priority.values());
		comboPriority.setToolTipText(menuStrings.getString("bar_tool_tip_priority"));
		// Caps the combo at 100 by 40 so the toolbar's box-style layout cannot stretch it across
		// the free width.
		comboPriority.setMaximumSize(new Dimension(100,40));
		toolbarEdit.add(comboPriority);
		JButton buttonDelete = new JButton("");
		res = Main.class.getResource("/resources/icons20/delete.png");
		if (res != null) {
			buttonDelete.setIcon(new ImageIcon(res));
		}
		else buttonDelete.setText("Delete");
		buttonDelete.setToolTipText(menuStrings.getString("bar_tool_tip_delete"));
		buttonDelete.addActionListener((ActionEvent e) -> mainWindow.deleteSelectedAlarm());
		toolbarEdit.add(buttonDelete);
		JButton buttonCheckModel = new JButton("");
		res = Main.class.getResource("/resources/icons20/share.png");
		if (res != null) {
			buttonCheckModel.setIcon(new ImageIcon(res));
		}
		else buttonCheckModel.setText("Check Model");
		buttonCheckModel.setToolTipText(menuStrings.getString("bar_tool_tip_check_model"));
		buttonCheckModel.addActionListener((ActionEvent e) -> mainWindow.checkModel());
		toolbarAnalysis.add(buttonCheckModel);
		JButton buttonCheckNorm = new JButton("");
		res = Main.class.getResource("/resources/icons20/calendar.png");
		if (res != null) {
			buttonCheckNorm.setIcon(new ImageIcon(res));
		}
		else buttonCheckNorm.setText("Check Norm");
		buttonCheckNorm.setToolTipText(menuStrings.getString("bar_tool_tip_check_norm"));
		buttonCheckNorm.addActionListener((ActionEvent e) -> mainWindow.launchCheckNorm());
		toolbarAnalysis.add(buttonCheckNorm);
		JButton buttonParameterExplorate = new JButton("");
		res = Main.class.getResource("/resources/icons20/explorate.png");
		if (res != null) {
			buttonParameterExplorate.setIcon(new ImageIcon(res));
		}
		else buttonParameterExplorate.setText("Explorate Parameter");
		buttonParameterExplorate.setToolTipText(menuStrings.getString("bar_tool_tip_parameter_exploration"));
		buttonParameterExplorate.addActionListener((ActionEvent e) -> mainWindow.launchParameterExploration());
		toolbarAnalysis.add(buttonParameterExplorate);
		// Help sits at the end of the analysis toolbar and shares launchHelpWindow with the FAQ
		// menu item.
		JButton buttonHelp = new JButton();
		res = Main.class.getResource("/resources/icons20/faq.png");
		if (res != null) {
			buttonHelp.setIcon(new ImageIcon(res));
		}
		else buttonHelp.setText("Help");
		buttonHelp.setToolTipText(menuStrings.getString("bar_tool_tip_help"));
		buttonHelp.addActionListener((ActionEvent e) -> mainWindow.launchHelpWindow());
		toolbarAnalysis.add(buttonHelp);
		
		// Stack the menus and the toolbars in this component
		JMenuBar menubar = new JMenuBar();
		menubar.add(fileMenu);
		menubar.add(editMenu);
		menubar.add(analysisMenu);
		menubar.add(optionMenu);
		menubar.add(helpMenu);
		// GridLayout gives each cell the largest preferred size of its children, so the 1000x20
		// menu row and the 1000x40 button row both get 1000x40, for a total of about 1000x80.
		menubar.setPreferredSize(new Dimension(1000, 20));
		JPanel buttonBar = new JPanel();
		buttonBar.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonBar.add(toolbarFile);
		buttonBar.add(toolbarEdit);
		buttonBar.add(toolbarAnalysis);
		buttonBar.setPreferredSize(new Dimension(1000, 40));
		// With 2 rows and 0 columns, GridLayout works out the column count from the children: (2 +
		// 2 - 1) / 2 = 1 column, so the menu bar sits above the buttons.
		this.setLayout(new GridLayout(2, 0));
		this.add(menubar);
		this.add(buttonBar);
	}

	/**
	 * The combo holds only Priority values, so the cast holds; the result is null only when
	 * nothing is selected, for example if Priority has no constants.
	 */
	public Priority getPrioritySelected() {
		return (Priority) comboPriority.getSelectedItem();
	}
	
	/***
	 * Reset the "Open Recently" Menu
	 */
	public void resetOpenRecently(MainWindow mainWindow,  List<Path> mostRecentPath) {
		// Clearing first lets the method be called again without adding entries twice; an empty
		// list leaves the submenu empty, and entries appear in list order.
		fileMenuRecentlyOpen.removeAll();
		// Every path needs a file name element, because getFileName returns null for a root path
		// and the toString call would then throw.
		for(Path recentPath : mostRecentPath) {
			// Item Recently Open
			JMenuItem item = new JMenuItem(recentPath.getFileName().toString());
			// Each lambda captures its own loop variable, so an entry reloads its full path even
			// when two entries show the same file name; this calls the Path overload of loadFile,
			// not the boolean one.
			item.addActionListener((ActionEvent e) -> mainWindow.loadFile(recentPath));
			fileMenuRecentlyOpen.add(item);
		}
	}
}
