/*
 * A filled box for one event, painted by Canvas straight onto its Graphics rather than laid out as
 * a child component: red when masked, green otherwise. Its canvas coordinates live in its own
 * fields, and contains tests against them with strict bounds, so border points are outside.
 */
package util.drawing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

import model.Event;

public class Rectangle extends JComponent {
	

	private static final long serialVersionUID = 1885009884930267765L;
	private Event event;
	private int x, y, width, height; 
	/**
	 * TODO rename in masked
	 */
	private boolean isMasked;
	
	public boolean isMasked() {
		return isMasked;
	}

	public void setMasked(boolean isMasked) {
		this.isMasked = isMasked;
	}

	public Rectangle(Event e, int x, int y, int width, int height, boolean isMasked) {
		this.event = e;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.isMasked = isMasked;
	}
	
	@Override
	public void paint(Graphics g) {
		if(this.isMasked) {
			g.setColor(Color.RED);
		} else {
			g.setColor(Color.GREEN);
		}
		g.fillRect(x, y, width, height);
	}
	
	public Event getEvent() {
		return event;
	}
	
	@Override
	public boolean contains(Point p) {
		return p.getX() > x && p.getX() < width + x && p.getY() > y && p.getY() < height + y;
	}

}
