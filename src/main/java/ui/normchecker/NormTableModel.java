/*
 * Presents a list of Information entries as a read-only five-column Swing table: a 1-based row
 * number, the concrete subclass name, the TypeError display name, the provenance and the message.
 * Column headers come from the title array that NormChecker supplies. NormTable maps a clicked
 * view row to a model row and reads the entry back through getInformation. A null list or title
 * gives an empty table rather than failing.
 */
package ui.normchecker;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class NormTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = -7988825620341684702L;

	/**
	 * Titre du tableau
	 */
	private String[] title;
	
	/**
	 * Données du tableau
	 */
	private List<Information> data;
	
	/**
	 * Index de la colonne ID
	 */
	private final int COL_ID = 0;
	
	/**
	 * Index de la colonne Type
	 */
	private final int COL_TYPE = 1;
	
	/**
	 * Index de la colonne Name
	 */
	private final int COL_NAME = 2;
	
	/**
	 * Index de la colonne Provenance
	 */
	private final int COL_PROVENANCE = 3;
	
	/**
	 * Index de la colonne Message
	 */
	private final int COL_MESSAGE = 4;
	
	/**
	 * Stores both references without copying. The title length sets the column count, so it should
	 * match the five COL_ indices.
	 */
	public NormTableModel(List<Information> data, String[] title)
	{
		this.data = data;
		this.title = title;
	}
	
	@Override
	public int getColumnCount()
	{
		if(title == null)
		{
			return 0;
		} else
		{
			return title.length;
		}
	}

	@Override
	public int getRowCount()
	{
		if(data == null)
		{
			return 0;
		} else
		{
			return data.size();
		}
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		// Columns past COL_MESSAGE return null even if title has more entries.
		if((data == null) || (row < 0) || (row >= getRowCount()) || (column < 0) || (column > COL_MESSAGE))
		{
			return null;
		} else
		{
			Information info = data.get(row);
			if(info == null)
			{
				return null;
			} else
			{
				switch(column)
				{
					case COL_ID:
						// Model row 0 is shown as 1.
						return row + 1;
					case COL_TYPE:
						// Gives the concrete class, e.g. Error or Warning, as the severity label.
						return info.getClass().getSimpleName();
					case COL_NAME:
						return info.getType().getName();
					case COL_PROVENANCE:
						return info.getProvenance().toString();
					case COL_MESSAGE:
						return info.getMessage();
				}
				return null;
			}
		}
	}
	
	@Override
	public String getColumnName(int column)
	{
		if((title == null) || (column < 0) || (column > COL_MESSAGE))
		{
			return "";
		} else
		{
			return title[column];
		}
	}
	
	@Override
    public Class<?> getColumnClass(int columnIndex)
    {
        // Declaring COL_ID as Integer lets NormTable's automatic row sorter order it numerically,
        // so 10 sorts after 9 rather than after 1.
        switch (columnIndex)
        {
            case COL_ID:
                return Integer.class;
            case COL_TYPE:
            	return String.class;
            case COL_NAME:
            	return String.class;
            case COL_PROVENANCE:
            	return String.class;
            case COL_MESSAGE:
            	return String.class;
        }
        return String.class;
    }

	/**
	 * Left empty because isCellEditable refuses every cell.
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
	
	/**
	 * Retourne une information sur la table
	 * 
	 * @param row
	 * @return
	 */
	public Information getInformation(int row)
	{
		// Returns null for the -1 that NormTable passes when no row is selected.
		if((data == null) || (row < 0) || (row >= getRowCount()))
		{
			return null;
		} else
		{
			return data.get(row);
		}
	}

}
