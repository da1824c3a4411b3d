package ui.normchecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import model.Alarm;
import model.Event;
import model.Library;
import model.Priority;

import ui.MainWindow;
import ui.windows.PropertiesWindow;

import util.io.FileSaveLoad;
import util.io.MyFileFilter;

public class NormChecker extends JFrame
{
	private static final long serialVersionUID = 24863201L;
	
	/**
	 * Number of tones for low priority according to coded norm
	 */
	public final static int Number_Of_Tones_Low_Priority = 10;
	
	/**
	 * Number of tones for medium priority according to coded norm
	 */
	public final static int Number_Of_Tones_Medium_Priority = 3;
	
	/**
	 * Tone count constant for Low2 priority, next to the low and medium counts.
	 */
	public final static int Number_Of_Tones_Low2_Priority = 2;
	
	public final static int Number_Of_Tones_Low1_Priority = 1;
	
	/**
	 * Minimum tone frequency according to coded norm in Hz
	 */
	public final static double Tone_Frequency_Min = 150.0;
	
	/**
	 * Maximum tone frequency according to coded norm in Hz
	 */
	public final static double Tone_Frequency_Max = 1000.0;
	
	/**
	 * Maximum volume difference between to tones according to norm in dB
	 */
	public final static int Max_Tone_Vol_Diff = 10;
	
	
	
	/**
	 * Number of sub-frequencies in one main tone frequency according to coded norm
	 */
	public final static int Min_Num_Sub_Frequencies = 4;
	
	/**
	 * Minimum sub-frequency frequency according to coded norm in Hz
	 */
	public final static double Sub_Frequency_Freq_Min = 300.0;
	
	/**
	 * Maximum sub-frequency frequency according to coded norm in Hz
	 */
	public final static double Sub_Frequency_Freq_Max = 4000.0;
	
	
	/**
	 * Minimum tone duration for high priority according to coded norm in seconds
	 */
	public final static double Tone_Duration_High_Priority_Min = 0.075;
	
	/**
	 * Maximum tone duration for high priority according to coded norm in seconds
	 */
	public final static double Tone_Duration_High_Priority_Max = 0.2;
	
	/**
	 * Minimum tone duration for medium priority according to coded norm in seconds
	 */
	public final static double Tone_Duration_Medium_Priority_Min = 0.125;
	
	/**
	 * Maximum tone duration for medium priority according to coded norm in seconds
	 */
	public final static double Tone_Duration_Medium_Priority_Max = 0.25;
	
	/**
	 * Minimum tone duration for low priority according to coded norm in seconds
	 */
	public final static double Tone_Duration_Low_Priority_Min = 0.125;
	
	/**
	 * Maximum tone duration for low priority according to coded norm in seconds
	 */
	public final static double Tone_Duration_Low_Priority_Max = 0.25;
	
	
	/**
	 * Minimum tone spacing for high priority according to coded norm in seconds
	 */
	public final static double Tone_Spacing_High_Priority_Min = 0.05;
	
	/**
	 * Maximum tone spacing duration for high priority according to coded norm in seconds
	 */
	public final static double Tone_Spacing_High_Priority_Max = 0.125;
	
	/**
	 * Minimum tone spacing for medium priority according to coded norm in seconds
	 */
	public final static double Tone_Spacing_Medium_Priority_Min = 0.125;
	
	/**
	 * Maximum tone spacing duration for medium priority according to coded norm in seconds
	 */
	public final static double Tone_Spacing_Medium_Priority_Max = 0.25;
	
	/**
	 * Minimum tone spacing for low priority according to coded norm in seconds
	 */
	public final static double Tone_Spacing_Low_Priority_Min = 0.125;
	
	/**
	 * Maximum tone spacing duration for low priority according to coded norm in seconds
	 */
	public final static double Tone_Spacing_Low_Priority_Max = 0.25;
	
	
	/**
	 * Minimum time interval between event 5 and 6 in seconds
	 */
	public final static double Tone_Spacing_Btw_5_6_High_Priority_Min = 0.35;
	
	/**
	 * Maximum time interval between event 5 and 6 in seconds
	 */
	public final static double Tone_Spacing_Btw_5_6_High_Priority_Max = 1.3;
	
	/**
	 * Minimum time interval between repeates for different priority categories according to norm (in sec.)
	 * LOW2 : 15, LOW1: 15, MEDIUM : 2.5, HIGH: 2.5
	 */
	public final static double[] Time_Btw_Repeate_Min =  new double[]{15, 15, 2.5, 2.5};
	
	/**
	 * Maximum time interval between repeates for different priority categories according to norm (in sec.)
	 * LOW2 : 1000, LOW1 : 1000, MEDIUM : 30, HIGH: 15
	 */
	public final static double[] Time_Btw_Repeate_Max =  new double[]{1000, 1000, 30, 15};
	
	/**
	 * Basic volume for low2, low1, medium and high priority in dB
	 */
	public final static double[] BasicVolumeFor = new double[]{70, 70, 75, 80};
	
	/**
	 * Basic duration for low2, low1, medium and high priority of a tone in seconds
	 */
	public final static double[] BasicToneDurationFor = new double[]{0.15, 0.15, 0.15, 0.1};
	
	/**
	 * Basic tone spacing for low2, low1, medium and high priority in seconds
	 */
	public final static double[] BasicToneSpacingFor = new double[]{0.2, 0.2, 0.2, 0.1};

	/**
	 * List of information about violated norm points
	 */
	private List<Information> infos;
	/**
	 * String to shows value in differents languages. The chosen language is set in the properties of the program 
	 */
	private ResourceBundle cnStrings;

	/**
	 * Runs the whole check once, at construction. The table is a snapshot, so later library
	 * changes show only in a new NormChecker.
	 */
	public NormChecker(Library library, MainWindow mainWindow, PropertiesWindow propertiesWindow)
	{
		super();

		// All labels and messages come from the CheckNorm bundle in the configured language. A
		// missing key throws MissingResourceException.
		cnStrings = ResourceBundle.getBundle("resources.lang.CheckNorm", new Locale(propertiesWindow.getConfig_language().language, propertiesWindow
				.getConfig_language().country));

		this.setLocation(200, 200);
		this.setTitle(cnStrings.getString("title"));
		this.setSize(900, 500);

		// ajout du menu
		JMenuBar menuBar = new MenuNorm(this, cnStrings);
		// MenuNorm keeps a reference to this frame, and its save item writes this frame's
		// findings.
		this.setJMenuBar(menuBar);

		// recherche des informations
		infos = getInformations(library, cnStrings);

		// génération du tableau et de son modèle
		NormTableModel normTableModel = new NormTableModel(infos, new String[] { cnStrings.getString("tab_col_1"), cnStrings.getString("tab_col_2"),
				cnStrings.getString("tab_col_3"), cnStrings.getString("tab_col_4"), cnStrings.getString("tab_col_5") });
		// The table needs mainWindow so that clicking a row can select the alarm or event it
		// concerns.
		NormTable normTable = new NormTable(normTableModel, mainWindow);

		// ajout tableau dans le panneau
		getContentPane().add(new JScrollPane(normTable));
	}
	
	/**
	 * Returns the list of violeted points of norm
	 * 
	 * @param library
	 * @param bundle
	 * @return
	 */
	private static List<Information> getInformations(Library library, ResourceBundle bundle)
	{
		// There are two passes over the selected alarms. The first collects per-priority maxima
		// for cross-priority volume rules. The second checks each alarm and its events.
		// Library-wide findings therefore come first in the list.
		List<Information> infos = new ArrayList<Information>();
		
		// Maxima start at 0, so a priority with no alarms reads as 0 dB. The nb counters guard
		// every comparison against that.
		double maxVolumeLow = 0;
        double maxVolumeMedium = 0;
        double maxVolumeHigh = 0;
        double minIntervalMedium = 0;
        double maxIntervalHigh = 0;

        // Low1 and Low2 share one counter and one maximum volume.
        int nbLow = 0;
        int nbMedium = 0;
        int nbHigh = 0;
		
		// recherches des informations 
		for(Alarm alarm : library.getSelectedAlarms())
		{
            // Priorities outside these cases fall to default and take part in no cross-priority
            // comparison.
            switch (alarm.getPriority())
            {
				case High:
					maxVolumeHigh = Math.max(alarm.getMaximumVolume(), maxVolumeHigh);
                    maxIntervalHigh = Math.max(alarm.getToneDuration()+alarm.getToneSpacing(), maxIntervalHigh);
                    nbHigh ++;
					break;
				case Low1:
				case Low2:
					maxVolumeLow = Math.max(alarm.getMaximumVolume(), maxVolumeLow);
                    nbLow++;
					break;
				case Medium:
					maxVolumeMedium = Math.max(alarm.getMaximumVolume(), maxVolumeMedium);
                    minIntervalMedium = Math.min(alarm.getToneDuration()+alarm.getToneSpacing(), minIntervalMedium);
                    nbMedium ++;
					break;
				default:
					break;
            }
		}
		
		// comparaison des volumes maximum entre priorités
        if ((maxVolumeLow > maxVolumeMedium  && nbMedium > 0 && nbLow>0) || (maxVolumeLow > maxVolumeHigh  && nbHigh > 0 && nbLow>0))
        {
        	// A single entry is added even when low is louder than both medium and high. The
        	// library is attached as the object, so clicking the row selects no alarm or event.
        	infos.add(new Error(TypeError.VolumeEvent, bundle.getString("alrms_config"), bundle.getString("err_vol_gap_1"), library));
        }
		
        // The loudest medium alarm must not exceed the loudest high alarm. The rule applies only
        // when both groups exist.
        if (maxVolumeMedium > maxVolumeHigh  && nbMedium> 0 && nbHigh > 0)
        {
        	infos.add(new Error(TypeError.VolumeEvent, bundle.getString("alrms_config"), bundle.getString("err_vol_gap_2"), library));
        }	

        // Equal maxima are a warning, not an error. The test is exact double equality, so 80.0
        // against 80.0001 gives no entry.
        if (maxVolumeMedium == maxVolumeHigh  && nbMedium> 0 && nbHigh > 0)
        {
        	infos.add(new Warning(TypeError.VolumeEvent, bundle.getString("alrms_config"), bundle.getString("err_vol_gap_3"), library));
        }
        	
        // Gives the same warning when low ties medium or high, with one entry even if both tie.
        if ((maxVolumeLow==maxVolumeMedium  && nbMedium> 0 && nbLow>0) || (maxVolumeLow==maxVolumeHigh  && nbHigh> 0 && nbLow>0))
        {
        	infos.add(new Warning(TypeError.VolumeEvent, bundle.getString("alrms_config"), bundle.getString("err_vol_gap_4"), library));
        }
        		
		

		// alarmes
		for(Alarm alarm : library.getSelectedAlarms())
		{
			// recherche différence de 10dB entre une autre alarme
			for(Alarm alarm2 : library.getSelectedAlarms())
			{
				// This is a reference comparison that skips an alarm paired with itself. Every
				// ordered pair is tried, so a gap is reported once, from the louder alarm's side.
				if(alarm != alarm2)
				{
					// The gap must be strictly over 10 dB. For example, 81 against 70 is flagged,
					// but 80 against 70 is not.
					if(alarm.getVolume() - alarm2.getVolume() > 10)
					{
						infos.add(new Error(TypeError.VolumeGap, alarm.getName() + " " + bundle.getString("and") + " " + alarm2.getName(), bundle.getString("err_vol_gap_5"), alarm));
					}
				}
			}

			// check for event number
			int nbEvent = alarm.getPriority().getNumberEvent();
			// The event count must equal the priority's getNumberEvent(). The message names the
			// priority and the expected count.
			if (nbEvent != alarm.size())
			{
				
				infos.add(new Error(TypeError.NumberEvent, alarm.getName(), bundle.getString("err_nb_event_1a") + alarm.getPriority().name() + " " + bundle.getString("err_nb_event_1b") + " " + nbEvent, alarm));
			}

			double alarm_toneDuration = alarm.getToneDuration();
			double alarm_toneSpacing = alarm.getToneSpacing();
			// Priority
			
			switch (alarm.getPriority())
			{
				// There is no default branch, so a priority outside these cases gets no duration
				// or spacing range check.
				case High:

					// Bounds are inclusive. For example, a high priority duration of 0.2 s passes,
					// while 0.21 s fails.
					if (alarm_toneDuration < Tone_Duration_High_Priority_Min
							|| alarm_toneDuration > Tone_Duration_High_Priority_Max)
						infos.add(new Error(TypeError.ToneDuration, alarm.getName(), bundle
								.getString("err_basic_tone_duration_1")
								+ " "
								+ Tone_Duration_High_Priority_Min
								+ " "
								+ bundle.getString("err_basic_tone_duration_2")
								+ " "
								+ Tone_Duration_High_Priority_Max, alarm));
					if (alarm_toneSpacing < Tone_Spacing_High_Priority_Min
							|| alarm_toneSpacing > Tone_Spacing_High_Priority_Max)
						infos.add(new Error(TypeError.ToneSpacing, alarm.getName(), bundle
								.getString("err_basic_tone_spacing_1")
								+ " "
								+ Tone_Spacing_High_Priority_Min
								+ " "
								+ bundle.getString("err_basic_tone_spacing_2")
								+ " "
								+ Tone_Spacing_High_Priority_Max, alarm));
					break;
				case Medium:

					if (alarm_toneDuration < Tone_Duration_Medium_Priority_Min
							|| alarm_toneDuration > Tone_Duration_Medium_Priority_Max)
						infos.add(new Error(TypeError.ToneDuration, alarm.getName(), bundle
								.getString("err_basic_tone_duration_3")
								+ " "
								+ Tone_Duration_Medium_Priority_Min
								+ " "
								+ bundle.getString("err_basic_tone_duration_4")
								+ " "
								+ Tone_Duration_Medium_Priority_Max, alarm));
					if (alarm_toneSpacing < Tone_Spacing_Medium_Priority_Min
							|| alarm_toneSpacing > Tone_Spacing_Medium_Priority_Max)
						infos.add(new Error(TypeError.ToneSpacing, alarm.getName(), bundle
								.getString("err_basic_tone_spacing_3")
								+ " "
								+ Tone_Spacing_Medium_Priority_Min
								+ " "
								+ bundle.getString("err_basic_tone_spacing_4")
								+ " "
								+ Tone_Spacing_Medium_Priority_Max, alarm));
					break;
				// Low1 and Low2 share the low ranges and message keys 5 and 6.
				case Low1:
				case Low2:
					
					if (alarm_toneDuration < Tone_Duration_Low_Priority_Min
							|| alarm_toneDuration > Tone_Duration_Low_Priority_Max)
						infos.add(new Error(TypeError.ToneDuration, alarm.getName(), bundle
								.getString("err_basic_tone_duration_5")
								+ " "
								+ Tone_Duration_Low_Priority_Min
								+ " "
								+ bundle.getString("err_basic_tone_duration_6")
								+ " "
								+ Tone_Duration_Low_Priority_Max, alarm));
					if (alarm_toneSpacing < Tone_Spacing_Low_Priority_Min
							|| alarm_toneSpacing > Tone_Spacing_Low_Priority_Max)
						infos.add(new Error(TypeError.ToneSpacing, alarm.getName(), bundle
								.getString("err_basic_tone_spacing_5")
								+ " "
								+ Tone_Spacing_Low_Priority_Min
								+ " "
								+ bundle.getString("err_basic_tone_spacing_6")
								+ " "
								+ Tone_Spacing_Low_Priority_Max, alarm));
					break;
			}
			
			// Alarm
			int nb_event_i = 1;
			// recherche de la différence de 10dB pour chaque événement par rapport aux autres
			for(Event evt : alarm)
			{
				// Positions are 1-based and appear in messages. Pairs are compared by position,
				// and every ordered pair is tried, so a gap is reported from the louder event's
				// side.
				int nb_event_j = 1;
				for(Event evt2 : alarm)
				{
					if (nb_event_i != nb_event_j)
					{
						// Gaps of Max_Tone_Vol_Diff or more are flagged, so exactly 10 dB counts
						// here. For example, 75 against 65 gives an error on the 75 dB event.
						if (evt.getVolume() - evt2.getVolume()>=Max_Tone_Vol_Diff)
						{
							infos.add(new Error(TypeError.VolumeGap, bundle.getString("event") + " " + nb_event_i + " " + bundle.getString("and") + " " + nb_event_j + " " + bundle.getString("of") + " " + alarm.getName(), bundle.getString("err_vol_gap_event_1"), evt));
						}
					}
					// This is incremented for every inner event, including the skipped self-pair,
					// so nb_event_j stays equal to the inner position.
					nb_event_j ++;
				}
				
				// not default tone duraiton
				if (evt.getDuration() != alarm.getToneDuration())
					infos.add(new Error(TypeError.NotDefaultToneDuration, bundle.getString("event") + " " + nb_event_i + " " + bundle.getString("of") + " " + alarm.getName(), bundle.getString("err_dur_event_1") + " " + evt.getDuration() + " " + bundle.getString("err_dur_event_2") + " " + alarm.getToneDuration(), evt));
				
				// silence
				if (evt.getSpacingAfter() != alarm.getSilenceShouldBe(nb_event_i-1))
				{
					//default silence accroding to the number
					// not for the last event
					if (nb_event_i != alarm.getPriority().getNumberEvent()) {
						// between 5 and 6 of high priority
						if ((nb_event_i==5) && (alarm.getPriority() == Priority.High))
						{
							// This is reached only when the spacing differs from
							// getSilenceShouldBe. The gap after event 5 of a high alarm is then
							// judged against its own inclusive range instead of the expected
							// silence.
							double min, max;
							min = Tone_Spacing_Btw_5_6_High_Priority_Min;
							max = Tone_Spacing_Btw_5_6_High_Priority_Max;
							if (evt.getSpacingAfter() < min || evt.getSpacingAfter() > max)
							{
								infos.add(new Error(TypeError.SilenceBetween4and5, alarm.getName(), bundle.getString("err_silence_between_1") + " " + evt.getSpacingAfter() + " " + bundle.getString("err_silence_between_2") + " [" + min + ", " + max + "]", evt));
							}
						} else
						{
							// Relative deviation from the expected silence, where
							// getSilenceShouldBe takes a 0-based index. For example, an expected
							// 0.2 s against 0.21 s gives about 0.05, a warning, and 0.22 s gives
							// 0.1, an error. An expected 0 with a nonzero spacing gives Infinity,
							// so it is an error.
							double derivation = Math.abs(evt.getSpacingAfter() - alarm.getSilenceShouldBe(nb_event_i-1)) /alarm.getSilenceShouldBe(nb_event_i-1);
							// Up to 5% deviation is a warning, and above that is an error. Both
							// use the same message text.
							if (derivation > 0 && derivation <= 0.05)
								infos.add(new Warning(TypeError.NotDefaultToneSpacing, bundle.getString("event") + " " + nb_event_i + " " + bundle.getString("of") + " " + alarm.getName(), bundle.getString("err_spacing_duration_1") + " " + nb_event_i + bundle.getString("th_and") + " " + (nb_event_i + 1) + " " + bundle.getString("is") + " " + evt.getSpacingAfter() + " " + bundle.getString("err_spacing_duration_2") + " " + alarm.getSilenceShouldBe(nb_event_i-1), evt));
							else if (derivation > 0.05)
								infos.add(new Error(TypeError.NotDefaultToneSpacing, bundle.getString("event") + " " + nb_event_i + " " + bundle.getString("of") + " " + alarm.getName(), bundle.getString("err_spacing_duration_1") + " " + nb_event_i + bundle.getString("th_and") + " " + (nb_event_i + 1) + " " + bundle.getString("is") + " " + evt.getSpacingAfter() + " " + bundle.getString("err_spacing_duration_2") + " " + alarm.getSilenceShouldBe(nb_event_i-1), evt));
						}
						
					}
					else
					{
						// The last event's spacing is the pause before the alarm repeats, checked
						// against the priority's inclusive repeat range. The arrays are read at
						// Priority.getIndex(), so their order must match that index. "Last" means
						// position getNumberEvent(), not alarm.size().
						double min, max;
						min = Time_Btw_Repeate_Min[alarm.getPriority().getIndex()];
						max = Time_Btw_Repeate_Max[alarm.getPriority().getIndex()];
						if (evt.getSpacingAfter() < min || evt.getSpacingAfter() > max)
						{
							infos.add(new Error(TypeError.LastSilence, alarm.getName(), bundle.getString("err_last_silence") + " [" + min + ", " + max + "]", evt));
						}
					}
				} 
				
				// Every event's tone frequency must lie within [150, 1000] Hz inclusive, whatever
				// the priority.
				double frequency = evt.getTone().getFrequency();
				if (frequency < Tone_Frequency_Min || frequency > Tone_Frequency_Max)
				{
					infos.add(new Error(TypeError.FrequencyEvent, bundle.getString("event") + " " + nb_event_i + " " + bundle.getString("of") + " " + alarm.getName(), bundle.getString("err_freq_1") + " " + frequency + " " + bundle.getString("err_freq_2") + " " + Tone_Frequency_Min + " " + bundle.getString("err_freq_3") + " " + Tone_Frequency_Max, evt));
				}
				
				// The position is advanced only after all checks, since messages and
				// getSilenceShouldBe use the current value.
				nb_event_i ++;
			}
		}
		// An empty selection gives an empty list, and the table shows no rows.
		return infos;
	}

	/**
	 * Exports results to a CSV file
	 */
	public void save()
	{
		// Only IOException is caught and shown in a dialog. Cancelling the chooser writes nothing.
		try
		{
			// choix fichier à sauvegarder
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setFileFilter(new MyFileFilter(".csv", "Comma-separated values"));
			int returnValue = chooser.showDialog(null, cnStrings.getString("save"));
			if(returnValue == JFileChooser.APPROVE_OPTION)
			{
				// génération fichier
				File file = chooser.getSelectedFile();
				// Appends .csv when it is missing. The check is case-sensitive, so "a.CSV" becomes
				// "a.CSV.csv".
				if(!file.getPath().endsWith(".csv"))
				{
					file = new File(file.getAbsolutePath() + ".csv");
				}
				
				// vérifie si le fichier existe déjà
				File dst = new File(file.getAbsolutePath());
				// A new file is written without asking. An existing one is overwritten only on
				// Yes; No, Cancel or closing the dialog write nothing.
				if(!dst.exists() || JOptionPane.showConfirmDialog(null, cnStrings.getString("overwrite")) == JOptionPane.YES_OPTION)
				{
					// enregistre le fichier
					FileSaveLoad.saveNormResults(infos, file.toPath());
				}
			}
			
		} catch(IOException e)
		{
			// Shows the IOException message. Other exceptions propagate to the caller.
			JOptionPane.showMessageDialog(null, e.getMessage(), cnStrings.getString("error"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
