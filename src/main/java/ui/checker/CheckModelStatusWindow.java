package ui.checker;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import model.Alarm;
import model.Event;
import model.Library;
import model.Tone;

import ui.MainWindow;
import ui.checker.components.MenuChecker;
import ui.windows.PropertiesWindow;

import util.io.FileSaveLoad;
import util.io.MyFileFilter;

/**
 * Window that will display the Check Model analysis.
 *
 */
public class CheckModelStatusWindow extends JFrame {
    
    //
    // Attributes
    //
    
    private static final long serialVersionUID = 1962103498530985755L;
    private TableAnalysis table;
    private List<Analysis> threads;
    private PropertiesWindow propertiesWindow;
    private ResourceBundle cmStrings;
    private ExecutorService pool;
    
    //
    // Constructor
    //
    
    /**
     * Main constructor.
     *
     * @param propertiesWindow
     *          Global property window for the application
     */
    public CheckModelStatusWindow(PropertiesWindow propertiesWindow) {
        
        this.propertiesWindow = propertiesWindow;
        this.cmStrings = ResourceBundle.getBundle("resources.lang.CheckModel", new Locale(this.propertiesWindow.getConfig_language().language, this.propertiesWindow.getConfig_language().country));
        setLocation(200, 200);
        setTitle(cmStrings.getString("status_window_title"));
        setSize(1500, 400);
        setJMenuBar(new MenuChecker(this, cmStrings));
        
        // We create the pool of Thread to manage analyses
        this.threads = new ArrayList<Analysis>();
        // At most this many analyses run at once. The rest wait in the pool's queue with status
        // Starting.
        pool = Executors.newFixedThreadPool(this.propertiesWindow.getThreads());
        
        // And then the table
        String[] title = {cmStrings.getString("titles_tab_1"), cmStrings.getString("titles_tab_2"), cmStrings.getString("titles_tab_3"), cmStrings.getString("titles_tab_4"), cmStrings.getString("titles_tab_5"), cmStrings.getString("titles_tab_6"), cmStrings.getString("titles_tab_7"), "", "", ""};
        // The model shares this.threads, so adding an analysis here is what makes its row appear.
        AnalysisTableModel model = new AnalysisTableModel(this.threads, title);
        this.table = new TableAnalysis(this, model, cmStrings);
        getContentPane().add(new JScrollPane(this.table));
        setVisible(true);
    }
    
    //
    // Action methods
    //
    
    /**
     * Launches a complete analysis over a Library.
     *
     * @param lib
     *                  library to analyse
     * @param alarmList
     *                  the selected Booleans
     * @param partialMasking
     *                  does the user want the check the Partial Masking for each Alarm ?
     * @param totalMasking
     *                  does the user want the check the Total Masking for each Alarm ?
     * @param info
     *                  Extra information to display for this Analysis
     */
    public void run(Library lib, List<Boolean> alarmList, boolean partialMasking, boolean totalMasking, String info) {
        Path outPath = this.propertiesWindow.getOutPath();
        
        if(partialMasking || totalMasking) {
            
            // For each Alarm
            int i = 0;
            // alarmList is read in step with getSelectedAlarms and needs at least as many entries.
            for(Alarm al : lib.getSelectedAlarms()) {
                // All partial-masking analyses are queued before any total-masking one. The rows
                // are grouped by type in that order.
                if(alarmList.get(i) && partialMasking) {
                    long nanoseconds = System.nanoTime();
                    Analysis an = new Analysis(this.propertiesWindow.getModelChecker(), TypeAnalysis.PartialMasking, Status.Starting, lib, al, this.propertiesWindow.getConfig_alpha(), info, "...", outPath, this.table, nanoseconds, cmStrings);
                    // Will be useful for launch it.
                    if(this.propertiesWindow.getModelChecker() == ModelChecker.SAL) {
                        // Only the paths of the chosen checker are set. The other path fields stay
                        // null.
                        an.setCygwin_path(this.propertiesWindow.getCygwinPath());
                        an.setSal_path(this.propertiesWindow.getSalPath());
                    } else if(this.propertiesWindow.getModelChecker() == ModelChecker.NuSMV) {
                        an.setNusmv_path(this.propertiesWindow.getNuSMVPath());
                    } else if(this.propertiesWindow.getModelChecker() == ModelChecker.TLA) {
                        an.setTla_path(this.propertiesWindow.getTLAPath());
                    }
                    // We add the new thread to the list
                    this.threads.add(an);
                    pool.execute(this.threads.get(this.threads.size() - 1));
                }
                i++;
            }
            
            int j = 0;
            for(Alarm al : lib.getSelectedAlarms()) {
                if(alarmList.get(j) && totalMasking) {
                    long nanoseconds = System.nanoTime();
                    Analysis an = new Analysis(this.propertiesWindow.getModelChecker(), TypeAnalysis.TotalMasking, Status.Starting, lib, al, this.propertiesWindow.getConfig_alpha(), info, "...", outPath, this.table, nanoseconds, cmStrings);
                    // Will be useful for launch it.
                    if(this.propertiesWindow.getModelChecker() == ModelChecker.SAL) {
                        an.setCygwin_path(this.propertiesWindow.getCygwinPath());
                        an.setSal_path(this.propertiesWindow.getSalPath());
                    } else if(this.propertiesWindow.getModelChecker() == ModelChecker.NuSMV) {
                        an.setNusmv_path(this.propertiesWindow.getNuSMVPath());
                    } else if(this.propertiesWindow.getModelChecker() == ModelChecker.TLA) {
                        an.setTla_path(this.propertiesWindow.getTLAPath());
                    }
                    // We add the new thread to the list
                    this.threads.add(an);
                    // Submits the analysis just appended, which is the last element of the list.
                    pool.execute(this.threads.get(this.threads.size() - 1));
                }
                j++;
            }
        }
    }
    
    /**
     * Stops an Analysis running. Does nothing if the Analysis is not running.
     *
     * @param row
     *                  Analysis to stop
     */
    public void stopThread(int row) {
        // Only an analysis in Checking is stopped. Rows in Starting, Loading, Finished or Stopped
        // are left as they are.
        if(this.threads != null && row > -1 && row < this.threads.size()) {
            if(this.threads.get(row) != null) {
                if(this.threads.get(row).getStatus() == Status.Checking) {
                    this.threads.get(row).interrupt();
                    this.threads.get(row).setMessage(cmStrings.getString("status_interrupted"));
                    this.threads.get(row).setStatus(Status.Stopped);
                    ((AnalysisTableModel)this.table.getModel()).fireTableDataChanged();
                }
            }
        }
    }
    
    /**
     * Show the report that was done after an Analysis.
     *
     * @param row
     *                  row of the Analysis to show
     */
    public void printReport(int row) throws NumberFormatException {
        // A report opens only when the checker found a counter-example.
        if(this.threads != null && this.threads.get(row) != null && this.threads.get(row).getStatusChecker().getStatus() == StatusChecker.StatusEnum.CounterExampleFound) {
            new ReportWindow(this.threads.get(row), this.propertiesWindow);
        }
    }
    
    /**
     * Tries to run again a thread that stopped.
     * Does nothing if this Analysis is not stopped.
     *
     * @param row
     *                  row of the Analysis to run again
     */
    public void tryAgain(int row) {
        if(this.threads != null && row > -1 && row < this.threads.size()) {
            if(this.threads.get(row) != null) {
                
                if(this.threads.get(row).getStatus() == Status.Stopped) {
                    // The retry is a copy with a new start time. The old row is removed and the
                    // copy is appended, so it moves to the bottom and later rows' IDs drop by one.
                    Analysis copy = this.threads.get(row).copy();
                    
                    this.threads.remove(row);
                    ((AnalysisTableModel)this.table.getModel()).fireTableDataChanged();
                    copy.setStatus(Status.Loading);
                    copy.setMessage("Retrying..");
                    ((AnalysisTableModel)this.table.getModel()).fireTableDataChanged();
                    
                    // Then we add it again in the threads array
                    this.threads.add(copy);
                    pool.execute(this.threads.get(this.threads.size() - 1));
                    ((AnalysisTableModel)this.table.getModel()).fireTableDataChanged();
                }
            }
        }
    }

    /**
     * Launchs a parametrical analysis over a Library.
     *
     * @param lib
     *                  library to analyse
     * @param alarms
     *                  the selected Alarms
     * @param partialMasking
     *                  does the user want the check the Partial Masking for each Alarm ?
     * @param totalMasking
     *                  does the user want the check the Total Masking for each Alarm ?
     * @param alarmId
     *                  id of alarm concerned
     * @param eventId
     *                  id of event concerned
     * @param paramId
     *                  id of parameter studied:
     *                  1 -> duration
     *                  2 -> spacing
     *                  3 -> volume
     *                  4 -> tone
     * @param start
     *                  value to start with
     * @param end
     *                  value to end with
     * @param inc
     *                  increment
     */
    public void runParameter(Library lib, List<Boolean> alarms, boolean partialMasking, boolean totalMasking, int alarmId, int eventId, int paramId, double start, double end, double inc) {
        if(!(lib == null || alarms == null || alarmId >= lib.getSelectedAlarms().size() || alarmId < 0 || eventId < 0 || start > end || inc <= 0)) {
            // The sweep includes end, within a 0.001 tolerance for floating-point drift. For
            // example, start 0, end 1 and inc 0.25 give 0, 0.25, 0.5, 0.75 and 1.0: five runs.
            for(double value = start; value < end + inc - 0.001; value += inc) {
                // Each value gets its own library copy. Analyses still queued or running never see
                // a later value.
                Library copy = lib.copy();
                for(int k = 0; k < copy.size(); k++)
                    copy.get(k).setSelected(lib.get(k).isSelected()); // Library.copy selects every alarm: keep the selection
                // alarmId indexes the selected alarms of the copy, not the whole library.
                Event e = copy.getSelectedAlarms().get(alarmId).get(eventId);
                if(e != null) {
                    String info = cmStrings.getString("status_info_1") + " " + (eventId+1) + " " + cmStrings.getString("status_info_2") + " " + String.format("%.3f", value);
                    // A paramId outside 1 to 4 changes nothing but still queues a run, with no
                    // parameter suffix in the info text.
                    if(paramId == 1) {
                        e.setDuration(value);
                        info += " " + cmStrings.getString("status_info_3");
                    } else if(paramId == 2) {
                        e.setSpacingAfter(value);
                        info += " " + cmStrings.getString("status_info_4");
                    } else if(paramId == 3) {
                        e.setVolume(value);
                        info += " " + cmStrings.getString("status_info_5");
                    } else if(paramId == 4) {
                        Tone tone = new Tone(value);
                        e.setTone(tone);
                        info += " " + cmStrings.getString("status_info_6");
                    }
                    // Each value queues a full run over every checked alarm and masking type.
                    this.run(copy, alarms, partialMasking, totalMasking, info);
                }
            }
        }
    }
    
    /**
     * Method that opens the "out" directory with the
     * OS's default Explorer.
     */
    public void openOutDir() {
        try {
            Desktop.getDesktop().open(this.propertiesWindow.getOutPath().toFile());
        } catch (IOException e) {
            MainWindow.throwError(e.getMessage(), cmStrings.getString("error"));
        }
    }

    /**
     * Method that saves the results to a file.
     */
    public void save() {
        try {
            JFileChooser fileChooser = new JFileChooser();
            // The chooser starts in the libs directory under the config path.
            fileChooser.setCurrentDirectory(this.propertiesWindow.getConfigPath().resolve(PropertiesWindow.libsDirectory).toFile());
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setFileFilter(new MyFileFilter(".csv", "Comma-separated values"));
            int result = fileChooser.showDialog(this, cmStrings.getString("status_save"));
            if(result == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                // If file don't content the good extension
                if(!file.getPath().endsWith(".csv"))
                    file = new File(file.getAbsolutePath() + ".csv");
                // If file exists
                if(new File(file.getAbsolutePath()).exists()) {
                    // Only an explicit Yes overwrites. No and Cancel both skip saving.
                    if(JOptionPane.showConfirmDialog(this, cmStrings.getString("status_overwrite")) == JOptionPane.YES_OPTION) {
                        FileSaveLoad.saveResultsCheckModel(this.threads, file.toPath());
                    }
                } else {
                    FileSaveLoad.saveResultsCheckModel(this.threads, file.toPath());
                }
            }
        } catch (IOException e) {
            MainWindow.throwError(e.getMessage(), cmStrings.getString("error"));
        }
    }

    /**
     * @param analyse
     *              Analyse to manage
     */
    public static void openErrFile(Analysis analyse) {
        try {
            // Catching Exception also turns a failure to locate or open the file into an error
            // dialog.
            Desktop.getDesktop().open(analyse.getErrFile());
        } catch (Exception e) {
            MainWindow.throwError(e.getMessage(), "Error");
        }
    }

    /**
     * @param analyse
     *              Analyse to manage
     */
    public static void openOutFile(Analysis analyse) {
        try {
            Desktop.getDesktop().open(analyse.getOutFile());
        } catch (Exception e) {
            MainWindow.throwError(e.getMessage(), "Error");
        }
    }
}
