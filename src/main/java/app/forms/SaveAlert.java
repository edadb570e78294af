/*
 * Alert that confirms deleting one reply from the reply store. OK asks the store to delete the
 * reply. On success it pops this alert and shows a confirmation that closes after 1.5 seconds;
 * when the store reports failure, the alert is just popped with no message. Cancel pops the alert,
 * and any exception shows a generic error alert. The two commands are created once in the static
 * block and shared.
 */
package app.forms;

import control.DisplayManager;
import app.reply.ReplyMessage;
import app.reply.ReplyStore;
import app.text.StringTable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class SaveAlert extends Alert implements CommandListener {
    private static final Command okCommand;
    private static final Command cancelCommand;
    private ReplyMessage reply = null;

    public SaveAlert(ReplyMessage reply) {
        super(StringTable.get(81), StringTable.get(4), null, null);

        this.reply = reply;

        this.setCommandListener(this);
        this.addCommand(okCommand);
        this.addCommand(cancelCommand);
    }

    public final void commandAction(Command command, Displayable d) {
        try {
            if (command == okCommand) {
                // The store's boolean result decides whether the confirmation is shown. Popping
                // first places that confirmation over the screen that lay beneath this alert.
                if (ReplyStore.getInstance().deleteReply(this.reply)) {
                    DisplayManager.getInstance().pop();

                    Alert alert = new Alert(StringTable.get(79), StringTable.get(7), null, AlertType.CONFIRMATION);
                    alert.setTimeout(1500);
                    DisplayManager.getInstance().pushAlert(alert);
                } else {
                    DisplayManager.getInstance().pop();
                }
            } else if (command == cancelCommand) {
                DisplayManager.getInstance().pop();
            }
        } catch (Exception e) {
            Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
            DisplayManager.getInstance().pushAlert(alert);
        }
    }

    static {
        okCommand = new Command(StringTable.get(100), Command.OK, 0);
        cancelCommand = new Command(StringTable.get(95), Command.CANCEL, 0);
    }
}
