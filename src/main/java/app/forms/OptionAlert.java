/*
 * Confirmation alert for clearing a password, holding the owner screen it was given. Confirming
 * passes that owner to PasswordEditor.clearPassword. Any exception thrown while handling a command
 * shows a generic error alert. The clear and cancel commands are built once in the static block
 * and shared by every instance.
 */
package app.forms;

import control.DisplayManager;
import app.text.StringTable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Asks before clearing the password of the given owner; cancel redraws the top screen instead of
 * popping.
 */
public final class OptionAlert extends Alert implements CommandListener {
    private static final Command clearCommand;
    private static final Command cancelCommand;
    /**
     * Set only by the constructor and passed unchanged to the clear operation.
     */
    private Refreshable owner = null;

    public OptionAlert(Refreshable owner) {
        super(StringTable.get(81), StringTable.get(27), null, null);

        this.owner = owner;

        this.setCommandListener(this);
        this.addCommand(clearCommand);
        this.addCommand(cancelCommand);
    }

    public final void commandAction(Command command, Displayable d) {
        try {
            if (command == clearCommand) {
                PasswordEditor.clearPassword(this.owner);
            } else if (command == cancelCommand) {
                // Redisplaying the top screen dismisses the alert without touching the display
                // stack.
                DisplayManager.getInstance().displayTopDisplayable();
            }
        } catch (Exception e) {
            Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
            DisplayManager.getInstance().pushAlert(alert);
        }
    }

    static {
        clearCommand = new Command(StringTable.get(100), Command.OK, 0);
        cancelCommand = new Command(StringTable.get(95), Command.CANCEL, 0);
    }
}
