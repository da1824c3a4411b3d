package ui.windows;

/**
 * Languages of the interface.
 *
 */
public enum Lang {
	/**
	 * English.
	 */
	EN("en", "GB"),
	/**
	 * French.
	 */
	FR("fr", "FR");

	/**
	 * Language code of the locale.
	 */
	public final String language;

	/**
	 * Country code of the locale.
	 */
	public final String country;

	Lang(String language, String country) {
		this.language = language;
		this.country = country;
	}

	/**
	 * Convert the text written in the configuration file to a language.
	 * @param text The text (name of the language).
	 * @return The language, English when the text is unknown.
	 */
	public static Lang toLang(String text) {
		// Texts are compared to the constant names after trimming, so "FR" matches and "fr" falls
		// back to EN. A null text throws NullPointerException.
		for (Lang l : values())
			if (l.toString().equals(text.trim()))
				return l;
		return EN;
	}
}
