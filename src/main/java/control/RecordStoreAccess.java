/*
 * Gives record-store subclasses typed reads and writes of byte, int, long and string values. Util
 * converts each value to or from a byte array, which then passes through one private reader or one
 * shared writer. Store errors never propagate: they are logged and turned into a failure value.
 * Callers therefore check the boolean returned by writes, and cannot tell a failed read from a
 * stored value equal to the sentinel.
 */
package control;

import app.core.Logger;
import app.core.ObservableModel;
import app.core.Util;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public abstract class RecordStoreAccess extends ObservableModel {
	
	// read byte from record store
	protected final byte readByte(RecordStore recordStore, int recordId) {

		byte[] byteArr = this.readRecord(recordStore, recordId);
		
		// A missing store, a failed read, or a record with no data (for which getRecord returns
		// null) all arrive here as null and become -1; a stored -1 reads the same.
		if (byteArr == null) {
			return -1;
		}
		
		return Util.bytesToByte(byteArr);
	}
	
	// write byte to record store
	protected final boolean writeByte(RecordStore recordStore, int recordId, boolean newRecord, byte b) {
		return this.writeRecord(recordStore, recordId, newRecord, Util.byteToBytes(b));
	}
	
	// read integer from record store
	protected final int readInt(RecordStore recordStore, int recordId) {

		byte[] byteArr = this.readRecord(recordStore, recordId);
		
		if (byteArr == null) {
			return -1;
		}

		return Util.bytesToInt(byteArr);
	}

	// write integer to record store
	protected final boolean writeInt(RecordStore recordStore, int recordId, boolean newRecord, int i) {
		return this.writeRecord(recordStore, recordId, newRecord, Util.intToBytes(i));
	}
	
	// read long from record store
	protected final long readLong(RecordStore recordStore, int recordId) {

		byte[] byteArr = this.readRecord(recordStore, recordId);
		
		if (byteArr == null) {
			return -1;
		}

		return Util.bytesToLong(byteArr);
	}

	// write long to record store
	protected final boolean writeLong(RecordStore recordStore, int recordId, boolean newRecord, long l) {
		return this.writeRecord(recordStore, recordId, newRecord, Util.longToBytes(l));
	}
	
	// read string from record store
	protected final String readString(RecordStore recordStore, int recordId) {

		byte[] byteArr = this.readRecord(recordStore, recordId);
		
		// Strings use the empty string as their failure value instead of -1.
		if (byteArr == null) {
			return "";
		}

		return Util.bytesToString(byteArr);
	}

	// write string to record store
	protected final boolean writeString(RecordStore recordStore, int recordId, boolean newRecord, String s) {
		return this.writeRecord(recordStore, recordId, newRecord, Util.stringToBytes(s));
	}
	
	private byte[] readRecord(RecordStore recordStore, int recordId) {

		if (recordStore == null) {
			Logger.getInstance().error(this.getClass().getName(), "readRecord(RecordStore, int)", "Record store is null");
			return null;
		}
		
		try {
			// The narrower RMS exceptions are caught before their superclass RecordStoreException;
			// reversing the order would make the later clauses unreachable and fail to compile.
			// Each clause logs the message and returns null.
			return recordStore.getRecord(recordId);
		} catch (RecordStoreNotOpenException e) {
			Logger.getInstance().error(this.getClass().getName(), "readRecord(RecordStore, int)", e.getMessage());
			return null;
		} catch (InvalidRecordIDException e) {
			Logger.getInstance().error(this.getClass().getName(), "readRecord(RecordStore, int)", e.getMessage());
			return null;
		} catch (RecordStoreException e) {
			Logger.getInstance().error(this.getClass().getName(), "readRecord(RecordStore, int)", e.getMessage());
			return null;
		}
	}
	
	// add a new record or overwrite the record with 'recordId'
	protected final boolean writeRecord(RecordStore recordStore, int recordId, boolean newRecord, byte[] byteArr) {

		if (recordStore == null) {
			Logger.getInstance().error(this.getClass().getName(), "writeRecord(RecordStore, int, boolean, byte[])", "Record store is null");
			return false;
		}
		
		if (byteArr == null) {
			Logger.getInstance().error(this.getClass().getName(), "writeRecord(RecordStore, int, boolean, byte[])", "Record is null");
			return false;
		}
		
		try {			
			// With newRecord true, the record is appended and recordId is ignored; the ID the
			// store assigns is not returned, so callers rely on the order of additions. With
			// false, the record with recordId is replaced, and InvalidRecordIDException is raised
			// if that record does not exist.
			if (newRecord) {
				recordStore.addRecord(byteArr, 0, byteArr.length);
			} else {
				recordStore.setRecord(recordId, byteArr, 0, byteArr.length);
			}

			// Reached only when the store call returned without throwing; every failure path logs
			// and returns false.
			return true;
		} catch (RecordStoreNotOpenException e) {
			Logger.getInstance().error(this.getClass().getName(), "writeRecord(RecordStore, int, boolean, byte[])", e.getMessage());
			return false;
		} catch (InvalidRecordIDException e) {
			Logger.getInstance().error(this.getClass().getName(), "writeRecord(RecordStore, int, boolean, byte[])", e.getMessage());
			return false;
		} catch (RecordStoreFullException e) {
			Logger.getInstance().error(this.getClass().getName(), "writeRecord(RecordStore, int, boolean, byte[])", e.getMessage());
			return false;
		} catch (RecordStoreException e) {			
			Logger.getInstance().error(this.getClass().getName(), "writeRecord(RecordStore, int, boolean, byte[])", e.getMessage());
			return false;
		}		
	}
	
}
