package model;

/**
 * 
 * A tone is simply a tone of frequency f (inHz)
 * 
 *
 */
public class Tone {

	/**
	 * If the frequency of the tone correspond to a note from the enum NOTE, then there is a 
	 * note name of the correct name. Else the note is set to Note.Other.
	 */
	private Note note;
	
	/**
	 * Frequency of the note in HZ (If there is a note, it is this frequency).
	 */
	private double frequency = 0;
	
	/**
	 * Main constructor of the class
	 * @param frequency
	 */
	public Tone (double frequency) {
		
		this.frequency = frequency;
		// The match uses exact double equality: 440.0 gives Note.a, while 440.001 and 0 give
		// Note.Other.
		this.note = fromFrequencyToNote(frequency);
	}
	
	/**
	 * Constructor used to pick tone from the Tone enum
	 * @param note Note used to construct tone
	 */
	public Tone(Note note) {
		
		this.note = note;
		this.frequency = note.frequency;
	}
	
	/**
	 * Default constructor. Set the frequency to 440 Hz (Note a)
	 */
	public Tone() {
		this(Note.a);
	}

	/**
	 * Copies both note and frequency; a null tone throws.
	 */
	public Tone(Tone tone) {
		this.note = tone.note;
		this.frequency = tone.frequency;
	}
	
	/**
	 * Return the note that have the given frequency or Note.Other if no note in the Note enum correspond
	 * to the given frequency.
	 * @param frequency Frequency in hertz
	 * @return A note with this frequency or Note.Other
	 */
	private static Note fromFrequencyToNote (double frequency) {
		
		// Verify if there is a note with this frequency else use Note.Other
		int i = 0;
		while (i < Note.values().length && Note.values()[i].frequency != frequency)
			i++;
		Note n = (i >= Note.values().length)? Note.Other : Note.values()[i];
		return n;
	}
	
	/**
	 * Set the frequency of this tone
	 * @param frequency New tone frequency
	 */
	public void setFrequency(double frequency) {
		// The note is not recomputed, so toString can show a note that no longer matches the
		// frequency.
		this.frequency = frequency;
	}

	/**
	 * Getter of the frequency of the tone
	 * @return Tone frequency
	 */
	public double getFrequency() {
		return this.frequency;
	}

	
	@Override
	public String toString() {
		
		return this.note.getName() + " : " + this.frequency;
	}
	
	/**
	 * Return all tone existing in the Note enum
	 * @return All the tones
	 */
	public static Tone[] getAll() {
		Note[] notes = Note.getAll();
		Tone[] tones = new Tone[notes.length];
		for (int i = 0; i < notes.length ; i++) {
			tones[i] = new Tone(notes[i]);
		}
		return tones;
	}
	
	/**
	 * List of notes implemented in the software.
	 *
	 */
	public static enum Note {
		
		c(261.63, "c"),
		csharp(277.18,"csharp"),
		d(293.66,"d"),
		dsharp(311.13,"dsharp"),
		e(329.63,"e"),
		f(349.23,"f"),
		fsharp(369.99,"fsharp"),
		g(392.00,"g"),
		gsharp(415.30,"gsharp"),
		a(440.00,"a"),
		asharp(466.16,"asharp"),
		b(493.88,"b"),
		C(523.25,"C"),
		Csharp(554.37,"Csharp"),
		D(587.33,"D"),
		Dsharp(622.25,"Dsharp"),
		E(659.26,"E"),
		F(698.46,"F"),
		Fsharp(739.99,"Fsharp"),
		G(783.99,"G"),
		Gsharp(830.61,"Gsharp"),
		A(880.00,"A"),
		Asharp(932.33,"Asharp"),
		B(987.77,"B"),
		Other(0,"Other");
		
		private double frequency = 0;
		private String name = "";
		
		Note (double frequency, String name) {
			this.setFrequency(frequency);
			this.setName(name);
		}
		
		public double getFrequency() {
			return frequency;
		}
	
		/**
		 * This changes the shared constant and affects later frequency-to-note lookups.
		 */
		public void setFrequency(double frequency) {
			this.frequency = frequency;
		}

		public static Note[] getAll() {
			// The list is not in frequency order and leaves out g, gsharp, G, Gsharp and Other.
			// Tone.getAll follows it.
			Note[] tab = {a,asharp,b,c,csharp,d,dsharp,e,f,fsharp,A,Asharp,B,C,Csharp,D,Dsharp,E,F,Fsharp};
			return tab;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		
	}
	
}
