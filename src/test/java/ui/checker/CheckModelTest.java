package ui.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import model.Alarm;
import model.Library;
import model.Priority;
import model.Spread;
import model.configuration.Configuration;
import ui.checker.StatusChecker.StatusEnum;
import ui.windows.PropertiesWindow;
import util.io.FileSaveLoad;

/**
 * Check model on Example 2 ("Quiet": one event at 55 dB, "Loud": three events at 80 dB, both at 440 Hz), through
 * Analysis as CheckModelStatusWindow starts it, with the stand-ins of stubs/ for the model checkers; and the slips
 * of the check mended in issue 5.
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
		lib = FileSaveLoad.parseLibraryFile(Paths.get("src/main/resources/resources/examples/example2.lib"));
		quiet = lib.getAlarmByName("Quiet");
		loud = lib.getAlarmByName("Loud");
	}

	/** An analysis of the maskee, its checker's paths set as CheckModelStatusWindow.run sets them. */
	private Analysis analysis(ModelChecker checker, TypeAnalysis type, Alarm maskee) {
		JTable table = new JTable(new AnalysisTableModel(new ArrayList<Analysis>(), new String[10]));
		Analysis an = new Analysis(checker, type, Status.Starting, lib, maskee, 0.33, "", "...", folder.getRoot().toPath(), table, System.nanoTime(), STRINGS);
		an.setCygwin_path(Paths.get("no selected path"));
		an.setSal_path(SAL);
		an.setNusmv_path(NUSMV);
		return an;
	}

	private Analysis check(ModelChecker checker, TypeAnalysis type, Alarm maskee, StatusEnum expected) {
		Analysis an = analysis(checker, type, maskee);
		an.run();
		assertEquals(an.getMessage(), Status.Finished, an.getStatus());
		assertEquals(expected, an.getStatusChecker().getStatus());
		return an;
	}

	/** Asserts the configuration drawn: start times of Quiet and Loud, and Quiet's events masked. */
	private static void assertDrawn(Configuration c, Alarm quiet, double quietStart, Alarm loud, double loudStart) {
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

	/** Through NuSMVRunner; Loud, the last selected alarm, is a model NuSMV reads (slip 1: no " + " left at the end). */
	@Test
	public void nusmvPartialMaskingFindsQuietMaskedByLoudAndNotTheReverse() {
		Analysis an = check(ModelChecker.NuSMV, TypeAnalysis.PartialMasking, quiet, StatusEnum.CounterExampleFound);
		assertDrawn(an.getStatusChecker().getCounterExample(ModelChecker.NuSMV, TypeAnalysis.PartialMasking, quiet), quiet, 0, loud, 0);
		check(ModelChecker.NuSMV, TypeAnalysis.PartialMasking, loud, StatusEnum.NoMasking);
	}

	/** Slip 2: a masker in state Alarm0 in NuSMV's counterexample is left out, as SAL's is. */
	@Test(timeout = 60000) // the slip shows a modal error dialog
	public void nusmvCounterExampleWithASilentMasker() {
		Alarm far = new Alarm("Far", Priority.Low1, Spread.SHROEDER_SPREAD);
		lib.add(far);
		StatusChecker sc = new StatusChecker(lib);
		sc.setStatus(StatusEnum.CounterExampleFound);
		sc.setMessage("-- specification G !Masking is false\n-- as demonstrated by the following execution sequence\n"
				+ "Trace Type: Counterexample\n  -> State: 1.1 <-\n  QuietState = Alarm_Quiet_1\n  LoudState = Alarm_Loud_2\n"
				+ "  FarState = Alarm0\n  Masking = TRUE\n");
		// Loud's second tone starts 0.45 s after Loud
		assertDrawn(sc.getCounterExample(ModelChecker.NuSMV, TypeAnalysis.PartialMasking, quiet), quiet, 0.45, loud, 0);
	}

	/** Slip 3: the alarm varied is the one chosen among the selected alarms, an unselected alarm coming before. */
	@Test
	public void parameterExplorationVariesTheChosenSelectedAlarm() throws Exception {
		Alarm off = new Alarm("Off", Priority.Low1, Spread.SHROEDER_SPREAD);
		off.setSelected(false);
		lib.add(0, off);
		CheckModelStatusWindow window = new CheckModelStatusWindow(new PropertiesWindow(null));
		try {
			// as ParameterExplorationLaunchWindow launches it with Loud (second of the selected alarms) chosen: volume of its first event at 60 dB
			window.runParameter(lib, Arrays.asList(false, true), true, false, 1, 0, 3, 60, 60, 1);
			JTable table = (JTable) ((JScrollPane) window.getContentPane().getComponent(0)).getViewport().getView();
			AnalysisTableModel model = (AnalysisTableModel) table.getModel();
			assertEquals(1, model.getRowCount());
			Alarm varied = model.getAnalysis(0).getMaskee();
			assertEquals("Loud", varied.getNameToDisplay());
			assertEquals(60, varied.get(0).getVolume(), 0);
			assertEquals(80, loud.get(0).getVolume(), 0);
		} finally {
			window.dispose();
		}
	}

	/** Slip 4: the total masking counterexample's start times are read at the selected alarms' AlarmTimes. */
	@Test
	public void totalMaskingCounterExampleAfterAnUnselectedAlarm() {
		Alarm off = new Alarm("Off", Priority.Low1, Spread.SHROEDER_SPREAD);
		off.setSelected(false);
		lib.add(0, off);
		StatusChecker sc = new StatusChecker(lib);
		sc.setStatus(StatusEnum.CounterExampleFound);
		List<String> times = Arrays.asList("9/10", "21/20", "0", "1/4", "9/20", "7/10", "9/10", "23/20");
		String message = "Counterexample:\nStep 0:\n";
		for (int i = 0; i < times.size(); i++)
			message += "AlarmTimes[" + (i + 1) + "] = " + times.get(i) + "\n";
		sc.setMessage(message + "Masking = true\n");
		assertDrawn(sc.getCounterExample(ModelChecker.SAL, TypeAnalysis.TotalMasking, quiet), quiet, 0.9, loud, 0);
	}

	/** Slip 6: Launch again (a copy of a stopped analysis) runs the checker. */
	@Test
	public void copyOfAnAnalysisRunsTheChecker() {
		Analysis copy = analysis(ModelChecker.SAL, TypeAnalysis.PartialMasking, quiet).copy();
		copy.run();
		assertEquals(copy.getMessage(), Status.Finished, copy.getStatus());
		assertEquals(StatusEnum.CounterExampleFound, copy.getStatusChecker().getStatus());
	}
}
