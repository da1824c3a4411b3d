package ui.checker;

/**
 * Status of an analysis.
 *
 */
public enum Status {
    /**
     * Created, waiting for a thread.
     */
    Starting,
    /**
     * Writing the model file.
     */
    Loading,
    /**
     * The model checker is running.
     */
    Checking,
    /**
     * The model checker gave an answer.
     */
    Finished,
    /**
     * Stopped by the user or by an error.
     */
    Stopped;
}
