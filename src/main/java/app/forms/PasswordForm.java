package app.forms;

import control.MyNokiaMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import app.core.ServiceNumbers;
import app.reply.SmsSender;
import app.text.StringTable;
import control.DisplayManager;

/**
 * Password form.
 */
public class PasswordForm extends SubscribeScreen implements Refreshable {
	/** Edit command. */
	private static final Command editCommand = new Command(StringTable.get(32), Command.ITEM, 0);

	/** Clear command. */
	private static final Command clearCommand = new Command(StringTable.get(33), Command.ITEM, 1);

	/**
	 * Constructor.
	 * 
	 * @param mode
	 *            screen mode
	 */
	public PasswordForm(int mode) {
		super(mode);
		init();
	}

	/**
	 * Constructor.
	 * 
	 */
	public PasswordForm() {
		super();
		init();
	}

	/**
	 * Initialize.
	 */
	private void init() {
		this.addCommand(editCommand);
		this.addCommand(clearCommand);
		refresh();
	}

	/**
	 * Shows the saved password, or the service number when none is saved.
	 * 
	 * @param statusCode
	 *            status code
	 */
	public final void showStatus(short statusCode) {
		this.deleteAll();

		String savedPassword = PasswordEditor.getSavedValue();

		// An empty saved password falls back to showing the service number, so the form never
		// shows an empty value.
		if (savedPassword.length() > 0) {
			this.append(StringTable.get(35, new String[] { savedPassword }));

		} else {
			this.append(StringTable.get(35, new String[] { ServiceNumbers.getNumber() }));
		}
	}

	/**
	 * @see app.forms.Refreshable#refresh()
	 */
	public void refresh() {
		showStatus((short) 35);
	}

	/**
	 * @see app.forms.SubscribeScreen#handleCommand(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	protected void handleCommand(Command command, Displayable currentDisplayable) {
		// The superclass handles the command first; edit and clear are then skipped while an SMS
		// send is in progress.
		super.handleCommand(command, currentDisplayable);

		if (SmsSender.isBusy()) {
			return;
		}

		if (command == editCommand) {
			DisplayManager.getInstance().push(new PasswordEditor(this));
		} else if (command == clearCommand) {
			PasswordEditor.clearPassword(this);
		}
	}

	/**
	 * @see app.forms.SubscribeScreen#subscribe(boolean, byte)
	 */
	protected final void subscribe(boolean store, byte type) {
		// The check and the subscribe call run under the MIDlet lock, the same lock ConfirmAlert
		// uses when clearing the busy flag.
		synchronized (MyNokiaMIDlet.getInstance()) {
			String savedPassword = PasswordEditor.getSavedValue();
			String serviceNumber = ServiceNumbers.getNumber();

			// Subscribing goes ahead when no password is stored or it equals the service number;
			// any other stored value brings up a RetryAlert.
			if (savedPassword.length() == 0) {
				super.subscribe(store, type);
			} else if (savedPassword.equals(serviceNumber)) {
				super.subscribe(store, type);
			} else {
				DisplayManager.getInstance().pushAlert(new RetryAlert(this));
			}
		}
	}

}
