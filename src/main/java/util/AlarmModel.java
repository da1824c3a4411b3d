/*
 * Turns the selected alarms of a library and one chosen maskee alarm into input files for SAL,
 * NuSMV, TLA+ (with a TLC configuration) or a finite-domain Prolog solver, each encoding whether
 * the other alarms can mask the maskee. printFile picks the checker, and the per-checker
 * dispatchers pick the partial (PM) or total (TM) masking writer. Each writer builds a
 * MaskingPsychoacoustics from alpha and names model elements through getAlarmModelName and the
 * one-based event labels of getEventState. It then writes one file, named after the maskee plus a
 * _PM or _TM suffix, into the given folder and returns its path. Partial models pick one event, or
 * silence for maskers, per alarm; the timed models place alarm start times and check the maskee at
 * event boundaries.
 */
package util;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.List;

import model.Alarm;
import model.Library;

import ui.checker.ModelChecker;
import ui.checker.TypeAnalysis;

/**
 * Defines static methods that write the masking models of an alarm library for the supported model checkers
 * (SAL, NuSMV, TLA+) and for Prolog.
 * */
public class AlarmModel {

	/**
	 * Name of the property that the SAL and TLA+ writers ask the checker to prove; the TLC
	 * configuration lists the same name under PROPERTIES, so the .tla and .cfg files agree on it.
	 */
	public static final String SPECIFICATION_NAME = "IsThereMasking";
	/**
	 * Name of the SAL array of event start and end times in the total masking model;
	 * getAlarmStartTimeVariableName indexes into it, so renaming it changes both together.
	 */
	public static final String TIME_ARRAY_VARIABLE_NAME = "AlarmTimes";
	/**
	 * Name of the masking output in the SAL models; the NuSMV and TLA+ writers spell their masking
	 * variable literally instead of using this constant.
	 */
	public static final String MASKING_VARIABLE_NAME = "Masking";

	// Getters

	public static String getSpecificationName() {
			return SPECIFICATION_NAME;
	}

	public static String getTimeArrayVariableName() {
		return TIME_ARRAY_VARIABLE_NAME;
	}

	public static String getMaskingVariableName() {
		return MASKING_VARIABLE_NAME;
	}

	// Utility functions to name States, Times, and the Masking Boolean function
	public static String getEventState(Alarm alarm, int event) {
		// The event index is zero-based but the label is one-based: event 0 of an alarm named
		// "Fire Alarm" becomes Alarm_Fire_Alarm_1. The NuSMV, TLA+ and Prolog writers build the
		// same numbers from one-based loop counters, so both schemes must stay in step.
		return "Alarm_" + getAlarmModelName(alarm) + "_" + Integer.toString(event + 1);
	}

	public static String getAlarmModelName(Alarm alarm) {
		// Replaces spaces and the characters / \ : * ? " < > ( ) | - with underscores so the name
		// can serve as an identifier and a file name; all other characters pass through unchanged.
		// Names that differ only in these characters, such as "a-b" and "a b", map to the same
		// identifier.
		return alarm.
				getName().
				replace(" ", "_").
				replace("/", "_").
				replace("\\", "_").
				replace(":", "_").
				replace("*", "_").
				replace("?", "_").
				replace("\"", "_").
				replace("<", "_").
				replace(">", "_").
				replace("(", "_").
				replace(")", "_").
				replace("|", "_").
				replace("-","_"); 
	}

	public static int getAlarmStartTimeIndex(Alarm alarm, Library library) {
		// Slots in the time array are one-based, and each alarm owns two per event: its start-time
		// slot followed by alternating end and gap slots, the layout that printSALFileTM writes.
		int timeIndex = 1;
		for (Alarm al : library.getSelectedAlarms()) {
			if (al.getName().equals(alarm.getName())) {
				// Alarms are matched by name. With selected alarms A (3 events) and B (2 events),
				// B gets 1 + 3*2 = 7; an alarm absent from the list gets the index one past the
				// last slot of all alarms.
				break; // The alarm at hand has been found
			} else { // Skip the start and end times of the preceding alarm
				timeIndex += al.getNumberOfEvents() * 2;
			}
		}
		return timeIndex;
	}

	public static String getAlarmStartTimeVariableName(Alarm alarm, Library library) {
		// For B in the example above this yields AlarmTimes[7], the slot that printSALFileTM
		// leaves unconstrained as B's start time.
		return TIME_ARRAY_VARIABLE_NAME + "[" + Integer.toString(getAlarmStartTimeIndex(alarm,library)) + "]";
	}

	// The model print functions
	public static Path printSALFileTM(Path location, Library library, Alarm localMaskee, double alpha) throws FileNotFoundException {
		// Writes a SAL context in which every alarm has a free start time, the remaining time
		// slots are fixed by event durations and gaps, and Masking(ti) tells whether the maskee is
		// masked at slot ti. The theorem claims masking never holds at all slots at once, so a
		// counterexample gives start times that mask the maskee throughout. PrintWriter truncates
		// an existing file of the same name.
		MaskingPsychoacoustics mp = new MaskingPsychoacoustics(alpha);
		List<Alarm> alarmList = library.getSelectedAlarms();
		final String modelName = AlarmModel.getAlarmModelName(localMaskee) + "_TM";
		final Path salFile = location.resolve(modelName  + ".sal");
		final PrintWriter writer = new PrintWriter(salFile.toAbsolutePath().toString());

		writer.println(modelName + " : CONTEXT =");
		writer.println("BEGIN");
		// Model information
		writer.println("    TIME             : TYPE = {X : REAL | X >= 0}; % in seconds");
		writer.println("    POWERALPHA       : TYPE = {X : REAL | X >= 1};");
		// Alarm events index
		int arrayLength = 0;
		String sAlarmState = "    ALARMSTATE       : TYPE = {";
		for (Alarm alarm : alarmList) {
			// Each alarm contributes two slots per event, silent ones included, so TIMEINDEX
			// covers exactly the slots numbered by getAlarmStartTimeIndex.
			arrayLength += alarm.getNumberOfEvents() * 2;
			for (int eventIndex = 0; eventIndex < alarm.getNumberOfEvents(); eventIndex++) {
				// Only sounding events become states; Alarm0 stands for silence and for any time
				// outside an alarm's events.
				if (!alarm.get(eventIndex).isSilent()) {
					sAlarmState = sAlarmState + AlarmModel.getEventState(alarm, eventIndex) + ", ";
				}
			}
		}
		// Alarm0 is appended after the sounding events, so the type always has at least one value.
		writer.println(sAlarmState + "Alarm0};");
		writer.println("    TIMEINDEX        : TYPE = [1.." + Integer.toString(arrayLength) + "];");
		writer.println("    TIMEARRAY        : TYPE = ARRAY TIMEINDEX OF TIME;");
		writer.println("    TIMEINDEXtoSTATE : TYPE = [TIMEINDEX -> ALARMSTATE];");
		writer.println("    TIMEINDEXtoBOOL  : TYPE = [TIMEINDEX -> BOOLEAN];");
		writer.println("");
		// Thresholds
		for (int localMaskeeEventIndex = 0; localMaskeeEventIndex < localMaskee.getNumberOfEvents(); localMaskeeEventIndex++) {
			if (!localMaskee.get(localMaskeeEventIndex).isSilent()) {
				// One threshold function per sounding maskee event maps a masker state to its
				// threshold power value. The maskee's own states, silent masker events and pairs
				// whose value is the string "1" are not listed, so they fall to the ELSE branch,
				// which gives 1.
				writer.println("    " + AlarmModel.getEventState(localMaskee, localMaskeeEventIndex) + "Threshold?(MaskerState : ALARMSTATE): POWERALPHA =");
				String text = "";
				for (Alarm localMasker : alarmList) {
					if (!localMasker.getName().equals(localMaskee.getName())) {
						for (int localMaskerEventIndex = 0; localMaskerEventIndex < localMasker.getNumberOfEvents(); localMaskerEventIndex++) {
							String sPowerAlpha = mp.mThresholdPowerAlpha(localMasker.get(localMaskerEventIndex), localMaskee.get(localMaskeeEventIndex));
							if (!sPowerAlpha.equals("1") && !localMasker.get(localMaskerEventIndex).isSilent()) {
								// text is reset to the IF or ELSIF prefix on every branch, so each
								// printed line carries one condition, and the first printed branch
								// is the IF.
								if (text.isEmpty()) {
									text = "        IF    ";
								} else {
									text = "        ELSIF ";
								}
								text = text + "MaskerState = " + AlarmModel.getEventState(localMasker, localMaskerEventIndex) + " THEN " + sPowerAlpha + " ";
								writer.println(text);
							}
						}
					}
				}
				// The ELSE arm closes each threshold function with the default value 1.
				writer.println("        ELSE  1 ENDIF;");
				writer.println("");
			}
		}
		// Alarms module
		writer.println("    Alarms : MODULE =");
		writer.println("    BEGIN");
		// output
		for (Alarm alarm : alarmList) {
			writer.println("        OUTPUT " + getAlarmModelName(alarm) + "State : TIMEINDEXtoSTATE");
		}
		writer.println("        OUTPUT " + TIME_ARRAY_VARIABLE_NAME  + " : TIMEARRAY");
		writer.println("");
		writer.println("        OUTPUT " + MASKING_VARIABLE_NAME + " : TIMEINDEXtoBOOL");
		writer.println("");
		// initialisation
		writer.println("        INITIALIZATION");
		// timeIndex walks the same slot layout as getAlarmStartTimeIndex. The first slot of each
		// alarm (Sound0) gets no equation and stays free as its start time; each later slot adds
		// the event's duration, or the gap after it, to the previous slot.
		int timeIndex = 0;
		for (Alarm alarm : alarmList) {
			timeIndex += 1; // Sound0
			for (int eventIndex = 1; eventIndex <= alarm.getNumberOfEvents(); eventIndex++) {
				timeIndex += 1;
				// For an alarm starting at slot 1 with durations 0.2 and 0.3 and a 0.1 gap, this
				// writes [2] = [1] + 0.2, [3] = [2] + 0.1 and [4] = [3] + 0.3, that is 2n slots
				// for n events.
				writer.println("            " + TIME_ARRAY_VARIABLE_NAME + "[" + Integer.toString(timeIndex)
						+ "]  =  " + TIME_ARRAY_VARIABLE_NAME + "[" + Integer.toString(timeIndex -1) + "] + "
						+  alarm.get(eventIndex - 1).getDuration() + ";");
				// No gap slot follows the last event, which keeps the count at two slots per
				// event.
				if (eventIndex < alarm.getNumberOfEvents()) {
					timeIndex += 1;
					writer.println("            " + TIME_ARRAY_VARIABLE_NAME + "[" + Integer.toString(timeIndex)
							+ "]  =  " + TIME_ARRAY_VARIABLE_NAME + "[" + Integer.toString(timeIndex - 1) + "] + "
							+  alarm.get(eventIndex - 1).getSpacingAfter() + ";");
				}
			}
		}
		writer.println("");
		// definition
		writer.println("        DEFINITION");
		// currentDurationIndex is shared across all alarms and advances by two for every event,
		// silent or not, so event k of an alarm always reads the start and end slots written for
		// it above.
		int currentDurationIndex = 1;
		for (Alarm alarm : alarmList) {
			// First functions, thats defined is from TIME to STATE
			writer.println("            " + AlarmModel.getAlarmModelName(alarm) + "State = LAMBDA (ti : TIMEINDEX) :");
			writer.println("                LET TheTime : REAL = " + TIME_ARRAY_VARIABLE_NAME + "[ti] IN");
			String sIf = "";
			for (int eventIndex = 0; eventIndex < alarm.getNumberOfEvents(); eventIndex++) {
				if (!alarm.get(eventIndex).isSilent()) {
					if (sIf.isEmpty()) {
						sIf = "                    IF    ";
					} else {
						sIf = "                    ELSIF ";
					}
					writer.println(sIf + "TheTime >= " + TIME_ARRAY_VARIABLE_NAME + "[" + Integer.toString(currentDurationIndex)
					+ "] AND TheTime < " + TIME_ARRAY_VARIABLE_NAME + "[" + Integer.toString(currentDurationIndex + 1) + "] THEN "
					+ AlarmModel.getEventState(alarm, eventIndex));
				}
				currentDurationIndex += 2;
			}
			writer.println("                    ELSE  Alarm0 ENDIF;");
			writer.println("");
		}
		// Masking
		writer.println("            " + MASKING_VARIABLE_NAME + " = LAMBDA (ti : TIMEINDEX) :");
		// Masking(ti) holds when the corrected power value of the maskee event sounding at ti is
		// at most the sum of that event's thresholds over every other alarm's state at ti. When
		// the maskee is silent at ti, the ELSE branch makes it TRUE.
		writer.println("                LET TheState : ALARMSTATE = " + AlarmModel.getAlarmModelName(localMaskee) + "State(ti) IN");
		String text = "";
		for (int eventIndex = 0; eventIndex < localMaskee.getNumberOfEvents(); eventIndex++) {
			if (!localMaskee.get(eventIndex).isSilent()) {
				if (text.isEmpty()) {
					text = "                    IF    ";
				} else {
					text = "                    ELSIF ";
				}
				// correctedPowerAlpha and mThresholdPowerAlpha return strings, which are written
				// straight into the model text.
				text = text + "TheState = " + AlarmModel.getEventState(localMaskee, eventIndex) + " THEN " + mp.correctedPowerAlpha(localMaskee.get(eventIndex)) + " <= (";
				for (Alarm localMasker : alarmList) {
					if (!localMasker.getName().equals(localMaskee.getName())) {
						text = text + AlarmModel.getEventState(localMaskee, eventIndex) + "Threshold?(" + AlarmModel.getAlarmModelName(localMasker) + "State(ti)) + ";
					}
				}
				// Dropping the last three characters removes the trailing " + " left after the
				// final masker term.
				writer.println(text.substring(0,text.length()-3) + ")");
			}
		}
		writer.println("                    ELSE TRUE ENDIF;");
		// Close the MODULE
		writer.println("    END;");
		writer.println("");
		// The property to prove
		writer.println("    " + SPECIFICATION_NAME +
				" : THEOREM Alarms |- G(NOT(FORALL (ti : TIMEINDEX) : " + MASKING_VARIABLE_NAME + "(ti)));");
		writer.println("");
		// The end of the context definition
		writer.println("END");
		writer.close();

		return salFile;
	}

	public static Path printSALFilePM(Path location, Library library, Alarm localMaskee, double alpha) throws FileNotFoundException {
		// Writes an untimed SAL context. Each alarm's state is chosen freely at initialization,
		// maskers may be silent (Alarm0) and the maskee must sit in one of its sounding events.
		// The theorem G(NOT(Masking)) holds only if no such combination masks the maskee.
		// Threshold functions are built as in printSALFileTM.
		MaskingPsychoacoustics mp = new MaskingPsychoacoustics(alpha);
		List<Alarm> alarmList = library.getSelectedAlarms();
		final String modelName = AlarmModel.getAlarmModelName(localMaskee) + "_PM";
		final Path salFile = location.resolve(modelName  + ".sal");
		final PrintWriter writer = new PrintWriter(salFile.toAbsolutePath().toString());

		writer.println(modelName + " : CONTEXT =");
		writer.println("BEGIN");
		// Model information
		writer.println("    POWERALPHA       : TYPE = {X : REAL | X >= 1};");
		// Alarm events index
		String sAlarmState = "    ALARMSTATE       : TYPE = {";
		for (Alarm alarm : alarmList) {
			for (int eventIndex = 0; eventIndex < alarm.getNumberOfEvents(); eventIndex++) {
				if (!alarm.get(eventIndex).isSilent()) {
					sAlarmState = sAlarmState + AlarmModel.getEventState(alarm, eventIndex) + ", ";
				}
			}
		}
		writer.println(sAlarmState + "Alarm0};");
		writer.println("");
		// Thresholds
		for (int localMaskeeEventIndex = 0; localMaskeeEventIndex < localMaskee.getNumberOfEvents(); localMaskeeEventIndex++) {
			if (!localMaskee.get(localMaskeeEventIndex).isSilent()) {
				writer.println("    " + AlarmModel.getEventState(localMaskee, localMaskeeEventIndex) + "Threshold?(MaskerState : ALARMSTATE): POWERALPHA =");
				String text = "";
				for (Alarm localMasker : alarmList) {
					if (!localMasker.getName().equals(localMaskee.getName())) {
						for (int localMaskerEventIndex = 0; localMaskerEventIndex < localMasker.getNumberOfEvents(); localMaskerEventIndex++) {
							String sPowerAlpha = mp.mThresholdPowerAlpha(localMasker.get(localMaskerEventIndex), localMaskee.get(localMaskeeEventIndex));
							if (!sPowerAlpha.equals("1") && !localMasker.get(localMaskerEventIndex).isSilent()) {
								if (text.isEmpty()) {
									text = "        IF    ";
								} else {
									text = "        ELSIF ";
								}
								text = text + "MaskerState = " + AlarmModel.getEventState(localMasker, localMaskerEventIndex)
												+ " THEN " + sPowerAlpha + " ";
								writer.println(text);
							}
						}
					}
				}
				writer.println("        ELSE  1 ENDIF;");
				writer.println("");
			}
		}
		// Alarms module
		writer.println("    Alarms : MODULE =");
		writer.println("    BEGIN");
		// output
		for (Alarm alarm : alarmList) {
			writer.println("        OUTPUT " + AlarmModel.getAlarmModelName(alarm) + "State : ALARMSTATE");
		}
		writer.println("        OUTPUT " + MASKING_VARIABLE_NAME + " : BOOLEAN");
		writer.println("");
		// initialisation
		writer.println("        INITIALIZATION");
		for (Alarm alarm : alarmList) {
			// Each alarm's state is a free pick from its sounding events, written as a set
			// comprehension joined by OR.
			String text = "            " + AlarmModel.getAlarmModelName(alarm) + "State IN {X: ALARMSTATE | ";
			for (int eventIndex = 0; eventIndex < alarm.getNumberOfEvents(); eventIndex++) {
				if (!alarm.get(eventIndex).isSilent()) {
					text = text + "X = " + AlarmModel.getEventState(alarm, eventIndex) + " OR ";
				}
			}
			// The maskee is recognised by reference here, so the caller must pass the same Alarm
			// object that appears in the selected list. For it the trailing " OR " (four
			// characters) is cut instead of adding Alarm0, so the maskee always sounds.
			if (alarm == localMaskee) {
				writer.println(text.substring(0,text.length()-4) + "};");
			} else {
				writer.println(text + "X = Alarm0};");
			}
		}
		writer.println("");
		// definition
		writer.println("        DEFINITION");
		// Masking
		writer.println("            " + MASKING_VARIABLE_NAME + " =");
		// Masking holds when the corrected power value of the maskee's current event is at most
		// the sum of that event's thresholds under each masker's current state.
		String text = "";
		for (int eventIndex = 0; eventIndex < localMaskee.getNumberOfEvents(); eventIndex++) {
			if (!localMaskee.get(eventIndex).isSilent()) {
				if (text.isEmpty()) {
					text = "                    IF    ";
				} else {
					text = "                    ELSIF ";
				}
				text = text + AlarmModel.getAlarmModelName(localMaskee) + "State = " + AlarmModel.getEventState(localMaskee, eventIndex)
						+ " THEN " + mp.correctedPowerAlpha(localMaskee.get(eventIndex)) + " <= (";
				for (Alarm localMasker : alarmList) {
					if (!localMasker.getName().equals(localMaskee.getName())) {
						text = text + AlarmModel.getEventState(localMaskee, eventIndex) + "Threshold?(" + AlarmModel.getAlarmModelName(localMasker) + "State) + ";
					}
				}
				// Cutting three characters drops the trailing " + " after the last masker term.
				writer.println(text.substring(0,text.length()-3) + ")");
			}
		}
		writer.println("                    ELSE TRUE ENDIF;");
		// Close the MODULE
		writer.println("    END;");
		writer.println("");
		// The property to prove
		writer.println("    " + SPECIFICATION_NAME +
				" : THEOREM Alarms |- G(NOT(" + MASKING_VARIABLE_NAME + "));");
		writer.println("");
		// The end of the context definition
		writer.println("END");
		writer.close();

		return salFile;
	}

	public static Path printNuSMVFileTM(Path location, Library library, Alarm localMaskee, double alpha) throws FileNotFoundException {
		return null;
	}

	public static Path printNuSMVFilePM(Path location, Library library, Alarm localMaskee, double alpha) throws FileNotFoundException {
		// Writes a NuSMV model with one threshold module per maskee event, one instance of it per
		// masker fed by that masker's state, and a Masking case per maskee event; LTLSPEC G
		// !Masking fails exactly when some combination of states makes Masking true. Unlike the
		// SAL writers, it numbers events by one-based loop counters, includes silent events,
		// compares alarms with equals rather than by name, and truncates values to int.
		MaskingPsychoacoustics mp = new MaskingPsychoacoustics(alpha);
		List<Alarm> alarmList = library.getSelectedAlarms();
		final String modelName = AlarmModel.getAlarmModelName(localMaskee) + "_PM";
		final Path smv = location.resolve(modelName  + ".smv");
		final PrintWriter writer = new PrintWriter(smv.toAbsolutePath().toString());

		// Thresholds
		for (int localMaskeeEventIndex = 1; localMaskeeEventIndex < localMaskee.getNumberOfEvents() + 1; localMaskeeEventIndex++) {
			writer.println("MODULE Alarm_" + AlarmModel.getAlarmModelName(localMaskee) + "_" + localMaskeeEventIndex + "_Threshold(MaskerState)");
			writer.println("    VAR");
			// The truncated threshold values written below must lie in this declared range of
			// 0..1000.
			writer.println("        poweralpha : 0..1000;");
			writer.println("");
			writer.println("    ASSIGN");
			writer.println("        poweralpha :=");
			writer.println("            case");
			for (Alarm localMasker : alarmList) {
				if (!localMasker.equals(localMaskee)) {
					for (int localMaskerEventIndex = 1; localMaskerEventIndex < localMasker.getNumberOfEvents() + 1; localMaskerEventIndex++) {
						// The string from mThresholdPowerAlpha is parsed and cast to int, which
						// truncates toward zero, so 3.9 becomes 3.
						int ipowerAlpha = (int) Double.parseDouble(mp.mThresholdPowerAlpha(localMasker.get(localMaskerEventIndex - 1), localMaskee.get(localMaskeeEventIndex - 1)));
						writer.println("                (MaskerState = Alarm_" + AlarmModel.getAlarmModelName(localMasker) + "_" + localMaskerEventIndex + ") : " + ipowerAlpha + ";");
					}
				}
			}
			// Any other masker state, including Alarm0, falls to the default threshold 1.
			writer.println("                TRUE : 1;");
			writer.println("            esac;");
			writer.println("");
		}
		// Alarms module
		writer.println("MODULE main");
		writer.println("    VAR");
		// State variables get no init or next assignment, so NuSMV may give them any value from
		// their enumeration. Maskers include Alarm0, while the maskee has only its own events.
		for (Alarm alarm : alarmList) {
			writer.print("        " + AlarmModel.getAlarmModelName(alarm) + "State : {");
			if (!alarm.equals(localMaskee)) {
				for (int eventIndex = 1; eventIndex < alarm.getNumberOfEvents() +1; eventIndex++) {
					writer.print("Alarm_" + AlarmModel.getAlarmModelName(alarm) + "_" + eventIndex + ", ");
				}
				writer.println("Alarm0};");
			} else {
				for (int eventIndex = 1; eventIndex < alarm.getNumberOfEvents(); eventIndex++) {
					writer.print("Alarm_" + AlarmModel.getAlarmModelName(alarm) + "_" + eventIndex + ", ");
				}
				// The maskee's last event is printed after the loop, so the set closes without a
				// trailing comma and without Alarm0.
				writer.println("Alarm_" + AlarmModel.getAlarmModelName(alarm) + "_" + alarm.getNumberOfEvents() + "};");
			}
		}
		writer.println("        Masking : boolean;");
		writer.println("");
		for (int localMaskeeEventIndex = 1; localMaskeeEventIndex < localMaskee.getNumberOfEvents() + 1; localMaskeeEventIndex++) {
			for (Alarm localMasker : alarmList) {
				if (!localMasker.equals(localMaskee)) {
					// val_<masker>_<k> instantiates threshold module k with that masker's state,
					// giving one threshold value per masker and maskee-event pair.
					writer.println("        val_" + AlarmModel.getAlarmModelName(localMasker) + "_" + localMaskeeEventIndex
							+ " : Alarm_" + AlarmModel.getAlarmModelName(localMaskee) + "_" + localMaskeeEventIndex + "_Threshold(" + AlarmModel.getAlarmModelName(localMasker) + "State);");
				}
			}
		}
		writer.println("");
		writer.println("    ASSIGN");
		writer.println("        Masking :=");
		writer.println("            case");
		for (int localMaskeeEventIndex = 1; localMaskeeEventIndex < localMaskee.getNumberOfEvents() + 1; localMaskeeEventIndex++) {
			writer.print("                (" + AlarmModel.getAlarmModelName(localMaskee) + "State = Alarm_" + AlarmModel.getAlarmModelName(localMaskee) + "_" + localMaskeeEventIndex + ") : ");
			int icorrectedPowerAlpha = (int) Double.parseDouble(mp.correctedPowerAlpha(localMaskee.get(localMaskeeEventIndex - 1)));
			writer.print(icorrectedPowerAlpha + " <= ");
			for (int alarmIndex = 0; alarmIndex < alarmList.size(); alarmIndex++) {
				Alarm alarm = alarmList.get(alarmIndex);
				if (!alarm.equals(localMaskee)) {
					writer.print("val_" + AlarmModel.getAlarmModelName(alarm) + "_" + localMaskeeEventIndex + ".poweralpha");
					// " + " follows every masker except the last one. With [A, M, B] and maskee M
					// the cutoff is 2, and with [A, B, M] it is 1; in both cases only A gets it.
					if (alarmIndex < alarmList.size() - (alarmList.get(alarmList.size() - 1).equals(localMaskee) ? 2 : 1)) {
						writer.print(" + ");
					}
				}
				// The semicolon is written after the last list element, whether or not that
				// element is a masker.
				if (alarmIndex == alarmList.size() - 1) {
					writer.println(";");
				}
			}
		}
		// Maskee states not matched above default to TRUE.
		writer.println("                TRUE: TRUE;");
		writer.println("            esac;");
		writer.println("");
		writer.println("    " + "LTLSPEC G !Masking");
		// The end of the SMV file

		writer.close();

		return smv;
	}

	public static Path printTLAFilePM(Path location, Library library, Alarm localMaskee, double alpha) throws FileNotFoundException {
		// Writes a TLA+ module and a matching TLC configuration file. Init picks any state from
		// each alarm's set and binds masking to isMasking, and Next leaves every variable
		// unchanged. TLC then checks TypeOk and the property that masking never holds, which fails
		// exactly when some state combination masks the maskee. Only the .tla path is returned;
		// the .cfg sits beside it with the same base name.
		MaskingPsychoacoustics mp = new MaskingPsychoacoustics(alpha);
		List<Alarm> alarmList = library.getSelectedAlarms();
		final String modelName = AlarmModel.getAlarmModelName(localMaskee) + "_PM";
		final Path tla = location.resolve(modelName  + ".tla");
		final PrintWriter writer = new PrintWriter(tla.toAbsolutePath().toString());

		writer.println("-------------------------------- MODULE " + modelName + "--------------------------------");
		writer.println("");
			// First declare the EXTENDS, VARIABLES and TypeOk.
			writer.println("EXTENDS Integers, FiniteSets");
			writer.println("");
			// Variables are the masking boolean and the alarm states
			writer.print("VARIABLES masking");
			for (Alarm alarm : alarmList) {
				writer.print(", " + AlarmModel.getAlarmModelName(alarm) + "State");
			}
			writer.println("");
			// The possible states of each alarm; only the maskers can be silent
			for (Alarm alarm : alarmList) {
				// States are strings built from one-based event numbers and include silent events,
				// and only maskers also get "Alarm0". The first event is written outside the loop,
				// so each alarm needs at least one event.
				writer.print("Alarm" + AlarmModel.getAlarmModelName(alarm) + "States == { \"Alarm_" + AlarmModel.getAlarmModelName(alarm) + "_1\"");
				for (int event = 2; event < alarm.getNumberOfEvents() + 1; event ++) {
					writer.print(", \"Alarm_" + AlarmModel.getAlarmModelName(alarm) + "_" + event + "\"");
				}
				if (alarm.equals(localMaskee)) {
					writer.println("}");
				} else {
					writer.println(", \"Alarm0\"}");
				}
			}
			// TypeOk asserts under [] that every state variable stays in its set.
			writer.print("TypeOk == [] (");
			for (Alarm alarm : alarmList) {
				writer.print("/\\ " + AlarmModel.getAlarmModelName(alarm) + "State \\in Alarm" + AlarmModel.getAlarmModelName(alarm) + "States ");
			}
			writer.println(")\n");
			// Each maskee event gets a threshold operator mapping a masker state to its truncated
			// threshold. The first masker event opens the CASE and the rest add [] arms, with
			// OTHER giving 1 for Alarm0 and any unlisted state.
			for (int localMaskeeEventIndex = 1; localMaskeeEventIndex < localMaskee.getNumberOfEvents() + 1; localMaskeeEventIndex++) {
				writer.println( "Alarm_" + AlarmModel.getAlarmModelName(localMaskee) + "_" + localMaskeeEventIndex + "_Threshold(state) ==");
				boolean casestatement = true;
				for (Alarm localMasker : alarmList) {
					if (!localMasker.equals(localMaskee)) {
						for (int localMaskerEventIndex = 1; localMaskerEventIndex < localMasker.getNumberOfEvents() + 1; localMaskerEventIndex++) {
							int ipowerAlpha = (int) Double.parseDouble(mp.mThresholdPowerAlpha(localMasker.get(localMaskerEventIndex - 1), localMaskee.get(localMaskeeEventIndex - 1)));
							if (casestatement) {
								writer.println("    CASE state = \"Alarm_" + AlarmModel.getAlarmModelName(localMasker) + "_" + localMaskerEventIndex + "\" -> " + ipowerAlpha);
								casestatement = false;
							} else {
								writer.println("    [] state = \"Alarm_" + AlarmModel.getAlarmModelName(localMasker) + "_" + localMaskerEventIndex + "\" -> " + ipowerAlpha);
							}
						}
					}
				}
				writer.println("[] OTHER -> 1\n");
			}
			writer.println("isMasking == ");
			// isMasking compares the truncated corrected value of the maskee's current event with
			// the sum of the matching threshold operator applied to every masker's state. The
			// first flag opens the CASE once, and maskerswaveforms places " + " between terms.
			boolean multiplemaskeewaveforms = true;
			for (int localMaskeeEventIndex = 1; localMaskeeEventIndex < localMaskee.getNumberOfEvents() + 1; localMaskeeEventIndex++) {
				int icorrectedPowerAlpha = (int) Double.parseDouble(mp.correctedPowerAlpha(localMaskee.get(localMaskeeEventIndex - 1)));
				if (multiplemaskeewaveforms) {
					writer.print("    CASE ");
					multiplemaskeewaveforms = false;
				} else {
					writer.print("    [] ");
				}
				writer.print(AlarmModel.getAlarmModelName(localMaskee) + "State = " + "\"Alarm_" + AlarmModel.getAlarmModelName(localMaskee) + "_" + localMaskeeEventIndex + "\" -> (" + icorrectedPowerAlpha + " <= ");
				boolean maskerswaveforms = true;
				for (Alarm localMasker : alarmList) {
					if (!localMasker.equals(localMaskee)) {
						if (maskerswaveforms) {
							maskerswaveforms = false;
						} else {
							writer.print(" + ");
						}
						writer.print("Alarm_" + AlarmModel.getAlarmModelName(localMaskee) + "_" + localMaskeeEventIndex + "_Threshold(" + AlarmModel.getAlarmModelName(localMasker) + "State)");
					}
				}
			writer.println(")");	
			}
			writer.println("[] OTHER -> TRUE");
			writer.println("");
			// The initial state definition of the local system
			writer.println("Init == ");
			for (Alarm alarm : alarmList) {
				writer.println("    /\\ " + AlarmModel.getAlarmModelName(alarm) + "State \\in Alarm" + AlarmModel.getAlarmModelName(alarm) + "States ");
			}
			// masking is fixed to isMasking in the initial state, and Next then keeps that value.
			writer.println("    /\\ masking = isMasking");
			// The next relation leaves all variables unchanged
			writer.print("Next == UNCHANGED << masking");
			for (Alarm alarm : alarmList) {
				writer.print(", " + AlarmModel.getAlarmModelName(alarm) + "State");
			}
			writer.println(">>");
			// The specification
			writer.print("Spec == Init /\\ [][Next]_<< masking");
			for (Alarm alarm : alarmList) {
				writer.print(", " + AlarmModel.getAlarmModelName(alarm) + "State");
			}
			writer.println(">>");
			// The property to prove
			writer.println(SPECIFICATION_NAME + " == [] ~masking");
		// The end of the TLA file
		writer.println("================================================================");

		writer.close();

		// The TLC configuration file
		final Path tlacfg = location.resolve(modelName  + ".cfg");
		// The configuration names Spec as the specification and both TypeOk and the masking
		// property as properties; it reuses modelName, so its file pairs with the module.
		final PrintWriter cwriter = new PrintWriter(tlacfg.toAbsolutePath().toString());

		// The specification
		cwriter.println("SPECIFICATION Spec");
		// The properties to prove
		cwriter.println("PROPERTIES");
		cwriter.println("  TypeOk");
		cwriter.println("  " + SPECIFICATION_NAME);
		// The end of the CFG file

		cwriter.close();

		return tla;
	}

	public static Path printTLAFileTM(Path location, Library library, Alarm localMaskee, double alpha) {
		return null;
	}

	/**
	 * Prints the Alarm Library to the NuSMV model file. 
	 * @param type Type of analysis, PM (partial masking) or TM (total masking)
	 * @param folderPath Path to the folder in which the model file will be written.
	 * @param library The selected alarms that are used in the analyses
	 * @param localMaskee The temporal alarm position for which is determined if it is temporally masked by its library
	 * @param alpha Exponent of the power law of the masking model, in [0, 1]
	 * @return Path of the NuSMV model file, or null if the analysis type is not supported
	 * @throws FileNotFoundException If the model file cannot be created.
	 */
    public static Path printNuSMVFile(TypeAnalysis type, Path folderPath, Library library, Alarm localMaskee, double alpha) throws FileNotFoundException {
		// Returns null for any analysis type other than the two masking kinds.
		if (type == TypeAnalysis.PartialMasking) {
			return printNuSMVFilePM(folderPath, library, localMaskee, alpha);
		} else if (type == TypeAnalysis.TotalMasking) {
			return printNuSMVFileTM(folderPath, library, localMaskee, alpha);
		} else {
			return null;
		}
    }

	public static Path printSALFile(TypeAnalysis type, Path folderPath, Library library, Alarm localMaskee, double alpha) throws FileNotFoundException {
		// Same dispatch for SAL: null for any other analysis type.
		if (type == TypeAnalysis.PartialMasking) {
			return printSALFilePM(folderPath, library, localMaskee, alpha);
		} else if (type == TypeAnalysis.TotalMasking) {
			return printSALFileTM(folderPath, library, localMaskee, alpha);
		} else {
			return null;
		}
	}

	public static Path printTLAFile(TypeAnalysis type, Path folderPath, Library library, Alarm localMaskee, double alpha) throws FileNotFoundException {
		// Same dispatch for TLA+: null for any other analysis type.
		if (type == TypeAnalysis.PartialMasking) {
			return printTLAFilePM(folderPath, library, localMaskee, alpha);
		} else if (type == TypeAnalysis.TotalMasking) {
			return printTLAFileTM(folderPath, library, localMaskee, alpha);
		} else {
			return null;
		}
	}

	/**
	 * Prints the Alarm Library to the model file used in the model checker. 
	 * @param checker Model Checker Application to be used
	 * @param type Type of analysis, PM (partial masking) or TM (total masking)
	 * @param folderPath Path to the folder in which the model file will be written.
	 * @param library The selected alarms that are used in the analyses
	 * @param localMaskee The temporal alarm position for which is determined if it is temporally masked by its library
	 * @param alpha Exponent of the power law of the masking model, in [0, 1]
	 * @return Path of the model file
	 * @throws FileNotFoundException If the model file cannot be created.
	 */
	public static Path printFile(ModelChecker checker, TypeAnalysis type, Path folderPath, Library library, Alarm localMaskee, double alpha)
			throws FileNotFoundException {
		// Any checker other than NuSMV or TLA is handled by the SAL writer.
		switch (checker) {
		case NuSMV:
			return printNuSMVFile(type, folderPath, library, localMaskee, alpha);
		case TLA:
			return printTLAFile(type, folderPath, library, localMaskee, alpha);
		default:
			return printSALFile(type, folderPath, library, localMaskee, alpha);
		}
	}

	/**
	 * Prints the Alarm Library to the Prolog model file. 
	 * @param path Folder in which the file has to be written.
	 * @param alarmLibrary The selected alarms that are used in the analyses
	 * @param maskee The timed Alarm for which is determined if it is temporally masked by its library
	 * @param alpha Exponent of the power law of the masking model, in [0, 1]
	 * @return Path of the Prolog model file
	 * @throws FileNotFoundException If the model file cannot be created.
	 */
	public static Path printPrologFilePM(Path path, Library alarmLibrary, Alarm maskee, double alpha) throws FileNotFoundException {
		// Writes a finite-domain Prolog program. alarms/1 constrains each alarm variable to an
		// event number, and threshold_k relates each masker's event to its threshold against
		// maskee event k. solve then requires the threshold sum to exceed the corrected value for
		// whichever event the maskee takes, and labels every variable.
		MaskingPsychoacoustics mp = new MaskingPsychoacoustics(alpha);
		List<Alarm> alarmList = alarmLibrary.getSelectedAlarms();
		final String modelName = AlarmModel.getAlarmModelName(maskee) + "_PM";
		final Path prolog = path.resolve(modelName  + ".pl");
		final PrintWriter writer = new PrintWriter(prolog.toAbsolutePath().toString());
		// The main call
		writer.print("alarms([" + maskee.getNameMaj());
		for (Alarm alarm : alarmList) {
			if (!alarm.equals(maskee))
				writer.print(", " + alarm.getNameMaj());
		}
		writer.println("]) :-");
		// The event index domain of each alarm, 0 being silence for the maskers
		int alarmCtr = 1;
		for (Alarm alarm : alarmList) {
			// Maskers range over 0..n, where 0 is the silent choice, while the maskee ranges over
			// 1..n and so always sounds. The last domain line ends with a full stop instead of a
			// comma.
			writer.print("fd_domain(" + alarm.getNameMaj() + ", ");
			if (!alarm.equals(maskee)) {
				writer.print("0, " + alarm.getNumberOfEvents());
			} else {
				writer.print("1, " + alarm.getNumberOfEvents());
			}
			if (alarmCtr < alarmList.size()) {
				writer.println("),");
			} else {
				writer.println(").");
			}
			alarmCtr++;
		}
		writer.println("");
		// The threshold constraints for each Temporal Mask Position (TMP)
		for (int localMaskeeEventIndex = 1; localMaskeeEventIndex< maskee.getNumberOfEvents() + 1; localMaskeeEventIndex++) {
			writer.print("threshold_" + localMaskeeEventIndex + "(");
			int i = 1;
			for (Alarm alarm : alarmList) {
				if (!alarm.equals(maskee)) {
					writer.print(alarm.getNameMaj() + ", T" + alarm.getNameMaj() + "" + localMaskeeEventIndex);
					// i counts every alarm, maskee included, and the comma is left off after the
					// last masker. With [A, M, B] the cutoff is 3 and with [A, B, M] it is 2; in
					// both cases only A is followed by a comma.
					if (i < alarmList.size() - (alarmList.get(alarmList.size() - 1).equals(maskee) ? 1 : 0)) 
						writer.print(", ");
				}
				i++;
			}
			writer.println(") :-");
			i = 1;
			int j = 0;
			for (Alarm alarm : alarmList) {
				if (!alarm.equals(maskee)) {
					// For each masker, j runs over 0..n. Choice 0 (silence) fixes the threshold at
					// 1 and choice j uses event j-1, so a masker with 2 events yields three
					// implications.
					for (j = 0; j < alarm.getNumberOfEvents() + 1; j++) {
						writer.print("    " + alarm.getNameMaj() + " #= " + j + " #==> "
									+ "T" +  alarm.getNameMaj() + "" + localMaskeeEventIndex + " #= ");
						if (j == 0) {
							writer.print(1);
						} else {
							writer.print((int) Double.parseDouble(
									mp.mThresholdPowerAlpha(alarm.get(j - 1), maskee.get(localMaskeeEventIndex - 1))));
						}
						// Here i counts maskers only, so the clause ends with a full stop once the
						// last masker's last choice is written; this relies on the maskee
						// occurring once in the list.
						if (i == alarmList.size() - 1 && j == alarm.getNumberOfEvents()) {
							writer.println(".");
						} else {
							writer.println(",");
						}
					}
					i++;
				}
			}
			writer.println("");
		}
		writer.print("solve(" + maskee.getNameMaj());
		for (Alarm alarm : alarmList) {
			if (!alarm.equals(maskee))
				writer.print(", " + alarm.getNameMaj() );
		}
		writer.println(") :-");
		writer.print("    alarms([" + maskee.getNameMaj());
		for (Alarm alarm : alarmList) {
			if (!alarm.equals(maskee))
				writer.print(", " + alarm.getNameMaj());
		}
		writer.println("]), ");
		// Count off how many alarms could be combined to mask the maskee for each Temporal Mask Position (TMP)
		for (int localMaskeeEventIndex = 1; localMaskeeEventIndex < maskee.getNumberOfEvents() + 1; localMaskeeEventIndex++) {
			// Thresholds for the masker
			writer.print("    threshold_" + localMaskeeEventIndex + "(");
			int i = 1;
			for (Alarm alarm : alarmList) {
				if (!alarm.equals(maskee)) {
					writer.print(alarm.getNameMaj() + ", T" + alarm.getNameMaj() + "" + localMaskeeEventIndex);
					if (i < alarmList.size() - (alarmList.get(alarmList.size() - 1).equals(maskee) ? 1 : 0)) 
						writer.print(", ");
				}
				i++;
			}
			writer.println("),");
			// Masking threshold for a Temporal Mask Position (TMP)
			writer.print("    " + maskee.getNameMaj() + " #= " + localMaskeeEventIndex + " #==> ");
			i = 1;
			for (Alarm alarm : alarmList) { 
				if (!alarm.equals(maskee)) {
					writer.print("T" + alarm.getNameMaj() + "" + localMaskeeEventIndex);
					if (i < alarmList.size() - (alarmList.get(alarmList.size() - 1).equals(maskee) ? 1 : 0)) 
						writer.print(" + ");
				}
				i++;
			}
			int maskedAt = (int) Double.parseDouble(mp.correctedPowerAlpha(maskee.get(localMaskeeEventIndex - 1)));
			writer.print(" #> " + maskedAt);
			writer.println(",");
		}
		// Labelling the maskee and every masker variable makes the solver produce concrete event
		// choices.
		writer.print("    fd_labeling([" + maskee.getNameMaj());
		for (Alarm alarm : alarmList) { // The Maskee won't have a masking contribution
			if (!alarm.equals(maskee))
				writer.print(", " + alarm.getNameMaj() );
		}
		writer.println("]).");

		writer.close();
        return prolog;
	}

	/**
	 * Prints the Alarm Library to the Prolog model file. 
	 * @param path Folder in which the file has to be written.
	 * @param alarmLibrary The selected alarms that are used in the analyses
	 * @param maskee The timed Alarm for which is determined if it is temporally masked by its library
	 * @param alpha Exponent of the power law of the masking model, in [0, 1]
	 * @return Path of the Prolog model file
	 * @throws FileNotFoundException If the model file cannot be created.
	 */
	public static Path printPrologFileTM(Path path, Library alarmLibrary, Alarm maskee, double alpha) throws FileNotFoundException {
		// Writes a timed finite-domain Prolog program. solve chooses a start time for each alarm
		// and collects the start and end time of every event into AlarmTimes. It then derives each
		// alarm's state at those times, computes masking per time, and requires masked/1 to see 1
		// everywhere. Event times are scaled by 1000 and truncated to int, so a 0.25 event lasts
		// 250 units.
		MaskingPsychoacoustics mp = new MaskingPsychoacoustics(alpha);
		List<Alarm> alarmList = alarmLibrary.getSelectedAlarms();
		final String modelName = AlarmModel.getAlarmModelName(maskee) + "_TM";
		final Path prolog = path.resolve(modelName  + ".pl");
		final PrintWriter writer = new PrintWriter(prolog.toAbsolutePath().toString());
		// The Alarm domain constraint
		writer.println(
				"define_alarm_domain([], 0, _).\r\n"
				+ "define_alarm_domain([T|Q], I, R) :-\r\n"
				+ "	I1 is I - 1,\r\n"
				+ "	fd_domain(T, 0, R),\r\n"
				+ "	define_alarm_domain(Q, I1, R).");
		// Every alarm's start time is limited to 0..1000, in the same units as the scaled event
		// times.
		writer.println("startTimes(StartTime) :- fd_domain(StartTime, 0, "
				+ 1000 + ").");
		// The threshold constraints for each (Temporal Mask Position) TMP
		for (int localMaskeeEventIndex = 1; localMaskeeEventIndex< maskee.getNumberOfEvents() + 1; localMaskeeEventIndex++) {
			writer.print("threshold_" + localMaskeeEventIndex + "(");
			int i = 1;
			for (Alarm alarm : alarmList) {
				if (!alarm.equals(maskee)) {
					writer.print(alarm.getNameMaj() + ", T" + alarm.getNameMaj() + "" + localMaskeeEventIndex);
					if (i < alarmList.size() - (alarmList.get(alarmList.size() - 1).equals(maskee) ? 1 : 0)) 
						writer.print(", ");
				}
				i++;
			}
			writer.println(") :-");
			i = 1;
			int j = 0;
			for (Alarm alarm : alarmList) {
				if (!alarm.equals(maskee)) {
					for (j = 0; j < alarm.getNumberOfEvents() + 1; j++) {
						writer.print("    " + alarm.getNameMaj() + " #= " + j + " #==> "
									+ "T" +  alarm.getNameMaj() + "" + localMaskeeEventIndex + " #= ");
						if (j == 0) {
							writer.print(1);
						} else {
							writer.print((int) Double.parseDouble(
									mp.mThresholdPowerAlpha(alarm.get(j - 1), maskee.get(localMaskeeEventIndex - 1))));
						}
						if (i == alarmList.size() - 1 && j == alarm.getNumberOfEvents()) {
							writer.println(".");
						} else {
							writer.println(",");
						}
					}
					i++;
				}
			}
			writer.println("");
		}
		// Generate the alarm state constraints over the time points
		for (Alarm alarm : alarmList) {
			writer.println(
					"constr_alarm_" + alarm.getNameMaj() + "([], [], _).");
			writer.println(
					"constr_alarm_" + alarm.getNameMaj() + "([HAT | QAlarmTimes], [HAS | QAlarmState], ST) :- " );
			for (int eventIndex = 0; eventIndex<alarm.getNumberOfEvents(); eventIndex++) {
				// getStartTimeOfTone gives the offset within the alarm, so adding ST places each
				// event on the shared timeline.
				int iStartTimeIndex = (int) (alarm.getStartTimeOfTone(eventIndex)*1000);
				int iEndTimeIndex = iStartTimeIndex + (int) (alarm.get(eventIndex).getDuration() * 1000);
				int iNextTimeIndex = iEndTimeIndex + (int) (alarm.get(eventIndex).getSpacingAfter() * 1000);
				writer.println(
				"    HAT #>= ST + " + iStartTimeIndex + " #/\\ HAT #< ST + " + iEndTimeIndex + " #==> HAS #= " + (eventIndex + 1) + ",");
				writer.println(
				"    HAT #>= ST + " + iEndTimeIndex + " #/\\ HAT #< ST + " + iNextTimeIndex + " #==> HAS #= 0,");
			}
			// The before-start case is written once after all events; the clause then recurses on
			// both tails, and the base clause stops when both lists are empty.
			writer.println("	HAT #< ST #==> HAS #= 0,");
			writer.println("constr_alarm_" + alarm.getNameMaj() + "(QAlarmTimes, QAlarmState, ST).\n");
		}
		// Generate masking constraint
		writer.print("is_ti_masked(HMaskeeState, ");
		for (Alarm alarm : alarmList) {
			if (!alarm.equals(maskee)) {
				for (int eventIndex = 1; eventIndex < maskee.getNumberOfEvents() + 1; eventIndex++) {
					writer.print("T" + alarm.getNameMaj() + eventIndex + ", ");
				}
			}
		}
		writer.println(" HMasking) :- ");
		writer.println("    (HMaskeeState #= 0 #/\\ HMasking #<=> 1)");
		for (int i = 1; i<maskee.getNumberOfEvents() + 1; i++) {
			writer.print("    ## (HMaskeeState #= " + i + " #/\\ HMasking #<=> (");
			int j = 1;
			for (Alarm alarm : alarmList) {
				if (!alarm.equals(maskee)) {
					writer.print("T" + alarm.getNameMaj()  + "" + i);
					if (j < alarmList.size() - (alarmList.get(alarmList.size() - 1).equals(maskee) ? 1 : 0))
						writer.print(" + ");
				}
				j++;
			}
			int maskedAt = (int) Double.parseDouble(mp.correctedPowerAlpha(maskee.get(i-1)));
			writer.println(") #> " + maskedAt + ")");
		}
		writer.println(".\n");
		// Generate masking interval
		writer.print("constr_masking([]");
		for (Alarm alarm : alarmList) {
			writer.print(", []");
		}
		writer.println(").");
		writer.print("constr_masking([HM | QMasking]");
		for (Alarm alarm : alarmList) {
			writer.print(", [HAS" + alarm.getNameMaj() + " | QAlarmState" + alarm.getNameMaj() + "]");
		}
		writer.println(") :- ");
		for (int i = 1; i<maskee.getNumberOfEvents() + 1; i++) {
			writer.print("    " + "threshold_" + i + "(");
			int j = 1;
			for (Alarm alarm : alarmList) {
				if (!alarm.equals(maskee)) {
					writer.print("HAS" + alarm.getNameMaj() + ", T" + alarm.getNameMaj() + "" + i);
					if (j < alarmList.size() - (alarmList.get(alarmList.size() - 1).equals(maskee) ? 1 : 0)) 
						writer.print(", ");
				}
				j++;
			} 
			writer.println("),");
		}
		writer.print("    is_ti_masked(HAS" + maskee.getNameMaj() + ", ");
		for (Alarm alarm : alarmList) {
			if (!alarm.equals(maskee)) {
				for (int eventIndex = 1; eventIndex < maskee.getNumberOfEvents() + 1; eventIndex++) {
					writer.print("T" + alarm.getNameMaj() + eventIndex + ", ");
				}
			}
		}
		writer.println(" HM),");
		writer.print("    constr_masking(QMasking");
		for (Alarm alarm : alarmList) {
			writer.print(", QAlarmState" + alarm.getNameMaj());
		}
		writer.println("). \n");
		// Every time point has to be masked
		writer.println("masked([]).\r\n" + 
				"masked([TM|QMasking]) :- \r\n" + 
				"	TM = 1, \r\n" + 
				"	masked(QMasking).\n");
		// The Alarm start time constraints
		writer.print("solve(Masking");
		for (Alarm alarm : alarmList) {
			writer.print(", ST" + alarm.getNameMaj());
		}
		writer.println(") :-");
		// Generate alarm start time domains
		for (Alarm alarm : alarmList) {
			writer.println("    startTimes(ST" + alarm.getNameMaj() + "),");
		}
		// collect start and end times for each alarm
		writer.print("    AlarmTimes = [");
		int i = 0;
		for (Alarm alarm : alarmList) {
			for (int eventIndex = 1; eventIndex < alarm.getNumberOfEvents() + 1; eventIndex++) {
				int startTimeIndex = (int)(alarm.getStartTimeOfTone(eventIndex - 1)*1000.0);
				int endTimeIndex = (int)(alarm.get(eventIndex - 1).getDuration() * 1000.0) + startTimeIndex;
				writer.print("ST" + alarm.getNameMaj() + " + " + startTimeIndex + ", ");
				writer.print("ST" + alarm.getNameMaj() + " + " + endTimeIndex);
				if (i == alarmList.size() - 1 && eventIndex == alarm.getNumberOfEvents())
					writer.println("],");
				else
					writer.print(", ");
			}
			i++;
		}
		// Every alarm's states are evaluated at all collected times, including the times of other
		// alarms, which lets constr_masking compare alarms time by time.
		for (Alarm alarm : alarmList) {
			writer.println("    constr_alarm_" + alarm.getNameMaj() + "(AlarmTimes, AlarmState" + alarm.getNameMaj() + ", ST" + alarm.getNameMaj() + "),");
		}
		writer.print(	"    constr_masking(Masking");
		for (Alarm alarm : alarmList) {
			writer.print(", AlarmState" + alarm.getNameMaj());
		}
		writer.println("),");
		writer.println("    masked(Masking),");
		// Labelling only the start times, maskee first, yields placements under which masked/1
		// holds.
		writer.print("    fd_labeling([ ST" + maskee.getNameMaj());
		for (Alarm alarm : alarmList) {
			if (!alarm.equals(maskee))
				writer.print(", ST" + alarm.getNameMaj());
		}
		writer.println("]).");

		writer.close();
        return prolog;
	}

}
