/*
 * Builds and shows a form for one parameter-exploration run: the user picks an alarm, one of its
 * events, which tone property to vary (duration, spacing, volume or frequency) and a min/step/max
 * range, then starts the run. After construction the event list and the range fields are empty, so
 * the caller must call init, which selects the alarm, rebuilds the event list and then selects a
 * property so its defaults can be read from the chosen event. The combo listener keeps the event
 * list tied to the chosen alarm, and each radio button refills the range fields from the current
 * event. Run checks the inputs, hands everything to a CheckModelStatusWindow and closes the form.
 */
package ui.checker;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import model.Alarm;
import model.Event;
import model.Library;

import ui.MainWindow;
import ui.alarm.AlarmTableModel;
import ui.windows.PropertiesWindow;

public class ParameterExplorationLaunchWindow extends JFrame {

	private static final long serialVersionUID = 8276717770549834622L;

	private Library library;
	
	private PropertiesWindow propertiesWindow;
	
	private JTextField tf_min;
	private JTextField tf_step;
	private JTextField tf_max;
	private JComboBox<Alarm> comboAlarms;
	private JComboBox<Event> comboEvents;
	private JRadioButton rdbtnToneDuration;
	private JRadioButton rdbtnToneSpace;
	private JRadioButton rdbtnFrequency;
	private JRadioButton rdbtnVolume;

	/**
	 * Localized labels and messages, loaded once in the constructor for the language and country
	 * set in the properties window.
	 */
	private ResourceBundle peStrings ;
	
	/**
	 * Unit labels for the min and max fields; they start as "s" to match the tone-duration default
	 * and are rewritten by each changeValuesFor method.
	 */
	private JLabel lblUnitMin;
	private JLabel lblUnitMax;
	
	/**
	 * Create the frame.
	 */
	public ParameterExplorationLaunchWindow(Library library, double alpha, Path outputPath, Path modelPath, PropertiesWindow config) {
		propertiesWindow = config;
		this.library = library;
		// The bundle must be loaded before any widget is built, because every label below reads
		// its text from it.
		peStrings = ResourceBundle.getBundle("resources.lang.ParameterExploration", new Locale(this.propertiesWindow.getConfig_language().language,this.propertiesWindow.getConfig_language().country));
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		
		JLabel lblTitle = new JLabel(peStrings.getString("lbl_run_check_model"));
		lblTitle.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblTitle.setFont(new Font("Tahoma", Font.PLAIN, 17));
		getContentPane().add(lblTitle);
		lblTitle.setHorizontalAlignment(SwingConstants.LEFT);
		
		JPanel pn_mask = new JPanel();
		pn_mask.setLayout(new BoxLayout(pn_mask, BoxLayout.X_AXIS));
		
		JCheckBox cb_totalMasking = new JCheckBox(peStrings.getString("cb_total_masking"));
		cb_totalMasking.setHorizontalAlignment(SwingConstants.LEFT);
		cb_totalMasking.setSelected(true);
		pn_mask.add(cb_totalMasking);

		JCheckBox cb_partialMasking = new JCheckBox(peStrings.getString("cb_partial_masking"));
		cb_partialMasking.setSelected(true);
		cb_partialMasking.setHorizontalAlignment(SwingConstants.LEFT);
		pn_mask.add(cb_partialMasking);
		getContentPane().add(pn_mask);
		
		JLabel lbl_center = new JLabel(peStrings.getString("lbl_center"));
		lbl_center.setAlignmentX(Component.CENTER_ALIGNMENT);
		lbl_center.setFont(new Font("Tahoma", Font.PLAIN, 14));
		getContentPane().add(lbl_center);
		
		JPanel pn_center = new JPanel();
		getContentPane().add(new JScrollPane(pn_center));
		
		FlowLayout fl_pn_center = new FlowLayout(FlowLayout.CENTER, 5, 5);
		pn_center.setLayout(fl_pn_center);
		
		JPanel pn_comboboxes = new JPanel();
		pn_center.add(pn_comboboxes);
		pn_comboboxes.setLayout(new BoxLayout(pn_comboboxes, BoxLayout.Y_AXIS));
		
		JLabel lblEvent = new JLabel(peStrings.getString("lbl_event"));
		JPanel pn_events = new JPanel();
		pn_events.add(lblEvent);
		
		// Left empty here; updateEventComboBox gives it a model once an alarm is chosen, either
		// through init or through the alarm combo listener.
		comboEvents = new JComboBox<Event>();
		pn_events.add(comboEvents);
		
		JLabel lblAlarm = new JLabel(peStrings.getString("lbl_alarm"));
		JPanel pn_alarms = new JPanel();
		pn_alarms.add(lblAlarm);
		
		// Only alarms selected in the library are offered, and run later relies on their order
		// matching the combo indices.
		Alarm [] selectedAlarms = library.getSelectedAlarmsAsArray();
		comboAlarms = new JComboBox<Alarm>(selectedAlarms);
		pn_alarms.add(comboAlarms);
		// Each change of alarm replaces the event list, so an event index always refers to the
		// alarm shown.
		comboAlarms.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				updateEventComboBox();

			}
		});
		pn_comboboxes.add(pn_alarms);
		
		pn_comboboxes.add(pn_events);
		
		JPanel pn_radio = new JPanel();
		getContentPane().add(pn_radio);
		
		rdbtnToneDuration = new JRadioButton(peStrings.getString("rdbtn_tone_duration"));
		pn_radio.add(rdbtnToneDuration);
		rdbtnToneDuration.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				changeValuesForTime();
				
			}
		});
		
		rdbtnToneSpace = new JRadioButton(peStrings.getString("rdbtn_tone_spacing"));
		pn_radio.add(rdbtnToneSpace);
		rdbtnToneSpace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				changeValuesForSpace();
				
			}
		});
		
		rdbtnVolume = new JRadioButton(peStrings.getString("rdbtn_tone_volume"));
		pn_radio.add(rdbtnVolume);
		rdbtnVolume.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				changeValuesForVolume();
							}
		});
		
		rdbtnFrequency = new JRadioButton(peStrings.getString("rdbtn_tone_frequency"));
		pn_radio.add(rdbtnFrequency);
		rdbtnFrequency.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				changeValuesForFrequency();
			}
		});
		
		// The group makes the four property buttons exclusive, so at most one nature is set in
		// run.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rdbtnFrequency);
		bg.add(rdbtnToneSpace);
		bg.add(rdbtnToneDuration);
		bg.add(rdbtnVolume);
		
		JPanel pn_tf = new JPanel();
		getContentPane().add(pn_tf);
		pn_tf.setLayout(new GridLayout(0, 1, 0, 0));
		
		
		JPanel pn_l = new JPanel();
		pn_tf.add(pn_l);
		JLabel lbl_min = new JLabel(peStrings.getString("lbl_min"));
		pn_l.add(lbl_min);
		
		tf_min = new JTextField();
		pn_l.add(tf_min);
		tf_min.setColumns(10);
		
		lblUnitMin = new JLabel("s");
		pn_l.add(lblUnitMin);
		
		JPanel pn_m = new JPanel();
		pn_tf.add(pn_m);
		JLabel lbl_step = new JLabel(peStrings.getString("lbl_step"));
		pn_m.add(lbl_step);
		
		tf_step = new JTextField();
		pn_m.add(tf_step);
		tf_step.setColumns(10);
		
		// The step value has no unit label; spaces keep the three rows aligned.
		JLabel lbl_unit_step = new JLabel("   ");
		pn_m.add(lbl_unit_step);
		
		JPanel pn_r = new JPanel();
		pn_tf.add(pn_r);
		JLabel lbl_max = new JLabel(peStrings.getString("lbl_max"));
		pn_r.add(lbl_max);
		
		tf_max = new JTextField();
		pn_r.add(tf_max);
		tf_max.setColumns(10);
		
		lblUnitMax = new JLabel("s");
		pn_r.add(lblUnitMax);
		
		JPanel pn_buttons = new JPanel();
		getContentPane().add(pn_buttons);
		
		JButton btn_ok = new JButton(peStrings.getString("btn_run"));
		btn_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The partial-masking box becomes mask1 and the total-masking box becomes mask2,
				// in that order.
				run(modelPath, outputPath, cb_partialMasking.isSelected(), cb_totalMasking.isSelected(), alpha);				
			}
		});
		pn_buttons.setLayout(new BoxLayout(pn_buttons, BoxLayout.X_AXIS));
		pn_buttons.add(btn_ok);
		
		JButton btn_cancel = new JButton(peStrings.getString("btn_cancel"));
		btn_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();				
			}
		});
		pn_buttons.add(btn_cancel);
		
		// GENERAL INFO 
		setTitle(peStrings.getString("title"));
		setLocation(400, 300);
		setSize(520, 410);
	}
	
	private void cancel(){
		dispose();
	}
	
	/**
	 * Validation is done in order (alpha in 0..1, at least two selected alarms, then a positive
	 * range with min not above max); each failure shows a localized error and keeps the form open.
	 */
	private void run(Path modelPath, Path outputPath, boolean mask1, boolean mask2, double alpha){
		if (alpha < 0 || alpha > 1){
			JOptionPane.showMessageDialog(null,peStrings.getString("error_alpha"), peStrings.getString("error"), JOptionPane.ERROR_MESSAGE);return;}
		if (library.getSelectedAlarms().size() < 2)
		{
			JOptionPane.showMessageDialog(null, peStrings.getString("error_selected_alarms"), peStrings.getString("error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		CheckModelStatusWindow w = new CheckModelStatusWindow(propertiesWindow);
		// One flag per alarm in the combo, true only at the selected index; for three alarms with
		// the second chosen this gives false, true, false.
		List<Boolean> selectedAlarmsBoolean = new ArrayList<Boolean>();
	    for (int i = 0; i < comboAlarms.getItemCount(); i++){
	    	selectedAlarmsBoolean.add(comboAlarms.getSelectedIndex()==i);
	    }
	    
	    
	    // 1 = tone duration, 2 = spacing, 3 = volume, 4 = frequency
	    int nature = 0;
	    if (rdbtnToneDuration.isSelected()){nature = 1;}
	    if (rdbtnToneSpace.isSelected()){nature = 2;}
	    if (rdbtnVolume.isSelected()){nature = 3;}
	    if (rdbtnFrequency.isSelected()){nature = 4;}
	    double min = MainWindow.toDoubleFromText(this.tf_min.getText());
		double max = MainWindow.toDoubleFromText(this.tf_max.getText());
		double step = MainWindow.toDoubleFromText(this.tf_step.getText());
		// Zero or negative values are rejected as well as min > max, so a range such as 1.0 to 1.0
		// with step 0.2 is accepted and min equal to max passes.
		if (min <= 0 || max <= 0 || step <= 0 || min > max){
			JOptionPane.showMessageDialog(null,peStrings.getString("error_parse"), peStrings.getString("error"), JOptionPane.ERROR_MESSAGE);
			return;}
		w.runParameter(library, selectedAlarmsBoolean, mask1, mask2, comboAlarms.getSelectedIndex(), comboEvents.getSelectedIndex(), nature, min, max, step);
		    
	    // The form closes only after the run has been handed to the status window.
	    this.dispose();
		
	}
	
	/**
	 * Order matters: the alarm is set first, the event list is rebuilt from it, then the event is
	 * chosen, and only then is a property selected, because changeValuesFor reads the selected
	 * event. Out-of-range indices leave the current choice in place.
	 */
	public void init(int alarmIndex, int eventIndex, int nature){

		if (alarmIndex > -1 && alarmIndex < comboAlarms.getItemCount())
			this.comboAlarms.setSelectedIndex(alarmIndex);
		
		updateEventComboBox();
		
		if (eventIndex > -1 && eventIndex < comboEvents.getItemCount())
			this.comboEvents.setSelectedIndex(eventIndex);
		
		
		
		// Maps an alarm table column to a property; any column other than tone, volume or silence
		// falls back to tone duration. setSelected does not fire the button's listener, so the
		// matching fill method is called directly.
		switch (nature){
		case AlarmTableModel.COL_TONE :this.rdbtnFrequency.setSelected(true);changeValuesForFrequency();break;
		case AlarmTableModel.COL_VOLUME :this.rdbtnVolume.setSelected(true);changeValuesForVolume();break;
		case AlarmTableModel.COL_SILENCE :this.rdbtnToneSpace.setSelected(true);changeValuesForSpace();break;
		default :this.rdbtnToneDuration.setSelected(true);changeValuesForTime();break;
		}
		
		
	}
	
	private void updateEventComboBox(){
		// A new model built from an array selects its first element, so after a change of alarm
		// the first event of that alarm is selected.
		DefaultComboBoxModel<Event>model = new DefaultComboBoxModel<Event>(((Alarm)comboAlarms.getSelectedItem()).getEventsAsArray());
		comboEvents.setModel(model);
	}
	
	/**
	 * Proposes the event's duration ±0.5 s with step 0.2, with the lower bound kept at least 0.1
	 * so run's positivity check passes; a 0.3 s tone gives min 0.1, max 0.8.
	 */
	private void changeValuesForTime(){
		tf_min.setText(String.valueOf(Math.max(((Event)comboEvents.getSelectedItem()).getDuration()-0.5, 0.1)));
		tf_max.setText(String.valueOf(((Event)comboEvents.getSelectedItem()).getDuration()+0.5));
		tf_step.setText(String.valueOf(0.2));
		lblUnitMin.setText("s");
		lblUnitMax.setText("s");
	}
	
	/**
	 * Same pattern for frequency: ±10 Hz with step 5, lower bound floored at 0.1; a 15 Hz tone
	 * gives min 5, max 25.
	 */
	private void changeValuesForFrequency(){
		tf_min.setText(String.valueOf(Math.max(((Event)comboEvents.getSelectedItem()).getFrequency()-10, 0.1)));
		tf_max.setText(String.valueOf(((Event)comboEvents.getSelectedItem()).getFrequency()+10));
		tf_step.setText(String.valueOf(5));
		lblUnitMin.setText("Hz");
		lblUnitMax.setText("Hz");
	}
	
	/**
	 * Volume proposal: ±5 dB with step 2, lower bound floored at 0.1; a 3 dB event gives min 0.1,
	 * max 8.
	 */
	private void changeValuesForVolume(){
		tf_min.setText(String.valueOf(Math.max(((Event)comboEvents.getSelectedItem()).getVolume()-5, 0.1)));
		tf_max.setText(String.valueOf(((Event)comboEvents.getSelectedItem()).getVolume()+5));
		tf_step.setText(String.valueOf(2));
		lblUnitMin.setText("dB");
		lblUnitMax.setText("dB");
	}
	
	/**
	 * Spacing proposal uses the silence after the event: ±0.5 s with step 0.2, lower bound floored
	 * at 0.1.
	 */
	private void changeValuesForSpace(){
		tf_min.setText(String.valueOf(Math.max(((Event)comboEvents.getSelectedItem()).getSpacingAfter()-0.5, 0.1)));
		tf_max.setText(String.valueOf(((Event)comboEvents.getSelectedItem()).getSpacingAfter()+0.5));
		tf_step.setText(String.valueOf(0.2));
		lblUnitMin.setText("s");
		lblUnitMax.setText("s");
	}

}
