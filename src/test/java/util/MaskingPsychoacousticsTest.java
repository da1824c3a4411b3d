/*
 * Checks MaskingPsychoacoustics and AlarmModel against fixed expected strings: each test builds
 * masker and maskee events or a two-alarm library and compares the formatted threshold text. The
 * threshold helpers keep the masker at 1000 Hz and the maskee at 75 dB, so each assertion varies
 * only the spread, the maskee frequency or the masker level. The SAL tests read the generated
 * model file back as text and look for exact substrings.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import model.Alarm;
import model.Event;
import model.Library;
import model.Priority;
import model.Spread;
import model.Tone;

/**
 * Tests of the masking model, with values computed independently (python3) from the formulas of the model.
 */
public class MaskingPsychoacousticsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Shared by all tests; salModel passes the same 0.33 to printSALFilePM, so model text and
	 * direct calls use one constructor value.
	 */
	private final MaskingPsychoacoustics mp = new MaskingPsychoacoustics(0.33);

	/**
	 * SAL partial-masking model of a library of an 80 dB masker at 440 Hz and a 75 dB maskee.
	 */
	private String salModel(double maskeeFrequency) throws Exception {
		Alarm masker = new Alarm("Loud", Priority.Low1, 80, 0.2, 0.15, Spread.SHROEDER_SPREAD);
		Alarm maskee = new Alarm("Quiet", Priority.Low1, 75, 0.2, 0.15, Spread.SHROEDER_SPREAD);
		// Only the tones differ between the SAL tests; the 5 dB level gap between the alarms stays
		// fixed.
		masker.get(0).setTone(new Tone(440));
		maskee.get(0).setTone(new Tone(maskeeFrequency));
		Library library = new Library("Worked check");
		library.add(masker);
		library.add(maskee);
		// The model is written into the per-test temporary folder and read back whole, so
		// assertions can match lines anywhere in it.
		return Files.readString(AlarmModel.printSALFilePM(folder.getRoot().toPath(), library, maskee, 0.33));
	}

	/**
	 * Threshold power-alpha of an 80 dB masker at 1000 Hz on a maskee at the given frequency.
	 */
	private String threshold(Spread spread, double maskeeFrequency) {
		return threshold(spread, 80, maskeeFrequency);
	}

	/**
	 * Threshold power-alpha of a masker at 1000 Hz on a maskee at the given frequency.
	 */
	private String threshold(Spread spread, double maskerLevel, double maskeeFrequency) {
		return mp.mThresholdPowerAlpha(new Event(0.15, new Tone(1000), maskerLevel, spread, 0.2),
				new Event(0.15, new Tone(maskeeFrequency), 75, spread, 0.2));
	}

	@Test
	public void salModelMaskedAtSameFrequency() throws Exception {
		String model = salModel(440);
		// At 440 Hz the masker branch gives 256.967, which is at least the maskee's 175.761; an
		// octave up it gives 44.750 against 223.005.
		assertTrue(model, model.contains("MaskerState = Alarm_Loud_1 THEN 256.967 "));
		assertTrue(model, model.contains("THEN 175.761 <= (Alarm_Quiet_1Threshold?(LoudState))"));
	}

	@Test
	public void salModelNotMaskedAnOctaveUp() throws Exception {
		String model = salModel(880);
		assertTrue(model, model.contains("MaskerState = Alarm_Loud_1 THEN 44.750 "));
		assertTrue(model, model.contains("THEN 223.005 <= ("));
	}

	@Test
	public void triangularTerhardtAndShroederOnBothSides() {
		// For every spread the value at 1100 Hz exceeds the value at 900 Hz.
		assertEquals("93.423", threshold(Spread.TRIANGULAR_SPREAD, 900));
		assertEquals("217.205", threshold(Spread.TRIANGULAR_SPREAD, 1100));
		assertEquals("84.490", threshold(Spread.TERHARDT_SPREAD, 900));
		assertEquals("235.991", threshold(Spread.TERHARDT_SPREAD, 1100));
		assertEquals("253.442", threshold(Spread.SHROEDER_SPREAD, 900));
		assertEquals("300.276", threshold(Spread.SHROEDER_SPREAD, 1100));
	}

	@Test
	public void mpeg1Branches() {
		// A 120 dB masker at 550 Hz and a maskee at 6000 Hz both fall to the neutral "1".
		assertEquals("1", threshold(Spread.MPEG1_SPREAD, 120, 550));
		assertEquals("3.975", threshold(Spread.MPEG1_SPREAD, 700));
		assertEquals("48.611", threshold(Spread.MPEG1_SPREAD, 900));
		assertEquals("156.457", threshold(Spread.MPEG1_SPREAD, 1100));
		assertEquals("31.215", threshold(Spread.MPEG1_SPREAD, 2000));
		assertEquals("1", threshold(Spread.MPEG1_SPREAD, 6000));
	}

	@Test
	public void mpeg2Branches() {
		assertEquals("1", threshold(Spread.MPEG2_SPREAD, 120, 750));
		assertEquals("41.512", threshold(Spread.MPEG2_SPREAD, 900));
		assertEquals("173.195", threshold(Spread.MPEG2_SPREAD, 1100));
		assertEquals("5.021", threshold(Spread.MPEG2_SPREAD, 2000));
	}

	@Test
	public void combinedTakesTheLargerSpread() {
		// Combined matches Shroeder at 1100 Hz (300.276) and MPEG-1 at 2000 Hz (31.215).
		assertEquals("1.401", threshold(Spread.COMBINED_SPREAD, 500));
		assertEquals("300.276", threshold(Spread.COMBINED_SPREAD, 1100));
		assertEquals("31.215", threshold(Spread.COMBINED_SPREAD, 2000));
	}

	@Test
	public void silentFarOrInaudibleGivesOne() {
		Event maskee = new Event(0.15, new Tone(1000), 75, Spread.SHROEDER_SPREAD, 0.2);
		// A zero first Event argument on the masker yields "1".
		assertEquals("1", mp.mThresholdPowerAlpha(new Event(0, new Tone(1000), 80, Spread.SHROEDER_SPREAD, 0.2), maskee));
		assertEquals("1", threshold(Spread.SHROEDER_SPREAD, 12000));
		assertEquals("1", mp.correctedPowerAlpha(new Event(0.15, new Tone(440), 5, Spread.SHROEDER_SPREAD, 0.2)));
		// A zero constructor argument yields "1" even for a 75 dB maskee.
		assertEquals("1", new MaskingPsychoacoustics(0).correctedPowerAlpha(maskee));
	}

	@Test
	public void stringIgnoresDefaultLocaleAndHasNoExponent() {
		// The default locale is process-wide, so the finally block restores it for later tests.
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.FRANCE);
			// French formatting would use a comma; the dot shows formatting ignores the default
			// locale.
			assertEquals("175.761", mp.correctedPowerAlpha(new Event(0.15, new Tone(440), 75, Spread.SHROEDER_SPREAD, 0.2)));
			String big = new MaskingPsychoacoustics(1).correctedPowerAlpha(new Event(0.15, new Tone(1000), 120, Spread.SHROEDER_SPREAD, 0.2));
			// Twelve integer digits and three decimals, so no exponent notation appears.
			assertTrue(big, big.matches("\\d{12}\\.\\d{3}"));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
