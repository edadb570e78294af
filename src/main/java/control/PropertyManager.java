/*
 * Collects device and network identity once, in init(). It prefers descriptor attributes through
 * ConfigurationManager's static getters and falls back to system properties. The results are
 * exposed through getters, and values that fail a length check are dropped rather than partly
 * used.
 */
package control;

import app.core.Logger;

public final class PropertyManager {

	// singleton
	private static final PropertyManager instance = new PropertyManager();

	// members
	private String imei = "";
	private String locale = "";
	
	private String mcc = "";
	private String mnc = "";
	
	private String networkMcc = "";
	private String networkMnc = "";

	// defeat instantiation
	private PropertyManager() {
	}

	// singleton accessor
	public static PropertyManager getInstance() {
		return instance;
	}
	
	public final void init() {
		
		this.imei = ConfigurationManager.getImei();
		
		// fall back to the system property
		if (this.imei == null) {
			this.imei = System.getProperty("com.nokia.mid.imei");
		}
		
		// An IMEI that is not exactly 15 characters is discarded, so after init() getImei()
		// returns a 15-character string or null, never the initial empty string.
		if (this.imei != null && this.imei.length() != 15) {
			this.imei = null;
		}
		
		this.locale = ConfigurationManager.getLanguage();
		
		// fall back to the system property
		if (this.locale == null) {
			this.locale = System.getProperty("microedition.locale");
		}
		
		// last try
		if (this.locale == null) {
			this.locale = "en";
		}
		
		String mccMnc = ConfigurationManager.getMccMnc();
		
		// fall back to the system property
		if (mccMnc == null) {
			mccMnc = System.getProperty("com.nokia.mid.mnc");
		}
		
		// 3-digit MCC followed by a 2- or 3-digit MNC
		if (mccMnc != null && (mccMnc.length() == 5 || mccMnc.length() == 6)) {
			// Split after three characters: "123456" gives mcc "123" and mnc "456", and "12345"
			// gives "123" and "45". Any other length leaves both empty, so isMccMncAvailable()
			// reports false.
			this.mcc = mccMnc.substring(0, 3);
			this.mnc = mccMnc.substring(3, mccMnc.length());
		}
		
		String networkIdStr = System.getProperty("com.nokia.mid.networkID");

		// The network ID comes only from the system property and uses the same 5-or-6-character
		// split into its own fields.
		if (networkIdStr != null && (networkIdStr.length() == 5 || networkIdStr.length() == 6)) {
			this.networkMcc = networkIdStr.substring(0, 3);
			this.networkMnc = networkIdStr.substring(3, networkIdStr.length());
		}
		
		Logger.getInstance().debug(this.getClass().getName(), "init()", "'PropertyManager' initialized");
	}
	
	public final String getImei() {
		return this.imei;
	}
	
	public final String getLocale() {
		return this.locale;
	}
	
	public final String getLanguageCode() {
		
		// Reduces the locale to a two-character code: "en-US" gives "en", "de" stays "de", and a
		// one-character value gives "en".
		if (this.locale == null || this.locale.length() == 0) {
			return "en";
		}
		
		// "xx" falls back to the default
		if (this.locale.equals("xx")) {
			return "en";
		}
		
		// return first two characters
		if (this.locale.length() > 2) {
			return this.locale.substring(0, 2);
		} else if (this.locale.length() == 2) {
			return this.locale;
		} else {
			return "en";
		}
	}
	
	public final String getMcc() {
		return this.mcc;
	}
	
	public final String getMnc() {
		return this.mnc;
	}
	
	public final String getNetworkMcc() {
		return this.networkMcc;
	}
	
	public final String getNetworkMnc() {
		return this.networkMnc;
	}
	
	public final boolean isMccMncAvailable() {
		if (this.mcc == null || this.mcc.length() == 0 || this.mnc == null || this.mnc.length() == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Static and uncached: checks the SMSC system property on every call, independently of init().
	 */
	public static boolean isSmscAvailable() {
		String smsc = System.getProperty("wireless.messaging.sms.smsc");
		
		if (smsc == null || smsc.length() == 0) {
			return false;
		} else {
			return true;
		}
	}
}
