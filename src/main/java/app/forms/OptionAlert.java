package app.forms;

import control.DisplayManager;
import app.text.StringTable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Asks before clearing the password of the given owner; back redraws the top screen instead of
 * popping.
 */
public final class OptionAlert extends Alert implements CommandListener {
    private static final Command openCommand;
    private static final Command backCommand;
    private Refreshable owner = null;

    public OptionAlert(Refreshable owner) {
        super(StringTable.get(81), StringTable.get(27), null, null);

        this.owner = owner;

        this.setCommandListener(this);
        this.addCommand(openCommand);
        this.addCommand(backCommand);
    }

    public final void commandAction(Command command, Displayable d) {
        try {
            if (command == openCommand) {
                // Clearing is delegated with the owner kept from construction; a null owner is
                // passed on as is.
                PasswordEditor.clearPassword(this.owner);
            } else if (command == backCommand) {
                DisplayManager.getInstance().displayTopDisplayable();
            }
        } catch (Exception e) {
            Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
            DisplayManager.getInstance().pushAlert(alert);
        }
    }

    static {
        openCommand = new Command(StringTable.get(100), Command.OK, 0);
        backCommand = new Command(StringTable.get(95), Command.BACK, 0);
    }
}
