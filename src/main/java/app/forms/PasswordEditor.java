/*
 * Edits the stored service number in an eight-character phone-number field. The value is cached in
 * a static field shared by every instance and by the static helpers that other screens call. The
 * cache is filled lazily from SettingsManager on first read. Saving copies the field into the
 * cache and SettingsManager, asks the caller to refresh, pops the editor and shows a short
 * confirmation; clearPassword does the same with an empty string and needs no open editor.
 */
package app.forms;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import app.core.MenuCommands;
import app.text.StringTable;
import control.DisplayManager;
import control.SettingsManager;

/**
 * PasswordEditor.
 */
public final class PasswordEditor extends Form implements CommandListener, ItemStateListener {
	/** Save. */
	private final static Command saveCommand = new Command(StringTable.get(31), Command.OK, 0);

	/** Refreshable listener. */
	private Refreshable listener = null;

	/** TextField. */
	private final TextField textField = new TextField(StringTable.get(34), null, 8, TextField.PHONENUMBER);

	/** Saved value. */
	private static String savedValue = null;

	/**
	 * Constructor.
	 * 
	 * @param callback
	 *            Refreshable
	 */
	public PasswordEditor(Refreshable callback) {
		super(StringTable.get(81));
		// The callback may be null; both the save path and clearPassword check for null before
		// calling refresh.
		listener = callback;
		setCommandListener(this);
		setItemStateListener(this);

		addCommand(MenuCommands.backCommand);
		append(textField);
		// The field starts with the saved value, so saveCommand stays hidden until the user changes
		// it.
		textField.setString(getSavedValue());
	}

	/**
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command command, Displayable displayable) {
		try {
			if (command == MenuCommands.backCommand) {
				DisplayManager.getInstance().pop();
			} else if (command == saveCommand) {
				// From here on getSavedValue returns this text, because the cache is non-null and
				// is not re-read.
				savedValue = textField.getString();
				SettingsManager.getInstance().setServiceNumber(getSavedValue());

				if (listener != null) {
					listener.refresh();
				}

				// The editor is popped first, so the confirmation alert is pushed only after it is
				// gone.
				DisplayManager.getInstance().pop();

				Alert alert = new Alert(StringTable.get(81), StringTable.get(29), null, AlertType.CONFIRMATION);
				// The alert closes itself after 1500 milliseconds.
				alert.setTimeout(1500);
				DisplayManager.getInstance().pushAlert(alert);
			}
		} catch (Exception e) {
			Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
			DisplayManager.getInstance().pushAlert(alert);
		}
	}

	/**
	 * @see javax.microedition.lcdui.ItemStateListener#itemStateChanged(javax.microedition.lcdui.Item)
	 */
	public void itemStateChanged(Item item) {
		// Only changes to this editor's own text field are handled.
		if (!(item instanceof TextField)) {
			return;
		}

		if (item != textField) {
			return;
		}

		// For example, with a saved value of 1234, typing 12345 shows save, deleting back to 1234
		// hides it, and clearing the field hides it too.
		String str = textField.getString();

		// Save is shown only while the text is non-empty and differs from the saved value. Clearing
		// the field hides it; clearing a password goes through clearPassword.
		if (!str.equals(getSavedValue())) {
			if (str.length() > 0) {
				addCommand(saveCommand);
			} else {
				removeCommand(saveCommand);
			}
		} else {
			removeCommand(saveCommand);
		}
	}

	/**
	 * Returns saved value.
	 * 
	 * @return String
	 */
	static String getSavedValue() {
		// A null cache means nothing has been read or saved yet; once it holds a non-null value,
		// SettingsManager is not consulted again.
		if (savedValue == null) {
			savedValue = SettingsManager.getInstance().getServiceNumber();
		}

		return savedValue;
	}

	/**
	 * Clears password
	 */
	static void clearPassword(Refreshable refreshable) {
		// An empty string rather than null keeps the cache set, so later reads return the empty
		// value without going back to SettingsManager.
		savedValue = "";
		SettingsManager.getInstance().setServiceNumber(getSavedValue());

		if (refreshable != null) {
			refreshable.refresh();
		}

		Alert alert = new Alert(StringTable.get(81), StringTable.get(30), null, AlertType.CONFIRMATION);
		alert.setTimeout(1500);
		DisplayManager.getInstance().pushAlert(alert);
	}
}
