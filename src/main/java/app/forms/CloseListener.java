/*
 * Listener that closes the current screen by popping the display stack on any command; the
 * constructor ignores its form argument.
 */
package app.forms;

import control.DisplayManager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CloseListener implements CommandListener {
    CloseListener(WelcomeForm welcomeForm) {
    }

    public final void commandAction(Command command, Displayable d) {
        DisplayManager.getInstance().pop();
    }
}
