/*
 * Stand-in for the phone network and the push registry, which MicroEmulator does not have
 * (its own push registry throws on every alarm). An extension of MicroEmulator, loaded with
 * --impl network.PhoneNetwork: it serves the sms scheme (sms://NUMBER:PORT sends to the service
 * stand-in, sms://:PORT listens for its replies) and the push registry, which starts the MIDlet
 * when a message comes while nothing listens, once no MIDlet runs.
 */
package network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.launcher.Launcher;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorDelegate;
import org.microemu.microedition.io.PushRegistryDelegate;

public final class PhoneNetwork implements ImplementationInitialization, ConnectorDelegate, PushRegistryDelegate {

    /** Messages that reached the phone and were not received yet. */
    static final LinkedList<SmsConnection.Sms> inbox = new LinkedList<SmsConnection.Sms>();

    /** The connections that listen (sms://:PORT). */
    static final List<SmsConnection> listening = new ArrayList<SmsConnection>();

    private final Map<String, Long> alarms = new HashMap<String, Long>();

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
        ImplFactory.register(PushRegistryDelegate.class, this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    /**
     * A message reaches the phone: the listening connections are told; with none, it waits for one,
     * and the push registry starts the MIDlet of the push connection.
     */
    public static void deliver(String from, String text) {
        SmsConnection.Sms sms = new SmsConnection.Sms(from);
        sms.setPayloadText(text);
        List<SmsConnection> told;
        synchronized (inbox) {
            inbox.add(sms);
            inbox.notifyAll();
            told = new ArrayList<SmsConnection>(listening);
        }
        System.out.println("[network] message for the phone from " + from);
        for (SmsConnection connection : told) {
            connection.incoming();
        }
        // a MIDlet that no longer listens may still be ending: the host ends it on the thread that
        // ended it and starts its launcher last, so the start waits for that
        String[] entry = pushEntry();
        if (told.isEmpty() && entry != null) {
            for (int i = 0; i < 100 && !startIfDue(sms, entry); i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Starts the push connection's MIDlet for the message when no MIDlet runs; false while one still
     * runs, true once nothing is left to wait for (started, received or listened for).
     */
    private static synchronized boolean startIfDue(SmsConnection.Sms sms, String[] entry) {
        synchronized (inbox) {
            if (!inbox.contains(sms) || !listening.isEmpty()) {
                return true;
            }
        }
        if (!noMIDletRuns()) {
            return false;
        }
        System.out.println("[push registry] starting " + entry[1] + " for the message");
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return true;
    }

    /** Whether no MIDlet runs: the host has ended the last one and started its launcher in its place. */
    public static boolean noMIDletRuns() {
        Launcher launcher = ((Common) MIDletBridge.getMicroEmulator()).getLauncher();
        return launcher != null && launcher.getCurrentMIDlet() == launcher;
    }

    // the sms scheme

    public Connection open(String name) throws IOException {
        return new SmsConnection(name);
    }

    public Connection open(String name, int mode) throws IOException {
        return open(name);
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        return open(name);
    }

    public DataInputStream openDataInputStream(String name) throws IOException {
        throw new ConnectionNotFoundException("not a stream connection: " + name);
    }

    public DataOutputStream openDataOutputStream(String name) throws IOException {
        throw new ConnectionNotFoundException("not a stream connection: " + name);
    }

    public InputStream openInputStream(String name) throws IOException {
        throw new ConnectionNotFoundException("not a stream connection: " + name);
    }

    public OutputStream openOutputStream(String name) throws IOException {
        throw new ConnectionNotFoundException("not a stream connection: " + name);
    }

    // the push registry: the JAD's MIDlet-Push-1 (connection, MIDlet, filter) and the alarms

    private static String[] pushEntry() {
        String entry = MIDletBridge.getAppProperty("MIDlet-Push-1");
        if (entry == null) {
            return null;
        }
        String[] fields = entry.split(",");
        for (int i = 0; i < fields.length; i++) {
            fields[i] = fields[i].trim();
        }
        return fields.length == 3 ? fields : null;
    }

    public String[] listConnections(boolean available) {
        String[] entry = pushEntry();
        synchronized (inbox) {
            if (entry == null || (available && inbox.isEmpty())) {
                return new String[0];
            }
        }
        return new String[] {entry[0]};
    }

    public String getMIDlet(String connection) {
        String[] entry = pushEntry();
        return entry != null && entry[0].equals(connection) ? entry[1] : null;
    }

    public String getFilter(String connection) {
        String[] entry = pushEntry();
        return entry != null && entry[0].equals(connection) ? entry[2] : null;
    }

    public void registerConnection(String connection, String midlet, String filter) throws IOException {
        // MIDP's PushRegistry lets a running MIDlet register a connection; this stub refuses every
        // one.
        throw new ConnectionNotFoundException("only the JAD registers push connections");
    }

    public boolean unregisterConnection(String connection) {
        // This is always false here, even for the JAD's connection, which MIDP's PushRegistry can
        // unregister.
        return false;
    }

    public synchronized long registerAlarm(String midlet, long time) {
        // The time is only recorded and returned on the next call. Unlike MIDP's PushRegistry,
        // nothing starts the MIDlet when the time comes.
        Long before = alarms.put(midlet, time);
        System.out.println("[push registry] alarm for " + midlet + " at " + new Date(time));
        return before == null ? 0 : before;
    }
}
