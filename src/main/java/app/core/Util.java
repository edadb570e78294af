package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;

/**
 * Collection of commonly needed utility methods
 * 
 */
public final class Util
{
    // LoadImage
    private Util()
    {
    }

    /**
     * Loads an image using Image.createImage(String).
     * 
     * @param path
     *            the image resource file path
     * @return the loaded Image object
     */
    public static Image loadImage(String path)
    {
        // A null path or a load failure both return null; the failure is logged.
        if (path != null)
        {
            try
            {
                Image image = Image.createImage(path);
                Logger.getInstance().info(
                        "com.nokia.mid.appl.mynokia.common.util.Tools",
                        "loadImage(String)",
                        "Image '" + path + "' loaded");
                return image;
            }
            catch (IOException ioe)
            {
                Logger.getInstance().error(
                        "com.nokia.mid.appl.mynokia.common.util.Tools",
                        "loadImage(String)", ioe.getMessage());
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    // TriggerGarbageCollection
    /**
     * The time of the last GC in ms.
     */
    private static long lastGcTime = 0;

    /**
     * A call to {@link System#gc()} is not guaranteed to lead to the
     * freeing of memory. The call may be ignored in some virtual machine
     * implementations.
     * <p>
     * This method should be used with care, because garbage collection on a
     * big heap can be slow and it should not be called too often. The time
     * constraint (5 seconds) reduces the time wasted waiting for garbage
     * collection.
     * </p>
     */
    public static void triggerGarbageCollection()
    {
        long now = System.currentTimeMillis();

        // Triggers GC only if 5 seconds has passed from the last GC
        if ((now - lastGcTime) > 5000)
        {
            // Update GC time
            lastGcTime = now;
            System.gc();

            // Yields so the collector gets a chance to run before the caller continues.
            Thread.yield();

            Logger.getInstance().debug(
                    "com.nokia.mid.appl.mynokia.common.util.Tools",
                    "triggerGarbageCollection()",
                    "Garbage collection triggered");
        }
    }

    /**
     * bytesToByte
     * 
     * @param b
     *            the byte array to convert
     * @return returns -1 if b is null
     */
    public static byte bytesToByte(byte[] b)
    {
        if (b == null)
        {
            return -1;
        }

        // Reads only the first element; an empty array throws rather than returning -1.
        return b[0];
    }

    /**
     * byteToBytes
     * 
     * @param b
     *            the byte to convert to array
     * @return byte[] the byte array
     */
    public static byte[] byteToBytes(byte b)
    {
        byte output[] =
        {
            b
        };

        return output;
    }

    /**
     * Converts a byte array to a short.
     * 
     * @param b
     *            the byte array to convert
     * @return returns -1 if an error occurred or b is null
     */
    public static short bytesToShort(byte[] b)
    {
        if (b == null)
        {
            return -1;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream dis = new DataInputStream(bais);
        // -1 is also a valid decoded value, so it cannot tell an error apart from real data;
        // arrays shorter than two bytes give -1.
        short value = -1;

        try
        {
            // Big-endian: {0x01, 0x02} decodes to 258; bytes past the second are ignored.
            value = dis.readShort();
            dis.close();
        }
        catch (IOException ioe)
        {
            Logger.getInstance().error(
                    "com.nokia.mid.appl.mynokia.common.util.Tools",
                    "convertByteArrayToShort(byte[])", ioe.getMessage());
        }

        return value;
    }

    /**
     * Converts a byte array to an int
     * 
     * @param b
     *            the byte array to convert
     * @return returns invalid int (-1) if an error occurred or b is null
     */
    public static int bytesToInt(byte[] b)
    {
        if (b == null)
        {
            return -1;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream dis = new DataInputStream(bais);
        int value = -1;

        try
        {
            // Needs at least four bytes, read big-endian; fewer gives -1.
            value = dis.readInt();
            dis.close();
        }
        catch (IOException ioe)
        {
            Logger.getInstance().error(
                    "com.nokia.mid.appl.mynokia.common.util.Tools",
                    "convertByteArrayToInteger(byte[])", ioe.getMessage());
        }

        return value;
    }

    /**
     * Converts an integer to byte array.
     * 
     * @param i
     *            the integer to convert
     * @return null if an error occurred
     */
    public static byte[] intToBytes(int i)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try
        {
            // Always four big-endian bytes, e.g. 258 gives {0, 0, 1, 2}.
            dos.writeInt(i);
            dos.close();
        }
        catch (IOException ioe)
        {
            Logger.getInstance().error(
                    "com.nokia.mid.appl.mynokia.common.util.Tools",
                    "convertIntegerToByteArray(int)", ioe.getMessage());
            return null;
        }

        return baos.toByteArray();
    }

    /**
     * Converts an byte array to a long.
     * 
     * @param b
     *            the byte array to convert
     * @return returns -1 if an error occurred or b is null
     */
    public static long bytesToLong(byte[] b)
    {
        if (b == null)
        {
            return -1;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream dis = new DataInputStream(bais);
        long value = -1;

        try
        {
            // Needs at least eight big-endian bytes; fewer gives -1.
            value = dis.readLong();
            dis.close();
        }
        catch (IOException ioe)
        {
            Logger.getInstance().error(
                    "com.nokia.mid.appl.mynokia.common.util.Tools",
                    "convertByteArrayToLong(byte[])", ioe.getMessage());
        }

        return value;
    }

    /**
     * Converts a long to byte array.
     * 
     * @param l
     *            the long to convert
     * @return returns null if an error occurs
     */
    public static byte[] longToBytes(long l)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try
        {
            dos.writeLong(l);
            dos.close();
        }
        catch (IOException ioe)
        {
            Logger.getInstance().error(
                    "com.nokia.mid.appl.mynokia.common.util.Tools",
                    "convertLongToByteArray(long)", ioe.getMessage());
            return null;
        }

        return baos.toByteArray();
    }

    /**
     * Converts a byte array to a string
     * 
     * @param b
     *            the byte array to convert
     * @return null if b is null
     */
    public static String bytesToString(byte[] b)
    {
        if (b == null)
        {
            return null;
        }

        // Uses the platform default charset, as does stringToBytes, so both must run on the same
        // device encoding.
        return new String(b);
    }

    /**
     * Converts a string to byte array.
     * 
     * @param s
     *            the string to convert
     * @return the string as byte array
     */
    public static byte[] stringToBytes(String s)
    {
        return s.getBytes();
    }

    /**
     * Rotates x left by y bits, e.g. rotateLeft(0x80000001, 1) is 3; y of 0 leaves x unchanged
     * because Java masks shift counts to five bits.
     */
    public static int rotateLeft(int x, int y)
    {
        // << (Left shift) y bits of x
        int temp = x << y;

        // >>> (Unsigned right shift) for the rest after
        // left shift
        temp |= x >>> 32 - y;

        return temp;
    }

    /**
     * Parses a short to hexadecimal string.
     * 
     * @param s
     *            the short to parse
     * @return the short value as a hexadecimal string
     */
    public static String shortToHex(short s)
    {
        StringBuffer hex = new StringBuffer();

        // Convert short to hex
        hex.append(Integer.toHexString(s & 0xFFFF));

        // Fill leading zeros If necessary
        int padding = 4 - hex.length();
        // Pads to four digits, e.g. 0x1A gives "001a".
        for (int i = 0; i < padding; i++)
        {
            hex.insert(0, "0");
        }

        return hex.toString();
    }

    /**
     * Parses a long to hexadecimal string.
     * 
     * @param l
     *            the max long to parse
     * @return the long value as a hexadecimal string
     */
    public static String longToHex(long l)
    {
        StringBuffer hex = new StringBuffer();

        long quotient = l;

        // Zero skips the loop and pads to sixteen zeros; a negative value gives negative
        // remainders and wrong digits.
        while (quotient != 0)
        {
            long modulus = quotient % 16;
            quotient = quotient / 16;
            hex.append(Integer.toHexString(((int) modulus)));
        }

        // Digits are produced least significant first, so the buffer is reversed before padding.
        hex.reverse();

        // Fill leading zeros If necessary
        int padding = 16 - hex.length();
        for (int i = 0; i < padding; i++)
        {
            hex.insert(0, "0");
        }

        return hex.toString();
    }

    public static byte[] hexToBytes(String hex)
    {
        // Check parameter
        if ((hex == null) || (hex.length() == 0) || ((hex.length() % 2) != 0))
        {
            // Needs a non-empty string of even length, two digits per byte; anything else returns
            // null.
            return null;
        }

        byte[] bytes = new byte[(hex.length() / 2)];

        for (int i = 0; i < (hex.length() / 2); i++)
        {
            // A non-hex digit throws NumberFormatException to the caller.
            byte hn = Byte.parseByte(hex.substring((i * 2), ((i * 2) + 1)), 16);
            byte ln = Byte
                    .parseByte(hex.substring(((i * 2) + 1), ((i * 2) + 2)), 16);

            // Combines two nibbles, e.g. "a5" gives 0xA5, stored as the signed byte -91.
            bytes[i] = (byte) ((hn & 0x0F) << 4 | (ln & 0x0F));
        }

        return bytes;
    }

    /**
     * Widens with the sign bits cleared, e.g. -1 gives 255.
     */
    public static int unsignedByte(byte b)
    {
        return b & 0xFF;
    }

    public static final long currentTimeMillis()
    {
        return new Date().getTime();
    }

    public static void closeConnection(MessageConnection msgConn)
    {
        try
        {
            if (msgConn != null)
            {
                // The listener is cleared before closing so no callback arrives on the closing
                // connection.
                msgConn.setMessageListener(null);
                msgConn.close();
            }
        }
        catch (IOException ioe)
        {
            Logger.getInstance().error(
                    "com.nokia.mid.appl.mynokia.common.util.Tools",
                    "closeMessageConnection(MessageConnection)",
                    ioe.getMessage());
        }
    }

    /**
     * Splits the given value using supplied pattern string
     * 
     * @param sourceValue
     *            the string to split
     * @param splitPattern
     *            the separator
     * @return Array of trimmed string fragments, or null if either argument
     *         is null or empty
     */
    public static String[] split(String sourceValue, String splitPattern)
    {
        // Null or empty input returns null, so callers must check the result before using its
        // length.
        if (sourceValue == null || sourceValue.length() == 0)
        {
            return null;
        }

        if (splitPattern == null || splitPattern.length() == 0)
        {
            return null;
        }

        // The separator is a literal substring, not a pattern, and may be several characters long.
        int start = sourceValue.indexOf(splitPattern);

        if (start == -1)
        {
            // Return complete source string
            String[] temp = new String[1];
            temp[0] = sourceValue.trim();
            return temp;
        }

        Vector fragments = new Vector();
        // Empty fragments are kept, e.g. "a;;b;" gives {a, "", b, ""}, and every fragment is
        // trimmed.
        while (start >= 0)
        {
            String str = sourceValue.substring(0, start);
            fragments.addElement(str);
            sourceValue = sourceValue.substring(start + splitPattern.length());
            start = sourceValue.indexOf(splitPattern);
        }
        fragments.addElement(sourceValue); // Add last fragment after last
        // split pattern

        String[] retArray = new String[fragments.size()];
        for (int i = 0; i < retArray.length; i++)
        {
            retArray[i] = ((String) fragments.elementAt(i)).trim();
        }

        return retArray;
    }
}
