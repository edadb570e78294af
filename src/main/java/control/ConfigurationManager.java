/*
 * Loads the application's configuration into one shared instance that the rest of the program
 * reads through getters. init() must run first: it sets the logger level, opens the property file,
 * then reads each value from the application descriptor attributes, preferring the property file
 * for a few keys. It turns missing or malformed text into fixed defaults. Numbers that fail to
 * parse, and booleans other than exact lowercase "true" or "false", take those defaults. The
 * static getters skip the cached fields and read their attribute on every call, so they work
 * before init().
 */
package control;

import app.core.DeviceInfo;
import app.core.Logger;
import app.reply.PropertyFile;

public final class ConfigurationManager {

	/**
	 * Built once when the class is initialized, from the content URL reported by DeviceInfo plus
	 * the file name; init() opens the file at this path.
	 */
	private static final String propertiesPath = DeviceInfo.getInstance().getContentUrl() + "/mynokia.properties";

	// singleton	
	private static final ConfigurationManager instance = new ConfigurationManager();

	/**
	 * Set only by init(); getProperty() and the file-first lookups go through it, so they must not
	 * be used before init() has run.
	 */
	private PropertyFile propertyFile;
	
	// members	
	private String logging = null;
	/**
	 * The list and phone-number fields stay null after init() when their attribute is absent; they
	 * are returned unparsed, and callers must handle null.
	 */
	private String primaryMccsAndLanguages = null;
	private String additionalMccList = null;
	private String globalServerPhoneNumber = null;
	private String countriesServerPhoneNumbers = null;
	private String mobileSiteUrl = null;
	/**
	 * These starting values only hold until init(), which assigns every one of these fields on all
	 * of its paths.
	 */
	private long remindDuration = -1;
	private long timeoutDuration = -1;
	private long promotionDuration = -1;
	private boolean downloadableMidlet = false;
	private boolean displaySplashScreen = false;
	private boolean manualStartAvailabilityCheck = false;
	private boolean nokiaMidletAutoStart = false;
	private boolean enableBackup = false;
	private String disclaimerActivationList = null;
	private boolean welcomeScreenEnabled = false;
	private boolean welcomeScreenLinkEnabled = true;
	private String welcomeScreenLinkActivationList = null;
	private int messageLength = -1;
		
	// defeat instantiation
	private ConfigurationManager() {
	}
	
	// singleton accessor
	public static ConfigurationManager getInstance() {
		return instance;
	}
	
	// get property from property file
	public final String getProperty(String key) {
		// Delegates directly to the property file opened in init(), so the lookup rules, including
		// what a missing key returns, are those of PropertyFile.
		return this.propertyFile.getProperty(key);
	}
	
	
	
	// initialize ConfigurationManager
	public final void init() {
		
		// Logger is initialized first with the logging level
		this.logging = MyNokiaMIDlet.getInstance().getAppProperty("Logging");
		// The logger is configured before anything else, so the level from the 'Logging' attribute
		// governs output from the rest of startup; the raw attribute, possibly null, is passed as
		// is.
		Logger.getInstance().init(this.logging);

		this.propertyFile = new PropertyFile(propertiesPath);
		
		// set or get other values by getting them from JAD
		this.primaryMccsAndLanguages = MyNokiaMIDlet.getInstance().getAppProperty("Primary-MCCs-And-Languages-List");
		this.additionalMccList = MyNokiaMIDlet.getInstance().getAppProperty("Additional-MCC-List");
		this.globalServerPhoneNumber = MyNokiaMIDlet.getInstance().getAppProperty("Global-Server-Phone-Number");
		this.countriesServerPhoneNumbers = MyNokiaMIDlet.getInstance().getAppProperty("Countries-Server-Phone-Numbers");
		this.mobileSiteUrl = MyNokiaMIDlet.getInstance().getAppProperty("My-Nokia-Mobile-Site");
		// A missing or empty URL is normalized to the empty string, so getMobileSiteUrl() never
		// returns null after init().
		if (this.mobileSiteUrl == null || this.mobileSiteUrl.length() == 0) {
			this.mobileSiteUrl = ""; 
		}
		
		String remindDurationStr = MyNokiaMIDlet.getInstance().getAppProperty("Remind-Duration");
		// Parsed with Long.parseLong and no range check: "3600000" is kept, a negative value such
		// as "-1" is kept as well, and "48h" throws and falls back to the default.
		if (remindDurationStr == null || remindDurationStr.length() <= 0) {
		    this.remindDuration = 172800000; // 48 hours in ms
		} else {
			try {
				this.remindDuration = Long.parseLong(remindDurationStr);
			} catch (NumberFormatException ex) {
				this.remindDuration = 172800000; // 48 hours in ms
			}
		}
		
		String promotionDurationStr = this.propertyFile.getProperty("Promotion-Duration");
		// Only a null from the property file falls back to the descriptor attribute. An empty
		// value in the file is kept and yields the default 8000, even if the descriptor has a
		// value.
		if (promotionDurationStr == null) {
			promotionDurationStr = MyNokiaMIDlet.getInstance().getAppProperty("Promotion-Duration");
		}
		if (promotionDurationStr == null || promotionDurationStr.length() <= 0) {
		    this.promotionDuration = 8000;
		} else {
			try {
				this.promotionDuration = Long.parseLong(promotionDurationStr);
			} catch (NumberFormatException ex) {
				this.promotionDuration = 8000;
			}
		}
		
		String timeoutDurationStr = MyNokiaMIDlet.getInstance().getAppProperty("Timeout-Duration");
		if (timeoutDurationStr == null || timeoutDurationStr.length() <= 0) {
		    this.timeoutDuration = 14400000; // 4 hours in ms
		} else {
			try {
				this.timeoutDuration = Long.parseLong(timeoutDurationStr);
			} catch (NumberFormatException ex) {
				this.timeoutDuration = 14400000; // 4 hours in ms
			}
		}
		
		String downloadableMidletStr = MyNokiaMIDlet.getInstance().getAppProperty("Downloadable-MIDlet");
		if (downloadableMidletStr == null || downloadableMidletStr.length() <= 0) {
			this.downloadableMidlet = false; // "false" is default
		} else {
			// Matching is exact and case-sensitive: "TRUE" or "yes" reach the last branch and give
			// false.
			if (downloadableMidletStr.equals("true")) {
				this.downloadableMidlet = true;
			} else if (downloadableMidletStr.equals("false")) {
				this.downloadableMidlet = false;
			} else {
				// anything else than "true" or "false" => "false" is default
				this.downloadableMidlet = false;
			}
		}
		
		String displaySplashScreenStr = MyNokiaMIDlet.getInstance().getAppProperty("Display-Splash-Screen");
		if (displaySplashScreenStr == null || displaySplashScreenStr.length() <= 0) {
			this.displaySplashScreen = false; // "false" is default
		} else {
			if (displaySplashScreenStr.equals("true")) {
				this.displaySplashScreen = true;
			} else if (displaySplashScreenStr.equals("false")) {
				this.displaySplashScreen = false;
			} else {
				// anything else than "true" or "false" => "false" is default
				this.displaySplashScreen = false;
			}
		}
		
		String manualStartAvailabilityCheckStr = MyNokiaMIDlet.getInstance().getAppProperty("Manual-Start-Availability-Check");
		if (manualStartAvailabilityCheckStr == null || manualStartAvailabilityCheckStr.length() <= 0) {
			// Unlike the false-defaulting flags above, this one defaults to true: any value other
			// than exact "false", including "FALSE" or a typo, leaves it enabled.
			this.manualStartAvailabilityCheck = true; // "true" is default
		} else {
			if (manualStartAvailabilityCheckStr.equals("true")) {
				this.manualStartAvailabilityCheck = true;
			} else if (manualStartAvailabilityCheckStr.equals("false")) {
				this.manualStartAvailabilityCheck = false;
			} else {
				this.manualStartAvailabilityCheck = true;
			}
		}
		
		String nokiaMidletAutoStartStr = MyNokiaMIDlet.getInstance().getAppProperty("Nokia-MIDlet-auto-start");
		if (nokiaMidletAutoStartStr == null || nokiaMidletAutoStartStr.length() <= 0) {
			// Turns a text attribute into a boolean. A missing or empty value, or exactly "once",
			// gives true; any other text, "true" included, gives false.
			this.nokiaMidletAutoStart = true; // "once" is default
		} else {
			if (nokiaMidletAutoStartStr.equals("once")) {
				this.nokiaMidletAutoStart = true;
			} else {
				this.nokiaMidletAutoStart = false;
			}
		}
		
		String enableBackupStr = MyNokiaMIDlet.getInstance().getAppProperty("Enable-My-Nokia-Backup");
		if (enableBackupStr == null || enableBackupStr.length() <= 0) {
			this.enableBackup = false; // "false" is default
		} else {
			if (enableBackupStr.equals("true")) {
				this.enableBackup = true;
			} else if (enableBackupStr.equals("false")) {
				this.enableBackup = false;
			} else {
				// anything else than "true" or "false" => "false" is default
				this.enableBackup = false;
			}
		}
		
		this.disclaimerActivationList = MyNokiaMIDlet.getInstance().getAppProperty("Disclaimer-Activation-List");
		this.welcomeScreenLinkActivationList = MyNokiaMIDlet.getInstance().getAppProperty("Welcome-Screen-Link-Activation-List");
		
		// retreive value from property file, then from JAD file
		String welcomeScreenEnabledStr = this.propertyFile.getProperty("Enable-Welcome-Screen");
		// Uses the same file-first lookup as Promotion-Duration: a null from the file falls back
		// to the attribute, while an empty string from the file is kept and gives false.
		if (welcomeScreenEnabledStr == null) {
			welcomeScreenEnabledStr = MyNokiaMIDlet.getInstance().getAppProperty("Enable-Welcome-Screen");
		}
		if (welcomeScreenEnabledStr == null || welcomeScreenEnabledStr.length() <= 0) {
			// "false" is default
			this.welcomeScreenEnabled = false; 
		} else {
			if (welcomeScreenEnabledStr.equals("true")) {
				this.welcomeScreenEnabled = true;
			} else if (welcomeScreenEnabledStr.equals("false")) {
				this.welcomeScreenEnabled = false;
			} else {
				// anything else than "true" or "false" => "false" is default
				this.welcomeScreenEnabled = false;
			}
		}
		
		// retreive value from property file, then from JAD file
		String welcomeScreenLinkEnabledStr = this.propertyFile.getProperty("Enable-Welcome-Screen-Link");
		if (welcomeScreenLinkEnabledStr == null) {
			welcomeScreenLinkEnabledStr = MyNokiaMIDlet.getInstance().getAppProperty("Enable-Welcome-Screen-Link");
		}
		// The link is on by default: empty, missing and unrecognized values all give true, so
		// exact "false" is the only way to turn it off.
		if (welcomeScreenLinkEnabledStr == null || welcomeScreenLinkEnabledStr.length() <= 0) {
			// "true" is default
			this.welcomeScreenLinkEnabled = true; 
		} else {
			if (welcomeScreenLinkEnabledStr.equals("true")) {
				this.welcomeScreenLinkEnabled = true;
			} else if (welcomeScreenLinkEnabledStr.equals("false")) {
				this.welcomeScreenLinkEnabled = false;
			} else {
				// if anything else than empty string, "true" or "false" is set => "true" is default
				this.welcomeScreenLinkEnabled = true;
			}
		}
		
		String messageLengthStr = MyNokiaMIDlet.getInstance().getAppProperty("Message-Length");
		if (messageLengthStr == null || messageLengthStr.length() <= 0) {
			this.messageLength = 56;
		} else {
			try {
				this.messageLength = Integer.parseInt(messageLengthStr);
			} catch (NumberFormatException ex) {
				this.messageLength = 56;
			}
			
			// only multiples of 4 between 56 and 160 are accepted
			if (this.messageLength < 56 || this.messageLength % 4 != 0 || this.messageLength > 160) {
				// Examples: 100 is kept; 58 (58 % 4 = 2), 52 and 164 become 56. A parse failure
				// has already set 56, which passes this check unchanged.
				this.messageLength = 56;
			}
		}
		
		// Written to standard output rather than through Logger, so it appears whatever logging
		// level was configured.
		System.out.println("'ConfigurationManager' initialized");
	}
	
	public final String getPrimaryMccsAndLanguages() {
		return this.primaryMccsAndLanguages;
	}
	
	public final String getAdditionalMccList() {
		return this.additionalMccList;
	}
	
	/**
	 * Static and uncached. The attribute name is built from the argument, so "summer" reads
	 * "Promotion-List-summer"; null comes back when no such attribute exists.
	 */
	public static String getPromotionList(String promotionName) {
		return MyNokiaMIDlet.getInstance().getAppProperty("Promotion-List-" + promotionName);
	}
	
	public final String getGlobalServerPhoneNumber() {
		return this.globalServerPhoneNumber;
	}
	
	public final String getCountriesServerPhoneNumbers() {
		return this.countriesServerPhoneNumbers;
	}
	
	public final String getMobileSiteUrl() {
		return this.mobileSiteUrl;
	}
	
	public final long getRemindDuration() {
		return this.remindDuration;
	}
	
	public final long getTimeoutDuration() {
		return this.timeoutDuration;
	}
		
	public final long getPromotionDuration() {
		return this.promotionDuration;
	}

	public final boolean isDownloadableMidlet() {
		return this.downloadableMidlet;
	}
	
	public final boolean isDisplaySplashScreen() {
		return this.displaySplashScreen;
	}
	
	public final boolean isManualStartAvailabilityCheck() {
		return this.manualStartAvailabilityCheck;
	}
	
	public final boolean isNokiaMidletAutoStart() {
		return this.nokiaMidletAutoStart;
	}
	
	public final boolean isEnableBackup() {
		return this.enableBackup;
	}
	
	public final boolean isWelcomeScreenEnabled() {
		return this.welcomeScreenEnabled;
	}
	
	public final boolean isWelcomeScreenLinkEnabled() {
		return this.welcomeScreenLinkEnabled;
	}
	
	public final String getDisclaimerActivationList() {
		return this.disclaimerActivationList;
	}
	
	public final String getWelcomeScreenLinkActivationList() {
		return this.welcomeScreenLinkActivationList;
	}
	
	/**
	 * These static getters read their attribute on every call. PropertyManager.init() uses them as
	 * its first source for locale, IMEI and MCC/MNC.
	 */
	public static String getLanguage() {
		return MyNokiaMIDlet.getInstance().getAppProperty("Language");
	}
	
	public static String getImei() {
		return MyNokiaMIDlet.getInstance().getAppProperty("Imei");
	}
	
	public static String getMccMnc() {
		return MyNokiaMIDlet.getInstance().getAppProperty("MccMnc");
	}

	public final int getMessageLength() {
		return this.messageLength;
	}	
}
