package app.forms;

import control.MyNokiaMIDlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import app.reply.SmsSender;
import app.text.StringTable;
import control.DisplayManager;

/**
 * ConfirmAlert.
 */
public final class ConfirmAlert extends Alert implements CommandListener {
	/**
	 * Constructor.
	 * 
	 * @param type
	 *            type of the alert (0 or 1).
	 */
	public ConfirmAlert(int type) {
		super(StringTable.get(81), null, null, AlertType.CONFIRMATION);

		// Only types 0 and 1 set a message; any other type leaves the alert without text.
		if (type == 0) {
			this.setString(StringTable.get(19));
		} else if (type == 1) {
			this.setString(StringTable.get(24));
		}

		this.setCommandListener(this);
		this.setTimeout(1500);
	}

	/**
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command command, Displayable displayable) {
		// Runs under the MIDlet lock that SecurityMenu.unsubscribe holds while setting the busy
		// flag, so the flag is cleared after the top screen is restored.
		synchronized (MyNokiaMIDlet.getInstance()) {
			if (command == DISMISS_COMMAND) {
				DisplayManager.getInstance().displayTopDisplayable();
				SmsSender.setBusy(false);
			}
		}
	}
}
