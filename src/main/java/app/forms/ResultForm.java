/*
 * Form that shows a reply's description and then moves on to the next queued displayable. Mode 0
 * offers a back command; every other mode offers OK. Back in mode 0 and OK in mode 1 pop the form
 * and push the next queued screen if there is one. OK in mode 2 exits the application when the
 * queue is empty, and otherwise swaps the form for the next screen. Failures show a generic error
 * alert.
 */
package app.forms;

import control.MyNokiaMIDlet;
import control.DisplayManager;
import app.core.MenuCommands;
import app.reply.ReplyMessage;
import app.text.StringTable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ResultForm extends Form implements CommandListener {
    /**
     * Values other than 0, 1 and 2 still get the OK command, but no branch in commandAction
     * handles it.
     */
    private int mode = -1;
    private ReplyMessage result = null;

    public ResultForm(ReplyMessage reply, int mode) {
        super(StringTable.get(81));
        this.mode = mode;
        this.result = reply;
        this.setCommandListener(this);

        if (mode == 0) {
            this.addCommand(MenuCommands.backCommand);
        } else {
            this.addCommand(MenuCommands.okCommand);
        }

        if (reply != null) {
            this.append(reply.getDescription());
        }
    }

    public final void commandAction(Command command, Displayable d) {
        try {
            // Any command on the form marks the reply as read, before the mode check.
            if (this.result != null && !this.result.isRead()) {
                this.result.markAsRead(true);
            }

            if (this.mode == 0) {
                if (command == MenuCommands.backCommand) {
                    DisplayManager.getInstance().pop();

                    // The queue is read only after popping, so the next screen is pushed over
                    // whatever was below this form.
                    Displayable next = DisplayManager.getInstance()
                            .dequeueDisplayable();

                    if (next != null) {
                        DisplayManager.getInstance().push(next);
                    }
                }
            } else if (this.mode == 1) {
                if (command == MenuCommands.okCommand) {
                    DisplayManager.getInstance().pop();

                    Displayable next = DisplayManager.getInstance()
                            .dequeueDisplayable();

                    if (next != null) {
                        DisplayManager.getInstance().push(next);
                    }
                }
            } else if (this.mode == 2) {
                // Mode 2 dequeues before popping. An empty queue ends the application with this
                // form still shown, rather than revealing the screen below.
                if (command == MenuCommands.okCommand) {
                    Displayable next = DisplayManager.getInstance()
                            .dequeueDisplayable();

                    if (next == null) {
                        MyNokiaMIDlet.getInstance().exit();
                    } else {
                        DisplayManager.getInstance().pop();
                        DisplayManager.getInstance().push(next);
                    }
                }
            }
        } catch (Exception e) {
            Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
            DisplayManager.getInstance().pushAlert(alert);
        }
    }
}
