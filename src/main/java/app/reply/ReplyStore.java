package app.reply;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import app.core.Logger;
import control.RecordStoreAccess;

/**
 * ReplyStore: The received replies, one RMS record each, oldest first.
 */
public final class ReplyStore extends RecordStoreAccess
{
	// singleton
	private static final ReplyStore instance = new ReplyStore();

	private RecordStore recordStore = null;

	// The replies, oldest first
	private final Vector replies = new Vector();

	// The record id of each stored reply
	private final Hashtable recordIds = new Hashtable();

	// defeat instantiation
	private ReplyStore()
	{
	} // end constructor

	/**
	 * Singleton accessor; opens the store and reads the replies when it is not open.
	 */
	public static synchronized ReplyStore getInstance()
	{
		// close() sets the store to null, so the next access reopens it and reads the records
		// again.
		if (instance.recordStore == null)
		{
			instance.open();
		} // end if

		return instance;
	} // end getInstance()

	public final synchronized Vector getReplies()
	{
		// Returns the live vector, not a copy, so callers see later adds and deletes.
		return replies;
	} // end getReplies()

	public final synchronized int getCount()
	{
		return replies.size();
	} // end getCount()

	/**
	 * Store a new reply.
	 */
	public final synchronized void addReply(final ReplyMessage reply)
	{
		// If the next id cannot be read, -1 is passed on to writeRecord.
		int id = -1;
		try
		{
			id = recordStore.getNextRecordID();
		} catch (final Exception e)
		{
			Logger.getInstance().error(this.getClass().getName(), "addReply(ReplyMessage)", e.getMessage());
		} // end try

		// The id is remembered only when the write succeeds. Otherwise the reply stays in memory
		// only, and updateReply and deleteReply skip its record.
		if (writeRecord(recordStore, id, true, toBytes(reply)))
		{
			recordIds.put(reply, new Integer(id));
		} // end if
		// Appended last, so the vector stays oldest first, as after open().
		replies.addElement(reply);

		notifyListeners();
	} // end addReply()

	/**
	 * Save the changed reply.
	 */
	public final synchronized void updateReply(final ReplyMessage reply)
	{
		// A reply without a record id is not saved, but listeners are still notified.
		final Integer id = (Integer) recordIds.get(reply);
		if (id != null)
		{
			writeRecord(recordStore, id.intValue(), false, toBytes(reply));
		} // end if

		notifyListeners();
	} // end updateReply()

	/**
	 * Delete the reply; returns whether it was deleted.
	 */
	public final synchronized boolean deleteReply(final ReplyMessage reply)
	{
		// A null or unknown reply changes nothing and notifies no one.
		if (reply == null || !replies.removeElement(reply))
		{
			return false;
		} // end if

		// The reply leaves memory even when deleting its record fails.
		final Integer id = (Integer) recordIds.remove(reply);
		try
		{
			if (id != null)
			{
				recordStore.deleteRecord(id.intValue());
			} // end if
		} catch (final RecordStoreException e)
		{
			Logger.getInstance().error(this.getClass().getName(), "deleteReply(ReplyMessage)", e.getMessage());
		} // end try

		notifyListeners();
		return true;
	} // end deleteReply()

	/**
	 * Close the store at exit; the screens that listened end with the MIDlet, and the next start's
	 * screens listen again.
	 */
	public final synchronized void close()
	{
		// Listeners are dropped even when the store was never opened.
		removeListeners();
		if (recordStore == null)
		{
			return;
		} // end if

		try
		{
			recordStore.closeRecordStore();
		} catch (final RecordStoreException e)
		{
			Logger.getInstance().error(this.getClass().getName(), "close()", e.getMessage());
		} // end try

		// Emptying the lists lets a later getInstance reload from the records without duplicates.
		recordStore = null;
		replies.removeAllElements();
		recordIds.clear();
	} // end close()

	//
	// IMPLEMENTATION OF METHODS
	//
	private void open()
	{
		try
		{
			// The store is created if it does not exist yet.
			recordStore = RecordStore.openRecordStore("replies", true);

			// Record ids grow in add order, so reading them in order gives the oldest first
			for (int id = 1; id < recordStore.getNextRecordID(); id++)
			{
				final byte[] b;
				try
				{
					b = recordStore.getRecord(id);
				} catch (final InvalidRecordIDException e)
				{
					// Deleted
					continue;
				} // end try

				// The type ID picks the class
				final ReplyMessage reply = (b[0] == 0) ? new SubscribeMessage() : new UnsubscribeMessage();
				// Byte 0 is the type id that writeTo writes: 0 reads as a subscription, any other
				// value as an unsubscription. An exception partway through keeps the replies
				// already read.
				reply.readFrom(new DataInputStream(new ByteArrayInputStream(b)));
				replies.addElement(reply);
				recordIds.put(reply, new Integer(id));
			} // end for
		} catch (final RecordStoreException e)
		{
			Logger.getInstance().error(this.getClass().getName(), "open()", e.getMessage());
		} // end try
	} // end open()

	/**
	 * The record is whatever the reply's own writeTo produces. Byte 0 is its type id.
	 */
	private static byte[] toBytes(final ReplyMessage reply)
	{
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		reply.writeTo(new DataOutputStream(baos));
		return baos.toByteArray();
	} // end toBytes()
}
