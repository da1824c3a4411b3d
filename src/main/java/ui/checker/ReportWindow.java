/*
 * Shows the counter-example found by a masking check: a title naming the check type and the masked
 * alarm, a Canvas drawing of the offending configuration, and a read-only text explanation
 * followed by the configuration's text form. The configuration is fetched from the analysis's
 * status checker using the model checker from the properties window. A File menu saves the window
 * as a PNG, exports the configuration to an .xlsx file, or opens the checker's error and output
 * files through CheckModelStatusWindow. Building the window also makes it visible.
 */
package ui.checker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

import model.configuration.Configuration;

import ui.windows.PropertiesWindow;

import util.drawing.Canvas;
import util.io.ExcelSpreadSheetGenerator;
import util.io.MyFileFilter;

public class ReportWindow extends JFrame {

	private static final long serialVersionUID = 2226965610815955205L;
	/**
	 * Localized strings for this window, chosen from the language and country in the properties
	 * window.
	 */
	private ResourceBundle rwStrings;
	
	public ReportWindow(Analysis checkData, PropertiesWindow pw){
		rwStrings = ResourceBundle.getBundle("resources.lang.ReportWindow", new Locale(pw.getConfig_language().language,pw.getConfig_language().country));
		Configuration configuration = checkData.getStatusChecker().getCounterExample(pw.getModelChecker(), checkData.getType(), checkData.getMaskee());
		// With no counter-example the constructor returns before any component is added or
		// setVisible is called, so the frame stays hidden and empty.
		if (configuration == null)return;
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		
		JPanel panel = new JPanel();
		getContentPane().add(panel);
		
		
		JLabel lblTitle = new JLabel(checkData.getType()+" "+rwStrings.getString("when")+" "+checkData.getMaskee().getNameToDisplay()+" "+rwStrings.getString("is_masked"));
		lblTitle.setFont(new Font("Serif", Font.BOLD, 20));
		lblTitle.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(lblTitle);
		
		// Graphics related
		Canvas canvas = new Canvas(configuration, pw);
		getContentPane().add(canvas);
		canvas.setBackground(Color.WHITE);
		canvas.setPreferredSize(new Dimension(800, 250));
		
		JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
		// The content pane uses a vertical BoxLayout, so the separator is simply stacked after the
		// canvas, between the drawing and the text.
		getContentPane().add(separator, BorderLayout.BEFORE_LINE_BEGINS);
		

		// String related
		JTextPane textPane = new JTextPane();
		JScrollPane scrollPane = new JScrollPane(textPane);
		getContentPane().add(scrollPane);
		// The text pane shows a localized sentence naming the check type and the masked alarm,
		// then the configuration's own text on the following lines.
		textPane.setText(rwStrings.getString("a_counter_example")+" "+checkData.getType()+" "+rwStrings.getString("has_been_found")+". "+checkData.getMaskee().getNameToDisplay()+" "+rwStrings.getString("can_be_masked")+"\n"+configuration.toString());
		textPane.setEditable(false);
		
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		JMenu mnFile = new JMenu(rwStrings.getString("file"));
		menuBar.add(mnFile);
		
		JMenuItem mntmSaveAsImage = new JMenuItem(rwStrings.getString("save_as_image"));
		mntmSaveAsImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				printConfiguration(pw);
			}
		});
		mnFile.add(mntmSaveAsImage);
		
		JMenuItem mntmExport = new JMenuItem(rwStrings.getString("export_into_excel"));
		mntmExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				saveConfiguration(configuration, pw);
			}
		});
		mnFile.add(mntmExport);
		
		JMenuItem mntmOpenErrFile = new JMenuItem(rwStrings.getString("open_err_file"));
		mntmOpenErrFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				CheckModelStatusWindow.openErrFile(checkData);
			}
		});
		mnFile.add(mntmOpenErrFile);
		
		JMenuItem mntmOpenOutFile = new JMenuItem(rwStrings.getString("open_out_file"));
		mntmOpenOutFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				CheckModelStatusWindow.openOutFile(checkData);
			}
		});
		mnFile.add(mntmOpenOutFile);
			
	    // The size is set before the window is shown; printConfiguration captures the frame at its
	    // current size, 800 by 600 unless the user resizes it.
	    setSize(800,600);
		setVisible(true);
		setTitle(rwStrings.getString("title"));

	}
	
	/**
	 * Opens a chooser in the configuration directory under the config path; on approval the
	 * configuration is written as a spreadsheet, and any IOException is shown in an error dialog.
	 */
	private void saveConfiguration(Configuration configuration, PropertiesWindow ppw){
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File(ppw.getConfigPath()+PropertiesWindow.configDirectory));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new MyFileFilter(".xlsx", rwStrings.getString("configuration")));
		int returnVal = fc.showDialog(ReportWindow.this, rwStrings.getString("save"));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
           File file = fc.getSelectedFile();
           try {
           // The extension check is case-sensitive: "report" becomes "report.xlsx", and
           // "report.XLSX" becomes "report.XLSX.xlsx".
           if (file.getPath().endsWith(".xlsx"))
        	   ExcelSpreadSheetGenerator.generateFileFromConfiguration(configuration, file.getAbsolutePath());
           else
        	   ExcelSpreadSheetGenerator.generateFileFromConfiguration(configuration, file.getAbsolutePath()+".xlsx");
           } catch (IOException e) {
        	   JOptionPane.showMessageDialog(null, e.getMessage(), rwStrings.getString("error"), JOptionPane.ERROR_MESSAGE);
           }

		}     
	}
	/**
	 * Saves a picture of the whole frame, starting the chooser in the visualization directory
	 * under the config path; cancelling writes nothing.
	 */
	private void printConfiguration(PropertiesWindow ppw) {
		
		// try to print into something
		try{
		
			JFileChooser fc = new JFileChooser();
			fc.setCurrentDirectory(new File(ppw.getConfigPath()+PropertiesWindow.visuDirectory));
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setFileFilter(new MyFileFilter(".png", rwStrings.getString("image")));
			int returnVal = fc.showDialog(ReportWindow.this, rwStrings.getString("print"));
        	if (returnVal == JFileChooser.APPROVE_OPTION) {
               File file = fc.getSelectedFile();
               // ".png" is appended unless the chosen path already ends with it, using the same
               // case-sensitive rule as the spreadsheet export.
               if (!file.getPath().endsWith(".png"))
            	   file = new File(file.getAbsolutePath() + ".png");
	        	   // The image matches the frame's current pixel size and has an alpha channel;
	        	   // painting the frame into its graphics captures the title, canvas and text as
	        	   // they appear on screen.
	        	   BufferedImage image = new BufferedImage(this.getSize().width, this.getSize().height, BufferedImage.TYPE_INT_ARGB);
	               Graphics g = image.createGraphics();
	               this.paint(g);
	               // The graphics context is released before the image is written so all drawing
	               // is complete.
	               g.dispose();
                   ImageIO.write(image, "png", file);
        }}catch (IOException e){
			// A failed PNG write is reported in an error dialog with the exception message instead
			// of being thrown to the menu handler.
			JOptionPane.showMessageDialog(null, e.getMessage(), rwStrings.getString("error"), JOptionPane.ERROR_MESSAGE);
    }
	
}
}
