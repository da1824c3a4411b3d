/*
 * Tests for the main window, run against the one window that main() builds and shares across all
 * tests through static fields. Each test starts from an empty library and drives the window's
 * public methods on the event dispatch thread. Calls that open a modal dialog or file chooser are
 * queued with invokeLater instead, because waiting for them would block. The test thread then
 * polls the open windows and answers the dialog, or picks the file. Some tests read or rewrite the
 * program's files under APPDATA and restore what they change.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import model.Alarm;
import model.Event;
import model.Library;
import model.Priority;
import model.Spread;
import ui.alarm.AlarmTableModel;
import ui.alarm.TableAlarm;
import ui.components.DoubleSpinner;
import ui.library.LibraryTableModel;
import ui.library.TableLibrary;
import ui.normchecker.NormChecker;
import ui.normchecker.NormTable;
import ui.normchecker.NormTableModel;
import ui.windows.PropertiesWindow;

/**
 * The jobs of the main window, through the window that main() builds (APPDATA points at target/appdata).
 */
public class MainWindowTest {

	private static MainWindow window;
	private static TableLibrary tableLibrary;
	private static LibraryTableModel libraryModel;
	private static TableAlarm tableAlarm;
	private static AlarmTableModel alarmModel;

	/**
	 * Gives each test its own folder, deleted afterwards, for the saved and corrupted library
	 * files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// main only queues the construction and returns, so the window is polled for until a
		// MainWindow frame is showing.
		MainWindow.main(new String[0]);
		window = waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof MainWindow && f.isShowing())
					return (MainWindow) f;
			return null;
		});
		// The tables are looked up in the component tree, and their models are taken from them, so
		// the tests edit the same objects the window shows.
		tableLibrary = find(window, TableLibrary.class, null);
		libraryModel = (LibraryTableModel) tableLibrary.getModel();
		tableAlarm = find(window, TableAlarm.class, null);
		alarmModel = (AlarmTableModel) tableAlarm.getModel();
	}

	@Before
	public void emptyLibrary() throws Exception {
		// newFile installs an empty library and clears the shown alarm, so row indices in every
		// test count from zero.
		edt(() -> window.newFile());
	}

	@Test
	public void alarmsAreAddedCopiedPastedAndDeleted() throws Exception {
		edt(() -> {
			// createAlarmAndAdd reads the priority from this combo and names each alarm Alarm<n>
			// with the lowest free n, giving Alarm1 and then Alarm2.
			priorityCombo().setSelectedItem(Priority.High);
			window.createAlarmAndAdd();
			window.createAlarmAndAdd();
		});
		assertEquals(2, libraryModel.getRowCount());
		assertEquals("Alarm2", libraryModel.getAlarm(1).getName());
		assertEquals(Priority.High, libraryModel.getAlarm(0).getPriority());
		assertEquals(10, libraryModel.getAlarm(0).size());

		edt(() -> {
			tableLibrary.setRowSelectionInterval(0, 0);
			window.copyAlarm();
			// pasteAlarm adds copy(true) of each copied alarm, so the paste gets a new name and
			// events of its own (checked with assertNotSame).
			window.pasteAlarm();
		});
		assertEquals(3, libraryModel.getRowCount());
		Alarm pasted = libraryModel.getAlarm(2);
		assertTrue(pasted.getName().startsWith("Alarm1_copy_"));
		assertEquals(10, pasted.size());
		assertNotSame(libraryModel.getAlarm(0).get(0), pasted.get(0));

		edt(() -> {
			tableLibrary.setRowSelectionInterval(0, 0);
			tableLibrary.addRowSelectionInterval(2, 2);
			// The selected model rows are sorted and deleted from last to first, so removing row 2
			// before row 0 keeps the indices valid and leaves Alarm2 alone at row 0.
			window.deleteSelectedAlarm();
			window.createAlarmAndAdd();
		});
		assertEquals(2, libraryModel.getRowCount());
		assertEquals("Alarm2", libraryModel.getAlarm(0).getName());
		// the first free number is taken again
		assertEquals("Alarm1", libraryModel.getAlarm(1).getName());
	}

	@Test
	public void eventsAreEditedMovedCopiedPastedAndDeleted() throws Exception {
		Alarm alarm = addShownAlarm(Priority.Medium);
		Event first = alarm.get(0);
		// The text has spaces and a comma, and the expected value 72.5 shows it is read trimmed,
		// with the comma as decimal separator.
		edit(tableAlarm, 0, AlarmTableModel.COL_VOLUME, " 72,5 ");
		assertEquals(72.5, first.getVolume(), 0);

		// a wrong number: an error, the value stays
		SwingUtilities.invokeLater(() -> {
			tableAlarm.editCellAt(0, AlarmTableModel.COL_TIME);
			((JTextField) tableAlarm.getEditorComponent()).setText("abc");
			tableAlarm.getCellEditor().stopCellEditing();
		});
		// The rejected text is expected in the error dialog's message, and the duration keeps its
		// earlier 0.15.
		assertTrue(String.valueOf(answer(JOptionPane.OK_OPTION).getMessage()).contains("abc"));
		assertEquals(0.15, first.getDuration(), 0);

		// The button is matched by its label, so this lookup relies on the English string for the
		// Down button.
		JButton down = find(window, JButton.class, "Down");
		edt(() -> {
			tableAlarm.setRowSelectionInterval(0, 0);
			// Down is enabled here because row 0 is above the last row; the click calls
			// moveSelectedEvent(1), which moves the event to row 1 and selects it there.
			window.setUpDownButtonsEnabled(0);
			down.doClick();
		});
		assertSame(first, alarm.get(1));
		assertEquals(1, tableAlarm.getSelectedRow());

		edt(() -> {
			// The copy of the event at row 1 is inserted at index 2, taking the three-event alarm
			// to four.
			window.copyEvent();
			window.pasteEvent();
		});
		assertEquals(4, alarm.size());
		assertNotSame(first, alarm.get(2));
		assertEquals(72.5, alarm.get(2).getVolume(), 0);

		edt(() -> {
			// Rows 1 and 2 hold the moved event and its copy; removing them from the end leaves
			// two events.
			tableAlarm.setRowSelectionInterval(1, 2);
			window.deleteSelectedEvent();
		});
		assertEquals(2, alarm.size());
		assertFalse(alarm.contains(first));
	}

	@Test
	public void upAndDownFollowTheSelectedEvent() throws Exception {
		addShownAlarm(Priority.Medium);
		JButton up = find(window, JButton.class, "Up");
		JButton down = find(window, JButton.class, "Down");
		// With three events, row 0 allows only Down and row 2 only Up, because Down needs a row
		// below the last index, 2.
		edt(() -> window.setUpDownButtonsEnabled(0));
		assertFalse(up.isEnabled());
		assertTrue(down.isEnabled());
		edt(() -> window.setUpDownButtonsEnabled(2));
		assertTrue(up.isEnabled());
		assertFalse(down.isEnabled());
	}

	@Test
	public void libraryIsSavedLoadedAndAdded() throws Exception {
		addShownAlarm(Priority.Low2);
		File target = new File(folder.getRoot(), "mine");
		// The save dialog is modal, so it is queued; the chosen name "mine" has no extension, and
		// saveFileAs appends ".lib".
		SwingUtilities.invokeLater(() -> window.saveFileAs());
		choose(target);
		Path saved = folder.getRoot().toPath().resolve("mine.lib");
		waitFor(() -> Files.exists(saved) ? saved : null);
		// The title changes only after the write succeeds, through registerRecentlyOpen and
		// updateTitle.
		waitFor(() -> window.getTitle().endsWith("mine.lib") ? saved : null);

		edt(() -> window.newFile());
		SwingUtilities.invokeLater(() -> window.loadFile(true));
		choose(saved.toFile());
		waitFor(() -> libraryModel.getRowCount() == 1 ? saved : null);
		assertEquals("Alarm1", libraryModel.getAlarm(0).getName());
		assertEquals(Priority.Low2, libraryModel.getAlarm(0).getPriority());

		// With false, the file's alarms are added to the library, so the same file gives a second
		// row.
		SwingUtilities.invokeLater(() -> window.loadFile(false));
		choose(saved.toFile());
		waitFor(() -> libraryModel.getRowCount() == 2 ? saved : null);
		edt(() -> {}); // the file of the recently opened is written after the rows are added
		// registerRecentlyOpen stores absolute paths and puts the last one opened first. The path
		// needs APPDATA to be set.
		Path recent = Path.of(System.getenv("APPDATA"), "AlarmMasking", "RecentlyOpen.config");
		assertEquals(saved.toAbsolutePath().toString(), Files.readAllLines(recent).get(0));
	}

	@Test
	public void unreadableFileLeavesTheLibrary() throws Exception {
		addShownAlarm(Priority.Medium);
		Path bad = folder.newFile("bad.lib").toPath();
		// openLibrary shows the parse failure in an error dialog and returns before setLibrary, so
		// the alarm added above stays.
		Files.writeString(bad, "Library x\nsaved\nAlarm,A,Medium,loud,0.2,0.15,Shroeder\n");
		SwingUtilities.invokeLater(() -> window.loadFile(bad));
		answer(JOptionPane.OK_OPTION);
		assertEquals(1, libraryModel.getRowCount());
		assertEquals("Alarm1", libraryModel.getAlarm(0).getName());
	}

	@Test
	public void bothExamplesOpen() throws Exception {
		// openExample opens a temporary copy of the resource without recording it as recent. The
		// current file stays null, so the title keeps "untitled" (checked below), and the second
		// example replaces the first.
		edt(() -> window.openExample(1));
		assertEquals(3, libraryModel.getRowCount());
		assertEquals(Priority.High, libraryModel.getAlarm(0).getPriority());
		assertEquals(Priority.Medium, libraryModel.getAlarm(1).getPriority());
		assertEquals(Priority.Low2, libraryModel.getAlarm(2).getPriority());
		assertEquals(10, libraryModel.getAlarm(0).size());

		edt(() -> window.openExample(2));
		assertEquals(2, libraryModel.getRowCount());
		Alarm quiet = libraryModel.getAlarm(0);
		Alarm loud = libraryModel.getAlarm(1);
		assertEquals("Quiet", quiet.getName());
		assertEquals(55, quiet.get(0).getVolume(), 0);
		assertEquals("Loud", loud.getName());
		assertEquals(3, loud.size());
		assertEquals(0.25, loud.get(2).getDuration(), 0);
		assertTrue(window.getTitle().endsWith(" - untitled"));
	}

	@Test
	public void generatedValuesStayInTheNormRanges() throws Exception {
		edt(() -> window.openExample(1));
		// Two dialogs follow in turn: the confirm dialog, whose boxes are both checked by default,
		// and then the message that begins with the count of changed values.
		SwingUtilities.invokeLater(() -> window.generateValues());
		answer(JOptionPane.OK_OPTION);
		assertTrue(String.valueOf(answer(JOptionPane.OK_OPTION).getMessage()).startsWith("6 "));
		Alarm high = libraryModel.getAlarm(0);
		Alarm medium = libraryModel.getAlarm(1);
		assertTrue(high.getToneDuration() >= 0.075 && high.getToneDuration() <= 0.2);
		assertTrue(medium.getToneDuration() >= 0.125 && medium.getToneDuration() <= 0.25);
		assertEquals(medium.getToneDuration(), medium.get(0).getDuration(), 0);
	}

	/** A High alarm's generated tone and silence stay shorter than those of the other alarms, unselected ones too. */
	@Test
	public void generatedHighAlarmFitsUnderTheOthers() {
		// Runs on a bare Library without the window. The Medium alarm is unselected but is still
		// expected to bound the High one.
		Library lib = new Library("L");
		Alarm medium = new Alarm("Medium", Priority.Medium, Spread.SHROEDER_SPREAD);
		medium.setToneDuration(0.1);
		medium.setToneSpacing(0.1);
		medium.setSelected(false);
		Alarm high = new Alarm("High", Priority.High, Spread.SHROEDER_SPREAD);
		lib.add(medium);
		lib.add(high);
		// Each round resets High's tone duration before generating, and the returned count is
		// expected to be 2 every time.
		for (int i = 0; i < 10; i++) {
			high.setToneDuration(0.1);
			assertEquals(2, lib.generateValues(true, true));
			assertTrue(high.getToneDuration() + high.getToneSpacing() < 0.2);
		}
	}

	@Test
	public void clickInCheckNormSelectsAlarmAndEvent() throws Exception {
		edt(() -> window.openExample(1));
		Alarm medium = libraryModel.getAlarm(1);
		// A duration of 0.3 on this event is expected to produce a norm error on its row.
		// selectAttribute maps such an error to the time column.
		medium.get(1).setDuration(0.3);
		edt(() -> window.launchCheckNorm());
		NormChecker normChecker = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof NormChecker && w.isShowing())
					return (NormChecker) w;
			return null;
		});
		NormTable normTable = find(normChecker, NormTable.class, null);
		NormTableModel normModel = (NormTableModel) normTable.getModel();
		edt(() -> {
			// The norm table may be sorted, so rows are converted to model indices before their
			// events are compared by identity.
			for (int row = 0; row < normTable.getRowCount(); row++) {
				if (normModel.getInformation(normTable.convertRowIndexToModel(row)).getObj_pro() == medium.get(1)) {
					normTable.setRowSelectionInterval(row, row);
					// The listeners are called directly, so they run inside this same
					// dispatch-thread block, before the window is disposed.
					MouseEvent click = new MouseEvent(normTable, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false);
					for (MouseListener l : normTable.getMouseListeners())
						l.mouseClicked(click);
				}
			}
			// a toggle-click leaves no row selected
			normTable.clearSelection();
			for (MouseListener l : normTable.getMouseListeners())
				l.mouseClicked(new MouseEvent(normTable, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			normChecker.dispose();
		});
		assertEquals(1, tableLibrary.getSelectedRow());
		assertSame(medium, alarmModel.getAlarm());
		assertEquals(1, tableAlarm.getSelectedRow());
		assertEquals(AlarmTableModel.COL_TIME, tableAlarm.getSelectedColumn());
	}

	@Test
	public void languageChangeRenamesPriorities() throws Exception {
		try {
			// The finally block restores English even when the assertion fails, because Priority
			// names are shared by every later test.
			edt(() -> window.changeEnumNames(Locale.FRENCH));
			assertEquals("Haute", Priority.High.toString());
		} finally {
			edt(() -> window.changeEnumNames(new Locale("en", "GB")));
		}
		assertEquals("High", Priority.High.toString());
	}

	/** Through the library table's editors: the name rule, and the alarm's values reaching its events. */
	@Test
	public void libraryTableEditsNameAndValuesOfTheAlarm() throws Exception {
		Alarm alarm = addShownAlarm(Priority.Medium);
		// The underscore name is expected to be refused, so the name stays Alarm1 until a plain
		// name is typed.
		edit(tableLibrary, 0, LibraryTableModel.COL_NAME, "Bad_name");
		assertEquals("Alarm1", alarm.getName());
		edit(tableLibrary, 0, LibraryTableModel.COL_NAME, "Siren");
		assertEquals("Siren", alarm.getName());

		// an event of its own volume keeps it
		alarm.get(1).setVolume(72.5);
		// The last event's silence is kept so it can be compared after the spacing edit, which is
		// expected to reach every event but the last.
		double lastSilence = alarm.get(2).getSpacingAfter();
		edit(tableLibrary, 0, LibraryTableModel.COL_VOLUME, "70");
		edit(tableLibrary, 0, LibraryTableModel.COL_DURATION, "0.2");
		edit(tableLibrary, 0, LibraryTableModel.COL_SPACING, "0.1");
		assertEquals(70, alarm.get(0).getVolume(), 0);
		assertEquals(72.5, alarm.get(1).getVolume(), 0);
		assertEquals(70, alarm.get(2).getVolume(), 0);
		for (Event e : alarm)
			assertEquals(0.2, e.getDuration(), 0);
		assertEquals(0.1, alarm.get(0).getSpacingAfter(), 0);
		assertEquals(0.1, alarm.get(1).getSpacingAfter(), 0);
		assertEquals(lastSilence, alarm.get(2).getSpacingAfter(), 0);
	}

	/** A volume spinner of the properties stepped or typed down to zero still steps up. */
	@Test
	public void volumeSpinnerStepsUpFromZero() {
		DoubleSpinner spinner = new DoubleSpinner(1);
		spinner.setValue(0.0);
		assertTrue((Double) spinner.getNextValue() > 0);
	}

	/** A path saved empty in the properties is read back as such, and the other settings stay. */
	@Test(timeout = 60000) // the fault shows a modal error dialog
	public void emptyPathOfThePropertiesIsReadBack() throws Exception {
		// Rewrites the sal and threads lines of the saved properties, reads them through a new
		// PropertiesWindow, and restores the original lines in finally.
		Path config = Path.of(System.getenv("APPDATA"), "AlarmMasking", "AlarmMaskingConfig.config");
		List<String> saved = Files.readAllLines(config);
		List<String> lines = new ArrayList<String>();
		for (String line : saved)
			lines.add(line.startsWith("sal=") ? "sal=" : line.startsWith("threads=") ? "threads=3" : line);
		Files.write(config, lines);
		try {
			PropertiesWindow pw = new PropertiesWindow(null);
			assertEquals("", pw.getSalPath().toString());
			assertEquals(3, pw.getThreads());
		} finally {
			Files.write(config, saved);
		}
	}

	/** The library row's Play button: the sound stand-in (stubs/asound.conf) gets one second of silence, then the events. */
	@Test
	public void playButtonPlaysTheAlarm() throws Exception {
		Alarm alarm = addShownAlarm(Priority.Medium);
		Path played = Path.of("/tmp/alarm-played.raw");
		Files.deleteIfExists(played);
		edt(() -> {
			tableLibrary.editCellAt(0, LibraryTableModel.COL_PLAY);
			((JButton) tableLibrary.getEditorComponent()).doClick();
			tableLibrary.removeEditor();
		});
		// The expected length is one second of leading silence, plus every event's duration, plus
		// the silence after each event except the last, at 16 * 1024 one-byte samples per second.
		double seconds = 1.0;
		for (int i = 0; i < alarm.size(); i++)
			seconds += alarm.get(i).getDuration() + (i < alarm.size() - 1 ? alarm.get(i).getSpacingAfter() : 0);
		byte[] samples = Files.readAllBytes(played);
		assertEquals((int) (seconds * 16 * 1024), samples.length); // AlarmPlayer's sample rate, 8 bits
		for (int k = 0; k < 16 * 1024; k++)
			assertEquals(0, samples[k]);
		// The first sample after the silence is expected to be nonzero, showing the first tone
		// starts right after it.
		assertTrue(samples[16 * 1024 + 1] != 0);
	}

	@Test
	public void aboutAndHelpShowTheirTexts() throws Exception {
		// The bundle of the default locale is used, matching the English strings the window shows.
		ResourceBundle strings = ResourceBundle.getBundle("resources.lang.MainWindow");
		SwingUtilities.invokeLater(() -> window.launchAboutWindow());
		assertEquals(strings.getString("about_text"), answer(JOptionPane.OK_OPTION).getMessage());

		edt(() -> window.launchHelpWindow());
		Frame help = waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f.getTitle().equals(strings.getString("help_title")))
					return f;
			return null;
		});
		assertEquals(strings.getString("help_text"), find(help, JTextArea.class, null).getText());
		edt(() -> help.dispose());
	}

	// Helpers

	private static Alarm addShownAlarm(Priority priority) throws Exception {
		// The new alarm is the only row because each test starts empty. Selecting row 0 and
		// calling changeSelectedAlarm puts it in the event table.
		edt(() -> {
			priorityCombo().setSelectedItem(priority);
			window.createAlarmAndAdd();
			tableLibrary.setRowSelectionInterval(0, 0);
			window.changeSelectedAlarm();
		});
		return alarmModel.getAlarm();
	}

	private static void edit(JTable table, int row, int column, String text) throws Exception {
		edt(() -> {
			// editCellAt opens the cell's text editor, and stopCellEditing hands the typed String
			// to the table model, which parses or rejects it.
			table.editCellAt(row, column);
			((JTextField) table.getEditorComponent()).setText(text);
			table.getCellEditor().stopCellEditing();
		});
	}

	@SuppressWarnings("unchecked")
	private static JComboBox<Priority> priorityCombo() {
		// The first JComboBox under the menu bar is taken to be the priority selector.
		return find(window.getJMenuBar(), JComboBox.class, null);
	}

	/** Run on the event dispatch thread and wait. */
	public static void edt(Runnable r) throws Exception {
		// Must not be called from the dispatch thread itself. A failure inside r comes back
		// wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}

	private static <T> T waitFor(Callable<T> what) throws Exception {
		// Polls at most 200 times, 50 ms apart, about ten seconds, and fails when the callable
		// still returns null.
		for (int i = 0; i < 200; i++) {
			T t = what.call();
			if (t != null)
				return t;
			Thread.sleep(50);
		}
		throw new AssertionError("not shown in time");
	}

	/** The first showing component of a class (and text, for a button) under a container. */
	private static <T> T find(Container container, Class<T> type, String text) {
		// Breadth-first search that uses the list as a queue. When text is given, each match of
		// the type is cast to JButton, so text only suits button lookups.
		List<Component> queue = new ArrayList<Component>(List.of(container.getComponents()));
		while (!queue.isEmpty()) {
			Component c = queue.remove(0);
			if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText())))
				return type.cast(c);
			if (c instanceof Container)
				queue.addAll(List.of(((Container) c).getComponents()));
		}
		return null;
	}

	/**
	 * Looks inside every showing JDialog. Option panes and file choosers are shown in JDialogs.
	 */
	private static <T> T inDialog(Class<T> type) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					T found = find((JDialog) w, type, null);
					if (found != null)
						return found;
				}
			return null;
		});
	}

	/** Answer the option dialog shown and return it. */
	public static JOptionPane answer(int value) throws Exception {
		JOptionPane pane = inDialog(JOptionPane.class);
		// Setting the value closes the option pane's dialog. Waiting until it is hidden lets the
		// code that opened it carry on before the test asserts.
		edt(() -> pane.setValue(value));
		waitFor(() -> pane.isShowing() ? null : pane);
		return pane;
	}

	/** Choose a file in the file chooser shown. */
	public static void choose(File file) throws Exception {
		JFileChooser chooser = inDialog(JFileChooser.class);
		edt(() -> {
			chooser.setSelectedFile(file);
			// approveSelection closes the chooser with APPROVE_OPTION, so the queued saveFileAs or
			// loadFile goes on with this file.
			chooser.approveSelection();
		});
	}
}
