package app.reply;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.core.Logger;
import app.text.StringTable;

/**
 * SubscribeMessage: Report the subscription operation
 * performed to the device (server acknowledgement).
 */
public final class SubscribeMessage extends ReplyMessage
{
	/**
	 * Literal constructor.
	 */
	public SubscribeMessage()
	{
		opCode = "I";
	} // end literal constructor

	/**
	 * Parse a subscription message (received from the server):
	 * the same TLV and checks as an unsubscription message.
	 */
	public SubscribeMessage(final byte[] data) throws ProtocolException
	{
		this();
		// Parsing is left to UnsubscribeMessage, so both types share the same checks and errors.
		// Only the texts differ.
		copy(new UnsubscribeMessage(data));
	} // end parsing constructor

	/**
	 * Overwritten readFrom(): the same record as an unsubscription message.
	 */
	public final void readFrom(final DataInputStream dis)
	{
		// The record layout is the same as the one writeTo writes below: type id, read flag, time,
		// id and status.
		final UnsubscribeMessage m = new UnsubscribeMessage();
		m.readFrom(dis);
		copy(m);
	} // end readFrom(DataInputStream)

	/**
	 * Overwritten writeTo().
	 */
	public final void writeTo(final DataOutputStream dos)
	{
		try
		{
			// Write type ID, common attributes
			dos.writeByte(0);
			dos.writeBoolean(read);
			dos.writeLong(timestamp);
			dos.writeLong(sequenceNumber);
			dos.writeShort(statusCode);
		} catch (final IOException ioe)
		{
			Logger.getInstance().error(this.getClass().getName(), "writeTo(DataOutputStream)", ioe.getMessage());
		} // end try
	} // end writeTo(DataOutputStream)

	//
	// IMPLEMENTATION OF METHODS
	//
	private void copy(final UnsubscribeMessage m)
	{
		read = m.read;
		timestamp = m.timestamp;
		sequenceNumber = m.sequenceNumber;
		// Status codes outside 200-299 and 400-599 leave title and description as they were, which
		// is null on a new object.
		statusCode = m.statusCode;

		// The status codes of UnsubscribeMessage, with the subscription texts
		if (statusCode >= 200 && statusCode < 300)
		{
			title = StringTable.get(54);
			description = StringTable.get(76);
		}
		else if (statusCode >= 400 && statusCode < 600)
		{
			title = StringTable.get(53);
			description = StringTable.get(75);
		} // end if
	} // end copy()
}
