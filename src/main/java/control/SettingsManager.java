/*
 * Keeps four settings in memory and mirrors each into a record store named "settings", which
 * init() opens or creates. Each setting sits at a fixed record ID from 1 to 4, in the order byte,
 * int, long, string. The setters write through at once, while the getters return only the
 * in-memory copy. init() must run before the setters; if the store is null, every write fails and
 * only the field changes.
 */
package control;

import app.core.Logger;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SettingsManager extends RecordStoreAccess {

	// singleton
	private static final SettingsManager instance = new SettingsManager();

	// members
	private RecordStore recordStore = null;
	/**
	 * A fresh store is seeded with these initial values in init(); the -1 of timeoutStarted also
	 * equals the failure value of a long read.
	 */
	private byte autostartState = 0;
	private int autostartCounter = 0;
	private long timeoutStarted = -1;
	private String serviceNumber = "";

	// defeat instantiation
	private SettingsManager() {
	}

	// singleton accessor
	public static SettingsManager getInstance() {
		return instance;
	}
		
	public final void init() {
		
		try {
			this.recordStore = RecordStore.openRecordStore("settings", true);
		
			// A fresh store gets four appended records. RMS numbers the first record 1, so the
			// order of these writes fixes IDs 1 to 4, which are used below and in the setters; a
			// new setting must be appended last.
			if (this.recordStore.getNumRecords() == 0) {
				// empty store => add records with initial values
				this.writeByte(this.recordStore, -1, true, this.autostartState);
				this.writeInt(this.recordStore, -1, true, this.autostartCounter);
				this.writeLong(this.recordStore, -1, true, this.timeoutStarted);
				this.writeString(this.recordStore, -1, true, this.serviceNumber);
			} else {
				// A read that fails leaves its sentinel in the field: -1 for the numbers and the
				// empty string for the service number.
				this.autostartState = this.readByte(this.recordStore, 1);
				this.autostartCounter = this.readInt(this.recordStore, 2);
				this.timeoutStarted = this.readLong(this.recordStore, 3);
				this.serviceNumber = this.readString(this.recordStore, 4);

			}
			
			Logger.getInstance().debug(this.getClass().getName(), "init()", "'SettingsManager' initialized");
		} catch (RecordStoreFullException e) {
			// If opening fails, recordStore stays null: the in-memory defaults remain, and later
			// setters log "not set".
			Logger.getInstance().error(this.getClass().getName(), "init()", e.getMessage());
		} catch (RecordStoreNotFoundException e) {
			Logger.getInstance().error(this.getClass().getName(), "init()", e.getMessage());
		} catch (RecordStoreException e) {
			Logger.getInstance().error(this.getClass().getName(), "init()", e.getMessage());
		}
	}

	public final void close() {

		if (this.recordStore == null) {
			return;
		}
		
		try {
			// The reference is kept after closing, so a setter called afterwards reaches setRecord
			// on a closed store, and that write is logged and reported as not set.
			this.recordStore.closeRecordStore();
			Logger.getInstance().debug(this.getClass().getName(), "close()", "'SettingsManager' closed");
		} catch (RecordStoreNotOpenException e) {
			Logger.getInstance().error(this.getClass().getName(), "close()", e.getMessage());
		} catch (RecordStoreException e) {
			Logger.getInstance().error(this.getClass().getName(), "close()", e.getMessage());
		}
	}
	
	public final synchronized void setAutostartState(byte state) {
		
		// The field is updated before the write, so after a failed write the getter returns the
		// new value while the store still holds the old one.
		this.autostartState = state;
		
		if (this.writeByte(this.recordStore, 1, false, this.autostartState)) {
			Logger.getInstance().debug(this.getClass().getName(), "setAutostartState(byte)", "'autostartState' set to '" + state + "'");
		} else {
			Logger.getInstance().error(this.getClass().getName(), "setAutostartState(byte)", "'autostartState' not set");
		}
	}
	
	public final synchronized byte getAutostartState() {
		return this.autostartState;
	}
	
	public final synchronized void increaseAutostartCounter() {
		
		// Incremented in memory first; at Integer.MAX_VALUE it wraps to Integer.MIN_VALUE, and
		// that value is then persisted.
		this.autostartCounter++;
		
		if (this.writeInt(this.recordStore, 2, false, this.autostartCounter)) {
			Logger.getInstance().debug(this.getClass().getName(), "increaseAutostartCounter()", "'autostartCounter' set to '" + this.autostartCounter + "'");
		} else {
			Logger.getInstance().error(this.getClass().getName(), "increaseAutostartCounter()", "'autostartCounter' not set");
		}		 
	}
	
	public final synchronized int getAutostartCounter() {
		return this.autostartCounter;
	}
	
	public final synchronized void setTimeoutStarted(long time) {
		
		this.timeoutStarted = time;
		
		if (this.writeLong(this.recordStore, 3, false, this.timeoutStarted)) {
			Logger.getInstance().debug(this.getClass().getName(), "setTimeoutStarted(long)", "'timeoutStarted' set to '" + this.timeoutStarted + "'");
		} else {
			Logger.getInstance().error(this.getClass().getName(), "setTimeoutStarted(long)", "'timeoutStart' not set");
		}		 
	}

	public final synchronized long getTimeoutStarted() {
		return this.timeoutStarted;
	}
	
	public final synchronized void setServiceNumber(String number) {
		
		this.serviceNumber = number;
		
		if (this.writeString(this.recordStore, 4, false, this.serviceNumber)) {
			Logger.getInstance().debug(this.getClass().getName(), "setServiceNumber(String)", "'serviceNumber' set to '" + this.serviceNumber + "'");
		} else {
			Logger.getInstance().error(this.getClass().getName(), "setServiceNumber(String)", "'serviceNumber' not set");
		}		 
	}

	public final synchronized String getServiceNumber() {
		return this.serviceNumber;		
	}
	
}
