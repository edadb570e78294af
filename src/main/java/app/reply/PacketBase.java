package app.reply;

import control.ConfigurationManager;

/**
 * PacketBase: Abstract foundation of the packet system.
 */
public abstract class PacketBase
{
	// Packet header prefix (identifier and introducer)
	protected String headerPrefix;

	// Payload separator (between the header prefix and the message)
	protected String separator;

	// Packet type code
	protected String typeCode;

	// Packet operation code
	protected String opCode;

	// Packet flag
	private String flag;

	// Packet sequence number
	protected long sequenceNumber;

	// PacketBase raw payload
	protected static int messageLength;
	protected static int packetLength;

	/**
	 * Static initializations
	 */
	static
	{
		// Payload sizes derived from the configured message length
		final int length = ConfigurationManager.getInstance().getMessageLength() - 8;
		// Worked sizes: a configured length of 168 gives 160 after removing 8, a packet of 160 * 3
		// / 4 = 120 bytes, and a message of 116 bytes, leaving 4 bytes for the hash prefix. The
		// 3/4 ratio matches the Base64 expansion of the packet.
		packetLength = length * 3 / 4;
		messageLength = packetLength - 4;
	} // end static

	/**
	 * Construct a PacketBase with the default separator and flag.
	 */
	public PacketBase()
	{
		headerPrefix = null;
		typeCode = null;
		opCode = null;

		// A sequence number of -1 means no sequence number has been set yet.
		sequenceNumber = -1;
		separator = " ";
		flag = "1";
	} // end default constructor

	/**
	 * Get the packet flag.
	 */
	public String getFlag()
	{
		return flag;
	} // end getFlag()
}
