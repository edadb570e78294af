/*
 * Abstract form that adds a send command, sets itself as its own command listener and passes every
 * command to the subclass's handleCommand. Any exception thrown from handleCommand is caught here
 * and shown as an error alert, so subclasses can let failures propagate without catching them.
 */
package app.forms;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import app.text.StringTable;
import control.DisplayManager;

/**
 * BaseForm.
 */
public abstract class BaseForm extends Form implements CommandListener {
	/** Send command. */
	protected final static Command sendCommand = new Command(StringTable.get(37), Command.OK, 0);

	/** Cancel command. */
	protected final static Command cancelCommand = new Command(StringTable.get(89), Command.CANCEL, 0);

	/** Constructor. */
	public BaseForm() {
		super(StringTable.get(81));
		// Only sendCommand is added here; cancelCommand is declared for subclasses, which must add
		// it themselves if they want it.
		setCommandListener(this);
		addCommand(sendCommand);
	}

	/**
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command command, Displayable displayable) {
		try {
			// Subclasses receive every command, including ones they did not add, and must ignore
			// those they do not handle.
			handleCommand(command, displayable);
		} catch (Exception e) {
			Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
			DisplayManager.getInstance().pushAlert(alert);
		}
	}

	/**
	 * Handles commands. Subclasses should implement this.
	 * 
	 * @param c
	 *            Command
	 * @param d
	 *            Displayable
	 */
	protected abstract void handleCommand(Command c, Displayable d);
}
