/*
 * Decides whether the current MCC and MNC, read from PropertyManager, appear in the disclaimer
 * activation list from ConfigurationManager. The static initializer parses that list once into
 * ruleTable, and isAllowed only reads the table after that, so later changes to the configuration
 * are not seen. The list has entries separated by ";", and each entry is an MCC followed by
 * optional comma-separated MNCs.
 */
package app.core;

import control.PropertyManager;
import control.ConfigurationManager;

import java.util.Hashtable;

/**
 * A class to handle the MNO specific disclaimer acceptance list configuration.
 */
public final class AccessRules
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
        // This runs after the ruleTable initializer because the field is declared above it. A
        // missing or empty list leaves the table empty, so every check returns false.
        loadRules();
    }
    

    /**
     * Prevent instantiation.
     */
    private AccessRules()
    {
    }

    
    public static boolean isAllowed()
    {
        String mcc = PropertyManager.getInstance().getMcc();
        String mnc = PropertyManager.getInstance().getMnc();
        
        if (!ruleTable.containsKey(mcc))
        {
            return false;
        }
        else
        {
            String[] value = (String[])ruleTable.get(mcc);
            if(value != null && value.length >= 1)
            {
                // An empty first MNC marks the wildcard. An entry such as "262,,01" also becomes a
                // wildcard, because its first MNC trims to empty.
                if(value[0].equals(""))
                {
                    // MCC allow wildcard
                    // all MNCs are allowed for the MCC
                    return true;
                }
                else
                {
                    // With the list "244;262,01,02" the table holds 244→[""] and 262→["01","02"].
                    // MCC 262 with MNC 02 passes and MNC 03 fails, any MNC passes for 244, and MCC
                    // 208 fails.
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



    private static void loadRules()
    {
        // Read the rules
        String list = ConfigurationManager.getInstance().getDisclaimerActivationList();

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
                // A repeated MCC overwrites the earlier entry, so only the last one counts.
                ruleTable.put(mncRules[0], value);
            }
        }
        
    }

}
