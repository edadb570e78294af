package app.core;

import control.ConfigurationManager;
import control.PropertyManager;

import java.util.Hashtable;

/**
 * A class to handle the MNO specific welcome screen link activation list
 * configuration. The link to the welcome screen will be activated according
 * to the configuration.
 */
public final class FeatureRules
{
    /**
     * Table of allowed and disallowed MCC and MNC combinations
     */
    private static Hashtable ruleTable = new Hashtable();


    /**
     * Load the rules
     */
    static
    {
        loadRules();
    }
    

    /**
     * Prevent instantiation.
     */
    private FeatureRules()
    {
    }

    
    /**
     * Denied outright when the link feature is switched off, before the MCC and MNC rules are
     * looked at.
     */
    public static boolean isAllowed()
    {
        if(!ConfigurationManager.getInstance().isWelcomeScreenLinkEnabled())
        {
            return false;
        }

        String mcc = PropertyManager.getInstance().getMcc();
        String mnc = PropertyManager.getInstance().getMnc();
        
        if (!ruleTable.containsKey(mcc))
        {
            return false;
        }
        else
        {
            String[] value = (String[])ruleTable.get(mcc);
            // An entry holding only the empty string is the wildcard; otherwise the MNC must equal
            // one of the listed values exactly.
            if(value != null && value.length >= 1)
            {
                if(value[0].equals(""))
                {
                    // MCC allow wildcard
                    // all MNCs are allowed for the MCC
                    return true;
                }
                else
                {
                    for(int i=0; i<value.length; i++)
                    {
                        if(mnc.equals(value[i]))
                        {
                            return true;
                        }
                    }
                    
                    return false;
                }
            }
            else
            {
                // disallow
                return false;
            }
        }
    }



    /**
     * Parses "mcc[,mnc...];..." into the table; an empty or missing list leaves it empty so every
     * MCC is denied.
     */
    private static void loadRules()
    {
        // Read the rules
        String list = ConfigurationManager.getInstance().getWelcomeScreenLinkActivationList();

        if(list == null || list.length() == 0)
        {
            // Disallow by default
            list = "";
        }
        
        String[] mccRules = Util.split(list, ";");
        if (mccRules == null || mccRules.length == 0)
        {
            return;
        }
        
        for (int i = 0; i < mccRules.length; i++)
        {
            String[] mncRules = Util.split(mccRules[i], ",");
            // A bare MCC is stored with the empty-string wildcard so that every MNC is allowed.
            if (mncRules.length == 1)
            {
                // MCC wildcard (all MNCs are allowed)
                String[] value = new String[1];
                value[0] = "";
                ruleTable.put(mncRules[0], value);
            }
            else if(mncRules.length > 1)
            {
                String[] value = new String[mncRules.length - 1];
                for(int j=1; j<mncRules.length; j++)
                {
                    value[j-1]=mncRules[j];
                }
                ruleTable.put(mncRules[0], value);
            }
        }
        
    }

}
