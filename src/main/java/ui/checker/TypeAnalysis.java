package ui.checker;

/**
 * Type of masking looked for by an analysis.
 *
 */
public enum TypeAnalysis {
    /**
     * An event of the alarm can be masked.
     */
    PartialMasking,
    /**
     * The whole alarm can be masked.
     */
    TotalMasking;
}
