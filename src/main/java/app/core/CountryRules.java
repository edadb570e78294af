/*
 * Checks the current MCC against a table of primary languages per MCC and against an extra MCC
 * list, both read once in the static initializer. isAllowed needs the device locale to equal one
 * of the languages stored for the MCC, unless that MCC has no languages listed. isInCountryList
 * only needs the MCC to be a table key or a member of the extra list. When no list is configured,
 * a built-in one in the same "MCC,lang,lang;..." format is used, so the table is filled even
 * without configuration.
 */
package app.core;

import control.ConfigurationManager;
import control.PropertyManager;

import java.util.Hashtable;

/**
 * A class to check country and primary language based disclaimer activation.
 */
public final class CountryRules
{
    /**
     * Table of allowed and disallowed MCC and MNC combinations
     */
    private static Hashtable ruleTable = new Hashtable();
    /**
     * This is a single empty string, used as the extra MCC list when none is configured.
     * isInCountryList then matches it only for an empty MCC.
     */
    private static final String[] wildcardRule = new String[]{ "" };

    /**
     * Additional MCCs accepted by the country list check.
     */
    private static String[] countryCodes = null;


    /**
     * Load the rules
     */
    static
    {
        // Order matters here: ruleTable and countryCodes get their initializers above this block,
        // so those initializers run first and do not overwrite what the block stores.
        loadRules();
        String additionalMccs = ConfigurationManager.getInstance().getAdditionalMccList();
        if(additionalMccs != null && additionalMccs.length() != 0)
        {
            // Util.split trims each fragment, so "244, 262" yields "244" and "262".
            countryCodes = Util.split(additionalMccs, ",");
        }
        else
        {
            countryCodes = wildcardRule;
        }
    }

    /**
     * Prevent instantiation.
     */
    private CountryRules()
    {
    }

    
    public static boolean isAllowed()
    {
        String mcc = PropertyManager.getInstance().getMcc();
        String lang = PropertyManager.getInstance().getLocale();
        
        if (!ruleTable.containsKey(mcc))
        {
            return false;
        }
        else
        {
            String[] value = (String[])ruleTable.get(mcc);
            if(value != null && value.length >= 1)
            {
                if(value[0].equals(""))
                {
                    // MCC allow wildcard
                    // all languages are allowed for the MCC
                    return true;
                }
                else
                {
                    for(int i=0; i<value.length; i++)
                    {
                        // The comparison is exact and case-sensitive. A locale "nl-NL" matches the
                        // entry "206,nl-NL,fr", but "nl-nl" or "nl" does not.
                        if(lang.equals(value[i]))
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

    public static boolean isInCountryList()
    {
        String mcc = PropertyManager.getInstance().getMcc();
        
        // Any MCC present in the table counts, whatever its languages are.
        if (ruleTable.containsKey(mcc))
        {
            return true;
        }
        if(countryCodes != null)
        {
            for(int i=0; i < countryCodes.length; i++)
            {
                if(mcc.equals(countryCodes[i]))
                {
                    return true;
                }
            }
        }
        return false;
    }

    private static void loadRules()
    {
        // Read the rules
        String list = ConfigurationManager.getInstance().getPrimaryMccsAndLanguages();

        if(list == null || list.length() == 0)
        {
            // Built-in default list
            list = "420,ar,en;222,it;268,pt-PT;214,es-ES;234,en;235,en;272,en;244,fi-FI;208,fr;286,tr-TR;216,hu-HU;"
            + "206,nl-NL,fr;204,nl-NL;270,fr;260,pl-PL;240,sv;262,de;238,da-DK;232,de;242,no-NO;230,cs-CZ;"
            + "231,sk-SK;228,de,fr;505,en;502,en;515,en;466,zh-TW;454,zh-HK,en;525,en;404,en,hi-IN,ta,te-IN;405,en,hi-IN,ta,te-IN;460,zh-CN;"
            + "724,pt-BR;520,th-TH,en;470,en;226,ro-RO;452,en,vi-VN;510,en,id-ID;730,es-US;732,es-US;219,hr-HR;202,el-GR;"
            + "284,bg-BG;250,ru-RU;255,uk-UA,ru-RU;220,sr-YU;293,sl-SI;655,en;425,he-IL;722,es-US,es-ES;248,et-EE;401,ru-RU;247,lv-LV;246,lt-LT;530,en";
        }

        // Divide rules into MCC entries
        String[] mccRules = Util.split(list, ";");
        if (mccRules == null || mccRules.length == 0)
        {
            return;
        }
        
        for (int i = 0; i < mccRules.length; i++)
        {
            String[] langRules = Util.split(mccRules[i], ",");
            if (langRules.length == 1)
            {
                // MCC added with no primary language (a fallback)
                String[] value = new String[1];
                value[0] = "";
                // A lone MCC gets the [""] marker, which isAllowed treats as accepting every
                // language.
                ruleTable.put(langRules[0], value);
            }
            else if(langRules.length > 1)
            {
                String[] value = new String[langRules.length - 1];
                for(int j=1; j<langRules.length; j++)
                {
                    value[j-1]=langRules[j];
                }
                // A later duplicate of an MCC replaces the earlier one.
                ruleTable.put(langRules[0], value);
            }
        }
        
    }

}
