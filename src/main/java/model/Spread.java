package model;

/**
 * All the spread types implemented.
 *
 */
public enum Spread {
	
	/**
	 * Triangular spread.
	 */
	TRIANGULAR_SPREAD("Triangular"),
	
	/**
	 * Shroeder spread.
	 */
	SHROEDER_SPREAD("Shroeder"),
	
	/**
	 * MPEG 2 spread.
	 */
	MPEG2_SPREAD("MPEG 2"),
	
	/**
	 * Shroeder spread and MPEG1 spread combined.
	 */
	COMBINED_SPREAD("Combined"),
	
	/**
	 * MPEG 1 spread.
	 */
	MPEG1_SPREAD("MPEG 1"),
	
	/**
	 * Terhardt spread.
	 */
	TERHARDT_SPREAD("Terhardt");
	

	private String name = "";
	
	Spread (String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return this.name;
		
	}

	public String getName() {
		return name;
	}
	
	public static Spread toSpread(String name) {
		for (Spread s : values()) {
			// Matches a substring of the display name, first in declaration order. "MPEG" gives
			// MPEG2_SPREAD, which is declared before MPEG1_SPREAD. A null name throws.
			if (s.name.contains(name))
				return s;
		}
		return null;
	}
}
