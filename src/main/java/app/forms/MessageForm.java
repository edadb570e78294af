/*
 * Shows one string under a fixed title, with a back command that pops this form off the
 * DisplayManager stack. If the pop throws, an error alert is pushed instead.
 */
package app.forms;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import app.core.MenuCommands;
import app.text.StringTable;
import control.DisplayManager;

/**
 * Form showing a message.
 */
public final class MessageForm extends Form implements CommandListener {
	/**
	 * Constructor.
	 * 
	 * @param str
	 *            String
	 */
	public MessageForm(String str) {
		super(StringTable.get(94));
		setCommandListener(this);
		addCommand(MenuCommands.backCommand);
		// The text is appended once; the form offers no way to change it afterwards.
		append(str);
	}

	/**
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command command, Displayable displayable) {
		try {
			// Handle basic commands
			if (command == MenuCommands.backCommand) {
				// Only back is handled, so any other command that reaches this listener does
				// nothing.
				DisplayManager.getInstance().pop();
				return;
			}
		} catch (Exception e) {
			Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
			DisplayManager.getInstance().pushAlert(alert);
		}
	}
}
