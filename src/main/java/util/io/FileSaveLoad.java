/*
 * Writes and reads plain-text, comma-separated files: logs of model-check analyses and norm
 * checks, alarm libraries and alarm configurations. Library and configuration files hold one Alarm
 * line per alarm followed by one Event line per event. The parsers rebuild them in that order,
 * attaching each Event line to the last Alarm line read, and skip any line starting with neither
 * word, such as the header lines. Every writer builds the whole text in memory and hands it to
 * Files.write, which creates or replaces the file, using the platform default charset through
 * getBytes.
 */
package util.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import model.Alarm;
import model.Event;
import model.Library;
import model.Priority;
import model.Spread;
import model.Tone;
import model.configuration.Configuration;
import model.configuration.ConfigurationOfOneAlarm;

import ui.checker.Analysis;
import ui.normchecker.Information;

public class FileSaveLoad {
	

	/**
	 * Get string of today's date
	 * @return date as string
	 */
	private static String dateNow() {
	    // Local date and time, used in the header of every written file.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	    Date date = new Date();
		return dateFormat.format(date);
	}
	
	/////////////
	// Analyze //
	/////////////
	
	
	/**
	 * Save results from check model
	 * 
	 * @param results A list with results in it
	 * @param file Path of file
	 * @throws IOException
	 */
	public static void saveResultsCheckModel(List<Analysis> results, Path file) throws IOException {
		// The header ends with a line separator and each entry starts with one, so a blank line
		// follows the header and the file has no trailing newline.
		String writeFile = "Analysis done on " + dateNow() + System.getProperty("line.separator");
		int i = 1;
		for (Analysis analysis : results) {
			writeFile += System.getProperty("line.separator");
			writeFile += (i++) + ", ";
			writeFile += analysis.getStatus() + ", ";
			writeFile += "Alarm : " + analysis.getMaskee().getNameToDisplay() + ", ";
			// The info field and its comma are left out when empty, so entries do not all have the
			// same number of fields.
			if(!analysis.getInfo().isEmpty()) {
				writeFile += analysis.getInfo() + ", "; 
				}
			writeFile += analysis.getType() + ", ";
			writeFile += analysis.getMessage() + ", ";
			writeFile += analysis.getTime();
		}
		
		Files.write(file, writeFile.getBytes());  
    }
	
	/////////////
	// Library //
	/////////////
	
	/**
	 * Save the alarms to a file
	 * 
	 * @param alarms
	 * @param file
	 * @throws IOException 
	 */
	public static void writeLibraryFile(Library alarms, Path file) throws IOException {
		// Both header lines start with words other than Alarm or Event, so the parser skips them.
		String writeFile = "Library " + " "+ alarms.getName() + System.getProperty("line.separator") + "saved the " + dateNow();
		for(Alarm alarm : alarms) {
			// Alarm line fields: name, priority name, volume, tone spacing, tone duration and
			// default spread name, which the parsers read back at indices 1 to 6 in this order.
			writeFile += System.getProperty("line.separator") + "Alarm," 
					+alarm.getName() + "," 
					+alarm.getPriority().name() + "," 
					+alarm.getVolume() + "," 
					+alarm.getToneSpacing() + "," 
					+alarm.getToneDuration() + "," 
					+alarm.getDefaultSpread().getName();
					;

			for(Event event : alarm) {
				// Event line fields: duration, tone frequency, volume, spread name and spacing
				// after, read back at indices 1 to 5.
				writeFile += 
						System.getProperty("line.separator") 
						+ "Event,"
						+ event.getDuration() + ","
						+ event.getTone().getFrequency() + ","
						+ event.getVolume() + ","
						+ event.getSpread().getName() + ","
						+ event.getSpacingAfter()
						;			
			}
		}	
		Files.write(file, writeFile.getBytes());  
    }
	
	/**
	 * Load alarms from a file
	 * 
	 * @param filename
	 * @return
	 * @throws NumberFormatException
	 * @throws IOException
	 */
	public static Library parseLibraryFile(Path filename) throws NumberFormatException, IOException {
		// The library always gets this fixed name; the name on the header line is not read back.
		Library library = new Library("To Load");
		Alarm alarmToAdd = null;
		
		for(String line : Files.readAllLines(filename)) {
			// Fields are split on every comma, so names must contain no comma for the indices
			// below to line up.
			String [] content = line.split(",");
			if (content.length > 0) {
				if(content[0].equals("Alarm")) {
					// A missing field throws ArrayIndexOutOfBoundsException and a bad number
					// NumberFormatException, and nothing read so far is returned.
					alarmToAdd = new Alarm(
							content[1], 
							Priority.toPriority(content[2]),
							Double.parseDouble(content[3]),
							Double.parseDouble(content[4]),
							Double.parseDouble(content[5]),
							Spread.toSpread(content[6])
							);
					// Emptied so the alarm's events are exactly the Event lines that follow it.
					alarmToAdd.clear();
					library.add(alarmToAdd);
				} else if(content[0].equals("Event")) {
					// An Event line before any Alarm line finds alarmToAdd null and throws
					// NullPointerException.
					alarmToAdd.add(
							new Event(
									Double.parseDouble(content[1]), 
									new Tone(Double.parseDouble(content[2])),
									Double.parseDouble(content[3]),
									Spread.toSpread(content[4]),
									Double.parseDouble(content[5])
									)
							);
				}
			}	
		}
		return library;
	}
	
	/////////////////
	// configuration //
	/////////////////
	
	
	/**
	 * Save the configuration to a file
	 * @param conf configuration to save
	 * @param filename
	 * @throws IOException 
	 */
	@Deprecated
	public static void writeConfigurationFile(Configuration conf, String filename) throws IOException {
		// Same layout as the library file, with the alarm's start time added as an eighth field
		// that parseConfigurationFile reads at index 7.
		String writeFile = "Configuration" + System.getProperty("line.separator") + "saved the " + dateNow();
		for(Map.Entry<Alarm, ConfigurationOfOneAlarm> entry: conf.entrySet()) {
			Alarm alarm = entry.getKey();
			Double startTime = entry.getValue().getStartTime();
			writeFile +=System.getProperty("line.separator") + "Alarm," 
					+alarm.getName() + "," 
					+alarm.getPriority().name() + "," 
					+alarm.getVolume() + "," 
					+alarm.getToneSpacing() + "," 
					+alarm.getToneDuration() + "," +
					alarm.getDefaultSpread().getName()
					+ "," + startTime
					;

			for(Event event : alarm) {
				writeFile += 
						System.getProperty("line.separator") 
						+ "Event,"
						+ event.getDuration() + ","
						+ event.getTone().getFrequency() + ","
						+ event.getVolume() + ","
						+ event.getSpread().getName() + ","
						+ event.getSpacingAfter()
						;			
			}
		}	
		Files.write(Paths.get(filename), writeFile.getBytes());  
    }
	
	/**
	 * Load a configuration from a file
	 * 
	 * @param filename
	 * @return
	 * @throws NumberFormatException
	 * @throws IOException
	 */
	public static Configuration parseConfigurationFile(String filename) throws NumberFormatException, IOException {
		Configuration configuration = new Configuration();
		Alarm alarmToAdd = null;
		
		for(String line : Files.readAllLines(Paths.get(filename))) {
			String [] content = line.split(",");
			if (content.length > 0) {
				if(content[0].equals("Alarm")) {
					alarmToAdd = new Alarm(
							content[1], 
							Priority.toPriority(content[2]),
							Double.parseDouble(content[3]),
							Double.parseDouble(content[4]),
							Double.parseDouble(content[5]),
							Spread.toSpread(content[6])
							);
					// A line with only seven fields, as writeLibraryFile produces, throws here.
					double startTime = Double.parseDouble(content[7]);
					alarmToAdd.clear();
					// The alarm becomes a key whose value is built from its start time; its events
					// are added afterwards through alarmToAdd.
					configuration.put(alarmToAdd, new ConfigurationOfOneAlarm(startTime));
				} else if(content[0].equals("Event")) {
					alarmToAdd.add(
							new Event(
									Double.parseDouble(content[1]), 
									new Tone(Double.parseDouble(content[2])),
									Double.parseDouble(content[3]),
									Spread.toSpread(content[4]),
									Double.parseDouble(content[5])
									)
							);
				}
			}	
		}
		return configuration;
	}
	
	/////////////////////
	// Norm Checker /////
	/////////////////////
	
	public static void saveNormResults(List<Information> results, Path logFile) throws IOException {
		// Same layout as the analysis log: header, blank line, then entries numbered from 1 giving
		// type, provenance and message.
		String writeFile = "Norm check done on " + dateNow() + System.getProperty("line.separator");
		int i = 1;
		for(Information e : results) {

			writeFile += System.getProperty("line.separator");
			writeFile += (i++) + ", ";
			writeFile += e.getType() + ", ";
			writeFile += "Provenance : " + e.getProvenance()+ ", ";
			writeFile += e.getMessage();
		}
		
		Files.write(logFile, writeFile.getBytes());  
	}
}
