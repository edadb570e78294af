package app.forms;

import app.reply.SmsSender;
import app.text.StringTable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;

/**
 * Wait alert for a send in progress; stage 0 and 1 pick the message, other stages leave it empty.
 */
public final class WaitAlert extends Alert implements CommandListener {
    // A blank-labelled command replaces the alert's default dismiss command
    private static final Command closeCommand;
    /**
     * cancelCommand is never added to the alert, so commandAction only reaches cancel if another
     * screen adds it.
     */
    private static final Command cancelCommand;
    private SmsSender sender = null;

    public WaitAlert(SmsSender sender, int stage) {
        super(StringTable.get(81), null, null, null);

        this.sender = sender;

        if (stage == 0) {
            this.setString(StringTable.get(12));
        } else if (stage == 1) {
            this.setString(StringTable.get(13));
        }

        this.addCommand(closeCommand);
        this.setCommandListener(this);

        // A non-interactive, indefinite gauge shows a running busy indicator.
        Gauge gauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        try {
            this.setIndicator(gauge);
        } catch (IllegalArgumentException e) {
            // A host that refuses the indicator shows the alert without it
        }
        // The alert stays until replaced.
        this.setTimeout(Alert.FOREVER);
    }

    public final void commandAction(Command command, Displayable d) {
        if (command == cancelCommand && this.sender != null) {
            this.sender.cancel();
        }
    }

    static {
        closeCommand = new Command("\u00a0", Command.OK, 0);
        cancelCommand = new Command(StringTable.get(89), Command.CANCEL, 0);
    }
}
