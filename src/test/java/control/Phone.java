package control;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import app.reply.SmsSender;
import network.PhoneNetwork;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** The MIDlet in MicroEmulator headless, as the README's run command starts it, and a person's hands on it. */
public final class Phone {
    public static final String IMEI = "490154203237518";
    public static final File home;

    static {
        try {
            // user.home points to a new temporary folder before MicroEmulator starts, so the files
            // it keeps for this JVM begin empty.
            home = Files.createTempDirectory("phone").toFile();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("user.home", home.getPath());
        // the device; a test may have set its own values first
        String[][] device = {{"com.nokia.mid.imei", IMEI}, {"com.nokia.mid.mnc", "24491"},
                {"microedition.locale", "fi-FI"}, {"wireless.messaging.sms.smsc", "+358405202000"}};
        // Only unset properties take these defaults, so a test that sets one before first using
        // Phone keeps its own value.
        for (String[] property : device) {
            if (System.getProperty(property[0]) == null) {
                System.setProperty(property[0], property[1]);
            }
        }
    }

    private Phone() {
    }

    /** Puts a file on the phone, below the folder MicroEmulator's file connections serve. */
    public static void file(String path, String text) throws Exception {
        File f = new File(home, ".microemulator/filesystem/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    /** Starts the MIDlet with the JAD's attributes and these ("Name: value"). */
    public static void start(String... attributes) throws Exception {
        // app.jad is read relative to the working folder, so the tests must run from the folder
        // that holds it.
        StringBuilder jad = new StringBuilder(new String(Files.readAllBytes(new File("app.jad").toPath()), "UTF-8"));
        for (String attribute : attributes) {
            jad.append(attribute).append('\n');
        }
        File file = new File(home, "test.jad");
        Files.write(file.toPath(), jad.toString().getBytes("UTF-8"));
        // With the system class loader, the MIDlet's classes are the ones the tests load. This
        // means SettingsManager and the other singletons the tests read are the MIDlet's own.
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
                "--impl", "network.PhoneNetwork", "control.MyNokiaMIDlet", "--propertiesjad", file.getPath()});
    }

    /** Starts the MIDlet again, as the user would after it ended; a new VM would not keep the send's busy flag. */
    public static void restart() {
        SmsSender.setBusy(false);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    }

    /**
     * The screen shown, or null while no MIDlet runs. Read from the display the MIDlet registered:
     * Display.getDisplay would make one of its own when called beside the MIDlet's first call.
     */
    public static Displayable current() {
        MIDletContext context = MIDletBridge.getMIDletContext(MyNokiaMIDlet.getInstance());
        DisplayAccess display = context == null ? null : context.getMIDletAccess().getDisplayAccess();
        return display == null ? null : display.getCurrent();
    }

    /** Waits for a screen of that class. */
    public static <T> T await(Class<T> type) throws InterruptedException {
        // 200 tries of 50 ms gives up to 10 s, which covers the service's 3 s answer delay.
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (type.isInstance(d)) {
                return type.cast(d);
            }
            Thread.sleep(50);
        }
        fail("waited for " + type.getName() + ", the screen is " + current());
        return null;
    }

    /** Presses the command of that label on the screen. */
    public static void press(Displayable d, String label) throws Exception {
        // getCommands is not public, hence the reflective call. The first command with an equal
        // label is pressed.
        for (Object o : (Vector<?>) call(d, "getCommands")) {
            Command c = (Command) o;
            if (c.getLabel().equals(label)) {
                press(d, c);
                return;
            }
        }
        fail("no command " + label + " on " + d);
    }

    /** Selects the row with that text and presses the list's select command. */
    public static void choose(List list, String row) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(row)) {
                // The row is selected first, so the listener finds it selected when the command
                // arrives.
                list.setSelectedIndex(i, true);
                // The select command is read from the list itself, since setSelectCommand may have
                // replaced the default one.
                Field select = List.class.getDeclaredField("selCommand");
                select.setAccessible(true);
                press(list, (Command) select.get(list));
                return;
            }
        }
        fail("no row " + row);
    }

    /** Waits for the screen to change from that one. */
    public static Displayable awaitOther(Displayable d) throws InterruptedException {
        // This waits up to 4 s. The screen returned may still be d, which the caller has to check.
        for (int i = 0; i < 200 && current() == d; i++) {
            Thread.sleep(20);
        }
        return current();
    }

    /** Waits for an alert with that text. */
    public static Alert alert(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (d instanceof Alert && text.equals(((Alert) d).getString())) {
                return (Alert) d;
            }
            Thread.sleep(50);
        }
        fail("waited for the alert '" + text + "', the screen is " + current() + (current() instanceof Alert ? ((Alert) current()).getString() : ""));
        return null;
    }

    /** Waits until the MIDlet has ended, the host's part of the end included. */
    public static void awaitEnd() throws InterruptedException {
        // This waits up to 5 s, then fails.
        for (int i = 0; i < 100 && !PhoneNetwork.noMIDletRuns(); i++) {
            Thread.sleep(50);
        }
        assertTrue("the MIDlet runs", PhoneNetwork.noMIDletRuns());
    }

    /** Presses the item's default command. */
    public static void press(Item item) throws Exception {
        // An item without an ItemCommandListener gives a NullPointerException here.
        Field command = Item.class.getDeclaredField("defaultCommand");
        Field listener = Item.class.getDeclaredField("commandListener");
        command.setAccessible(true);
        listener.setAccessible(true);
        ((ItemCommandListener) listener.get(item)).commandAction((Command) command.get(item), item);
    }

    /**
     * The listener runs on the calling thread, the test's, not on the display's event thread.
     */
    public static void press(Displayable d, Command c) throws Exception {
        ((CommandListener) call(d, "getCommandListener")).commandAction(c, d);
    }

    private static Object call(Displayable d, String name) throws Exception {
        Method m = Displayable.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(d);
    }
}
