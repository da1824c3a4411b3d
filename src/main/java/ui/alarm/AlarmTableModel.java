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
 * 싱글 알람의 모델, 모든 이벤트를 표시
 * 
 */
public class AlarmTableModel extends AbstractTableModel implements Reorderable {
	private static final long serialVersionUID = 8922449944029605871L;

	private String title[];
	private Alarm data;

	// 열 상수
	public static final int COL_ID = 0;
	public static final int COL_TIME = 1;
	public static final int COL_TONE = 2;
	public static final int COL_VOLUME = 3;
	public static final int COL_SPREAD = 4;
	public static final int COL_SILENCE = 5;
	public static final int COL_DELETE = 6;

	/**
	 * 
	 * @param title 열 이름
	 */
	public AlarmTableModel(String[] title) {
		this.title = title;
		this.data = null;
	}

	/**
	 * 테이블에 표시할 알람을 설정합니다.
	 * 
	 * @param data 표시할 알람
	 */
	public void setAlarm(Alarm data) {
		this.data = data;
		fireTableDataChanged();//데이터가 수정될때 발생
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
		if ((data == null) || (rowIndex <= -1) || (rowIndex >= this.getRowCount()) || (columnIndex <= -1)
				|| (columnIndex >= 6)) {
			return null;
		}

		Event e = data.get(rowIndex);

		switch (columnIndex) {
		case COL_ID:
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
		if ((columnIndex < 0) || (columnIndex > 6))
			return "";
		return this.title[columnIndex];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if ((columnIndex < 0) || (columnIndex > 6))
			return null;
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
	public void setValueAt(Object Value, int rowIndex, int columnIndex) {
		if ((data == null) || (rowIndex < 0) || (rowIndex >= this.getRowCount()) || (columnIndex < 0)
				|| (columnIndex > 6))
			return;

		Event e = data.get(rowIndex);
		if (e == null)
			return;

		switch (columnIndex) {
		case COL_TONE:
			try {
				e.setTone((Tone) Value);
			} catch (ClassCastException exception) {
				// 편집 가능한 콤보박스에서 직접 입력한 주파수
				try {
					e.setTone(new Tone(MainWindow.toDoubleFromText((String) Value)));
				} catch (NumberFormatException exception2) {
					MainWindow.throwError(exception2.getMessage(), "Error");
				}
			}
			break;
		case COL_TIME:
			try {
				e.setDuration(MainWindow.toDoubleFromText((String) Value));
			} catch (Exception exception) {
				MainWindow.throwError(exception.getMessage(), "Error");
			}
			break;
		case COL_SPREAD:
			try {
				e.setSpread((Spread) Value);
			} catch (Exception exception) {
				MainWindow.throwError(exception.getMessage(), "Error");
			}
			break;
		case COL_VOLUME:
			try {
				e.setVolume(MainWindow.toDoubleFromText((String) Value));
			} catch (Exception exception) {
				MainWindow.throwError(exception.getMessage(), "Error");
			}
			break;
		case COL_SILENCE:
			try {
				e.setSpacingAfter(MainWindow.toDoubleFromText((String) Value));
			} catch (Exception exception) {
				MainWindow.throwError(exception.getMessage(), "Error");
			}
			break;
		}
	}

	/**
	 * 지정된 위치의 행을 제거합니다.
	 * 
	 * @param rowIndex 이 위치에서 행을 삭제합니다.
	 */
	public void removeRow(int rowIndex) {
		if ((rowIndex < 0) || (rowIndex >= this.getRowCount()))
			return;
		data.remove(rowIndex);
		this.fireTableDataChanged();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return ((columnIndex != COL_ID) && (rowIndex > -1) && (rowIndex < this.getRowCount()));
	}

	/**
	 * 목록의 맨 아래에 새 이벤트를 추가합니다.
	 * 
	 * @param newEvent 새로운 이벤트.
	 */
	public void addRow(Event newEvent) {
		if (newEvent == null)
			return;
		addRow(newEvent, data.getNumberOfEvents() - 1);
	}

	/**
	 * 재생 목록에서 이벤트를 추가합니다.
	 * 
	 * @param newEvent 새로운 이벤트.
	 * @param index    새 이벤트를 삽입할 위치 너머
	 */
	public void addRow(Event newEvent, int index) {
		if (newEvent == null)
			return;
		if ((index >= 0) && (index < data.getNumberOfEvents()))
			data.add(index + 1, newEvent);
		else
			data.add(newEvent);

		this.fireTableDataChanged();
	}

	/**
	 * 
	 * @param row 추출할 이벤트의 위치
	 * @return 선택한 이벤트 이벤트
	 */
	public Event getEvent(int row) {
		if ((row < 0) || (row >= getRowCount()))
			return null;
		return data.get(row);
	}

	/**
	 * 
	 * @return 이 모델이 차지하는 경보 획득
	 */
	public Alarm getAlarm() {
		return data;
	}

	/**
	 * 이벤트를 주어진 방향으로 이동합니다.
	 * 
	 * @param row       이동할 테이블에 있는 이벤트의 위치
	 * @param direction 행을 이동할 방향(음수는 위로, 양수는 아래로)
	 */
	public void moveRow(int row, int direction) {
		if ((row < 0) || (row >= getRowCount()))
			return;
		Event e1 = null, e2 = null;

		e1 = data.get(row);
		if (e1 == null)
			return;

		e2 = data.get(row + direction);
		if (e2 == null)
			return;

		data.set(row, e2);
		data.set(row + direction, e1);

		this.fireTableDataChanged();
	}

	/**
	 * 
	 * @param rows 가져올 이벤트 번호(행)
	 * @return 이러한 이벤트 행을 가져옵니다.
	 */
	public List<Event> getEvents(int[] rows) {
		final List<Event> le = new ArrayList<>();
		if (rows == null)
			return le;
		for (int r : rows)
			le.add(data.get(r));
		return le;
	}

	@Override
	public void reorder(int source, int dest) {
		if (source < dest) {
			for (int i = source; i < dest - 1; i++) {
				this.moveRow(i, 1);
			}
		} else {
			for (int i = source; i > dest; i--) {
				this.moveRow(i, -1);
			}
		}
		this.fireTableDataChanged();

	}

	public int getIndex(Event e) {
		return data.getIndexOfEvent(e);
	}

}
