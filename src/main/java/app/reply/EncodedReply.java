package app.reply;

import app.core.Util;
import app.text.StringTable;
import control.PropertyManager;

/**
 * EncodedReply: Request to subscribe the device
 */
public final class EncodedReply extends Request
{
	// Subscription type (where the request was made)
	private byte type;

	/**
	 * Create a subscription request of the given type for this device.
	 */
	public EncodedReply(final String m /* mode */, final byte type) throws ProtocolException
	{
		super(m);
		opCode = "I";
		this.type = type;

		// Any parse failure, including a missing IMEI, becomes a protocol error carrying the
		// device-id text.
		try
		{
			// The IMEI is sent as the device id, so it must parse as a decimal long.
			sequenceNumber = Long.parseLong(PropertyManager.getInstance().getImei());
		} catch (final Exception e)
		{
			throw new ProtocolException(StringTable.get(16));
		} // end try
	} // end constructor

	// Build the encoded payload
	protected final String buildPayload()
	{
		// The Message Field: device tag and id, type tag and type, end tag, padding
		final byte[] message = randomBytes(messageLength);
		message[0] = 1;
		// The id must come back as 8 bytes, big-endian as the tests read it. A shorter array makes
		// arraycopy throw.
		System.arraycopy(Util.hexToBytes(Util.longToHex(sequenceNumber)), 0, message, 1, 8);
		message[9] = 2;
		message[10] = type;
		message[11] = 0;

		// The full Message Field: the SHA-1 of the Payload section, then the Payload
		final byte[] packet = new byte[packetLength];
		// Only the first 4 bytes of the SHA-1 are sent, the same 4 that ReplyMessage.parse checks.
		// packetLength must be at least messageLength + 4.
		System.arraycopy(PropertyFile.sha1(message), 0, packet, 0, 4);
		System.arraycopy(message, 0, packet, 4, message.length);

		// Encode the Message Field
		return Base64Encoder.encode(packet);
	} // end buildPayload()
}
