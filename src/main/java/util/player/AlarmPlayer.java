package util.player;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import model.Alarm;
import model.Event;

/**
 * A AlarmPlayer is a facility for playing the Alarm objects for the user. For
 * the AlarmPlayer, the sampling rate is 2^14 samples per second.
 */
public class AlarmPlayer {
	private SourceDataLine line;
	private byte[] stream;
	protected static final int SAMPLE_RATE = 16 * 1024;

	/**
	 * Builds an AlarmPlayer to a given Alarm. Calls
	 * <tt>AlarmPlayer(alarmToBePlayed, 0)</tt>.
	 */
	public AlarmPlayer(Alarm alarmToBePlayed) throws LineUnavailableException {
		this(alarmToBePlayed, 0);
	}

	/**
	 * Builds an AlarmPlayer to a given Alarm.
	 * <ul>
	 * <li><tt>alarmToBePlayed</tt> is the Alarm to be played;
	 * <li><tt>startOffset</tt> is the number of seconds before the flux starts.
	 * </ul>
	 */
	public AlarmPlayer(Alarm alarmToBePlayed, double startOffset) throws LineUnavailableException {
		// Eight-bit signed mono samples, one byte each, so a buffer index is also a sample index.
		AudioFormat form = new AudioFormat(SAMPLE_RATE, 8, 1, true, true);
		line = AudioSystem.getSourceDataLine(form);
		// The line buffer holds SAMPLE_RATE bytes, which is one second of audio.
		line.open(form, SAMPLE_RATE);
		line.start();
		stream = toFlux(alarmToBePlayed, startOffset);
	}

	/** Plays stream. */
	public void play() {
		if (line == null || stream == null)
			return;
		// write blocks until every byte is queued and drain waits until it has sounded; the line
		// is then closed, so each player plays once.
		line.write(stream, 0, stream.length);
		line.drain();
		line.close();
	}

	/**
	 * Synthesizes flux from a given Alarm. Each event in alarmToBePlayed is
	 * synthesized as a sine tone at the event frequency for its duration.
	 * Events are separated by spacingAfter seconds of zero amplitude. A
	 * positive startOffset adds that many seconds of silence before the first
	 * event.
	 */
	public byte[] toFlux(Alarm alarmToBePlayed, double startOffset) {
		double totTime = 0;
		int index = 0;
		for (Event event : alarmToBePlayed) {
			totTime += event.getDuration();
			// Spacing after the last event is not counted, so the buffer ends without trailing
			// silence.
			if (index++ < alarmToBePlayed.getNumberOfEvents() - 1)
				totTime += event.getSpacingAfter();
		}
		if (startOffset > 0)
			totTime += startOffset;
		// Each segment below is truncated separately, and the sum of those counts never exceeds
		// this truncated total, so writes stay in bounds.
		byte[] buf = new byte[(int) (totTime * SAMPLE_RATE)];
		// Now the buffer is allocated, i.e. the number of samples is known
		int kStart = 0;
		// Fill zero before start:
		if (startOffset > 0) {
			int l = (int) (startOffset * SAMPLE_RATE);
			for (int k = 0; k < l; k++)
				buf[k] = 0;
			kStart = l;
		}
		index = 0;
		// Now, for all the events, synthesizes the tones corresponding to the
		// events:
		for (Event event : alarmToBePlayed) {
			int n = (int) (event.getDuration() * SAMPLE_RATE);
			// Samples per cycle; 440 Hz gives 16384 / 440, about 37.2.
			double cycs = SAMPLE_RATE / event.getFrequency();
			for (int k = kStart; k < kStart + n; k++)
				buf[k] = (byte) (Math.sin(2.0 * Math.PI * k / cycs) * 127);
			kStart += n;
			// Now some zero samples for the interval after the event:
			if (index++ < alarmToBePlayed.getNumberOfEvents() - 1) {
				n = (int) (event.getSpacingAfter() * SAMPLE_RATE);
				for (int k = kStart; k < kStart + n; k++)
					buf[k] = 0;
				kStart += n;
			}
		}
		return buf;
	}
}
