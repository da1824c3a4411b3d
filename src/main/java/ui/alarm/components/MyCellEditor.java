package ui.alarm.components;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Text editor of the number cells of the event table: its value is the typed
 * String, read by the table model.
 */
public class MyCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 2465816226372907141L;

	/**
	 * An editor over a centred text field.
	 */
	public MyCellEditor() {
		super(new JTextField());
		((JTextField) getComponent()).setHorizontalAlignment(JTextField.CENTER);
	}

}
