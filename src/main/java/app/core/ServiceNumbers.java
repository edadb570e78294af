package app.core;

import java.util.Hashtable;

import control.ConfigurationManager;
import control.PropertyManager;

/**
 * ServiceNumbers: This class supports both single and multiple service numbers.
 */
public final class ServiceNumbers
{
	// The global service number (default service number)
	private static String defaultNumber;

	// Service number hash table, 2 levels
	// key: MCC, value: Hashtable
	// key: MNC, value: number
	private final static Hashtable operatorTable;

	/**
	 * Static initializations
	 */
	static
	{
		// Initialize the service number
		defaultNumber = null;
		// The outer table maps an MCC to its own table of MNC to number; every inner table built
		// by loadOperators holds a "DEFAULT" entry.
		operatorTable = new Hashtable();

		// Load the default service number
		final String n = ConfigurationManager.getInstance().getGlobalServerPhoneNumber();
		// An unset or empty configured number falls back to the built-in number, so defaultNumber
		// is never null after this block.
		if (n == null || n.length() == 0)
		{
			// Default number
			defaultNumber = "+15550100000";
		}
		else
		{
			defaultNumber = n;
		} // end if

		// Load the service number hash table from the configuration
		loadOperators();
	} // end static

	/**
	 * This class cannot be instantiated!
	 */
	private ServiceNumbers()
	{
	} // end constructor

	/**
	 * Returns the service number for the current network.
	 * <br>
	 * Current service number retrieval logic:
	 * First, try the '<country MCC>' key and the '<operator MNC>' inner key,
	 * then, try the '<country MCC>' key and the 'DEFAULT' inner key,
	 * if there is no table for the MCC, return the global service number.
	 */
	public static String getNumber()
	{
		// An MCC with no table, including the empty MCC kept when the device reports none, yields
		// the global number rather than a per-country one.
		final String mcc = PropertyManager.getInstance().getMcc();
		final String mnc = PropertyManager.getInstance().getMnc();
		final Hashtable operators = (Hashtable) operatorTable.get(mcc);

		// Check the service number hash table
		if (operators == null || operators.size() == 0)
		{
			return defaultNumber;
		}
		else if (operators.containsKey(mnc))
		{
			return (String) operators.get(mnc);
		}
		else
		{
			// Every table built by loadOperators holds a "DEFAULT" entry, so this returns the
			// country number whenever the MNC is not listed.
			return (String) operators.get("DEFAULT");
		} // end if
	} // end getNumber()

	/**
	 * Load the service numbers from the configuration property (or the built-in list):
	 * <MCC>,DEFAULT[,<MNC>:<SERVICE NUMBER>[,<MNC>:<SERVICE NUMBER>[,...]]][;<MCC>[,...]]
	 */
	private static void loadOperators()
	{
		final String numbers;
		String[] entries, fields;

		// Split the property
		if ((numbers = ConfigurationManager.getInstance().getCountriesServerPhoneNumbers()) == null || numbers.length() == 0)
		{
			// Attribute not available, add default values
			entries = Util.split("268,1001;234,1002;235,1002;272,1003;222,+15550100001;244,1004;208,1005,10:1006,11:1006,13:1006;216,05550100002;206,1007;240,1008;232,05550100003;242,1009;230,+15550100004;231,+15550100005;228,1010;505,+15550100006;502,1011;515,05550100007;466,+15550100008;454,+15550100009;525,1012;404,1013;405,1013;238,1014;204,1015;260,1016;286,+15550100010;460,05550100011,01:05550100012,02:05550100011,07:05550100012;724,1017;520,1018;470,1019;226,1020;452,1021;510,1022;730,1023;732,1024;219,1025;202,1026;284,1027;250,1028;255,1028;220,1029;293,1030;655,1031;425,05550100013;262,1032;722,1033;248,1034;401,1035;247,1036;246,1037;530,1038", ";");
		}
		else
		{
			// Entries are separated by ';', fields within an entry by ',', and an MNC is joined to
			// its number by ':', for example "208,1005,10:1006" gives MCC 208 a default of 1005
			// and MNC 10 the number 1006.
			entries = Util.split(numbers, ";");
		} // end if

		if (entries == null || entries.length == 0)
		{
			return;
		} // end if

		// Add sub-hashtables
		for (int i = 0, j; i < entries.length; i++)
		{
			Hashtable operators = new Hashtable();

			// Split the sub-string
			fields = Util.split(entries[i], ",");
			// An entry without at least an MCC and a default number is skipped rather than stored.
			if (fields == null || fields.length < 2)
			{
				continue;
			} // end if

			// Add each mapping between MNC and service number
			final String mcc = fields[0]; // MCC
			operators.put("DEFAULT", fields[1]); // MNC=DEFAULT
			for (j = 2; j < fields.length; j++)
			{
				final String[] pair = Util.split(fields[j], ":");
				// A malformed MNC pair is ignored; the rest of the entry still loads.
				if (pair == null || pair.length != 2)
				{
					continue;
				} // end if

				operators.put(pair[0], pair[1]);
			} // end for
			// A repeated MCC replaces the table stored for it earlier, so the last entry wins.
			operatorTable.put(mcc, operators);
		} // end for
	} // end loadOperators()
}
