/*
 * Form that shows a fixed status line and, when a reply is given, that reply's time, date and
 * status code. The time comes from a localized pattern whose hour and minute tokens are replaced
 * by the reply's values. For 12-hour patterns a suffix is appended, chosen by whether the hour
 * falls before or after noon. The date follows on a new line, built from a second pattern. The
 * back command pops the form, and a failure there shows a generic error alert.
 */
package app.forms;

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
import javax.microedition.lcdui.StringItem;

public final class InfoForm extends Form implements CommandListener {
    public InfoForm(ReplyMessage reply) {
        super(StringTable.get(80));

        this.setCommandListener(this);
        this.addCommand(MenuCommands.backCommand);

        StringItem statusDesc = new StringItem(StringTable.get(48),
                StringTable.get(46));
        this.append(statusDesc);

        if (reply != null) {
            StringBuffer timeValue = new StringBuffer();
            String s;
            int h;
            int m;
            String minuteText;

            s = StringTable.get(99);

            // Uppercase minutes in the time format mean a 24-hour clock
            boolean use24h = false;
            if (s.indexOf("M") != -1) {
                use24h = true;
            }

            // The hour is requested in the clock the pattern uses, so a 12-hour pattern receives
            // the 12-hour value.
            h = reply.getHour(use24h);
            m = reply.getMinute();
            // Minutes below ten keep the "0" prefix: 7 gives "07". Larger values replace it
            // entirely: 42 gives "42".
            minuteText = "0";

            if (m < 10) {
                minuteText = minuteText + m;
            } else {
                minuteText = String.valueOf(m);
            }

            // Both upper- and lowercase tokens are replaced, so one pattern works for either
            // clock. For example, "hh:mm" with hour 3 and minute 5 becomes "3:05", because the
            // hour is never padded.
            s = StringTable.replace(s, "HH", String.valueOf(h));
            s = StringTable.replace(s, "hh", String.valueOf(h));
            s = StringTable.replace(s, "MM", minuteText);
            s = StringTable.replace(s, "mm", minuteText);

            timeValue.append(s);

            // For 12-hour patterns, the hour is fetched again as a 24-hour value to pick the
            // suffix. Hours 0 to 11 take the first suffix and 12 to 23 take the second; any other
            // value appends nothing.
            if (!use24h) {
                h = reply.getHour(true);

                if (h >= 0 && h < 12) {
                    timeValue.append(" ");
                    timeValue.append(StringTable.get(92));
                } else if (h >= 12 && h < 24) {
                    timeValue.append(" ");
                    timeValue.append(StringTable.get(93));
                }
            }

            timeValue.append("\n");

            s = StringTable.get(90);
            s = StringTable.replace(s, "YYYY", String.valueOf(reply.getYear()));
            // Month and day are inserted without padding, so month 3 gives "3".
            s = StringTable.replace(s, "MM", String.valueOf(reply.getMonth()));
            s = StringTable.replace(s, "DD", String.valueOf(reply.getDay()));
            timeValue.append(s);
            StringItem timeItem = new StringItem(StringTable.get(47), timeValue.toString());
            this.append(timeItem);

            StringItem statusItem = new StringItem(StringTable.get(45), String.valueOf(reply.getStatusCode()));
            this.append(statusItem);
        }
    }

    public final void commandAction(Command command, Displayable d) {
        try {
            if (command == MenuCommands.backCommand) {
                DisplayManager.getInstance().pop();
            }
        } catch (Exception e) {
            Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
            DisplayManager.getInstance().pushAlert(alert);
        }
    }
}
