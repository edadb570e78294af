/*
 * Info alert that, when dismissed, opens an OptionAlert for the same Refreshable owner, chaining
 * the two alerts. If that push throws, an error alert is shown instead.
 */
package app.forms;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import app.text.StringTable;
import control.DisplayManager;

/**
 * Retry alert.
 */
public final class RetryAlert extends Alert implements CommandListener {
	/** Refreshable owner. */
	private Refreshable owner = null;

	/**
	 * Constructor.
	 * 
	 * @param r
	 *            Refreshable
	 */
	public RetryAlert(Refreshable r) {
		super(StringTable.get(81), StringTable.get(28), null, AlertType.INFO);
		// The owner is only passed on to OptionAlert; this class never calls refresh on it.
		owner = r;
		this.setCommandListener(this);
	}

	/**
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command command, Displayable displayable) {
		try {
			// With its own listener set, the alert no longer closes by default on dismiss, so the
			// OptionAlert push is what follows it.
			if (command == DISMISS_COMMAND) {
				DisplayManager.getInstance().pushAlert(new OptionAlert(owner));
			}
		} catch (Exception e) {
			Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
			DisplayManager.getInstance().pushAlert(alert);
		}
	}
}
