package ui.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Frame;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import model.Alarm;
import model.Event;
import model.Library;
import model.Priority;
import model.Spread;
import model.configuration.Configuration;
import model.configuration.ConfigurationOfOneAlarm;
import ui.MainWindowTest;
import ui.checker.StatusChecker.StatusEnum;
import ui.windows.PropertiesWindow;
import util.AlarmModel;
import util.SALRunner;
import util.io.FileSaveLoad;

/**
 * Check model on Example 2 ("Quiet": one event at 55 dB, "Loud": three events at 80 dB, both at 440 Hz), through
 * Analysis as CheckModelStatusWindow starts it, with the stand-ins of stubs/ for the model checkers; the rules
 * of the check that a wrong result broke; the report of a counterexample, the Prolog models and the configuration file;
 * the sorted status window, a checker's long output, and the models of an alarm whose name has a space.
 */
public class CheckModelTest {

	private static final Path SAL = Paths.get("stubs/sal-inf-bmc").toAbsolutePath();
	private static final Path NUSMV = Paths.get("stubs/NuSMV").toAbsolutePath();
	private static final ResourceBundle STRINGS = ResourceBundle.getBundle("resources.lang.CheckModel");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Library lib;
	private Alarm quiet, loud;

	@Before
	public void loadExample2() throws Exception {
		// Before runs ahead of every test, so the renames, additions and deselections a test makes
		// to the library never reach another test.
		lib = FileSaveLoad.parseLibraryFile(Paths.get("src/main/resources/resources/examples/example2.lib"));
		quiet = lib.getAlarmByName("Quiet");
		loud = lib.getAlarmByName("Loud");
	}

	/** An analysis of the maskee, its checker's paths set as CheckModelStatusWindow.run sets them. */
	private Analysis analysis(ModelChecker checker, TypeAnalysis type, Alarm maskee) {
		JTable table = new JTable(new AnalysisTableModel(new ArrayList<Analysis>(), new String[10]));
		// The models are written into the temporary folder, which the rule deletes after each
		// test.
		Analysis an = new Analysis(checker, type, Status.Starting, lib, maskee, 0.33, "", "...", folder.getRoot().toPath(), table, System.nanoTime(), STRINGS);
		an.setCygwin_path(Paths.get("no selected path"));
		an.setSal_path(SAL);
		an.setNusmv_path(NUSMV);
		return an;
	}

	/**
	 * Calls run directly rather than starting a thread, so the checker has ended when it returns.
	 * If the status is not Finished, the analysis's message is the failure text.
	 */
	private Analysis check(ModelChecker checker, TypeAnalysis type, Alarm maskee, StatusEnum expected) {
		Analysis an = analysis(checker, type, maskee);
		an.run();
		assertEquals(an.getMessage(), Status.Finished, an.getStatus());
		assertEquals(expected, an.getStatusChecker().getStatus());
		return an;
	}

	/** Asserts the configuration drawn: start times of Quiet and Loud, and Quiet's events masked. */
	private static void assertDrawn(Configuration c, Alarm quiet, double quietStart, Alarm loud, double loudStart) {
		// A tolerance of 1e-9 because the start times are doubles.
		assertEquals(quietStart, c.get(quiet).getStartTime(), 1e-9);
		assertEquals(loudStart, c.get(loud).getStartTime(), 1e-9);
		assertEquals(quiet, c.get(quiet).getMaskedParts());
		assertTrue(c.get(loud).getMaskedParts().isEmpty());
	}

	@Test
	public void salPartialMaskingFindsQuietMaskedByLoudAndNotTheReverse() {
		Analysis an = check(ModelChecker.SAL, TypeAnalysis.PartialMasking, quiet, StatusEnum.CounterExampleFound);
		assertDrawn(an.getStatusChecker().getCounterExample(ModelChecker.SAL, TypeAnalysis.PartialMasking, quiet), quiet, 0, loud, 0);
		check(ModelChecker.SAL, TypeAnalysis.PartialMasking, loud, StatusEnum.NoMasking);
	}

	@Test
	public void salTotalMaskingFindsQuietMaskedByLoudAndNotTheReverse() {
		Analysis an = check(ModelChecker.SAL, TypeAnalysis.TotalMasking, quiet, StatusEnum.CounterExampleFound);
		assertDrawn(an.getStatusChecker().getCounterExample(ModelChecker.SAL, TypeAnalysis.TotalMasking, quiet), quiet, 0, loud, 0);
		check(ModelChecker.SAL, TypeAnalysis.TotalMasking, loud, StatusEnum.NoMasking);
	}

	/** Through NuSMVRunner; Loud, the last selected alarm, is a model NuSMV reads (no " + " left at the end). */
	@Test
	public void nusmvPartialMaskingFindsQuietMaskedByLoudAndNotTheReverse() {
		Analysis an = check(ModelChecker.NuSMV, TypeAnalysis.PartialMasking, quiet, StatusEnum.CounterExampleFound);
		assertDrawn(an.getStatusChecker().getCounterExample(ModelChecker.NuSMV, TypeAnalysis.PartialMasking, quiet), quiet, 0, loud, 0);
		check(ModelChecker.NuSMV, TypeAnalysis.PartialMasking, loud, StatusEnum.NoMasking);
	}

	/** A masker in state Alarm0 in NuSMV's counterexample is left out, as SAL's is. */
	@Test(timeout = 60000) // a parse error shows a modal error dialog
	public void nusmvCounterExampleWithASilentMasker() {
		Alarm far = new Alarm("Far", Priority.Low1, Spread.SHROEDER_SPREAD);
		lib.add(far);
		StatusChecker sc = new StatusChecker(lib);
		sc.setStatus(StatusEnum.CounterExampleFound);
		// This is a NuSMV trace of one state. Far is in the library but sits in state Alarm0, so
		// it must add nothing to the configuration drawn.
		sc.setMessage("-- specification G !Masking is false\n-- as demonstrated by the following execution sequence\n"
				+ "Trace Type: Counterexample\n  -> State: 1.1 <-\n  QuietState = Alarm_Quiet_1\n  LoudState = Alarm_Loud_2\n"
				+ "  FarState = Alarm0\n  Masking = TRUE\n");
		// Loud's second tone starts 0.45 s after Loud
		assertDrawn(sc.getCounterExample(ModelChecker.NuSMV, TypeAnalysis.PartialMasking, quiet), quiet, 0.45, loud, 0);
	}

	/** The alarm varied is the one chosen among the selected alarms, an unselected alarm coming before. */
	@Test
	public void parameterExplorationVariesTheChosenSelectedAlarm() throws Exception {
		Alarm off = new Alarm("Off", Priority.Low1, Spread.SHROEDER_SPREAD);
		off.setSelected(false);
		// The unselected alarm goes at index 0, so the selected alarms' positions in the library
		// differ from their positions among the selected alarms.
		lib.add(0, off);
		CheckModelStatusWindow window = new CheckModelStatusWindow(new PropertiesWindow(null));
		try {
			// as ParameterExplorationLaunchWindow launches it with Loud (second of the selected alarms) chosen: volume of its first event at 60 dB
			window.runParameter(lib, Arrays.asList(false, true), true, false, 1, 0, 3, 60, 60, 1);
			// The cast relies on the window's first component being the scroll pane that holds the
			// analysis table.
			JTable table = (JTable) ((JScrollPane) window.getContentPane().getComponent(0)).getViewport().getView();
			AnalysisTableModel model = (AnalysisTableModel) table.getModel();
			assertEquals(1, model.getRowCount());
			Alarm varied = model.getAnalysis(0).getMaskee();
			assertEquals("Loud", varied.getNameToDisplay());
			assertEquals(60, varied.get(0).getVolume(), 0);
			// The varied alarm is not the library's Loud object: Loud's first event stays at 80
			// dB.
			assertEquals(80, loud.get(0).getVolume(), 0);
		} finally {
			window.dispose();
		}
	}

	/** The total masking counterexample's start times are read at the selected alarms' AlarmTimes. */
	@Test
	public void totalMaskingCounterExampleAfterAnUnselectedAlarm() {
		Alarm off = new Alarm("Off", Priority.Low1, Spread.SHROEDER_SPREAD);
		off.setSelected(false);
		lib.add(0, off);
		StatusChecker sc = new StatusChecker(lib);
		sc.setStatus(StatusEnum.CounterExampleFound);
		// AlarmTimes hold each tone's start and end. Quiet's one tone runs 9/10 to 21/20 (0.15 s).
		// Loud's three tones run 0 to 1/4, 9/20 to 7/10 and 9/10 to 23/20. Off, not selected,
		// takes none, so Quiet starts at 0.9 and Loud at 0.
		List<String> times = Arrays.asList("9/10", "21/20", "0", "1/4", "9/20", "7/10", "9/10", "23/20");
		String message = "Counterexample:\nStep 0:\n";
		for (int i = 0; i < times.size(); i++)
			message += "AlarmTimes[" + (i + 1) + "] = " + times.get(i) + "\n";
		sc.setMessage(message + "Masking = true\n");
		assertDrawn(sc.getCounterExample(ModelChecker.SAL, TypeAnalysis.TotalMasking, quiet), quiet, 0.9, loud, 0);
	}

	/** Launch again (a copy of a stopped analysis) runs the checker. */
	@Test
	public void copyOfAnAnalysisRunsTheChecker() {
		// The copy is taken from an analysis that was never run.
		Analysis copy = analysis(ModelChecker.SAL, TypeAnalysis.PartialMasking, quiet).copy();
		copy.run();
		assertEquals(copy.getMessage(), Status.Finished, copy.getStatus());
		assertEquals(StatusEnum.CounterExampleFound, copy.getStatusChecker().getStatus());
	}

	/** The report of Quiet's counterexample: File → Save as image writes a PNG, File → Export into Excel the events and start times. */
	@Test
	public void reportIsSavedAsImageAndSpreadsheet() throws Exception {
		Analysis an = check(ModelChecker.SAL, TypeAnalysis.PartialMasking, quiet, StatusEnum.CounterExampleFound);
		PropertiesWindow pw = new PropertiesWindow(null);
		ReportWindow[] report = new ReportWindow[1];
		// A one-element array, because a lambda may only capture effectively final locals yet must
		// hand the window back.
		MainWindowTest.edt(() -> report[0] = new ReportWindow(an, pw));
		JMenu file = report[0].getJMenuBar().getMenu(0);
		try {
			File png = new File(folder.getRoot(), "report.png");
			// invokeLater rather than a blocking call, so this thread stays free to answer the
			// file dialog the click opens.
			SwingUtilities.invokeLater(() -> file.getItem(0).doClick());
			MainWindowTest.choose(new File(folder.getRoot(), "report")); // the extension is added
			// An empty task on the event thread, so the save that the chooser set off has run
			// before the file is read.
			MainWindowTest.edt(() -> {});
			BufferedImage image = ImageIO.read(png);
			assertEquals(report[0].getWidth(), image.getWidth());

			SwingUtilities.invokeLater(() -> file.getItem(1).doClick());
			MainWindowTest.choose(new File(folder.getRoot(), "report"));
			MainWindowTest.edt(() -> {});

			// a file that cannot be written: an error is shown
			SwingUtilities.invokeLater(() -> file.getItem(1).doClick());
			// The folder "none" does not exist in the temporary folder, so writing there fails.
			MainWindowTest.choose(new File(folder.getRoot(), "none/report"));
			// Dismisses the error message, so that the next steps are not blocked.
			MainWindowTest.answer(JOptionPane.OK_OPTION);
		} finally {
			MainWindowTest.edt(() -> report[0].dispose());
		}
		// This is the file the second export wrote; ".xlsx" was added to the chosen name.
		try (XSSFWorkbook book = new XSSFWorkbook(new File(folder.getRoot(), "report.xlsx"))) {
			Sheet alarms = book.getSheet("Alarms");
			// Loud's tones start at 0, 0.25 + 0.2 = 0.45 and 0.45 + 0.45 = 0.9. The Alarms sheet
			// holds every value as a string, numbers included.
			String[][] expected = { { "Quiet", "1", "0.0" }, { "Loud", "1", "0.0" }, { "Loud", "2", "0.45" }, { "Loud", "3", "0.9" } };
			for (int i = 0; i < expected.length; i++) {
				// The event rows begin at row index 2.
				Row row = alarms.getRow(i + 2);
				assertEquals(expected[i][0], row.getCell(1).getStringCellValue());
				assertEquals(expected[i][1], row.getCell(2).getStringCellValue());
				assertEquals(Double.parseDouble(expected[i][2]), Double.parseDouble(row.getCell(8).getStringCellValue()), 1e-9);
			}
			Sheet visual = book.getSheet("Visualisation");
			assertEquals("Quiet", visual.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Loud", visual.getRow(0).getCell(1).getStringCellValue());
			// Visualisation has one column per alarm. Row 0 holds the names, row 1 the start
			// times, and the rows after that alternate tone and silence durations.
			assertEquals(0, visual.getRow(1).getCell(1).getNumericCellValue(), 0); // start times
			assertEquals(0.15, visual.getRow(2).getCell(0).getNumericCellValue(), 0); // first tones
			assertEquals(0.25, visual.getRow(2).getCell(1).getNumericCellValue(), 0);
			assertEquals(0.2, visual.getRow(3).getCell(1).getNumericCellValue(), 0); // Loud's first silence
			assertEquals(0.25, visual.getRow(6).getCell(1).getNumericCellValue(), 0); // Loud's last tone, the last row
			// Loud has 3 tones and 2 silences in rows 2 to 6. The spacing after its last tone is
			// not written.
			assertEquals(6, visual.getLastRowNum());
		}
	}

	@Test
	public void configurationWithNoAlarmToPlayHasNoData() {
		for (Alarm a : lib)
			a.setSelected(false);
		// With no alarm selected the result is an empty array, not an error.
		assertEquals(0, new Configuration(lib).toConfigData().length);
	}

	/** The status window sorted by alarm (Loud first): buttons and actions are those of the row's analysis. */
	@Test
	public void sortedStatusTableActsOnTheRowsAnalysis() throws Exception {
		CheckModelStatusWindow window = new CheckModelStatusWindow(new PropertiesWindow(null));
		JTable table = (JTable) ((JScrollPane) window.getContentPane().getComponent(0)).getViewport().getView();
		AnalysisTableModel model = (AnalysisTableModel) table.getModel();
		// Model rows: 0 is Quiet, finished with a counterexample; 1 is Loud with no masking; 2 is
		// Loud, not started.
		model.addAnalyse(check(ModelChecker.SAL, TypeAnalysis.PartialMasking, quiet, StatusEnum.CounterExampleFound));
		model.addAnalyse(check(ModelChecker.SAL, TypeAnalysis.PartialMasking, loud, StatusEnum.NoMasking));
		model.addAnalyse(analysis(ModelChecker.SAL, TypeAnalysis.PartialMasking, loud)); // not started
		try {
			MainWindowTest.edt(() -> {
				table.getRowSorter().toggleSortOrder(AnalysisTableModel.COL_ALARM);
				// Ascending order by alarm puts both Loud rows first, so Quiet's row is shown
				// last, at view row 2.
				assertEquals(0, table.convertRowIndexToModel(2)); // Quiet's
				// The action is enabled because Quiet's analysis found a counterexample.
				Component action = table.prepareRenderer(table.getCellRenderer(2, AnalysisTableModel.COL_ACTION), 2, AnalysisTableModel.COL_ACTION);
				assertTrue(action.isEnabled());
				// Model row 2 is converted because the table is sorted, so view and model indexes
				// differ.
				int notStarted = table.convertRowIndexToView(2);
				table.editCellAt(notStarted, AnalysisTableModel.COL_OUT);
				assertFalse(table.getEditorComponent().isEnabled());
				table.editCellAt(2, AnalysisTableModel.COL_OUT);
				assertTrue(table.getEditorComponent().isEnabled());
				// Clicking Quiet's action opens its report; removeEditor then ends the edit that
				// the click left open.
				table.editCellAt(2, AnalysisTableModel.COL_ACTION);
				((JButton) table.getEditorComponent()).doClick();
				table.removeEditor();
			});
			// The return inside try still runs finally, so the status window is disposed either
			// way.
			for (Frame f : Frame.getFrames())
				if (f instanceof ReportWindow && f.isShowing()) { // Quiet's counterexample
					MainWindowTest.edt(() -> f.dispose());
					return;
				}
			fail("no report shown");
		} finally {
			MainWindowTest.edt(() -> window.dispose());
		}
	}

	/** A checker whose output fills the pipe: all of it is read, and the run ends. */
	@Test(timeout = 60000)
	public void salRunnerReadsALongOutput() throws Exception {
		Path checker = folder.newFile("checker").toPath();
		// seq 100000 writes 588,895 bytes to stdout, far more than a pipe buffer, before the line
		// on stderr.
		Files.writeString(checker, "#!/bin/sh\nseq 100000\necho 0.5 >&2\n");
		// The script is run directly, so it needs the execute bit and a POSIX /bin/sh.
		checker.toFile().setExecutable(true);
		StatusChecker sc = SALRunner.runSALINFBMC("no selected path", checker.toString(), folder.newFile("m.sal").toString(), "IsThereMasking");
		assertEquals(StatusEnum.CounterExampleFound, sc.getStatus());
		// Every one of the 100000 lines is kept.
		assertEquals(100000, sc.getMessage().split("\n").length);
	}

	/** An alarm whose name has a space: NuSMV reads its model; the TLA+ model names it alike, and its Spec takes Next. */
	@Test
	public void modelsOfAnAlarmWithASpaceInItsName() throws Exception {
		// The space becomes an underscore in the TLA+ names, as the asserts below show.
		loud.setName("Loud Two");
		check(ModelChecker.NuSMV, TypeAnalysis.PartialMasking, quiet, StatusEnum.CounterExampleFound);
		List<String> tla = Files.readAllLines(AlarmModel.printTLAFilePM(folder.getRoot().toPath(), lib, quiet, 0.33));
		assertTrue(tla.contains("VARIABLES masking, QuietState, Loud_TwoState"));
		assertTrue(tla.contains("Spec == Init /\\ [][Next]_<< masking, QuietState, Loud_TwoState>>"));
	}

	/** Loud, the last selected alarm, as maskee of two maskers: every separator stands between two terms. */
	@Test
	public void prologModelsOfTheLastAlarmHaveNoDanglingSeparator() throws Exception {
		// Far goes at index 0, so Loud stays the last selected alarm and has two maskers, Far and
		// Quiet.
		lib.add(0, new Alarm("Far", Priority.Low1, Spread.SHROEDER_SPREAD));
		Path root = folder.getRoot().toPath();
		List<String> pm = Files.readAllLines(AlarmModel.printPrologFilePM(root, lib, loud, 0.33));
		List<String> tm = Files.readAllLines(AlarmModel.printPrologFileTM(root, lib, loud, 0.33));
		assertTrue(pm.contains("threshold_1(FAR, TFAR1, QUIET, TQUIET1) :-"));
		assertTrue(pm.contains("    threshold_3(FAR, TFAR3, QUIET, TQUIET3),"));
		assertTrue(pm.contains("    LOUD #= 3 #==> TFAR3 + TQUIET3 #> 256,"));
		assertTrue(tm.contains("threshold_1(FAR, TFAR1, QUIET, TQUIET1) :-"));
		assertTrue(tm.contains("    threshold_3(HASFAR, TFAR3, HASQUIET, TQUIET3),"));
		assertTrue(tm.contains("    ## (HMaskeeState #= 3 #/\\ HMasking #<=> (TFAR3 + TQUIET3) #> 256)"));
	}

	@Test
	public void configurationFileGivesBackAlarmsEventsAndStartTimes() throws Exception {
		Configuration c = new Configuration(lib);
		// Only Loud's start is changed; Quiet keeps start time 0.
		c.put(loud, new ConfigurationOfOneAlarm(0.45));
		String file = folder.getRoot().toPath().resolve("c.config").toString();
		FileSaveLoad.writeConfigurationFile(c, file);
		List<Alarm> read = new ArrayList<Alarm>();
		List<Double> starts = new ArrayList<Double>();
		// The order asserted below is the order in the file, so the parsed map must keep insertion
		// order.
		FileSaveLoad.parseConfigurationFile(file).forEach((a, one) -> {
			read.add(a);
			starts.add(one.getStartTime());
		});
		assertEquals(Arrays.asList(0.0, 0.45), starts);
		assertEquals(Arrays.asList("Quiet", "Loud"), Arrays.asList(read.get(0).getName(), read.get(1).getName()));
		assertEquals(Priority.Medium, read.get(1).getPriority());
		assertEquals(3, read.get(1).size());
		Event last = read.get(1).get(2);
		assertEquals(0.25, last.getDuration(), 0);
		assertEquals(440, last.getTone().getFrequency(), 0);
		assertEquals(80, last.getVolume(), 0);
		assertEquals(10, last.getSpacingAfter(), 0);
	}
}
