/*
 * Adapts a Library of Alarm objects to a Swing table, with one row per alarm and column indices
 * fixed by the COL_ constants. Header labels come from the title array, and the column count comes
 * from its length. Reads and edits go straight to the Alarm at the row's model index. Edits to
 * volume, duration or spacing also refresh the linked alarm table. Adding, removing or replacing
 * rows changes the shared Library and then fires a full data-changed event so that views rebuild.
 */
package ui.library;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import model.Alarm;
import model.Event;
import model.Library;
import model.Priority;

import ui.alarm.AlarmTableModel;
import ui.alarm.TableAlarm;

public class LibraryTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = 78747465235904942L;
	
	private String[] title;
	private Library data;
	
	public static final int COL_SELECTED = 0;
	public static final int COL_NAME = 1;
	public static final int COL_PRIO = 2;
	public static final int COL_VOLUME = 3;
	public static final int COL_DURATION = 4;
	public static final int COL_SPACING = 5;
	public static final int COL_PLAY = 6;
	public static final int COL_DELETE = 7;
	
	/**
	 * Detail table whose AlarmTableModel is refreshed after each tone-setting edit; its model must
	 * be an AlarmTableModel, or those edits throw ClassCastException.
	 */
	private TableAlarm tableAlarm;
	
	public LibraryTableModel (Library data, TableAlarm tableAlarm, String[] title) {
		this.data = data;
		this.title = title;
		this.tableAlarm = tableAlarm;
	}
	
	public int getColumnCount() {
		if (title == null) return 0;
		return title.length;
	}
	
	public int getRowCount() {
		if (data == null) return 0;
		return data.size();
	}
	
	public Object getValueAt(int row, int column) {
		// Columns past COL_SPACING (play and delete) have no model value, so they yield null, as
		// out-of-range rows do.
		if (data == null || row < 0 || row >= getRowCount() || column > LibraryTableModel.COL_SPACING || column < 0) return null;
		
		Alarm a = data.get(row);
		
		if (a == null) return null;
		
		switch (column) {
		case LibraryTableModel.COL_SELECTED: return a.isSelected();
		case LibraryTableModel.COL_NAME: return a.getName();
		case LibraryTableModel.COL_PRIO: return a.getPriority();
		case LibraryTableModel.COL_VOLUME: return a.getVolume();
		case LibraryTableModel.COL_DURATION: return a.getToneDuration();
		case LibraryTableModel.COL_SPACING: return a.getToneSpacing();
		default: break;
		}
		
		return null;
		
	}
	
	@Override
	public String getColumnName(int column) {
		// No bounds check is made, so column must be below title.length.
		return title[column];
	}
	
	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
		case LibraryTableModel.COL_SELECTED: return Boolean.class;
		case LibraryTableModel.COL_NAME: return String.class;
		case LibraryTableModel.COL_PRIO: return Priority.class;
		case LibraryTableModel.COL_VOLUME: return Double.class;
		case LibraryTableModel.COL_DURATION: return Double.class;
		case LibraryTableModel.COL_SPACING: return Double.class;
		default: return String.class;
		}
	}
	
	@Override
	public void setValueAt(Object o, int row, int column) {
		// Null values are ignored, so an edit never clears a field; COL_PRIO has no case below, so
		// priority edits leave the alarm unchanged.
		if (data == null || row < 0 || row >= getRowCount() || column > LibraryTableModel.COL_SPACING || column < 0 || o == null) return;
		
		Alarm a = data.get(row);
		
		if (a == null) return;
		
		switch (column) {
		case LibraryTableModel.COL_SELECTED: a.setSelected((Boolean)o); break;
		case LibraryTableModel.COL_NAME:
			// All whitespace is stripped before the checks, so "Morning Alarm" becomes
			// "MorningAlarm"; the result must be non-empty, start with an ASCII letter and contain
			// none of the listed brackets, dash, slashes or underscore, otherwise the edit is
			// silently dropped.
			String name = ((String)o).replaceAll("\\s", "");
			if (!name.equals("")
					&& name.matches("^[a-zA-Z].*$")
					&& !name.contains("{")
					&& !name.contains("}")
					&& !name.contains("(")
					&& !name.contains(")")
					&& !name.contains("[")
					&& !name.contains("]")
					&& !name.contains("-")
					&& !name.contains("/")
					&& !name.contains("\\")
					&& !name.contains("_")) {
					// The name must not match any alarm in the library, the edited one included;
					// retyping an alarm's current name finds itself and is skipped, which leaves
					// the same result.
					boolean free = true;
					for (Alarm alarm : data)
						if (alarm.getName().equals(name))
							free = false;
					if (free)
						a.setName(name);
			}
			break;
		// Tone settings are also shown in the alarm table, so its model is refreshed after each
		// change.
		case LibraryTableModel.COL_VOLUME: a.setVolume((Double)o); ((AlarmTableModel)tableAlarm.getModel()).fireTableDataChanged(); break;
		case LibraryTableModel.COL_DURATION: a.setToneDuration((Double)o); ((AlarmTableModel)tableAlarm.getModel()).fireTableDataChanged(); break;
		case LibraryTableModel.COL_SPACING: a.setToneSpacing((Double)o); ((AlarmTableModel)tableAlarm.getModel()).fireTableDataChanged(); break;
		default: break;
		}
		
	}
	
	public void removeRow(int i) {
		deleteAlarm(i);
	}
	
	public void addRow(Alarm alarm) {
		if (data == null || alarm == null) return;
		data.add(alarm);
		fireTableDataChanged();
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}
	
	public Alarm getAlarm(int row) {
		if(data == null || row < 0 || row >= getRowCount() ) return null;
		return data.get(row);
	}

	/**
	 * A null library is accepted; the row count is then zero, and add and delete calls do nothing
	 * until a library is set.
	 */
	public void setLibrary(Library library) {
		this.data = library;
		this.fireTableDataChanged();
	}

	/**
	 * Appends each alarm of library in iteration order without the name check used for edits, then
	 * fires a single refresh.
	 */
	public void addLibrary(Library library) {
		if (data == null || library == null) return;

		for (Alarm a : library)
			data.add(a);
		
		fireTableDataChanged();

	}
	
	/**
	 * Takes model indices; out-of-range indices and null alarms are skipped, so the list can be
	 * shorter than rows, and a repeated index adds its alarm twice.
	 */
	public List<Alarm> getAlarms (int[] rows) {
		List<Alarm> list = new ArrayList<Alarm>();

		if(data == null || rows == null) return list;
		
		for (int i : rows) {
			if(i < 0 || i >= getRowCount() ) continue;

			Alarm a = data.get(i);
			
			if (a != null) list.add(a);
		}
		
		return list;
	}
	
	/**
	 * Out-of-range indices are ignored; removeRow delegates here.
	 */
	public void deleteAlarm(int i) {
		if(data == null || i < 0 || i >= getRowCount() ) return;

		data.remove(i);
		
		fireTableDataChanged();
	}

	/**
	 * Both lookups are delegated to the Library and need data to be non-null.
	 */
	public int getIndex(Alarm copyAlarm) {
		return data.getIndex(copyAlarm);
	}

	public int getIndexOfTheAlarmContaining(Event e) {
		return data.getIndexOfTheAlarmContaining(e);
	}

}
