package ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import model.Alarm;
import model.Event;
import model.Library;
import model.Priority;
import model.Spread;

import ui.alarm.AlarmTableModel;
import ui.alarm.TableAlarm;
import ui.checker.CheckModelLaunchWindow;
import ui.checker.ParameterExplorationLaunchWindow;
import ui.components.Menu;
import ui.library.LibraryTableModel;
import ui.library.TableLibrary;
import ui.library.components.PopupLibrary;
import ui.normchecker.NormChecker;
import ui.normchecker.TypeError;
import ui.windows.PropertiesWindow;

import util.io.FileSaveLoad;
import util.io.MyFileFilter;

/**
 * Main window of the program: the library of alarms above, the events of the alarm shown below.
 *
 */
public class MainWindow extends JFrame {

	private static final long serialVersionUID = -2335620811263504170L;

	/**
	 * Extension of the library files.
	 */
	private static final String LIBRARY_EXTENSION = ".lib";

	private PropertiesWindow propertiesWindow;
	private ResourceBundle mwStrings;
	private Menu menu;
	private List<Path> recentlyOpen;

	private Library library = new Library();
	private Path currentFile = null;

	private LibraryTableModel libraryTableModel;
	private TableLibrary tableLibrary;
	private AlarmTableModel alarmTableModel;
	private TableAlarm tableAlarm;
	private JButton buttonUp;
	private JButton buttonDown;

	private List<Alarm> copiedAlarms = new ArrayList<Alarm>();
	private List<Event> copiedEvents = new ArrayList<Event>();

	/**
	 * Start of the program.
	 * @param args Not used.
	 */
	public static void main(String[] args) {
		// The window is built on the event dispatch thread. When the constructor fails there is no
		// bundle yet, so the dialog title is a fixed text.
		SwingUtilities.invokeLater(() -> {
			try {
				new MainWindow().setVisible(true);
			} catch (IOException e) {
				throwError(e.getMessage(), "Error");
			}
		});
	}

	/**
	 * Build the window: configuration, menus, tables.
	 * @throws IOException When the configuration files can't be created.
	 */
	public MainWindow() throws IOException {
		this.propertiesWindow = new PropertiesWindow(this);
		// The libraries folder must exist before libraryChooser opens the chooser in it. A failure
		// here ends the constructor with an IOException.
		Files.createDirectories(propertiesWindow.getConfigPath().resolve(PropertiesWindow.libsDirectory));
		Locale locale = new Locale(propertiesWindow.getConfig_language().language, propertiesWindow.getConfig_language().country);
		this.mwStrings = ResourceBundle.getBundle("resources.lang.MainWindow", locale);
		// This list is a copy, so registerRecentlyOpen edits it without changing the list kept by
		// the properties window.
		this.recentlyOpen = new ArrayList<Path>(propertiesWindow.getRecentlyOpen());
		this.menu = new Menu(this, propertiesWindow, recentlyOpen);
		setJMenuBar(menu);

		// Seven column titles read from keys alarm_col_0 to alarm_col_6. getString throws
		// MissingResourceException when a key is absent.
		String[] alarmTitles = new String[7];
		for (int i = 0; i < alarmTitles.length; i++)
			alarmTitles[i] = mwStrings.getString("alarm_col_" + i);
		this.alarmTableModel = new AlarmTableModel(alarmTitles);
		this.tableAlarm = new TableAlarm(this, alarmTableModel);

		// Eight column titles read from keys library_col_0 to library_col_7.
		String[] libraryTitles = new String[8];
		for (int i = 0; i < libraryTitles.length; i++)
			libraryTitles[i] = mwStrings.getString("library_col_" + i);
		this.libraryTableModel = new LibraryTableModel(library, tableAlarm, libraryTitles);
		this.tableLibrary = new TableLibrary(this, libraryTableModel, tableAlarm);
		this.tableLibrary.setComponentPopupMenu(new PopupLibrary(this));
		this.tableLibrary.setFillsViewportHeight(true);

		this.buttonUp = new JButton(mwStrings.getString("up"));
		this.buttonUp.addActionListener(e -> moveSelectedEvent(-1));
		this.buttonDown = new JButton(mwStrings.getString("down"));
		this.buttonDown.addActionListener(e -> moveSelectedEvent(1));
		// -1 means no event is selected, so both buttons start disabled.
		setUpDownButtonsEnabled(-1);
		JPanel buttons = new JPanel(new GridLayout(0, 1, 5, 5));
		buttons.add(buttonUp);
		buttons.add(buttonDown);
		JPanel east = new JPanel(new BorderLayout());
		east.add(buttons, BorderLayout.NORTH);

		JPanel alarmPanel = new JPanel(new BorderLayout());
		alarmPanel.add(new JScrollPane(tableAlarm), BorderLayout.CENTER);
		alarmPanel.add(east, BorderLayout.EAST);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tableLibrary), alarmPanel);
		split.setResizeWeight(0.5);
		getContentPane().add(split);

		// This must come after both tables are built, because it repaints them.
		changeEnumNames(locale);
		updateTitle();
		setSize(1100, 750);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	/*
	 * -------------------------------------------
	 * FILE
	 * -------------------------------------------
	 */

	/**
	 * Start a new empty library, with no current file.
	 */
	public void newFile() {
		setLibrary(new Library());
		this.currentFile = null;
		updateTitle();
	}

	/**
	 * Save the library in the current file, or ask for a file when there is none.
	 */
	public void saveFile() {
		if (currentFile == null)
			saveFileAs();
		else
			writeLibrary(currentFile);
	}

	/**
	 * Ask for a file and save the library in it.
	 */
	public void saveFileAs() {
		JFileChooser chooser = libraryChooser();
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		// Only a missing extension is added: "mine" becomes "mine.lib", and "mine.lib" is kept as
		// it is.
		if (!file.getName().endsWith(LIBRARY_EXTENSION))
			file = new File(file.getAbsolutePath() + LIBRARY_EXTENSION);
		writeLibrary(file.toPath());
	}

	/**
	 * Ask for a library file and open it.
	 * @param replace True: the file takes the place of the library. False: its alarms are added to the library.
	 */
	public void loadFile(boolean replace) {
		JFileChooser chooser = libraryChooser();
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			openLibrary(chooser.getSelectedFile().toPath(), replace, true);
	}

	/**
	 * Open a library file in place of the library.
	 * @param path The file to open.
	 */
	public void loadFile(Path path) {
		openLibrary(path, true, true);
	}

	/**
	 * Open one of the example libraries in place of the library.
	 * @param n Number of the example (1 or 2).
	 */
	public void openExample(int n) {
		try {
			// read from a copy: inside a jar, the resource has no path of its own
			Path example = Files.createTempFile("example" + n, LIBRARY_EXTENSION);
			try (InputStream in = MainWindow.class.getResourceAsStream("/resources/examples/example" + n + LIBRARY_EXTENSION)) {
				Files.copy(in, example, StandardCopyOption.REPLACE_EXISTING);
			}
			// recent is false here, so the temporary copy never becomes the current file or a
			// recently opened entry.
			openLibrary(example, true, false);
			// openLibrary handles its own read errors and does not throw them, so the copy is
			// removed even when parsing fails.
			Files.delete(example);
		} catch (Exception e) {
			// getMessage() can be null, and String.valueOf shows it as text.
			throwError(String.valueOf(e.getMessage()), mwStrings.getString("error"));
		}
	}

	private JFileChooser libraryChooser() {
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(propertiesWindow.getConfigPath().resolve(PropertiesWindow.libsDirectory).toFile());
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(new MyFileFilter(LIBRARY_EXTENSION, mwStrings.getString("library_files")));
		return chooser;
	}

	/**
	 * The current file and the recent list change only after a successful write. After an
	 * IOException both stay as they were.
	 */
	private void writeLibrary(Path path) {
		try {
			FileSaveLoad.writeLibraryFile(library, path);
			this.currentFile = path;
			registerRecentlyOpen(path);
		} catch (IOException e) {
			throwError(e.toString(), mwStrings.getString("error"));
		}
	}

	/**
	 * Read a library file; the library stays as it was when the file can't be read.
	 * @param path The file.
	 * @param replace True: in place of the library. False: its alarms are added to the library.
	 * @param recent True: the file becomes the first of the recently opened files.
	 */
	private void openLibrary(Path path, boolean replace, boolean recent) {
		// The file is parsed into a local first, so a failure of any kind leaves the library and
		// the current file untouched.
		Library loaded;
		try {
			loaded = FileSaveLoad.parseLibraryFile(path);
		} catch (Exception e) {
			throwError(e.toString(), mwStrings.getString("error"));
			return;
		}
		if (replace) {
			setLibrary(loaded);
			// Without a recent entry there is no current file, so the next save asks for a file
			// instead of writing to the deleted example copy.
			this.currentFile = recent ? path : null;
		} else {
			// When adding, the current file stays the same, so a save writes the merged library
			// into it.
			libraryTableModel.addLibrary(loaded);
		}
		if (recent)
			registerRecentlyOpen(path);
		updateTitle();
	}

	/**
	 * The event table is cleared, because the alarm it showed belonged to the previous library.
	 */
	private void setLibrary(Library library) {
		this.library = library;
		libraryTableModel.setLibrary(library);
		alarmTableModel.setAlarm(null);
	}

	/**
	 * The path is made absolute so that one file gives one entry. Removing it and then inserting
	 * at 0 moves an entry that is already there to the front without making a duplicate. If the
	 * config write fails, the error is shown but the menu is still updated.
	 */
	private void registerRecentlyOpen(Path path) {
		path = path.toAbsolutePath();
		recentlyOpen.remove(path);
		recentlyOpen.add(0, path);
		try {
			propertiesWindow.registerRecentlyOpen(recentlyOpen);
		} catch (IOException e) {
			throwError(e.toString(), mwStrings.getString("error"));
		}
		menu.resetOpenRecently(this, recentlyOpen);
		updateTitle();
	}

	private void updateTitle() {
		String file = (currentFile == null) ? mwStrings.getString("untitled") : currentFile.getFileName().toString();
		setTitle(mwStrings.getString("title") + " - " + file);
	}

	/*
	 * -------------------------------------------
	 * EDIT
	 * -------------------------------------------
	 */

	/**
	 * Add a new alarm of the priority chosen in the tool bar, with the configured defaults.
	 */
	public void createAlarmAndAdd() {
		// This takes the lowest free number: with Alarm1 and Alarm3 present, the new alarm is
		// Alarm2. Spacing and duration come from the NormChecker arrays at the priority's index.
		// The spread is the configured ordinal.
		Priority p = menu.getPrioritySelected();
		int n = 1;
		while (library.containsAlarmWithName("Alarm" + n))
			n++;
		libraryTableModel.addRow(new Alarm("Alarm" + n, p, propertiesWindow.getVol(p),
				NormChecker.BasicToneSpacingFor[p.getIndex()], NormChecker.BasicToneDurationFor[p.getIndex()],
				Spread.values()[propertiesWindow.getConfig_spread()]));
	}

	/**
	 * Remove the alarms of the selected rows of the library table.
	 */
	public void deleteSelectedAlarm() {
		// Rows are deleted from the highest down, so earlier removals do not shift the ones still
		// to go. With rows 0 and 2, deleting 0 first would move the old row 2 to index 1.
		int[] rows = selectedModelRows(tableLibrary);
		for (int i = rows.length - 1; i >= 0; i--)
			libraryTableModel.deleteAlarm(rows[i]);
		alarmTableModel.setAlarm(null);
	}

	/**
	 * Keep the alarms of the selected rows for a paste.
	 */
	public void copyAlarm() {
		this.copiedAlarms = libraryTableModel.getAlarms(selectedModelRows(tableLibrary));
	}

	/**
	 * Add a copy of each copied alarm to the library.
	 */
	public void pasteAlarm() {
		for (Alarm alarm : copiedAlarms)
			libraryTableModel.addRow(alarm.copy(true));
	}

	/**
	 * Keep the selected events for a paste.
	 */
	public void copyEvent() {
		this.copiedEvents = alarmTableModel.getEvents(tableAlarm.getSelectedRows());
	}

	/**
	 * Insert a copy of each copied event after the selected event (at the end when none is selected).
	 */
	public void pasteEvent() {
		if (alarmTableModel.getAlarm() == null)
			return;
		// With no selection the anchor is the last row. row++ keeps the pasted events in their
		// copied order.
		int row = tableAlarm.getSelectedRow();
		if (row < 0)
			row = alarmTableModel.getRowCount() - 1;
		for (Event e : copiedEvents)
			alarmTableModel.addRow(e.copy(), row++);
	}

	/**
	 * Remove the selected events of the alarm shown.
	 */
	public void deleteSelectedEvent() {
		int[] rows = tableAlarm.getSelectedRows();
		// Rows come from getSelectedRows in increasing order and are removed from the last one.
		// Afterwards nothing is selected, so both buttons are disabled.
		for (int i = rows.length - 1; i >= 0; i--)
			alarmTableModel.removeRow(rows[i]);
		setUpDownButtonsEnabled(-1);
	}

	/**
	 * Enable the buttons that move an event according to the selected row.
	 * @param row Selected row of the event table (-1: none).
	 */
	public void setUpDownButtonsEnabled(int row) {
		// Up needs a row above and Down needs a row below. With 3 rows, row 2 enables only Up, and
		// -1 enables neither.
		buttonUp.setEnabled(row > 0);
		buttonDown.setEnabled(row >= 0 && row < alarmTableModel.getRowCount() - 1);
	}

	private void moveSelectedEvent(int direction) {
		int row = tableAlarm.getSelectedRow();
		int target = row + direction;
		// Clicks with no selection, or that would move past either end, are ignored.
		if (row < 0 || target < 0 || target >= alarmTableModel.getRowCount())
			return;
		alarmTableModel.moveRow(row, direction);
		// The selection follows the moved event, so repeated clicks keep moving the same event.
		tableAlarm.setRowSelectionInterval(target, target);
		setUpDownButtonsEnabled(target);
	}

	/**
	 * Show in the event table the alarm of the selected row of the library table.
	 */
	public void changeSelectedAlarm() {
		int row = tableLibrary.getSelectedRow();
		// The view row is converted to a model row, since the two can differ. With no selection
		// the shown alarm is kept.
		if (row >= 0)
			alarmTableModel.setAlarm(libraryTableModel.getAlarm(tableLibrary.convertRowIndexToModel(row)));
	}

	/**
	 * Ask which values to generate, generate them for the selected alarms and tell how many changed.
	 */
	public void generateValues() {
		JCheckBox spacing = new JCheckBox(mwStrings.getString("generate_spacing"), true);
		JCheckBox duration = new JCheckBox(mwStrings.getString("generate_duration"), true);
		Object[] content = { mwStrings.getString("generate_question"), spacing, duration };
		if (JOptionPane.showConfirmDialog(this, content, mwStrings.getString("generate_title"),
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		// The alarms and their events both change, so both tables are refreshed.
		int changed = library.generateValues(spacing.isSelected(), duration.isSelected());
		libraryTableModel.fireTableDataChanged();
		alarmTableModel.fireTableDataChanged();
		JOptionPane.showMessageDialog(this, changed + " " + mwStrings.getString("generate_done"),
				mwStrings.getString("generate_title"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Indices are converted to model rows and then sorted, because view order need not match model
	 * order. The callers rely on the sorted order when they delete from the end.
	 */
	private static int[] selectedModelRows(JTable table) {
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
			rows[i] = table.convertRowIndexToModel(rows[i]);
		Arrays.sort(rows);
		return rows;
	}

	/*
	 * -------------------------------------------
	 * ANALYSIS
	 * -------------------------------------------
	 */

	/**
	 * Open the window that launches the check of the model.
	 */
	public void checkModel() {
		new CheckModelLaunchWindow(library, propertiesWindow).setVisible(true);
	}

	/**
	 * Open the window of the parameter exploration, set on the alarm, event and column selected.
	 */
	public void launchParameterExploration() {
		List<Alarm> selected = library.getSelectedAlarms();
		if (selected.isEmpty()) {
			throwError(mwStrings.getString("error_no_selected_alarm"), mwStrings.getString("error"));
			return;
		}
		ParameterExplorationLaunchWindow window = new ParameterExplorationLaunchWindow(library,
				propertiesWindow.getConfig_alpha(), propertiesWindow.getOutPath(), propertiesWindow.getSalPath(), propertiesWindow);
		// -1 (no column) is passed as it is, since only a real column can be converted. indexOf
		// also gives -1 when the shown alarm is not among the selected ones.
		int column = tableAlarm.getSelectedColumn();
		window.init(selected.indexOf(alarmTableModel.getAlarm()), tableAlarm.getSelectedRow(),
				column < 0 ? column : tableAlarm.convertColumnIndexToModel(column));
		window.setVisible(true);
	}

	/**
	 * Open the window of the check of the norm.
	 */
	public void launchCheckNorm() {
		new NormChecker(library, this, propertiesWindow).setVisible(true);
	}

	/**
	 * Select the row of an alarm and show its events.
	 * @param alarm The alarm to select.
	 */
	public void selectAlarm(Alarm alarm) {
		// getIndex gives a model row, or -1 when the alarm is not in the library, in which case
		// nothing changes.
		int row = libraryTableModel.getIndex(alarm);
		if (row < 0)
			return;
		row = tableLibrary.convertRowIndexToView(row);
		tableLibrary.setRowSelectionInterval(row, row);
		alarmTableModel.setAlarm(alarm);
	}

	/**
	 * Select the alarm that holds an event, and the row of the event.
	 * @param event The event to select.
	 */
	public void selectEvent(Event event) {
		int index = libraryTableModel.getIndexOfTheAlarmContaining(event);
		if (index < 0)
			return;
		selectAlarm(libraryTableModel.getAlarm(index));
		// The event row is looked up only after selectAlarm has put the alarm in the event table.
		int row = alarmTableModel.getIndex(event);
		if (row >= 0)
			tableAlarm.setRowSelectionInterval(row, row);
	}

	/**
	 * Select the column that an error of the norm is about.
	 * @param type The type of the error.
	 */
	public void selectAttribute(TypeError type) {
		// Errors about an event pick a column of the event table. Errors about the alarm's spacing
		// or duration pick one of the library table. Other types select nothing.
		switch (type) {
		case VolumeEvent: case VolumeGap:
			selectColumn(tableAlarm, AlarmTableModel.COL_VOLUME); break;
		case FrequencyEvent:
			selectColumn(tableAlarm, AlarmTableModel.COL_TONE); break;
		case LastSilence: case NotDefaultToneSpacing: case SilenceBetween4and5:
			selectColumn(tableAlarm, AlarmTableModel.COL_SILENCE); break;
		case NotDefaultToneDuration:
			selectColumn(tableAlarm, AlarmTableModel.COL_TIME); break;
		case ToneSpacing:
			selectColumn(tableLibrary, LibraryTableModel.COL_SPACING); break;
		case ToneDuration:
			selectColumn(tableLibrary, LibraryTableModel.COL_DURATION); break;
		default:
			break;
		}
	}

	private static void selectColumn(JTable table, int column) {
		// The column is converted to a view index, since columns can be moved.
		column = table.convertColumnIndexToView(column);
		table.setColumnSelectionInterval(column, column);
	}

	/*
	 * -------------------------------------------
	 * OPTIONS AND HELP
	 * -------------------------------------------
	 */

	/**
	 * Show or hide the properties window; this window is disabled while it is shown.
	 * @param show True to show the properties window.
	 */
	public void switchFocusToPW(boolean show) {
		propertiesWindow.setVisible(show);
		// Calling this with false is the only way this window is enabled again.
		setEnabled(!show);
	}

	/**
	 * Take the display names of the priorities and of the errors of the norm from the bundle of a locale.
	 * @param locale The locale of the interface.
	 */
	public void changeEnumNames(Locale locale) {
		// The names are stored in the enum constants, so every view of Priority and TypeError
		// changes. The bundle keys are the constant names.
		ResourceBundle bundle = ResourceBundle.getBundle("resources.lang.MainWindow", locale);
		for (Priority p : Priority.values())
			p.setName(bundle.getString(p.name()));
		for (TypeError t : TypeError.values())
			t.setName(bundle.getString(t.name()));
		tableLibrary.repaint();
		tableAlarm.repaint();
	}

	/**
	 * Show the name, version and purpose of the program.
	 */
	public void launchAboutWindow() {
		JOptionPane.showMessageDialog(this, mwStrings.getString("about_text"), mwStrings.getString("about_title"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Show a window with a short help text.
	 */
	public void launchHelpWindow() {
		JTextArea text = new JTextArea(mwStrings.getString("help_text"));
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		JFrame help = new JFrame(mwStrings.getString("help_title"));
		help.getContentPane().add(new JScrollPane(text));
		help.setSize(600, 450);
		help.setLocationRelativeTo(this);
		help.setVisible(true);
	}

	/*
	 * -------------------------------------------
	 * STATIC UTILITIES
	 * -------------------------------------------
	 */

	/**
	 * Show an error dialog.
	 * @param message The message of the error.
	 * @param title The title of the dialog.
	 */
	public static void throwError(String message, String title) {
		// There is no parent, so this can run before any window exists. The dialog is modal and
		// blocks until closed.
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Read a number written with ',' or '.' as decimal separator.
	 * @param text The text, spaces around are ignored.
	 * @return The number.
	 * @throws NumberFormatException When the text is no number.
	 */
	public static double toDoubleFromText(String text) {
		// Both ',' and '.' are read as decimal points: " 72,5 " gives 72.5, while "1,000.5"
		// becomes "1.000.5" and throws.
		return Double.parseDouble(text.trim().replace(',', '.'));
	}
}
