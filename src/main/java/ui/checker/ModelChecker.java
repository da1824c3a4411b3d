package ui.checker;

/**
 * Enum dedicated to know which model checker is running.
 *
 */
public enum ModelChecker {
    /**
     * inf-bmc in command line via Cygwin
     */
    SAL,
    /**
     * NuSMV in command line.
     */
    NuSMV,
    /**
     * Not implemented yet.
     */
    TLA;

    /**
     * @param cb
     *          String to convert into ModelChecker.
     * @return the ModelChecker associated
     */
    public static ModelChecker toModelChecker(String cb) {
        // TLA is tested before NuSMV. Any other text, including empty, maps to SAL.
        if(cb.contains("TLA")) {
            return TLA;
        }
        if(cb.contains("NuSMV")) {
            return NuSMV;
        }
        return SAL;
    }
}
