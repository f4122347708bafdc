/*
 * When the watched window gains focus, moves keyboard focus into the given text field if one was
 * supplied; losing focus does nothing, and the dialog is only stored.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JTextField;

public final class FocusFieldListener implements WindowFocusListener {
	public final InputDialog dialog;
	public final JTextField field;

	public FocusFieldListener(InputDialog dialog, JTextField field) {
		this.dialog = dialog;
		this.field = field;
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		if(this.field != null) {
			this.field.requestFocus();
		}
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
	}
}
