package ui.checker;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ResourceBundle;

import javax.swing.JTable;

import model.Alarm;
import model.Library;

import util.AlarmModel;
import util.NuSMVRunner;
import util.SALRunner;

/**
 * Represents an analysis. Allows a simple management of Tasks.
 *
 */
public class Analysis extends Thread {

    //
    // Attributes
    //
    
    private Status status; // Status of the analysis
    private Library lib; // Library given to the analysis
    private Alarm maskee; // Alarm targeted by the analysis
    private double alpha; // Alpha value
    private TypeAnalysis type; // Type of analysis
    private String info; // Extra information to display for this analysis
    private long startTime; // Moment when the analysis was started
    private String message; // Message to display about the status of the analysis
    private double checkingTime; // Time the analysis took, in seconds
    private StatusChecker statusChecker; // StatusChecker with more precisions about what the model checker said
    private ModelChecker modelChecker; // Current used model checker
    private Path sal_path;
    private Path cygwin_path;
    private Path nusmv_path;
    private Path tla_path;
    private Path path_out_directory; // Out directory
    private JTable table;
    private Path pathFile;
    private ResourceBundle reStrings;
    
    //
    // Constructor
    //
    
    /**
     * Main constructor.
     *
     * @param modelChecker
     *                  current selected model checker
     * @param type
     *                  Type of the Analysis (Partial or Total Masking ?)
     * @param status
     *                  Status of the Analysis
     * @param lib
     *                  Library given to the analysis
     * @param maskee
     *                  Alarm targeted by the analsysis
     * @param alpha
     *                  Alpha value given to the analysis
     * @param info
     *                  Some extra informations to be displayed for this analysis (not always used)
     * @param message
     *                  Some extra details about the status of the analysis, to display for the user
     * @param path_out_directory
     *                  path to out directory
     * @param table
     *                  reference to the table in order to refresh it when modify internal value
     * @param startTime
     *                  time of start, in nanoseconds
     * @param reStrings
     *                  reference Resource Strings
     */
    public Analysis(ModelChecker modelChecker, TypeAnalysis type, Status status, Library lib, Alarm maskee, double alpha, String info, String message, Path path_out_directory, JTable table, long startTime, ResourceBundle reStrings) {
        this.status = status;
        this.maskee = maskee;
        this.message = message;
        this.type = type;
        this.lib = lib;
        this.alpha = alpha;
        this.path_out_directory = path_out_directory;
        this.table = table;
        this.info = info;
        this.modelChecker = modelChecker;
        this.reStrings = reStrings;
        this.startTime = startTime;
        this.checkingTime = 0;
        this.statusChecker = null;
    }

    //
    // Copy
    //

    /**
     * @return a copy of this Thread.
     */
    public Analysis copy() {
        // The copy gets a fresh start time, so a retried run's elapsed time counts from the retry.
        // Checker paths are not constructor arguments and are carried over here. statusChecker,
        // pathFile and checkingTime start over.
        Analysis copy = new Analysis(modelChecker, type, status, lib, maskee, alpha, info, message, path_out_directory, table, System.nanoTime(), reStrings);
        copy.sal_path = sal_path; copy.cygwin_path = cygwin_path; copy.nusmv_path = nusmv_path; copy.tla_path = tla_path;
        return copy;
    }
    
    //
    // Thread related methods
    //
    
    @Override
    public void run() {
        // Status moves Loading, then Checking, then Finished or Stopped. Each setStatus refreshes
        // the whole table.
        setStatus(Status.Loading);
        try {
            // Print the model file for the selected model checker
            pathFile = AlarmModel.printFile(modelChecker, type, path_out_directory, lib, maskee, alpha);
            // A null path means no model file was generated. The analysis stops without launching
            // a checker but still records its elapsed time.
            if(pathFile == null) {
                setStatus(Status.Stopped);
                setMessage(reStrings.getString("err_generation_file"));
                computeCheckTime();
                return;
            }
            setStatus(Status.Checking);
            // Launch the selected model checker
            launchChecker();
            // For TLA, launchChecker has already set its own message. Skipping here keeps that
            // message from being replaced by the null-checker text.
            if(modelChecker != ModelChecker.TLA) // its message says it is not implemented
                setMessage(getMessage(statusChecker, type, reStrings));
            // Catch possible error of the model checker :
            if(statusCheckerFailed(statusChecker)) {
                // A null checker result (always the case for TLA) and each of the five Error
                // statuses end as Stopped.
                setStatus(Status.Stopped);
                computeCheckTime();
            } else {
                // Reached only when statusChecker is non-null and not an error status.
                statusChecker.setLibrary(lib);
                setStatus(Status.Finished);
                computeCheckTime();
            }
        } catch(Exception e) {
            // Any failure in generation or checking ends as Stopped. The message shown is the
            // exception's own message, which may be null.
            setMessage(e.getMessage());
            setStatus(Status.Stopped);
            computeCheckTime();
        }
    }

    /**
     * Runs the checker chosen for this analysis and keeps its result in statusChecker. Only the
     * path setters for that checker need to have been called.
     */
    private void launchChecker() throws IOException, InterruptedException {
        switch(modelChecker) {
            case NuSMV:
                statusChecker = NuSMVRunner.runNuSMV(nusmv_path, pathFile);
                break;
            // TLA leaves statusChecker null, so run reports it as Stopped. run computes the time
            // again afterwards, overwriting this value.
            case TLA:
                statusChecker = null;
                setMessage("Not implemented yet");
                computeCheckTime();
                return;
            default:
                // Every value other than NuSMV and TLA runs SAL. cygwin_path and sal_path must be
                // set, or toString throws and run ends as Stopped.
                statusChecker = SALRunner.runSALINFBMC(cygwin_path.toString(), sal_path.toString(), pathFile.toString(), AlarmModel.SPECIFICATION_NAME);
                break;
        }
    }

    private void computeCheckTime() {
        // Compute time
        long nanoseconds = System.nanoTime() - startTime;
        // Nanoseconds to seconds, e.g. 2,500,000,000 ns gives 2.5 s. startTime is set when the
        // analysis is created, so the result includes time spent waiting in the pool.
        checkingTime = nanoseconds / 1000000000.0;
        // And refresh table after
        ((AnalysisTableModel)this.table.getModel()).fireTableDataChanged();
    }

    // Utils
    private static boolean statusCheckerFailed(StatusChecker statusChecker) {
        // Only null and these five error states count as failure. CounterExampleFound, NoMasking
        // and Checking all count as success.
        return (statusChecker == null
            || statusChecker.getStatus() == StatusChecker.StatusEnum.ErrorMemoryHeap
            || statusChecker.getStatus() == StatusChecker.StatusEnum.ErrorErrFile
            || statusChecker.getStatus() == StatusChecker.StatusEnum.ErrorOutput
            || statusChecker.getStatus() == StatusChecker.StatusEnum.ErrorParseSAL
            || statusChecker.getStatus() == StatusChecker.StatusEnum.ErrorSegmentation);
    }
    
    /**
     * Builds the localized status line. A null checker gives the stopped text, and a status with
     * no case here gives an empty string.
     */
    private static String getMessage(StatusChecker statusChecker, TypeAnalysis type, ResourceBundle reStrings) {
        String toReturn = "";
        if(statusChecker == null)
            return reStrings.getString("stopped") + " : " + reStrings.getString("status_checker_null");
        switch(statusChecker.getStatus()) {
            case ErrorErrFile:
                toReturn = reStrings.getString("stopped") + " : " + reStrings.getString("status_checker_get_message_error_err");
                break;
            case ErrorMemoryHeap:
                toReturn = reStrings.getString("stopped") + " : " + reStrings.getString("status_checker_get_message_error_memory");
                break;
            case ErrorOutput:
                toReturn = reStrings.getString("stopped") + " : " + reStrings.getString("status_checker_get_message_error_output");
                break;
            case ErrorParseSAL:
                toReturn = reStrings.getString("stopped") + " : " + reStrings.getString("status_checker_get_message_error_parse");
                break;
            case ErrorSegmentation:
                toReturn = reStrings.getString("stopped") + " : " + reStrings.getString("status_checker_get_message_error_segmentation");
                break;
            case CounterExampleFound:
                toReturn = reStrings.getString("finished") + " : " + type.toString() + " " + reStrings.getString("status_checker_get_message_counter_example_found") + " " + statusChecker.getTime() + " s.";
                break;
            case NoMasking:
                toReturn = reStrings.getString("finished") + " : " + reStrings.getString("status_checker_get_message_no_masking_1") + " " + type.toString() + " " + reStrings.getString("status_checker_get_message_no_masking_2") + " " + statusChecker.getTime() + "s.";
                break;
            case Checking:
                toReturn = reStrings.getString("finished") + " : " + reStrings.getString("status_checker_get_message_checking");
                break;
        }
        return toReturn;
    }
    
    //
    // Getters
    //
    
    /**
     * @return time the analysis took, in seconds
     */
    public double getTime() {
        return this.checkingTime;
    }
    
    /**
     * @return StatusChecker that contains the model checker return value
     */
    public StatusChecker getStatusChecker() {
        return this.statusChecker;
    }
    
    /**
     * @return The extra information given to this analysis
     */
    public String getInfo() {
        return this.info;
    }

    /**
     * @return errFile
     */
    public File getErrFile() {
        // SAL writes .err and .out files next to the model file. Other checkers open the model
        // file itself. pathFile is only set once run has generated that file.
        if(this.modelChecker == ModelChecker.SAL)
            return new File(pathFile.toString().concat(".err"));
        else
            return pathFile.toFile();
    }

    /**
     * @return outFile
     */
    public File getOutFile() {
        if(this.modelChecker == ModelChecker.SAL)
            return new File(pathFile.toString().concat(".out"));
        else
            return pathFile.toFile();
    }
    
    //
    // Setters (for checker's path)
    //
    
    /**
     * @param sal_path
     *                  Path to the SAL inf-bmc command
     */
    public void setSal_path(Path sal_path) {
        this.sal_path = sal_path;
    }
    
    /**
     * @param cygwin_path
     *                  Path to Cygwin
     */
    public void setCygwin_path(Path cygwin_path) {
        this.cygwin_path = cygwin_path;
    }

    /**
     * @param nusmv_path
     *                  Path to NuSMV
     */
    public void setNusmv_path(Path nusmv_path) {
        this.nusmv_path = nusmv_path;
    }

    //
    // Getters / Setters
    //
    
    /**
     * @return the status
     */
    public Status getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(Status status) {
        // The cast requires the table's model to be an AnalysisTableModel. This setter is also
        // called from pool threads, not only from the Swing event thread.
        this.status = status;
        // Need to update this analyse from gui table
        ((AnalysisTableModel)this.table.getModel()).fireTableDataChanged();
    }

    /**
     * @return the maskee
     */
    public Alarm getMaskee() {
        return maskee;
    }

    /**
     * @param maskee the maskee to set
     */
    public void setMaskee(Alarm maskee) {
        this.maskee = maskee;
        // Need to update this analyse from gui table
        ((AnalysisTableModel)this.table.getModel()).fireTableDataChanged();
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
        // Need to update this analyse from gui table
        ((AnalysisTableModel)this.table.getModel()).fireTableDataChanged();
    }

    /**
     * @return the type
     */
    public TypeAnalysis getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(TypeAnalysis type) {
        this.type = type;
        // Need to update this analyse from gui table
        ((AnalysisTableModel)this.table.getModel()).fireTableDataChanged();
    }

    /**
     * @return the tla_path
     */
    public Path getTla_path() {
        return tla_path;
    }

    /**
     * @param tla_path the tla_path to set
     */
    public void setTla_path(Path tla_path) {
        this.tla_path = tla_path;
    }
}
