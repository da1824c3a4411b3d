/*
 * Context menu for the library with Add, Copy and Paste items, each forwarding to the matching
 * MainWindow method. Just before the menu appears, MainWindow.changeSelectedAlarm is called, so
 * whatever that call updates is in place before any item can be chosen.
 */
package ui.library.components;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import ui.MainWindow;

public class PopupLibrary extends JPopupMenu {

	private static final long serialVersionUID = -8849417288791784750L;

	private JMenuItem itemAddAlarm = new JMenuItem ("Add alarm");
	private JMenuItem itemCopyAlarm;
	private JMenuItem itemPasteAlarm;
	
	public PopupLibrary (MainWindow mw) {
		// The mnemonics A, C and P let the open menu be driven from the keyboard.
		this.itemAddAlarm.setMnemonic(KeyEvent.VK_A);
		this.itemAddAlarm.getAccessibleContext().setAccessibleDescription("Add an alarm");
		this.itemAddAlarm.addActionListener((ActionEvent event) -> mw.createAlarmAndAdd());
		this.add(itemAddAlarm);
		
		this.itemCopyAlarm = new JMenuItem("Copy alarm");
		this.itemCopyAlarm.setMnemonic(KeyEvent.VK_C);
		this.itemCopyAlarm.getAccessibleContext().setAccessibleDescription("Copy an alarm");
		this.itemCopyAlarm.addActionListener((ActionEvent event) -> mw.copyAlarm());
		this.add(itemCopyAlarm);

		
		this.itemPasteAlarm = new JMenuItem("Paste alarm");
		this.itemPasteAlarm.setMnemonic(KeyEvent.VK_P);
		this.itemPasteAlarm.getAccessibleContext().setAccessibleDescription("Paste an alarm");
		this.itemPasteAlarm.addActionListener((ActionEvent event) -> mw.pasteAlarm());
		this.add(itemPasteAlarm);
		
		this.addPopupMenuListener(new PopupMenuListener() {
			
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
				// Update selected alarms
				mw.changeSelectedAlarm();
				
			}
			
			// Hiding or cancelling the menu needs no work.
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {}
			
			@Override
			public void popupMenuCanceled(PopupMenuEvent arg0) {}
		});
	}
}
