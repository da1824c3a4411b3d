package ui.components;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DoubleSpinner extends JSpinner {
	
	private static final long serialVersionUID = -8748370466340146345L;
	private static final double STEP_RATIO = 0.05;
	
	private SpinnerNumberModel model ;
	
	public DoubleSpinner(double value) {
		model = new SpinnerNumberModel(value, 0d, 1000d, 0.1);
		setModel(model);
		this.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Scale the step size with the order of magnitude of the current value (zero has none: the step stays)
				if (getDouble() <= 0)
					return;
				// For 250, log10 is about 2.4 and rounds to 2, so the step becomes 0.05 * 100 = 5;
				// for 0.3 it rounds to -1, giving 0.005.
				double power = Math.round(Math.log10(getDouble())) ;
				double newstep = STEP_RATIO * Math.pow(10, power);
				model.setStepSize(newstep);
			}
		});
	}

	public Double getDouble() {
		return (Double) this.getValue();
	}
}
