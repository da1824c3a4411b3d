/*
 * Lets the user pick which masking types to check and which of the library's selected alarms to
 * analyse, then hands that choice to a new CheckModelStatusWindow. The constructor builds one
 * checkbox per selected alarm, in the order returned by lib.getSelectedAlarms(). When Run is
 * pressed, run() checks the alpha setting, the alarm count and the masking types. It then turns
 * the checkboxes into a list of flags matched by position to that same alarm list, starts the
 * status window, and closes this one.
 */
package ui.checker;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import model.Alarm;
import model.Library;

import ui.windows.PropertiesWindow;

/**
 * Interface to prepare the Check Model analysis.
 *
 */
public class CheckModelLaunchWindow extends JFrame {
    
    //
    // Attributes
    //

    private static final long serialVersionUID = 8276717770549834622L;
    private Library library;
    /**
     * Holds one box per selected alarm, in getSelectedAlarms() order. A box's index is the index
     * CheckModelStatusWindow.run uses to decide whether that alarm is analysed.
     */
    private List<JCheckBox> checkboxes;
    private PropertiesWindow propertiesWindow;
    private ResourceBundle cmStrings;

    //
    // Constructor
    //

    /**
     * Main constructor.
     *
     * @param lib
     *                  Library to study
     * @param propertiesWindow
     *                  Global property window for the application
     */
    public CheckModelLaunchWindow(Library lib, PropertiesWindow propertiesWindow) {
        this.propertiesWindow = propertiesWindow;
        this.library = lib;
        // The bundle comes from the language and country set in the properties window, and every
        // label and error text below reads its string from it by key.
        this.cmStrings = ResourceBundle.getBundle("resources.lang.CheckModel", new Locale(this.propertiesWindow.getConfig_language().language, this.propertiesWindow.getConfig_language().country));

        this.checkboxes = new ArrayList<JCheckBox>();
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        JLabel lblSelectAlarms = new JLabel(cmStrings.getString("launch_lbl_title"));
        lblSelectAlarms.setAlignmentX(0.5f);
        lblSelectAlarms.setFont(new Font("Tahoma", Font.PLAIN, 17));
        getContentPane().add(lblSelectAlarms);
        lblSelectAlarms.setHorizontalAlignment(SwingConstants.LEFT);

        JPanel panelMaskingType = new JPanel();
        panelMaskingType.setLayout(new BoxLayout(panelMaskingType, BoxLayout.X_AXIS));

        JCheckBox cbxTotalMasking = new JCheckBox(cmStrings.getString("launch_rdbtn_total_masking"));
        cbxTotalMasking.setHorizontalAlignment(SwingConstants.LEFT);
        // Both masking types start ticked, so pressing Run at once checks partial and total
        // masking for every alarm.
        cbxTotalMasking.setSelected(true);
        panelMaskingType.add(cbxTotalMasking);

        JCheckBox cbxPartialMasking = new JCheckBox(cmStrings.getString("launch_rdbtn_partial_masking"));
        cbxPartialMasking.setSelected(true);
        cbxPartialMasking.setHorizontalAlignment(SwingConstants.LEFT);
        panelMaskingType.add(cbxPartialMasking);

        getContentPane().add(panelMaskingType);

        JLabel lblSelectAlarm = new JLabel(cmStrings.getString("launch_lbl"));
        lblSelectAlarm.setAlignmentX(0.5f);
        lblSelectAlarm.setFont(new Font("Tahoma", Font.PLAIN, 14));
        getContentPane().add(lblSelectAlarm);

        JPanel panelCheckboxes = new JPanel();
        getContentPane().add(new JScrollPane(panelCheckboxes));

        panelCheckboxes.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

        JPanel panel = new JPanel();
        panelCheckboxes.add(panel);
        // A GridLayout with zero rows and one column stacks the alarm boxes in a single column,
        // adding one row per alarm.
        panel.setLayout(new GridLayout(0, 1, 0, 0));

        for(Alarm al : lib.getSelectedAlarms()) {
            JCheckBox cBx = new JCheckBox(al.getName());
            this.checkboxes.add(cBx);
            panel.add(cBx);
            cBx.setSelected(true);
        }
        

        JPanel panelButtons = new JPanel();
        getContentPane().add(panelButtons);

        JButton btnRun = new JButton(cmStrings.getString("launch_btn_run"));
        btnRun.addActionListener(e -> {
            // The boxes are read when the button is clicked, not when the window is built, so the
            // user's latest ticks are used.
            run(cbxPartialMasking.isSelected(), cbxTotalMasking.isSelected());
        });
        panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.X_AXIS));
        panelButtons.add(btnRun);

        JButton btnCancel = new JButton(cmStrings.getString("launch_btn_cancel"));
        btnCancel.addActionListener(e -> cancel());
        panelButtons.add(btnCancel);

        setTitle(cmStrings.getString("launch_window_title"));
        setLocation(400, 300);
        setSize(327, 353);
    }

    //
    // Action methods
    //

    private void cancel() {
        // Closes the window without creating any analysis.
        this.dispose();
    }

    /**
     * Checks values and gives them to the analysis.
     *
     * @param partialMasking
     *          Selected partial masking ?
     * @param totalMasking
     *          Selected total masking ?
     */
    private void run(boolean partialMasking, boolean totalMasking) {
        // Alpha must lie in [0, 1]. For example, 1.5 or -0.2 shows an error and nothing starts,
        // while 0 and 1 are accepted.
        if(this.propertiesWindow.getConfig_alpha() < 0 || this.propertiesWindow.getConfig_alpha() > 1) {
            JOptionPane.showMessageDialog(null, cmStrings.getString("launch_error_alpha"), cmStrings.getString("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // This counts the alarms selected in the library, not the ticked boxes, so a library with
        // two selected alarms passes even when only one box is ticked.
        if(this.library.getSelectedAlarms().size() < 2) {
            JOptionPane.showMessageDialog(null, cmStrings.getString("launch_error_selected_alarms"), cmStrings.getString("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Returning here keeps a status window from opening at all, because its constructor makes
        // itself visible and would otherwise show with no analyses.
        if(!partialMasking && !totalMasking) {
            JOptionPane.showMessageDialog(null, cmStrings.getString("launch_error_pm_tm_checked"), cmStrings.getString("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Launching the Analysis
        CheckModelStatusWindow cmsw = new CheckModelStatusWindow(this.propertiesWindow);
        // Flags are added in checkbox order, which keeps index i paired with the i-th alarm of
        // getSelectedAlarms() when the status window walks that list.
        List<Boolean> list = new ArrayList<Boolean>();
        for(JCheckBox cBx : this.checkboxes) {
            list.add(cBx.isSelected());
        }
        // The info text is empty here because this is a plain launch, not a parameter sweep.
        cmsw.run(this.library, list, partialMasking, totalMasking, "");
        // The status window runs the analyses on its own thread pool, so this window can close
        // right after the hand-off.
        this.dispose();
    }
}
