/*
 * Alert that asks the user to confirm unsubscribing. Its two commands are built once in the static
 * block and shared by every instance. Commands are ignored while the SMS sender is busy. The
 * confirm path pops this alert, then sets the busy flag and hands the request to the sender, all
 * under the MIDlet lock. Any exception thrown while handling a command shows a generic error
 * alert.
 */
package app.forms;

import control.MyNokiaMIDlet;
import control.DisplayManager;
import app.reply.ProtocolException;
import app.reply.SmsSender;
import app.reply.UnsubscribeRequest;
import app.text.StringTable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Confirms an unsubscription; the unsubscribe path sends an UnsubscribeRequest with "P", and the
 * cancel path pops the alert.
 */
public final class ConfirmSubscribeAlert extends Alert implements CommandListener {
    private static final Command unsubscribeCommand;
    private static final Command cancelCommand;

    public ConfirmSubscribeAlert() {
        super(StringTable.get(81), StringTable.get(25), null, null);

        this.setCommandListener(this);
        this.addCommand(unsubscribeCommand);
        this.addCommand(cancelCommand);
    }

    public final void commandAction(Command command, Displayable d) {
        try {
            // Ignoring commands during a send keeps a second request from starting while the first
            // is in flight.
            if (SmsSender.isBusy()) return;

            if (command == unsubscribeCommand) {
                unsubscribe();
            } else if (command == cancelCommand) {
                DisplayManager.getInstance().pop();
            }
        } catch (Exception e) {
            Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
            DisplayManager.getInstance().pushAlert(alert);
        }
    }

    /**
     * The busy flag is set under the MIDlet lock, before the request is built. If building fails,
     * the InfoAlert shows the message, and dismissing it clears the flag again.
     */
    private static void unsubscribe() {
        synchronized (MyNokiaMIDlet.getInstance()) {
            SmsSender.setBusy(true);

            // Popping before the send means any later alert appears over the screen that was under
            // this one.
            DisplayManager.getInstance().pop();

            UnsubscribeRequest request = null;

            try {
                request = new UnsubscribeRequest("P");
            } catch (ProtocolException ex) {
                Alert alert = new InfoAlert(ex.getMessage());
                DisplayManager.getInstance().pushAlert(alert);

                return;
            }

            SmsSender.send(request, false);
        }
    }

    static {
        unsubscribeCommand = new Command(StringTable.get(100), Command.OK, 0);
        cancelCommand = new Command(StringTable.get(95), Command.CANCEL, 0);
    }
}
