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

		try
		{
			// The IMEI is sent as the device id, so it must parse as a decimal long.
			sequenceNumber = Long.parseLong(PropertyManager.getInstance().getImei());
		} catch (final Exception e)
		{
			throw new ProtocolException(StringTable.get(21));
		} // end try
	} // end constructor

	// Build the encoded payload
	protected final String buildPayload()
	{
		// The Message Field
		final byte[] message = new byte[messageLength];
		int j = 0;

		// Device tag
		message[j++] = 1;

		// Device id (sequence number)
		byte[] bytes = Util.hexToBytes(Util.longToHex(sequenceNumber));
		// The hex conversion must yield at least 8 bytes, or this copy throws.
		System.arraycopy(bytes, 0, message, j, 8);
		j += 8;

		// The zero tag ends the list, which the server reads as a TLV.
		message[j++] = 0;

		// Fill out the padding bytes
		bytes = randomBytes(messageLength - j);
		System.arraycopy(bytes, 0, message, j, message.length - j);
		j += bytes.length;

		// The full Message Field
		final byte[] packet = new byte[packetLength];

		// Set the SHA-1 of the Payload section
		bytes = PropertyFile.sha1(message);
		System.arraycopy(bytes, 0, packet, 0, 4);
		j = 4;

		// Encoded Payload
		System.arraycopy(message, 0, packet, j, message.length);
		j += message.length;

		// Encode the Message Field
		return Base64Encoder.encode(packet);
	} // end buildPayload()
}
