/*
 * Writes a configuration to an .xlsx workbook with two sheets and saves it to a path. The Alarms
 * sheet copies the rows of toBookData, keeping only String and Integer cells. The Visualisation
 * sheet has one header column per alarm whose start time is not negative, the rows of toConfigData
 * below it, and a stacked horizontal bar chart, built from the chart XML types, whose series point
 * back at those rows. save writes the file and closes the workbook on both paths, including the
 * early one taken when there is no visual data.
 */
package util.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import model.Alarm;
import model.configuration.Configuration;
import model.configuration.ConfigurationOfOneAlarm;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTBarChart;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTBarSer;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTBoolean;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTCatAx;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTChart;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTPlotArea;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTScaling;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTValAx;
import org.openxmlformats.schemas.drawingml.x2006.chart.STAxPos;
import org.openxmlformats.schemas.drawingml.x2006.chart.STBarDir;
import org.openxmlformats.schemas.drawingml.x2006.chart.STBarGrouping;
import org.openxmlformats.schemas.drawingml.x2006.chart.STCrossBetween;
import org.openxmlformats.schemas.drawingml.x2006.chart.STCrosses;
import org.openxmlformats.schemas.drawingml.x2006.chart.STLblAlgn;
import org.openxmlformats.schemas.drawingml.x2006.chart.STOrientation;
import org.openxmlformats.schemas.drawingml.x2006.chart.STTickLblPos;

public class ExcelSpreadSheetGenerator {
	
	/**
	 * Create a file from configuration
	 * 
	 * @param configuration
	 * @param filePath
	 * @throws IOException if the file cannot be written
	 */
	public static void generateFileFromConfiguration(Configuration configuration, String filePath) throws IOException {
		XSSFWorkbook workbook = new XSSFWorkbook();
		
		/*
		 * Sheet1
		 * configuration of parameters
		 */
		XSSFSheet spreadSheet = workbook.createSheet("Alarms");
		Object[][] data = configuration.toBookData();
		// Both counters are raised before use, so the data starts at row 1 and column 1, leaving
		// the sheet's first row and column empty.
		int rowNumber = 0;
		for (Object[] objects : data) {
			rowNumber ++;
			Row row = spreadSheet.createRow(rowNumber);
			int columnNumber = 0;
			for (Object field : objects) {
				columnNumber ++;
				Cell cell = row.createCell(columnNumber);
				// Cells holding any other type are created but left blank.
				if(field instanceof String) {
					cell.setCellValue((String) field);
				} else if(field instanceof Integer) {
					cell.setCellValue((Integer) field);
				}
			}
		}
		
		/*
		 * Sheet2
		 * configuration graphical
		 */
		spreadSheet = workbook.createSheet("Visualisation");
		Double[][] dataVisual = configuration.toConfigData();
		// With no visual data the workbook is saved with an empty Visualisation sheet and no
		// chart.
		if (dataVisual == null) {
			save(workbook, filePath);
			return;
		}
		// Headers
		Row rowHead = spreadSheet.createRow(0);
		int columnNumber = 0;
		for (Map.Entry<Alarm, ConfigurationOfOneAlarm> entry : configuration.entrySet()) {
			if(entry.getValue().getStartTime() >= 0) {
				Cell cell = rowHead.createCell(columnNumber++);
				cell.setCellValue(entry.getKey().getName());
			}
		}
		rowNumber = 1;
		// numberSerie starts at 1 and rises once for each row holding at least one value, so after
		// three such rows it is 4; the chart loop then adds series for spreadsheet rows 2 to 4,
		// which are the rows written here as indices 1 to 3.
		int numberSerie = 1;
		for (Double[] objects : dataVisual) {
			rowHead = spreadSheet.createRow(rowNumber++);
			columnNumber = 0;
			boolean changeSerie = false;
			for (Double field : objects) {
				Cell cell = rowHead.createCell(columnNumber++);
				// Only non-null values are written; a null leaves the created cell blank and does
				// not make the row count as a series.
				if(field instanceof Double) {
					cell.setCellValue(field);
					changeSerie = true;
					
				} 
			}
			if(changeSerie) {// if previous row contains a value, add a serie to the chart
				numberSerie++;
			}
		}
		
		XSSFDrawing drawing;
		XSSFChart chart;
		drawing = spreadSheet.createDrawingPatriarch();
		// Places the chart from column 0, row 5 to column 8, row 20, counted from zero.
		ClientAnchor anchor = drawing.createAnchor(0, 0, 0, 0, 0, 5, 8, 20);
		chart = drawing.createChart(anchor);
		CTChart ctChart = chart.getCTChart();
		CTPlotArea ctPlotArea = ctChart.getPlotArea();
		CTBarChart ctBarChart = ctPlotArea.addNewBarChart();
		CTBoolean ctBoolean = ctBarChart.addNewVaryColors();
		ctBoolean.setVal(true);
		// Horizontal bars, stacked, so each series' segment starts where the previous series
		// ended.
		ctBarChart.addNewBarDir().setVal(STBarDir.BAR);
		ctBarChart.addNewGrouping().setVal(STBarGrouping.STACKED);
		CTBarSer ctBarSer; // series
		// Series index i equals the spreadsheet row it reads, and order i - 2 numbers the series
		// from 0 in row order; each series takes cells A to C of its row.
		for (int i = 2; i < numberSerie+1; i++) { // change INDEXs and ColOrders
			ctBarSer = ctBarChart.addNewSer();
			ctBarSer.addNewIdx().setVal(i);
			ctBarSer.addNewOrder().setVal(i-2);
			ctBarSer.addNewInvertIfNegative().setVal(true);
			ctBarSer.addNewVal().addNewNumRef().setF("Visualisation!$A$"+i+":$C$"+i);
			// Odd rows get a white outline; even rows get no fill, leaving their part of each
			// stacked bar empty.
			if(i % 2 != 0) {
				ctBarSer.addNewSpPr().addNewLn().addNewSolidFill().addNewSrgbClr().setVal(new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff});
			} else {
				ctBarSer.addNewSpPr().addNewNoFill();
			}
		}
		// Overlap 100 draws a category's series in the same band rather than side by side.
		ctBarChart.addNewOverlap().setVal((byte) 100);

		// These two ids link the chart to the category and value axes below, and each axis names
		// the other as crossAx, so all four uses of each id must stay in step.
		ctBarChart.addNewAxId().setVal(123456);
		ctBarChart.addNewAxId().setVal(123457);
		CTCatAx ctCatAx = ctPlotArea.addNewCatAx();
		ctCatAx.addNewAxId().setVal(123456);
		CTScaling ctScaling = ctCatAx.addNewScaling();
		ctScaling.addNewOrientation().setVal(STOrientation.MIN_MAX);
		ctCatAx.addNewDelete().setVal(false);
		// Categories run along the left and values along the bottom, as suits horizontal bars.
		ctCatAx.addNewAxPos().setVal(STAxPos.L);
		ctCatAx.addNewCrossAx().setVal(123457);
		ctCatAx.addNewTickLblPos().setVal(STTickLblPos.NEXT_TO);
		ctCatAx.addNewLblAlgn().setVal(STLblAlgn.CTR);
		ctCatAx.addNewNoMultiLvlLbl().setVal(true);
        ctCatAx.addNewCrosses().setVal(STCrosses.AUTO_ZERO);
		ctCatAx.addNewAuto().setVal(true);
		CTValAx ctValAx = ctPlotArea.addNewValAx();
		ctValAx.addNewAxId().setVal(123457);
		ctScaling = ctValAx.addNewScaling();
		ctScaling.addNewOrientation().setVal(STOrientation.MIN_MAX);
		ctValAx.addNewDelete().setVal(false);
		ctValAx.addNewAxPos().setVal(STAxPos.B);
		ctValAx.addNewCrossAx().setVal(123456);
		ctValAx.addNewTickLblPos().setVal(STTickLblPos.NEXT_TO);
		ctValAx.addNewNumFmt().setFormatCode("General");
		ctValAx.addNewCrossBetween().setVal(STCrossBetween.BETWEEN);

		// Save workbook
		save(workbook, filePath);
	}

	/**
	 * The finally block closes the workbook even when opening or writing the file throws;
	 * try-with-resources closes the stream first.
	 */
	private static void save(XSSFWorkbook workbook, String filePath) throws IOException {
		try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
			workbook.write(outputStream);
		} finally {
			workbook.close();
		}
	}

}
