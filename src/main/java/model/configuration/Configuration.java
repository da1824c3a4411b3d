package model.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import model.Alarm;
import model.Event;
import model.Library;

/**
 * 알람별 시작 시간 구성.
 * 시작 시간이 음수인 알람은 재생되지 않음
 */
public class Configuration extends LinkedHashMap<Alarm, ConfigurationOfOneAlarm> {
	private static final long serialVersionUID = 9140970868404397781L;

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
	 * 재생될 알람 수 (시작 시간이 0 이상)
	 * 
	 * @return 알람의 수
	 */
	public int getNumberToPlay() {
		return (int) this.entrySet().stream().filter(p -> p.getValue().getStartTime() >= 0).count();
	}

	/**
	 * 문자열로 변환
	 */
	@Override
	public String toString() {
		return this.entrySet().stream().filter(p -> p.getValue().getStartTime() >= 0)
				.map(l -> l.getKey().getName() + " starts at "
						+ String.format("%.3f", l.getValue().getStartTime()) + "\n")
				.collect(Collectors.joining());
	}

	/**
	 * 테이블 데이터 가져오기
	 * 
	 * @return 시작 시간을 사용하여 각 알람의 모든 이벤트를 채움
	 */
	public Object[][] toBookData() {
		int totalEvents = 0;
		for (Map.Entry<Alarm, ConfigurationOfOneAlarm> alarmEntry : this.entrySet()) {
			if (alarmEntry.getValue().getStartTime() >= 0)
				totalEvents += alarmEntry.getKey().getNumberOfEvents();
		}

		Object[][] result = new Object[totalEvents + 1][6];
		result[0] = new String[] { "Alarm", "id", "Duration", "Tone", "Volume", "Spread", "Silence after", "Start time" };

		int idx = 1;
		for (Map.Entry<Alarm, ConfigurationOfOneAlarm> alarmEntry : this.entrySet()) {
			if (alarmEntry.getValue().getStartTime() < 0)
				continue;

			final Alarm current = alarmEntry.getKey();
			double time = alarmEntry.getValue().getStartTime();
			int i = 1;

			for (Event e : current) {
				result[idx++] = new String[] { current.getName(), String.valueOf(i++),
						String.valueOf(e.getDuration()), String.valueOf(e.getTone().getFrequency()),
						String.valueOf(e.getVolume()), e.getSpread().toString(),
						String.valueOf(e.getSpacingAfter()), String.valueOf(time) };

				time += e.getSpacingAfter() + e.getDuration();
			}
		}

		return result;
	}

	/**
	 * 행이 변수인 데이터 행렬 가져오기 (열은 알람)
	 * 
	 * @return 시작 시간, 이벤트 길이와 이후 무음 시간
	 */
	public Double[][] toConfigData() {
		int columns = 0, rows = 0;
		for (Map.Entry<Alarm, ConfigurationOfOneAlarm> alarmEntry : this.entrySet()) {
			if (alarmEntry.getValue().getStartTime() < 0)
				continue;

			rows++;
			columns = Math.max(columns, 2 * alarmEntry.getKey().getNumberOfEvents());
		}

		Double[][] result = new Double[rows][columns];

		int idx = 0;
		for (Map.Entry<Alarm, ConfigurationOfOneAlarm> alarmEntry : this.entrySet()) {
			if (alarmEntry.getValue().getStartTime() < 0)
				continue;

			final Alarm current = alarmEntry.getKey();
			double time = alarmEntry.getValue().getStartTime();
			result[idx] = new Double[columns];
			result[idx][0] = time;
			int c = 1;

			for (Event e : current) {
				result[idx][c++] = e.getDuration();
				if (c < current.getNumberOfEvents() * 2)
					result[idx][c++] = e.getSpacingAfter();
			}
			idx++;
		}

		// 전치: 행은 변수, 열은 알람
		Double[][] result2 = new Double[columns][rows];
		for (int x = 0; x < rows; ++x)
			for (int y = 0; y < columns; ++y)
				result2[y][x] = result[x][y];

		return result2;
	}
}
