/*
 * Error-type alert that shows a given message under the common title. Dismissing it redisplays the
 * top screen and then clears the SMS sender's busy flag under the MIDlet lock. The unsubscribe and
 * subscribe paths rely on this to release the flag after building a request fails.
 */
package app.forms;

import control.MyNokiaMIDlet;
import control.DisplayManager;
import app.reply.SmsSender;
import app.text.StringTable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class InfoAlert extends Alert implements CommandListener {
    public InfoAlert(String info) {
        super(StringTable.get(81), info, null, AlertType.ERROR);

        this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        synchronized (MyNokiaMIDlet.getInstance()) {
            // Only the built-in dismiss command is handled, since no other command is added.
            if (c == DISMISS_COMMAND) {
                DisplayManager.getInstance().displayTopDisplayable();

                SmsSender.setBusy(false);
            }
        }
    }
}
