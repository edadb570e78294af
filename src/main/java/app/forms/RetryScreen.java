package app.forms;

import app.text.StringTable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Password form variant where retry replaces send.
 */
public final class RetryScreen extends PasswordForm {
    private static Command retryCommand = new Command(StringTable.get(96), Command.OK, 0);

    public RetryScreen(int type) {
        this.mode = type;

        this.removeCommand(sendCommand);
        this.addCommand(retryCommand);
    }

    protected final void handleCommand(Command command, Displayable d) {
        // Retry acts like the send command of the parent screen
        if (command == retryCommand) {
            // Retry reuses the parent's send handling, so it re-runs whatever send does in the
            // current mode.
            super.handleCommand(sendCommand, d);
        } else {
            super.handleCommand(command, d);
        }
    }

    public final void refresh() {
        // Status 35 is the code passed to the parent's status display.
        super.showStatus((short) 35);
    }
}
