package model.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import model.Alarm;
import model.Event;
import model.Library;

/**
 * Start time of each alarm of a library.
 * An alarm whose start time is negative is not played.
 */
public class Configuration extends LinkedHashMap<Alarm, ConfigurationOfOneAlarm> {
	private static final long serialVersionUID = 9140970868404397781L;

	/**
	 * Selected alarms start at 0 and the others at -1, so only the selected ones are played.
	 * Entries keep the library's order.
	 */
	public Configuration(final Library library) {
		for (Alarm a : library) {
			if (a.isSelected())
				this.put(a, new ConfigurationOfOneAlarm(0.));
			else
				this.put(a, new ConfigurationOfOneAlarm(-1.));
		}
	}

	public Configuration() {
	}

	/**
	 * Number of alarms to play (start time 0 or more).
	 * 
	 * @return The number of alarms.
	 */
	public int getNumberToPlay() {
		// A start time of exactly 0 counts as played. Only negative values are excluded.
		return (int) this.entrySet().stream().filter(p -> p.getValue().getStartTime() >= 0).count();
	}

	/**
	 * The start time of each alarm played, one line each.
	 */
	@Override
	public String toString() {
		return this.entrySet().stream().filter(p -> p.getValue().getStartTime() >= 0)
				.map(l -> l.getKey().getName() + " starts at "
						+ String.format("%.3f", l.getValue().getStartTime()) + "\n")
				.collect(Collectors.joining());
	}

	/**
	 * Data of the table of events.
	 * 
	 * @return A header row, then a row for each event of the alarms played, with its start time.
	 */
	public Object[][] toBookData() {
		int totalEvents = 0;
		for (Map.Entry<Alarm, ConfigurationOfOneAlarm> alarmEntry : this.entrySet()) {
			if (alarmEntry.getValue().getStartTime() >= 0)
				totalEvents += alarmEntry.getKey().getNumberOfEvents();
		}

		// Row 0 is the header, and there is one row per event of each played alarm. Every row is
		// later replaced by a whole 8-cell array.
		Object[][] result = new Object[totalEvents + 1][6];
		result[0] = new String[] { "Alarm", "id", "Duration", "Tone", "Volume", "Spread", "Silence after", "Start time" };

		int idx = 1;
		for (Map.Entry<Alarm, ConfigurationOfOneAlarm> alarmEntry : this.entrySet()) {
			if (alarmEntry.getValue().getStartTime() < 0)
				continue;

			final Alarm current = alarmEntry.getKey();
			double time = alarmEntry.getValue().getStartTime();
			// Event ids restart at 1 for each alarm.
			int i = 1;

			for (Event e : current) {
				result[idx++] = new String[] { current.getName(), String.valueOf(i++),
						String.valueOf(e.getDuration()), String.valueOf(e.getTone().getFrequency()),
						String.valueOf(e.getVolume()), e.getSpread().toString(),
						String.valueOf(e.getSpacingAfter()), String.valueOf(time) };

				// The next event starts after this event's duration plus its silence. For example,
				// start 2.0 with duration 0.5 and silence 1.0 gives 3.5.
				time += e.getSpacingAfter() + e.getDuration();
			}
		}

		return result;
	}

	/**
	 * Data matrix whose rows are the variables (the columns are the alarms).
	 * 
	 * @return The start time, then the duration of each event and the silence after it.
	 */
	public Double[][] toConfigData() {
		int columns = 0, rows = 0;
		for (Map.Entry<Alarm, ConfigurationOfOneAlarm> alarmEntry : this.entrySet()) {
			if (alarmEntry.getValue().getStartTime() < 0)
				continue;

			rows++;
			// A row holds the start time, then a duration and silence for each event, leaving out
			// the last event's silence. With 3 events that is start, d1, s1, d2, s2, d3, which is
			// 6 = 2 * 3 cells.
			columns = Math.max(columns, 2 * alarmEntry.getKey().getNumberOfEvents());
		}

		Double[][] result = new Double[rows][columns];

		int idx = 0;
		for (Map.Entry<Alarm, ConfigurationOfOneAlarm> alarmEntry : this.entrySet()) {
			if (alarmEntry.getValue().getStartTime() < 0)
				continue;

			final Alarm current = alarmEntry.getKey();
			double time = alarmEntry.getValue().getStartTime();
			// Alarms with fewer events than the longest one leave null cells at the end of their
			// row.
			result[idx] = new Double[columns];
			result[idx][0] = time;
			int c = 1;

			for (Event e : current) {
				result[idx][c++] = e.getDuration();
				// This skips the silence after the last event, so the row fits in 2n cells.
				if (c < current.getNumberOfEvents() * 2)
					result[idx][c++] = e.getSpacingAfter();
			}
			idx++;
		}

		// Transpose: the rows are the variables, the columns the alarms
		Double[][] transposed = new Double[columns][rows];
		// When no alarm is played, rows and columns are 0 and the result is an empty array.
		for (int x = 0; x < rows; ++x)
			for (int y = 0; y < columns; ++y)
				transposed[y][x] = result[x][y];

		return transposed;
	}
}
