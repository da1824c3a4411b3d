package util;

import java.util.Locale;

import model.Event;
import model.Spread;

/**
 * Psychoacoustic masking model: the power-law model of how maskers add up.
 * With levels L in dB above the threshold in quiet, a maskee is masked when
 * 10^(alpha.L_maskee/10) is at most the sum of the maskers' 10^(alpha.T/10),
 * T being the masked threshold a masker raises at the maskee's frequency.
 * Values are given as Strings written into the models: "1" for 1 (no masking),
 * otherwise three decimals with a '.'.
 */
public class MaskingPsychoacoustics {

	/**
	 * Exponent of the power law (0.33 by default in the analysis properties).
	 */
	private final double alpha;

	/**
	 * Main constructor.
	 * @param alpha Exponent of the power law, in [0, 1].
	 */
	public MaskingPsychoacoustics(double alpha) {
		this.alpha = alpha;
	}

	/**
	 * Power-alpha of the masked threshold the masker raises at the maskee's frequency,
	 * above the threshold in quiet at that frequency.
	 * @param masker The masking event.
	 * @param maskee The masked event.
	 * @return "1" when the masker is silent or does not mask, else 10^(alpha.T/10).
	 */
	public String mThresholdPowerAlpha(Event masker, Event maskee) {
		if (masker.isSilent())
			return "1";
		double dz = bark(maskee.getFrequency()) - bark(masker.getFrequency());
		double sf = spread(masker.getSpread(), dz, masker.getVolume(), masker.getFrequency());
		return powerAlpha(masker.getVolume() + sf - quietThreshold(maskee.getFrequency()));
	}

	/**
	 * Power-alpha of the maskee's level above the threshold in quiet at its frequency.
	 * @param maskee The masked event.
	 * @return "1" when the maskee is not above the threshold in quiet, else 10^(alpha.L/10).
	 */
	public String correctedPowerAlpha(Event maskee) {
		return powerAlpha(maskee.getVolume() - quietThreshold(maskee.getFrequency()));
	}

	/**
	 * 10^(alpha.level/10) as a String, "1" when the level is not positive (or undefined).
	 */
	private String powerAlpha(double level) {
		if (!(level > 0))
			return "1";
		double p = Math.pow(10, alpha * level / 10);
		return (p == 1) ? "1" : String.format(Locale.ROOT, "%.3f", p);
	}

	/**
	 * Threshold in quiet (Terhardt), in dB.
	 */
	private static double quietThreshold(double f) {
		double k = f / 1000;
		return 3.64 * Math.pow(k, -0.8) - 6.5 * Math.exp(-0.6 * (k - 3.3) * (k - 3.3)) + 0.001 * Math.pow(k, 4);
	}

	/**
	 * Critical band rate (Zwicker), in Bark.
	 */
	private static double bark(double f) {
		return 13 * Math.atan(0.00076 * f) + 3.5 * Math.atan((f / 7500) * (f / 7500));
	}

	/**
	 * Spreading function in dB, NaN when it gives no masking.
	 * @param dz Maskee's minus masker's Bark.
	 * @param l Masker's level.
	 * @param fm Masker's frequency.
	 */
	private static double spread(Spread spread, double dz, double l, double fm) {
		switch (spread) {
		case TRIANGULAR_SPREAD:
			return (dz < 0) ? 25 * dz : -10 * dz;
		case TERHARDT_SPREAD:
			return (dz < 0) ? 27 * dz : -(24 + 230 / fm - 0.2 * l) * dz;
		case SHROEDER_SPREAD:
			return shroeder(dz);
		case MPEG1_SPREAD:
			return mpeg1(dz, l);
		case MPEG2_SPREAD:
			double x = (dz < 0) ? 3 * dz : 1.5 * dz;
			double y = 15.811389 + 7.5 * (x + 0.474) - 17.5 * Math.sqrt(1 + (x + 0.474) * (x + 0.474));
			return (y < -100) ? Double.NaN : y + 8 * Math.min((x - 0.5) * (x - 0.5) - 2 * (x - 0.5), 0);
		case COMBINED_SPREAD:
			double m = mpeg1(dz, l);
			return Double.isNaN(m) ? shroeder(dz) : Math.max(shroeder(dz), m);
		default:
			return Double.NaN;
		}
	}

	/**
	 * Shroeder spreading function, in dB.
	 */
	private static double shroeder(double dz) {
		return 15.81 + 7.5 * (dz + 0.474) - 17.5 * Math.sqrt(1 + (dz + 0.474) * (dz + 0.474));
	}

	/**
	 * MPEG 1 spreading function (ISO 11172-3, model 1), in dB, NaN outside [-3, 8).
	 */
	private static double mpeg1(double dz, double l) {
		if (dz < -3 || dz >= 8)
			return Double.NaN;
		if (dz < -1)
			return 17 * (dz + 1) - (0.4 * l + 6);
		if (dz < 0)
			return (0.4 * l + 6) * dz;
		if (dz < 1)
			return -17 * dz;
		return -(dz - 1) * (17 - 0.15 * l) - 17;
	}
}
