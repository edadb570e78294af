package app.reply;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

import app.text.StringTable;
import control.PropertyManager;

/**
 * ReplyMessage: Abstract foundation of the replies received from the server.
 */
public abstract class ReplyMessage extends PacketBase
{
	// Read flag
	protected boolean read;

	// Reception time in ms
	protected long timestamp;

	// Server status code
	protected short statusCode;

	// Texts shown for the status
	protected String title;
	protected String description;

	/**
	 * Parse a reply message text received from the given address.
	 */
	public static ReplyMessage parse(final String text, final String address) throws ProtocolException
	{
		// A text shorter than 8 characters throws in charAt or substring, and it ends in the "not
		// valid" exception below.
		try
		{
			// Header: prefix, mode, separator, type code "R", operation code, flag
			if (text.startsWith("PAI") && text.charAt(5) == 'R')
			{
				final byte[] packet = Base64Encoder.decode(text.substring(8));
				// The packet is 4 checksum bytes followed by the data. Fewer than 4 bytes give a
				// negative size, and the catch-all below handles that.
				final byte[] data = new byte[packet.length - 4];
				System.arraycopy(packet, 4, data, 0, data.length);

				// Check the SHA-1 of the data
				final byte[] hash = PropertyFile.sha1(data);
				// Only 4 hash bytes are compared, matching what requests send.
				if (hash[0] == packet[0] && hash[1] == packet[1] && hash[2] == packet[2] && hash[3] == packet[3])
				{
					// Any other operation code falls through to the "not valid" exception.
					if (text.charAt(6) == 'I')
					{
						return new SubscribeMessage(data);
					}
					else if (text.charAt(6) == 'O')
					{
						return new UnsubscribeMessage(data);
					} // end if
				} // end if
			} // end if
		} catch (final ProtocolException pe)
		{
			// Rethrown unchanged so that a message constructor's own text is kept and not replaced
			// by the catch-all.
			throw pe;
		} catch (final Exception e)
		{
			// Too short, or not Base64: not a reply
		} // end try

		throw new ProtocolException(StringTable.get(3));
	} // end parse()

	public String getTitle()
	{
		return title;
	} // end getTitle()

	public String getDescription()
	{
		return description;
	} // end getDescription()

	public short getStatusCode()
	{
		return statusCode;
	} // end getStatusCode()

	public boolean isRead()
	{
		return read;
	} // end isRead()

	/**
	 * Set the read flag and save the change.
	 */
	public void markAsRead(final boolean read)
	{
		// Saving also notifies the store's listeners.
		this.read = read;
		ReplyStore.getInstance().updateReply(this);
	} // end markAsRead()

	public int getYear()
	{
		return getTime(Calendar.YEAR);
	} // end getYear()

	public int getMonth()
	{
		// Calendar months count from 0, so January is returned as 1.
		return getTime(Calendar.MONTH) + 1;
	} // end getMonth()

	public int getDay()
	{
		return getTime(Calendar.DAY_OF_MONTH);
	} // end getDay()

	/**
	 * Hour 0-23, or 1-12 on a 12-hour clock.
	 */
	public int getHour(final boolean use24h)
	{
		final int h = getTime(Calendar.HOUR_OF_DAY);

		if (use24h)
		{
			return h;
		} // end if

		// Example: hours 0 and 12 give 12, and 13 gives 1.
		return (h % 12 == 0) ? 12 : h % 12;
	} // end getHour()

	public int getMinute()
	{
		return getTime(Calendar.MINUTE);
	} // end getMinute()

	/**
	 * The device id (sequence number) is this device's IMEI.
	 */
	public boolean isCurrentUser()
	{
		try
		{
			return sequenceNumber == Long.parseLong(PropertyManager.getInstance().getImei());
		} catch (final Exception e)
		{
			// An IMEI that is missing or not numeric never matches.
			return false;
		} // end try
	} // end isCurrentUser()

	public abstract void readFrom(DataInputStream dis);

	public abstract void writeTo(DataOutputStream dos);

	// A field of the reception time, local time
	private int getTime(final int field)
	{
		// Uses the default time zone, so the fields follow the phone's local time.
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date(timestamp));
		return c.get(field);
	} // end getTime()
}
