/*
 * Checks the protocol texts in both directions. Parsing is tested with reply texts made by the
 * test Service helper, and the requests built by the program are decoded with the JDK's own Base64
 * and SHA-1. The refused() helper expects the one ProtocolException message that is used for
 * invalid replies. The payload() helper checks the parts every request shares, then returns the
 * data so each test can check its own fields.
 */
package app.reply;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import app.text.StringTable;
import control.Phone;
import network.Service;

/** The request and reply texts of the protocol, read and written by the program's classes. */
public class ReplyFormatTest {
    private static final long IMEI = Long.parseLong(Phone.IMEI);

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("com.nokia.mid.mnc", "31026");
        Phone.start();
    }

    private static void refused(String text) {
        try {
            ReplyMessage.parse(text, "sms://1004");
            fail("parsed: " + text);
        } catch (ProtocolException e) {
            assertEquals(StringTable.get(3), e.getMessage());
        }
    }

    @Test
    public void replies() throws Exception {
        ReplyMessage reply = ReplyMessage.parse(Service.reply('P', 'I', IMEI, (short) 454), "sms://1004");
        assertTrue(reply instanceof SubscribeMessage);
        assertEquals(StringTable.get(53), reply.getTitle());
        assertEquals(454, reply.getStatusCode());
        assertTrue(reply.isCurrentUser());

        String good = Service.reply('P', 'O', IMEI, (short) 200);
        byte[] packet = Base64.getDecoder().decode(good.substring(8));
        // Byte 24 of the packet is data byte 20, which lies past the end tag at data byte 11.
        // Changing it leaves every parsed field intact, so only the 4-byte SHA-1 prefix shows the
        // change.
        packet[24] ^= 1; // padding: only the checksum tells
        refused(good.substring(0, 8) + Base64.getEncoder().encodeToString(packet));
        refused(Service.reply('P', 'O', IMEI + 1, (short) 200));
        // Position 5 holds the type code "R"; with any other letter the header check fails.
        refused(good.substring(0, 5) + "Q" + good.substring(6));
    }

    /**
     * The first 8 characters form the header; everything after them is Base64 of a 4-byte SHA-1
     * prefix followed by the data.
     */
    private static byte[] payload(String text, String header) throws Exception {
        assertEquals(header, text.substring(0, 8));
        byte[] packet = Base64.getDecoder().decode(text.substring(8));
        byte[] data = Arrays.copyOfRange(packet, 4, packet.length);
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
        assertArrayEquals(Arrays.copyOf(sha1, 4), Arrays.copyOf(packet, 4));
        assertEquals(1, data[0]);
        // The device id is stored big-endian in data bytes 1 to 8, which is the order ByteBuffer
        // reads by default.
        assertEquals(IMEI, ByteBuffer.wrap(data, 1, 8).getLong());
        return data;
    }

    @Test
    public void requests() throws Exception {
        byte[] data = payload(new EncodedReply("P", (byte) 3).buildMessageText(), "PAIP QI1");
        assertEquals(2, data[9]);
        assertEquals(3, data[10]);
        assertEquals(0, data[11]);
        data = payload(new UnsubscribeRequest("F").buildMessageText(), "PAIF QO1");
        // An unsubscription request has the end tag right after the device id and no type field.
        assertEquals(0, data[9]);
    }
}
