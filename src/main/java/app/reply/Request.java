package app.reply;

import java.util.Random;

/**
 * Request: Abstract foundation of the request system.
 */
public abstract class Request extends PacketBase
{
	// Requested response mode
	private String mode;

	// Request constructor
	public Request(final String m)
	{
		headerPrefix = "PAI";

		// Set the requested response type
		if (m.equals("F") || m.equals("P"))
		{
			mode = m;
		}
		else
		{
			mode = "P";
		} // end if

		typeCode = "Q";
	} // end Request(String)

	// Build the full message text
	public final String buildMessageText()
	{
		// Payload header
		final StringBuffer b = new StringBuffer();
		// Header order: prefix, mode, separator, type code, operation code, flag; the encoded
		// payload follows directly after it.
		b.append(headerPrefix);
		b.append(mode);
		b.append(separator);
		b.append(typeCode);
		b.append(opCode);
		b.append(getFlag()); // Flag

		b.append(buildPayload());

		return b.toString();
	} // end buildMessageText

	// Build the encoded payload
	protected abstract String buildPayload();

	/**
	 * Fill up an array of bytes with random nibbles.
	 */
	protected static byte[] randomBytes(int length)
	{
		final byte[] data = new byte[length];
		final Random r = new Random();

		for (int i = 0; i < data.length; i++)
		{
			// Each byte holds a value from 0 to 15.
			data[i] = (byte) r.nextInt(16);
		} // end for

		return data;
	} // end randomBytes()
}
