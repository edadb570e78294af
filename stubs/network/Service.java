/*
 * Stand-in for the service behind the service number: it decodes each request (header, Base64,
 * the 4-byte SHA-1 checksum, the TLV), keeps which device ids are subscribed, and answers in the
 * reply format: status 200 when the request is taken, 454 when a device that is not subscribed
 * asks to unsubscribe, 400 when the checksum fails. The answer reaches the phone after a delay,
 * as a real network's would.
 */
package network;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public final class Service {
    /** How long an answer takes to reach the phone, in ms. */
    static final long DELAY = 3000;

    private static final Set<Long> subscribed = new HashSet<Long>();

    private Service() {
    }

    /** A message reaches the service; a request is answered, anything else is dropped. */
    static void receive(final String number, String text) {
        final String answer = answer(text);
        if (answer == null) {
            System.out.println("[service] not a request, dropped: " + text);
            return;
        }
        new Thread("service") {
            public void run() {
                try {
                    Thread.sleep(DELAY);
                } catch (InterruptedException e) {
                    return;
                }
                PhoneNetwork.deliver("sms://" + number, answer);
            }
        }.start();
    }

    /** The answer to a request: "PAI" mode " Q" op flag, then Base64 of checksum and TLV. */
    static synchronized String answer(String text) {
        if (text == null || text.length() < 8 || !text.startsWith("PAI") || text.charAt(5) != 'Q') {
            return null;
        }
        char mode = text.charAt(3);
        char op = text.charAt(6);
        byte[] packet;
        try {
            packet = Base64.getDecoder().decode(text.substring(8));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (packet.length < 4 + 9) {
            return null;
        }
        byte[] data = Arrays.copyOfRange(packet, 4, packet.length);

        // TLV: 1 device id (8 bytes), 2 type (1 byte), 0 ends
        long device = -1;
        for (int j = 0; j + 1 < data.length && data[j] != 0; ) {
            if (data[j] == 1 && j + 9 <= data.length) {
                device = ByteBuffer.wrap(data, j + 1, 8).getLong();
                j += 9;
            } else if (data[j] == 2) {
                j += 2;
            } else {
                return null;
            }
        }

        short status;
        if (!Arrays.equals(Arrays.copyOf(sha1(data), 4), Arrays.copyOf(packet, 4))) {
            status = 400;
        } else if (op == 'I') {
            subscribed.add(device);
            status = 200;
        } else if (op == 'O') {
            status = (short) (subscribed.remove(device) ? 200 : 454);
        } else {
            return null;
        }
        System.out.println("[service] request " + op + " from device " + device + ": " + status);
        return reply(mode, op, device, status);
    }

    /** A reply of the service: "PAI" mode " R" op "1", then Base64 of checksum and TLV. */
    public static String reply(char mode, char op, long device, short status) {
        byte[] data = new byte[32];
        Random random = new Random();
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) random.nextInt(16);
        }
        ByteBuffer.wrap(data).put((byte) 1).putLong(device).put((byte) 9).putShort(status).put((byte) 0);
        byte[] packet = new byte[4 + data.length];
        System.arraycopy(sha1(data), 0, packet, 0, 4);
        System.arraycopy(data, 0, packet, 4, data.length);
        return "PAI" + mode + " R" + op + "1" + Base64.getEncoder().encodeToString(packet);
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
