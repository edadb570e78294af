/*
 * Alert with a continuously running, indefinite gauge that times out after three seconds. Its
 * dismiss command arrives both when the user closes it and when the timeout expires. That command
 * wakes one thread waiting on this alert's monitor, so a caller can block on the alert until it
 * closes.
 */
package app.forms;

import app.text.StringTable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;

public final class ProgressAlert extends Alert implements CommandListener {
    public ProgressAlert() {
        super(StringTable.get(81), StringTable.get(1), null, null);

        this.setCommandListener(this);

        Gauge gauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        this.setIndicator(gauge);

        // The timeout is in milliseconds, so 3000 closes the alert after three seconds and
        // triggers the notify below.
        this.setTimeout(3000);
    }

    public final synchronized void commandAction(Command c, Displayable d) {
        if (c == DISMISS_COMMAND) {
            this.notify();
        }
    }
}
