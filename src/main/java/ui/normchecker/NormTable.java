package ui.normchecker;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import model.Alarm;
import model.Event;
import model.Library;

import ui.MainWindow;

public class NormTable extends JTable
{
	private static final long serialVersionUID = 7145377554184616499L;

	public NormTable(final NormTableModel normTableModel, final MainWindow mainWindow)
	{
		super(normTableModel);
		
		// hauteur de ligne
		setRowHeight(40);
		
		// tailles des colonnes
		getColumnModel().getColumn(0).setMaxWidth(20);
		// Widths follow the model's column order: ID, type, name, provenance, message.
		getColumnModel().getColumn(1).setMaxWidth(50);
		getColumnModel().getColumn(2).setMaxWidth(150);
		getColumnModel().getColumn(2).setMinWidth(130);
		getColumnModel().getColumn(3).setMinWidth(150);
		getColumnModel().getColumn(4).setMinWidth(400);
		
		// autorise le tri automatique
		setAutoCreateRowSorter(true);
		
		// gestion des clics de souris
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				// récupération ligne sélectionnée
				if(e.getClickCount() == 1)
				{
					// This is a view index. After sorting it must be converted before reading the
					// model. An index of -1 passes through unchanged, so getInformation returns
					// null.
					int row = ((JTable) e.getSource()).getSelectedRow();
					// la ligne affichée peut différer de celle du modèle après un tri
					if (row >= 0)
						row = convertRowIndexToModel(row);
					Information info = normTableModel.getInformation(row);
					if (info == null) // no row selected
						return;

					// sélection objet
					Object o = info.getObj_pro();
					
					if (o instanceof Library){}	
					if (o instanceof Alarm)
					{						
						Alarm alarm = (Alarm) o;
						mainWindow.selectAlarm(alarm);
					}
					if (o instanceof Event)
					{
						Event event = (Event) o;
						mainWindow.selectEvent(event);
					}
					// The attribute is selected for every row, including library-wide findings
					// that select no alarm or event.
					mainWindow.selectAttribute(info.getType());
				}
			}
		});
	}
}
