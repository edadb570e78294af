package app.reply;

import app.core.Util;
import control.PropertyManager;
import app.text.StringTable;

/**
 * UnsubscribeRequest: Request to unsubscribe the device
 */
public final class UnsubscribeRequest extends Request
{
	/**
	 * Create an unsubscription request for this device.
	 */
	public UnsubscribeRequest(final String m /* mode */) throws ProtocolException
	{
		super(m);
		opCode = "O";

		final String s = PropertyManager.getInstance().getImei();
		try
		{
			// The IMEI is sent as the device id, so it must parse as a decimal long.
			sequenceNumber = Long.parseLong(s);
		} catch (final Exception e)
		{
			throw new ProtocolException(StringTable.get(21));
		} // end try
	} // end constructor

	// Build the encoded payload
	protected final String buildPayload()
	{
		// The Message Field
		final byte[] b1 = new byte[messageLength];
		int j = 0;

		// Device tag
		b1[j++] = 1;

		// Device id (sequence number)
		byte[] b0 = Util.hexToBytes(Util.longToHex(sequenceNumber));
		// The hex conversion must yield at least 8 bytes, or this copy throws.
		System.arraycopy(b0, 0, b1, j, 8);
		j += 8;

		// The zero tag ends the list, which the server reads as a TLV.
		b1[j++] = 0;

		// Fill out the padding bytes
		b0 = randomBytes(messageLength - j);
		System.arraycopy(b0, 0, b1, j, b1.length - j);
		j += b0.length;

		// The full Message Field
		final byte[] b4 = new byte[packetLength];

		// Set the SHA-1 of the Payload section
		b0 = PropertyFile.sha1(b1);
		System.arraycopy(b0, 0, b4, 0, 4);
		j = 4;

		// Encoded Payload
		System.arraycopy(b1, 0, b4, j, b1.length);
		j += b1.length;

		// Encode the Message Field
		return Base64Encoder.encode(b4);
	} // end buildPayload()
}
