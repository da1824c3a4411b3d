package ui.alarm;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import model.Alarm;
import model.Event;
import model.Spread;
import model.Tone;

import ui.MainWindow;
import ui.alarm.components.Reorderable;

/**
 * Model of the table of one alarm: a row for each of its events.
 * 
 */
public class AlarmTableModel extends AbstractTableModel implements Reorderable {
	private static final long serialVersionUID = 8922449944029605871L;

	/**
	 * Its length sets the column count. It must hold at least COL_DELETE + 1 names, since
	 * getColumnName indexes up to COL_DELETE.
	 */
	private String title[];
	private Alarm data;

	// Column indexes
	public static final int COL_ID = 0;
	public static final int COL_TIME = 1;
	public static final int COL_TONE = 2;
	public static final int COL_VOLUME = 3;
	public static final int COL_SPREAD = 4;
	public static final int COL_SILENCE = 5;
	public static final int COL_DELETE = 6;

	/**
	 * 
	 * @param title Names of the columns.
	 */
	public AlarmTableModel(String[] title) {
		this.title = title;
		this.data = null;
	}

	/**
	 * Set the alarm shown in the table.
	 * 
	 * @param data The alarm to show.
	 */
	public void setAlarm(Alarm data) {
		this.data = data;
		fireTableDataChanged();// the data changed
	}

	@Override
	public int getColumnCount() {
		return this.title.length;
	}

	@Override
	public int getRowCount() {
		if (this.data != null)
			return this.data.size();
		else
			return 0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The delete column has no value of its own and gets null here.
		if ((data == null) || (rowIndex <= -1) || (rowIndex >= this.getRowCount()) || (columnIndex <= -1)
				|| (columnIndex >= COL_DELETE)) {
			return null;
		}

		Event e = data.get(rowIndex);

		switch (columnIndex) {
		case COL_ID:
			// The id is the 1-based row position and is not stored in the event.
			return rowIndex + 1;// ID
		case COL_TONE:
			return e.getTone();// Tone
		case COL_TIME:
			return e.getDuration();// Time
		case COL_SPREAD:
			return e.getSpread();// Spread
		case COL_VOLUME:
			return e.getVolume();// Volume
		case COL_SILENCE:
			return e.getSpacingAfter();// Silence after
		default:
			return null;
		}
	}

	@Override
	public String getColumnName(int columnIndex) {
		if ((columnIndex < 0) || (columnIndex > COL_DELETE))
			return "";
		return this.title[columnIndex];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if ((columnIndex < 0) || (columnIndex > COL_DELETE))
			return null;
		// While no alarm is set, every column class is null.
		if (data != null)
			switch (columnIndex) {
			case COL_ID:
				return Integer.class;
			case COL_TONE:
				return Tone.class;
			case COL_TIME:
				return Double.class;
			case COL_VOLUME:
				return Double.class;
			case COL_SPREAD:
				return Spread.class;
			case COL_SILENCE:
				return Double.class;
			default:
				return String.class;
			}
		return null;
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if ((data == null) || (rowIndex < 0) || (rowIndex >= this.getRowCount()) || (columnIndex < 0)
				|| (columnIndex > COL_DELETE))
			return;

		Event e = data.get(rowIndex);
		if (e == null)
			return;

		switch (columnIndex) {
		case COL_TONE:
			// The combo box hands over either a Tone picked from the list or the String typed into
			// it. A failed cast means typed text, which is parsed as a frequency.
			try {
				e.setTone((Tone) value);
			} catch (ClassCastException exception) {
				// a frequency typed in the editable combo box
				try {
					e.setTone(new Tone(MainWindow.toDoubleFromText((String) value)));
				} catch (NumberFormatException exception2) {
					MainWindow.throwError(exception2.getMessage(), "Error");
				}
			}
			break;
		case COL_TIME:
			try {
				// The editors pass text. Parse errors and rejected values are shown in an error
				// dialog instead of being thrown to the table.
				e.setDuration(MainWindow.toDoubleFromText((String) value));
			} catch (Exception exception) {
				MainWindow.throwError(exception.getMessage(), "Error");
			}
			break;
		case COL_SPREAD:
			try {
				e.setSpread((Spread) value);
			} catch (Exception exception) {
				MainWindow.throwError(exception.getMessage(), "Error");
			}
			break;
		case COL_VOLUME:
			try {
				e.setVolume(MainWindow.toDoubleFromText((String) value));
			} catch (Exception exception) {
				MainWindow.throwError(exception.getMessage(), "Error");
			}
			break;
		case COL_SILENCE:
			try {
				e.setSpacingAfter(MainWindow.toDoubleFromText((String) value));
			} catch (Exception exception) {
				MainWindow.throwError(exception.getMessage(), "Error");
			}
			break;
		}
	}

	/**
	 * Remove the row at the given position.
	 * 
	 * @param rowIndex Position of the row to remove.
	 */
	public void removeRow(int rowIndex) {
		if ((rowIndex < 0) || (rowIndex >= this.getRowCount()))
			return;
		data.remove(rowIndex);
		this.fireTableDataChanged();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The delete column is editable so that its button editor receives clicks.
		return ((columnIndex != COL_ID) && (rowIndex > -1) && (rowIndex < this.getRowCount()));
	}

	/**
	 * Add a new event at the end of the list.
	 * 
	 * @param newEvent The new event.
	 */
	public void addRow(Event newEvent) {
		if (newEvent == null)
			return;
		// Inserting after the last index appends. With 3 events, index 2 puts the new event at
		// position 3. An empty alarm gives -1, which also appends.
		addRow(newEvent, data.getNumberOfEvents() - 1);
	}

	/**
	 * Insert an event in the list.
	 * 
	 * @param newEvent The new event.
	 * @param index    Position after which the new event is inserted.
	 */
	public void addRow(Event newEvent, int index) {
		if (newEvent == null)
			return;
		// Any index outside the list, including -1, appends at the end.
		if ((index >= 0) && (index < data.getNumberOfEvents()))
			data.add(index + 1, newEvent);
		else
			data.add(newEvent);

		this.fireTableDataChanged();
	}

	/**
	 * 
	 * @param row Position of the event.
	 * @return The event at that position.
	 */
	public Event getEvent(int row) {
		if ((row < 0) || (row >= getRowCount()))
			return null;
		return data.get(row);
	}

	/**
	 * 
	 * @return The alarm shown by this model.
	 */
	public Alarm getAlarm() {
		return data;
	}

	/**
	 * Move an event in the given direction.
	 * 
	 * @param row       Position in the table of the event to move.
	 * @param direction Direction of the move (negative: up, positive: down).
	 */
	public void moveRow(int row, int direction) {
		if ((row < 0) || (row >= getRowCount()))
			return;
		Event e1 = null, e2 = null;

		e1 = data.get(row);
		if (e1 == null)
			return;

		// Only row is range-checked here. Callers keep row + direction inside the list.
		e2 = data.get(row + direction);
		if (e2 == null)
			return;

		// Swap the two events.
		data.set(row, e2);
		data.set(row + direction, e1);

		this.fireTableDataChanged();
	}

	/**
	 * 
	 * @param rows Positions (rows) of the events.
	 * @return The events of these rows.
	 */
	public List<Event> getEvents(int[] rows) {
		final List<Event> le = new ArrayList<>();
		if (rows == null)
			return le;
		// The row indexes are not checked and must be valid positions.
		for (int r : rows)
			le.add(data.get(r));
		return le;
	}

	@Override
	public void reorder(int source, int dest) {
		if (source < dest) {
			// dest is a gap index, so moving down stops one short. From source 1 to dest 4, swaps
			// at 1 and 2 leave the event at 3, just above the old row 4. Moving up from 4 to 1
			// swaps at 4, 3 and 2.
			for (int i = source; i < dest - 1; i++) {
				this.moveRow(i, 1);
			}
		} else {
			for (int i = source; i > dest; i--) {
				this.moveRow(i, -1);
			}
		}
		// This refreshes once more, even when source equals dest and no move was made.
		this.fireTableDataChanged();

	}

	public int getIndex(Event e) {
		return data.getIndexOfEvent(e);
	}

}
