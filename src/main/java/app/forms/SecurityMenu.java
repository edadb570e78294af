package app.forms;

import control.MyNokiaMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import app.core.ServiceNumbers;
import app.reply.ProtocolException;
import app.reply.SmsSender;
import app.reply.UnsubscribeRequest;
import app.text.StringTable;
import control.DisplayManager;

/**
 * Security menu.
 */
public final class SecurityMenu extends BaseForm implements Refreshable {
	/** Edit command. */
	private static final Command editCommand = new Command(StringTable.get(32), Command.ITEM, 0);

	/** Clear command. */
	private static final Command clearCommand = new Command(StringTable.get(33), Command.ITEM, 1);

	/**
	 * Constructor.
	 */
	public SecurityMenu() {
		super();
		addCommand(cancelCommand);
		addCommand(editCommand);
		addCommand(clearCommand);
		refresh();
	}

	/**
	 * @see app.forms.Refreshable#refresh()
	 */
	public void refresh() {
		this.deleteAll();
		String savedPassword = PasswordEditor.getSavedValue();

		if (savedPassword.length() > 0) {
			this.append(StringTable.get(36, new String[] { savedPassword }));
		} else {
			this.append(StringTable.get(36, new String[] { ServiceNumbers.getNumber() }));
		}
	}

	/**
	 * @see app.forms.BaseForm#handleCommand(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	protected void handleCommand(Command command, Displayable displayable) {
		// All commands, including cancel, are ignored while an SMS send is in progress.
		if (SmsSender.isBusy()) {
			return;
		}

		// Send sends the "P" request only when no password is stored or it equals the service
		// number; otherwise a RetryAlert is shown.
		if (command == sendCommand) {
			String savedPassword = PasswordEditor.getSavedValue();
			String serviceNumber = ServiceNumbers.getNumber();

			if (savedPassword.length() == 0) {
				unsubscribe();
			} else if (savedPassword.equals(serviceNumber)) {
				unsubscribe();
			} else {
				DisplayManager.getInstance().pushAlert(new RetryAlert(this));
			}
		} else if (command == cancelCommand) {
			DisplayManager.getInstance().pop();
		} else if (command == editCommand) {
			DisplayManager.getInstance().push(new PasswordEditor(this));
		} else if (command == clearCommand) {
			PasswordEditor.clearPassword(this);
		}
	}

	/**
	 * Sends the request of type "P".
	 */
	private static void unsubscribe() {
		synchronized (MyNokiaMIDlet.getInstance()) {
			// The busy flag stays set until ConfirmAlert clears it on dismiss, blocking further
			// commands meanwhile.
			SmsSender.setBusy(true);
			DisplayManager.getInstance().pop();
			UnsubscribeRequest request;

			try {
				request = new UnsubscribeRequest("P");
			} catch (ProtocolException e) {
				InfoAlert alert = new InfoAlert(e.getMessage());
				DisplayManager.getInstance().pushAlert(alert);
				return;
			}

			SmsSender.send(request, false);
		}
	}
}
