package app.reply;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.core.Logger;
import app.core.Util;
import app.text.StringTable;

/**
 * UnsubscribeMessage: Report the unsubscription operation
 * performed to the device (server acknowledgement).
 */
public final class UnsubscribeMessage extends ReplyMessage
{
	/**
	 * Literal constructor.
	 */
	public UnsubscribeMessage()
	{
		opCode = "O";
	} // end literal constructor

	/**
	 * Parse an unsubscription message (received from the server).
	 */
	public UnsubscribeMessage(final byte[] data) throws ProtocolException
	{
		this();
		boolean hasDeviceId = false;
		boolean hasStatusCode = false;

		// Parse the TLV and store the data
		for (int j = 0; j < data.length;)
		{
			if (data[j] == 1)
			{
				// Check for duplicated tags
				if (hasDeviceId)
				{
					throw new ProtocolException(StringTable.get(3));
				} // end if

				// Read the sequence number
				final byte[] b = new byte[8];
				// A tag too close to the end of the data makes arraycopy throw
				// IndexOutOfBoundsException rather than ProtocolException.
				System.arraycopy(data, j + 1, b, 0, b.length);
				sequenceNumber = Util.bytesToLong(b);

				// Check the validity of the device id
				if (isCurrentUser())
				{
					j += b.length + 1;
					hasDeviceId = true;
				}
				else
				{
					throw new ProtocolException(StringTable.get(3));
				} // end if
			}
			else if (data[j] == 9)
			{
				// Check for duplicated tags
				if (hasStatusCode)
				{
					throw new ProtocolException(StringTable.get(3));
				} // end if

				// Read the status code
				final byte[] b = new byte[2];
				System.arraycopy(data, j + 1, b, 0, b.length);
				statusCode = Util.bytesToShort(b);

				// A status of -1 is rejected as invalid.
				if (statusCode != -1)
				{
					j += b.length + 1;
					hasStatusCode = true;
				}
				else
				{
					throw new ProtocolException(StringTable.get(3));
				} // end if
			}
			else if (data[j] != 0)
			{
				throw new ProtocolException(StringTable.get(3));
			}
			else
			{
				break;
			} // end if
		} // end for

		// End of TLV
		if (!hasDeviceId || !hasStatusCode)
		{
			throw new ProtocolException(StringTable.get(3));
		} // end if

		// Set the server acknowledgement
		read = false;
		timestamp = Util.currentTimeMillis();
		applyStatus();
	} // end parsing constructor

	/**
	 * Overwritten readFrom().
	 */
	public final void readFrom(final DataInputStream dis)
	{
		if (dis == null)
		{
			return;
		} // end if

		try
		{
			// Skip type ID
			dis.readByte();

			// Read common attributes
			read = dis.readBoolean();
			timestamp = dis.readLong();
			sequenceNumber = dis.readLong();
			statusCode = dis.readShort();

			// Update title and description
			applyStatus();
		} catch (final IOException ioe)
		{
			Logger.getInstance().error(this.getClass().getName(), "readFrom(DataInputStream)", ioe.getMessage());
		} // end try
	} // end readFrom(DataInputStream)

	/**
	 * Overwritten writeTo().
	 */
	public final void writeTo(final DataOutputStream dos)
	{
		if (dos == null)
		{
			return;
		} // end if

		try
		{
			// Write type ID, common attributes
			dos.writeByte(1);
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
	private void applyStatus()
	{
		switch (statusCode)
		{
			case 421:
			case 454:
			case 500:
				title = StringTable.get(57);
				description = StringTable.get(77);
				break;

			case 200:
				title = StringTable.get(58);
				description = StringTable.get(78);
				break;

			default:
				// Codes not listed and outside 200 to 299 and 400 to 599 leave the title and
				// description unchanged.
				if (statusCode > 200 && statusCode < 300)
				{
					title = StringTable.get(58);
					description = StringTable.get(78);
				}
				else if (statusCode >= 400 && statusCode < 600)
				{
					title = StringTable.get(57);
					description = StringTable.get(77);
				} // end if
		} // end switch
	} // end applyStatus()
}
