/*
 * Subscription form whose extra command depends on its mode, while the send command is handled in
 * every mode. Sending pops the form, sets the SMS sender's busy flag and sends an encoded request
 * under the MIDlet lock. Modes 0, 1 and 2 use type bytes 3, 1 and 2. Remind-later registers a push
 * alarm that relaunches the MIDlet after the configured delay, and records autostart state 2.
 * No-thanks records state 3 and exits. Commands are ignored while a send is busy.
 */
package app.forms;

import control.MyNokiaMIDlet;
import control.DisplayManager;
import control.ConfigurationManager;
import control.SettingsManager;
import app.core.Util;
import app.reply.EncodedReply;
import app.reply.ProtocolException;
import app.reply.SmsSender;
import app.text.StringTable;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Subscription screen in three modes: 0 from the menu, 1 subscribe or remind later, 2 subscribe or
 * no thanks.
 */
public class SubscribeScreen extends BaseForm {
    private static Command remindLaterCommand = new Command(StringTable.get(42), Command.CANCEL, 0);
    private static Command noThanksCommand = new Command(StringTable.get(41), Command.CANCEL, 0);
    /**
     * The no-argument constructor leaves this at -1, and handleCommand then matches no branch and
     * ignores every command.
     */
    protected int mode = -1;
    /**
     * Static and private, so it reports for the whole run whether any instance registered a
     * reminder alarm. Only remind-later sets it, and this class never clears it.
     */
    private static boolean alarmSet = false;

    public SubscribeScreen(int mode) {
        this.mode = mode;
        this.setCommandListener(this);

        if (mode == 0) {
            this.addCommand(cancelCommand);
        } else if (mode == 1) {
            this.addCommand(remindLaterCommand);
        } else if (mode == 2) {
            this.addCommand(noThanksCommand);
        }

        this.append(StringTable.get(74));
    }

    SubscribeScreen() {
    }

    public static boolean isAlarmSet() {
        return alarmSet;
    }

    protected void handleCommand(Command command, Displayable d) {
        if (SmsSender.isBusy()) return;

        Alert alert;

        if (this.mode == 0) {
            if (command == sendCommand) {
                this.subscribe(false, (byte) 3);
            } else if (command == cancelCommand) {
                DisplayManager.getInstance().pop();
            }
        } else if (this.mode == 1) {
            if (command == sendCommand) {
                this.subscribe(true, (byte) 1);
            } else if (command == remindLaterCommand) {
                try {
                    // The alarm time is now plus the configured delay; a delay of 86400000 ms
                    // schedules it one day ahead.
                    long timestamp = Util.currentTimeMillis() + ConfigurationManager.getInstance().getRemindDuration();

                    // Registering an alarm for the MIDlet class relaunches the application at that
                    // time. If registration throws, the catch records autostart state 3 and shows
                    // a failure alert instead.
                    PushRegistry.registerAlarm("control.MyNokiaMIDlet", timestamp);
                    SettingsManager.getInstance().setAutostartState((byte) 2);
                    alarmSet = true;

                    alert = new ErrorAlert(StringTable.get(81), StringTable.get(11), null, AlertType.CONFIRMATION);
                    alert.setTimeout(1500);
                    DisplayManager.getInstance().pushAlertOverForm(alert, null);
                } catch (Exception e) {
                    SettingsManager.getInstance().setAutostartState((byte) 3);
                    alert = new ErrorAlert(StringTable.get(81), StringTable.get(10), null, AlertType.ERROR);
                    DisplayManager.getInstance().pushAlertOverForm(alert, null);
                }
            }
        } else if (this.mode == 2) {
            if (command == sendCommand) {
                this.subscribe(true, (byte) 2);
            } else if (command == noThanksCommand) {
                // State 3 is recorded before exit, so the choice is saved even though the
                // application ends here.
                SettingsManager.getInstance().setAutostartState((byte) 3);
                MyNokiaMIDlet.getInstance().exit();
            }
        }
    }

    /**
     * store is true only for modes 1 and 2. In those modes a build failure records autostart state
     * 3 and shows an error alert over the form. The menu flow (mode 0) shows an InfoAlert instead,
     * which clears the busy flag when dismissed. After a successful hand-off to the sender, store
     * also records state 3.
     */
    protected void subscribe(boolean store, byte type) {
        synchronized (MyNokiaMIDlet.getInstance()) {
            SmsSender.setBusy(true);
            // Popping before building the request makes any error alert appear over the screen
            // beneath this form.
            DisplayManager.getInstance().pop();
            EncodedReply subscribe = null;

            try {
                subscribe = new EncodedReply("P", type);
            } catch (ProtocolException ex) {
                Alert alert;

                if (store) {
                    SettingsManager.getInstance().setAutostartState((byte) 3);
                    alert = new ErrorAlert(StringTable.get(81), ex.getMessage(), null, AlertType.ERROR);
                    DisplayManager.getInstance().pushAlertOverForm(alert, null);
                } else {
                    alert = new InfoAlert(ex.getMessage());
                    DisplayManager.getInstance().pushAlert(alert);
                }

                return;
            }

            SmsSender.send(subscribe, store);

            if (store) {
                SettingsManager.getInstance().setAutostartState((byte) 3);
            }
        }
    }
}
