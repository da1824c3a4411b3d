/*
 * Draws a horizontal timeline of a configuration: each alarm whose start time is not negative
 * becomes one row of coloured event rectangles, with its name on the left, above a time axis with
 * numbered ticks. regenerate turns the configuration into rectangle and label lists plus layout
 * numbers at the current scale. paint only replays those lists, so regenerate must run before the
 * first paint, which the constructor ensures. Moving the slider sets the scale, rebuilds the lists
 * and repaints, and tooltips are found by hit-testing the same rectangles.
 */
package util.drawing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JSlider;

import model.Alarm;
import model.Event;
import model.configuration.Configuration;
import model.configuration.ConfigurationOfOneAlarm;

import ui.windows.PropertiesWindow;

/**
 * Canvas
 * Simple canvas over which <code>Rectangle</code>s can be drawn
 * */
public class Canvas extends JPanel {
	
	private static final long serialVersionUID = -4821433603456253428L;
	
	/**
	 * Right edge, in pixels, of the furthest-reaching alarm row, already including
	 * abscissaOfStart; reset and measured again by each regenerate.
	 */
	private int maximumLength = 0;
	/**
	 * Pixels per unit of time, used for rectangle widths, start offsets and tick labels; replaced
	 * by the slider value whenever the slider moves.
	 */
	private int factor = 400;
	
	private final int tickSpacing = 40;
	private final int heightOfRectangle = 10;
	
	/**
	 * Both lists are replaced, not cleared, on each regenerate; paint and the tooltip lookup read
	 * them.
	 */
	private List<Rectangle> rectangles;
	private List<LabelAlarm> lblalarms;
	private int ordinateOfChrono;
	private int abscissaOfStart;
	
	private JPanel btnsPanel = new JPanel();


	/**
	 * The label
	 * */
	private class LabelAlarm { 
		private Alarm alarm;
		private int x, y;
		public LabelAlarm(Alarm a, int x, int y) {
			alarm = a;
			this.x = x;
			this.y = y;
		}
		public Alarm getAlarm() {
			return alarm;
		}
		public int getX() {
			return x;
		}
		public int getY() {
			return y;
		}
	};
	
	private JSlider slider;
	
	public Canvas(Configuration alarms, PropertiesWindow propertiesWindow) {
		super();
		setLayout(new BorderLayout());;
		
		setToolTipText("Visualisation");
		
		slider = new JSlider(100, 800, 200);
		slider.addChangeListener(e -> {
			factor = slider.getValue();
			regenerate(alarms);
			repaint();
		});
		btnsPanel.add(slider);
		add(btnsPanel, BorderLayout.SOUTH);
		regenerate(alarms);

	}
	
	public void regenerate(Configuration alarms) {
		// get maximum length of alarms to get the abscissa of start
		int maxLength = 0;
		for(Map.Entry<Alarm, ConfigurationOfOneAlarm> entry : alarms.entrySet()) {
			if(entry.getValue().getStartTime() >= 0)
				maxLength = Math.max(maxLength, entry.getKey().getName().length());
		}
		// Leaves about five pixels per character of the longest drawn name plus a 20-pixel margin;
		// a longest name of 8 characters puts time zero at x = 60.
		abscissaOfStart = maxLength*5 + 20;
		
		rectangles = new ArrayList<>();
		lblalarms  = new ArrayList<>();
		maximumLength = 0; // measured again at this scale
		// Rows start 5 pixels from the top and each takes twice the rectangle height, 20 pixels:
		// the first row's rectangles cover y 5 to 15, ordinate then becomes 25, and its label
		// baseline at 25 - 10 = 15 lines up with the rectangles' bottom edge.
		int ordinate = 5;
		for(Map.Entry<Alarm, ConfigurationOfOneAlarm> entry : alarms.entrySet()) {
			if(entry.getValue().getStartTime() >= 0) {
				generateAlarmDrawing(entry.getKey(), ordinate, entry.getValue());
				ordinate += heightOfRectangle*2;
				lblalarms.add(new LabelAlarm(entry.getKey(), 1, ordinate - heightOfRectangle));
			}
		}
		// The axis sits just under the last row, at 45 for two alarms, or at 5 when no alarm is
		// drawn.
		ordinateOfChrono = ordinate;
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Color prev = g.getColor();
		
		for(Rectangle r : rectangles) {
			r.paint(g);
		}
		g.setColor(Color.black);
		for(LabelAlarm l : lblalarms) {
			g.drawString(l.getAlarm().getNameToDisplay(), l.getX(), l.getY());
		}
		
		drawChrono(g, this.ordinateOfChrono);
		
		g.setColor(prev);

	}
	
	private void drawChrono(Graphics g, int ordinate) {
		g.drawLine(abscissaOfStart, ordinate, maximumLength + abscissaOfStart, ordinate);
		Font prevFont = g.getFont();
		g.setFont(new Font("Courier", Font.PLAIN, 12));
		// Ticks every 40 pixels are labelled with elapsed time i / factor to two decimals; at
		// factor 200 they read 0.00, 0.20, 0.40 and so on.
		for(int i = 0; i < maximumLength; i+= this.tickSpacing) {
			g.drawString(String.format("%.2f", ((double) i / factor)), i + abscissaOfStart - 8, ordinate + 10);
			g.drawLine(i + abscissaOfStart, ordinate, i + abscissaOfStart, ordinate - 2);
		}
		g.setFont(prevFont);
		g.drawLine(abscissaOfStart, 0, abscissaOfStart, ordinate);
	}
	
	private void generateAlarmDrawing(Alarm alarm, int ordinateOfAlarm, ConfigurationOfOneAlarm configurationOfAlarm) {
		// The start time shifts the row right by factor pixels per time unit; the cast drops any
		// fraction of a pixel.
		int x = abscissaOfStart + (int) (factor * configurationOfAlarm.getStartTime());
		List<Event> maskedEvents = configurationOfAlarm.getMaskedParts();
		
		for(Event event : alarm) {
			// Events are laid end to end, each call returning the x where the next one starts.
			x = generateRectangle(event, x, ordinateOfAlarm, maskedEvents.contains(event));
		}
		// x is now the end of this row, after the last event's trailing gap.
		maximumLength = Math.max(x, maximumLength);
	} 
	
	private int generateRectangle(Event e, int x, int ordinate, boolean maskedOrNot) {
		// Example at factor 200: an event of duration 0.5 and spacing 0.25 at x = 60 gets width
		// 100, and the next event starts at 60 + 100 + 50 = 210; a spacing of 5 would add only
		// 600.
		int width = (int) (e.getDuration() * factor);
		rectangles.add(new Rectangle(e, x, ordinate, width, heightOfRectangle, maskedOrNot));
		
		// spacing after the event is capped to 3 units
		return (int) (x + width + Math.min(e.getSpacingAfter() * factor, 3 * factor));
	}
	
	@Override
	public String getToolTipText(MouseEvent e) {
		Point p = e.getPoint();
		
		// The first rectangle containing the point supplies the tooltip; returning null shows
		// none.
		for(Rectangle r : rectangles) {
			if(r.contains(p)) {
				return r.getEvent().toHtmlString(r.isMasked());
			}
		}
		return null;
	}
	
	/**
	 * Get the maximum dimensions of current rectangle list
	 * */
	public Dimension getMaxDim() {
		// The extra 50 pixels below the axis leave room for the tick labels.
		return new Dimension(this.maximumLength, this.ordinateOfChrono + 50);
	}
	
}
