package app.forms;

import control.MyNokiaMIDlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Last alert of the first-start prompt; dismissing it, by timeout or key, ends the MIDlet.
 */
public final class ErrorAlert extends Alert implements CommandListener {
    public ErrorAlert(String title, String text, Image image, AlertType type) {
        super(title, text, image, type);

        // With a listener set, the timeout and the default dismiss command both reach
        // commandAction instead of moving on to another screen.
        this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        // Every command ends the MIDlet, whichever one was chosen.
        MyNokiaMIDlet.getInstance().exit();
    }
}
