package app.reply;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import app.core.Logger;
import app.core.Util;

/**
 * PropertyFile: Configuration file reader
 */
public class PropertyFile
{
	private Hashtable properties;

	private PropertyFile()
	{
	} // end default constructor

	/**
	 * Returns the SHA-1 of the specified data bytes.
	 */
	public static byte[] sha1(final byte[] data)
	{
		if (data == null || data.length == 0)
		{
			return null;
		} // end if

		// Number of 32-bit words in the padded message
		int m = (((data.length + 8) >>> 6) + 1) << 4;
		int l = data.length;

		// Initialize the padded message block array
		int[] x = new int[m];
		int t = -1;
		// Bytes are packed big-endian, four to a word; a trailing partial word is shifted into its
		// high bytes below.
		for (int i = 0; i < l; i++)
		{
			if (i % 4 == 0)
			{
				t++;
				x[t] = Util.unsignedByte(data[i]);
			}
			else
			{
				x[t] <<= 8;
				x[t] |= Util.unsignedByte(data[i]);
			} // end if
		} // end for

		// Setup the padding bits
		if (l % 4 == 0)
		{
			// The 0x80 marker byte goes directly after the last data byte, whose position depends
			// on the length modulo 4.
			x[t + 1] = 0x80000000;
		}
		else if (l % 4 == 1)
		{
			x[t] <<= 24;
			x[t] |= 0x800000;
		}
		else if (l % 4 == 2)
		{
			x[t] <<= 16;
			x[t] |= 0x8000;
		}
		else if (l % 4 == 3)
		{
			x[t] <<= 8;
			x[t] |= 0x80;
		} // end if
		// Only the low 32 bits of the bit length are stored; the high word stays zero, so input is
		// limited to under 2^29 bytes.
		x[m - 1] = l << 3;

		// Initialize hash values
		int h0 = 0x67452301;
		int h1 = 0xefcdab89;
		int h2 = 0x98badcfe;
		int h3 = 0x10325476;
		int h4 = 0xc3d2e1f0;

		// The SHA-1 constants
		final int K_20_39 = 0x6ed9eba1;
		final int K_40_59 = 0x8f1bbcdc;
		final int K_60_79 = 0xca62c1d6;
		final int K_00_19 = 0x5a827999;

		// Intermediate hash values
		int a, b, c, d, e;

		// Temporaries
		int T;
		int[] W = new int[80];

		// Process the message in blocks of 512 bits
		m = m / 16;
		for (int i = 0; i < m; i++)
		{
			// Initialize the five working variables
			a = h0;
			b = h1;
			c = h2;
			d = h3;
			e = h4;

			// SHA-1 functions
			int f = 0;
			int K = 0;

			for (int j = 0; j < 80; j++)
			{
				if (j < 16)
				{
					W[j] = x[(i * 16) + j];
				}
				else
				{
					W[j] = Util.rotateLeft(W[j - 3] ^ W[j - 8] ^ W[j - 14] ^ W[j - 16], 1);
				} // end if

				if ((j >= 0) && (j <= 19))
				{
					f = (b & c) | (~b & d);
					K = K_00_19;
				}
				else if ((j >= 20) && (j <= 39))
				{
					f = b ^ c ^ d;
					K = K_20_39;
				}
				else if ((j >= 40) && (j <= 59))
				{
					f = (b & c) | (b & d) | (c & d);
					K = K_40_59;
				}
				else if (j <= 79)
				{
					f = b ^ c ^ d;
					K = K_60_79;
				} // end if

				// Integer addition wraps modulo 2^32, which SHA-1 requires.
				T = Util.rotateLeft(a, 5) + f + e + K + W[j];
				e = d;
				d = c;
				c = Util.rotateLeft(b, 30);
				b = a;
				a = T;
			} // end for

			h0 += a;
			h1 += b;
			h2 += c;
			h3 += d;
			h4 += e;
		} // end for

		// The result is the five state words in big-endian order, 20 bytes in all.
		byte[] digest = new byte[20];
		System.arraycopy(Util.intToBytes(h0), 0, digest, 0, 4);
		System.arraycopy(Util.intToBytes(h1), 0, digest, 4, 4);
		System.arraycopy(Util.intToBytes(h2), 0, digest, 8, 4);
		System.arraycopy(Util.intToBytes(h3), 0, digest, 12, 4);
		System.arraycopy(Util.intToBytes(h4), 0, digest, 16, 4);
		return digest;
	} // end sha1(byte[])

	/**
	 * PropertyFile constructor.
	 */
	public PropertyFile(final String configName)
	{
		FileConnection fc = null;

		// Open the connection to the data file
		Logger.getInstance().info(this.getClass().getName(), "<init>(String)", "Opening property file: " + configName);
		try
		{
			// Initialize the property list
			InputStream is = null;
			InputStreamReader isr = null;
			properties = new Hashtable();

			// Open the configuration file and read its fields
			try
			{
				fc = (FileConnection) Connector.open(configName, Connector.READ);
				// Without an explicit encoding the reader uses the platform default.
				isr = new InputStreamReader(is = fc.openInputStream());

				// Read the settings
				parseStream(isr);
			} finally
			{
				// Each close is guarded on its own; a null stream after a failed open throws there
				// and is ignored, so the remaining closes still run.
				try
				{
					isr.close();
				} catch (Exception e)
				{
				} // end try
				try
				{
					is.close();
				} catch (Exception e)
				{
				} // end try
				try
				{
					fc.close();
				} catch (Exception e)
				{
				} // end try
			} // end try
		} catch (IOException ioe)
		{
			// Log the exception
			Logger.getInstance().error(this.getClass().getName(), "<init>", "IOException parsing property file: " + configName + ", " + ioe.toString());
		} catch (Exception e)
		{
			// Log the exception
			Logger.getInstance().error(this.getClass().getName(), "<init>", "Error parsing property file: " + configName + ", " + e.toString());
		} // end try
	} // end constructor

	/**
	 * Return a property defined in the file by key.
	 */
	public String getProperty(final String key)
	{
		// If the file could not be read, properties may still be an empty table, and a missing key
		// yields null.
		return (String) properties.get(key);
	} // end getProperty()

	//
	// IMPLEMENTATION OF METHODS
	//
	private void parseStream(final InputStreamReader isr) throws IOException
	{
		int ch;
		boolean isKey = true;
		boolean isComment = false;
		StringBuffer sb = new StringBuffer();
		String key = null;
		String value = null;

		while ((ch = isr.read()) != -1)
		{
			// Check for comments
			if (isComment)
			{
				if (ch == '\n')
				{
					isComment = false;
				} // end if

				continue;
			} // end if

			// Read characters
			if (isKey)
			{
				// A '#' only starts a comment at the start of a key; a comment runs to the end of
				// the line.
				if (sb.length() == 0 && ch == '#')
				{
					isComment = true;
					continue;
				}
				else if (ch == ':')
				{
					// Only the first ':' ends the key, so a value may itself contain colons.
					key = sb.toString();
					sb = new StringBuffer();
					isKey = false;
					continue;
				}

				// A line without ':' is discarded.
				if (ch == '\n')
				{
					sb = new StringBuffer();
					continue;
				} // end if

				sb.append((char) ch);
			}
			else
			{
				if (ch == '\n')
				{
					value = sb.toString();
					putProperty(key, value);
					sb = new StringBuffer();
					isKey = true;
				}
				else
				{
					sb.append((char) ch);
				} // end if
			} // end if
		} // end while

		// Set the last value
		if (!isComment && !isKey && sb.length() != 0)
		{
			value = sb.toString();
			putProperty(key, value);
		} // end if
	} // end parseStream()

	private void putProperty(String key, String value)
	{
		// Keys and values are trimmed, so a '\r' from CRLF line endings does not end up in the
		// stored strings.
		key = key.trim();
		value = value.trim();

		// Log the property
		Logger.getInstance().info(this.getClass().getName(), "propertyRead(String, String)", key + ": " + value);

		// Put the property into the table
		properties.put(key, value);
	} // end putProperty()
}
