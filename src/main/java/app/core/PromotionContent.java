/*
 * Selects an optional promotion text key and link for the device and the current operator.
 * getPromotion gets a platform name from the reference model or from the microedition.platform
 * property, and lookupRules finds a rules string for it. findEntry then returns the first entry
 * whose key matches MCC plus MNC, then MCC alone, then "Default". A rules string is a list of
 * ";"-separated entries of three comma fields: key, text key and link. getText turns the stored
 * key into a StringTable string.
 */
package app.core;

import control.ConfigurationManager;
import control.PropertyManager;
import app.text.StringTable;

public final class PromotionContent
{
    private String textKey;

    private String link;

    /**
     * Pairs of a platform name and a rules string. The "default" rules hold one entry with an
     * empty text and link, so findEntry yields null for it and the hardcoded fallback gives no
     * promotion.
     */
    private static final String[] defaultRules = { "default",
            "default,," };

    private PromotionContent(String textKey, String link)
    {
        this.textKey = textKey;
        this.link = link;
    }

    public static PromotionContent getPromotion()
    {
        PromotionContent result = null;
        try
        {

            // Define platform
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            // The reference model is tried first. It is null when the JMS file API is missing or
            // when no "RM-" line was read.
            String platform = deviceInfo.getReferenceModel();
            if (platform == null)
            {
                // No reference model available, use the platform property
                platform = DeviceInfo.getPlatform();
            }

            // Find available rules
            String rules = null;
            if (platform != null)
            {
                Logger.getInstance()
                        .info("AvailabilityChecker",
                                "getPromotionData()",
                                "platform: " + platform);
                rules = lookupRules(platform);
            }

            // Reached both when no platform is known and when the platform has no rules.
            // lookupRules matches "Default" against the hardcoded "default" without regard to
            // case.
            if (rules == null)
            {
                // Fallback
                rules = lookupRules("Default");
            }
            Logger.getInstance().info("AvailabilityChecker",
                    "getPromotionData()",
                    "used rules: " + rules);

            // Find content for the operator code
            if (rules != null)
            {
                String mcc = PropertyManager.getInstance().getMcc();
                String mnc = PropertyManager.getInstance().getMnc();

                // Find content for MCC-MNC combination
                result = findEntry(rules, mcc + mnc);
                // With MCC "244" and MNC "05", the keys tried are "24405", then "244", then
                // "Default".
                if (result == null)
                {
                    // MNC not found, find entry for MCC (wildcard MNC)
                    result = findEntry(rules, mcc);
                }

                if (result == null)
                {
                    // Fallback
                    result = findEntry(rules, "Default");
                }
            }

        }
        catch (Exception ex)
        {
            // The Exception is only logged, and the method returns whatever result held, which is
            // null unless a match was already found.
            Logger.getInstance().error(
                    "PromotionContent",
                    "getPromotionData()",
                    "Defining promotion content failed");
        }
        return result;
    }

    /**
     * Looks for the platform rules from the configuration manager and
     * hardcoded fallback defaults.
     */
    private static String lookupRules(String platform)
    {
        ConfigurationManager config = ConfigurationManager.getInstance();

        // Try configuration manager
        String rules = config.getProperty("Promotion-List-" + platform);
        // The configuration property "Promotion-List-<platform>" wins over the static lookup,
        // which in turn wins over the hardcoded table.
        if (rules != null)
        {
            return rules;
        }

        rules = ConfigurationManager.getPromotionList(platform);
        if (rules != null)
        {
            return rules;
        }

        // Try hardcoded defaults
        for (int i = 0; i < defaultRules.length; i = i + 2)
        {
            // The step of 2 keeps i on the platform names, and i + 1 is the matching rules string.
            if (defaultRules[i].equalsIgnoreCase(platform))
            {
                return defaultRules[i + 1];
            }
        }
        return null; // No rules found
    }

    /**
     * Finds the entry from the rules whose first field matches the given key
     * (an MCC and MNC combination, an MCC or "Default").
     */
    private static PromotionContent findEntry(String rules, String key)
    {
        // Define rules for the model
        String[] ruleValues = Util.split(rules, ";");
        if (ruleValues == null || ruleValues.length == 0)
        {
            return null;
        }

        // Loop through rules to find matching entry
        for (int j = 0; j < ruleValues.length; j++)
        {
            // Blank entries, such as the one after a trailing ";", are skipped. Util.split returns
            // null for an empty string, so rule.length would fail on them.
            if (ruleValues[j].trim().length() == 0)
            {
                continue;
            }
            String[] rule = Util.split(ruleValues[j], ",");
            // Entries without exactly three fields are ignored, so "24405,text1" never matches.
            // Write "24405,text1," for a text without a link, which splits into three fields.
            if (rule.length == 3
                    && rule[0].equalsIgnoreCase(key))
            {
                // Matching entry found
                String textKey = rule[1];
                if (textKey != null && textKey.trim().length() == 0)
                {
                    textKey = null;
                }
                String link = rule[2];
                if (link != null && link.trim().length() == 0)
                {
                    link = null;
                }
                if (textKey == null && link == null)
                {
                    // The first matching entry decides the result. An empty one returns null
                    // instead of searching further, and getPromotion then tries its next key.
                    return null; // Entries can be "empty"
                }
                return new PromotionContent(textKey, link);
            }
        }
        return null; // No rules found
    }

    public String getText()
    {
        String text = null;

        // equalsIgnoreCase with a null textKey is false, so a missing or unknown key falls through
        // every branch and null is returned.
        if ("text1".equalsIgnoreCase(textKey))
        {
            text = StringTable.get(59);
        }
        else if ("text2".equalsIgnoreCase(textKey))
        {
            text = StringTable.get(61);
        }
        else if ("text3".equalsIgnoreCase(textKey))
        {
            text = StringTable.get(62);
        }
        else if ("text4".equalsIgnoreCase(textKey))
        {
            text = StringTable.get(63);
        }
        else if ("text5".equalsIgnoreCase(textKey))
        {
            text = StringTable.get(64);
        }
        else if ("text6".equalsIgnoreCase(textKey))
        {
            text = StringTable.get(65);
        }
        else if ("text7".equalsIgnoreCase(textKey))
        {
            text = StringTable.get(66);
        }
        else if ("text8".equalsIgnoreCase(textKey))
        {
            text = StringTable.get(67);
        }
        else if ("text9".equalsIgnoreCase(textKey))
        {
            text = StringTable.get(68);
        }
        else if ("text10".equalsIgnoreCase(textKey))
        {
            // text10 uses index 60, which lies between the indices of text1 and text2.
            text = StringTable.get(60);
        }

        return text;
    }

    public String getLink()
    {
        // This is null when the matched entry had a blank link field.
        return link;
    }
}
