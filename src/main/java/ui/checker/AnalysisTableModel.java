package ui.checker;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table that contains all the analyses
 *
 */
public class AnalysisTableModel extends AbstractTableModel {
    
    //
    // Attributes
    //

    private static final long serialVersionUID = 3713181262918424391L;
    private String[] title;
    /**
     * This is the window's own list, not a copy. Rows appear and disappear as that list changes.
     */
    private List<Analysis> data;

    /** Column index for ID */
    public static final int COL_ID = 0;
    /** Column index for STATUS */
    public static final int COL_STATUS = 1;
    /** Column index for ALARM */
    public static final int COL_ALARM = 2;
    /** Column index for INFO */
    public static final int COL_INFO = 3;
    /** Column index for TYPE */
    public static final int COL_TYPE = 4;
    /** Column index for MESSAGE */
    public static final int COL_MESSAGE = 5;
    /** Column index for TIME */
    public static final int COL_TIME = 6;
    /** Column index for ACTION */
    public static final int COL_ACTION = 7;
    /** Column index for OUT */
    public static final int COL_OUT = 8;
    /** Column index for ERR */
    public static final int COL_ERR = 9;
    
    //
    // Constructors
    //
    
    /**
     * Main constructor.
     *
     * @param data
     *                  List of Analysis
     * @param title
     *                  columns names
     */
    public AnalysisTableModel(List<Analysis> data, String[] title) {
        this.title = title;
        this.data = data;
    }

    //
    // Model methods
    //
    
    @Override
    public int getColumnCount() {
        // The column count comes from the title array. It needs ten entries so that COL_ID through
        // COL_ERR are all valid.
        return this.title.length;
    }

    @Override
    public int getRowCount() {
        return this.data.size();
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        // An out-of-range row, a null entry, or a column without a case (ACTION, OUT, ERR) all
        // yield null.
        if(row > -1 && row < this.data.size() && this.data.get(row) != null) {
            switch(column) {
                case COL_ID:
                    // The ID is the row position plus one. The IDs of later rows change when a row
                    // is removed.
                    return (row + 1);
                case COL_ALARM:
                    return this.data.get(row).getMaskee().getNameToDisplay();
                case COL_INFO:
                    return this.data.get(row).getInfo();
                case COL_MESSAGE:
                    return this.data.get(row).getMessage();
                case COL_STATUS:
                    return this.data.get(row).getStatus();
                case COL_TIME:
                    return this.data.get(row).getTime();
                case COL_TYPE:
                    return this.data.get(row).getType();
            }
        } else {
            return null;
        }
        return null;
    }
    
    @Override
    public String getColumnName(int column) {
        // Only indexes 0 to 9 are read from title. Any other index gets an empty name.
        if(column >= COL_ID && column <= COL_ERR)
            return this.title[column];
        else
            return "";
    }
    
    @Override
    public Class<?> getColumnClass(int colonne) {
        switch(colonne) {
            case COL_ID:
                return Integer.class;
            case COL_ALARM:
                return String.class;
            case COL_INFO:
                return String.class;
            case COL_MESSAGE:
                return String.class;
            case COL_STATUS:
                return Status.class;
            case COL_TIME:
                return Double.class;
            case COL_TYPE:
                return TypeAnalysis.class;
            default:
                return String.class;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Nothing
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only these three columns are editable, so they can receive editor clicks. setValueAt
        // discards every value.
        return (column == COL_ACTION || column == COL_OUT || column == COL_ERR);
    }
    
    //
    // Custom model methods
    //
    
    /**
     * Returns the Analysis at specified row. Can return null.
     *
     * @param row
     *                  row
     * @return the Analysis at specified row
     */
    public Analysis getAnalysis(int row) {
        if(row >= 0 && row < getRowCount()) {
            return this.data.get(row);
        }
        return null;
    }
    
    //
    // Data manipulation methods
    //
    
    /**
     * Sets the status of the Analysis on specified row
     *
     * @param row
     *                  row
     * @param status 
     *                  new status
     */
    public void setStatus(int row, Status status) {
        if(row > -1 && row < data.size()) {
            data.get(row).setStatus(status);
            fireTableDataChanged();
        }
    }
    
    /**
     * Sets the message of the Analysis on specified row
     *
     * @param row
     *                  row
     * @param message
     *                  new message
     */
    public void setMessage(int row, String message) {
        if(row > -1 && row < data.size()) {
            data.get(row).setMessage(message);
            fireTableDataChanged();
        }
    }

    /**
     * Adds an Analysis to the table
     *
     * @param analyse
     *                  Analysis to add
     */
    public void addAnalyse(Analysis analyse) {
        // Appends to the list shared with the status window, then refreshes every row.
        this.data.add(analyse);
        fireTableDataChanged();
    }
}
