package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration of the way the number of slots of a query round is chosen
 */

public class QAlgorithm extends EnumerationBase
{
    /**
      The value is not specified
    */
    public static QAlgorithm NOT_SPECIFIED = null;

    /**
      The Q value stays as given
    */
    public static final QAlgorithm FIXED = new QAlgorithm("fix", "The Q value stays as given");

    /**
      The Q value, starting from the one given, follows the number of replies
    */
    public static final QAlgorithm DYNAMIC = new QAlgorithm("dyn", "The Q value, starting from the one given, follows the number of replies");

    /**
     * Runs once per constant during class initialisation, registering its code for Parse.
     */
    private QAlgorithm(String code, String description)
    {
        super(code, description);

        // Constants are constructed before modesByCode is reached in static initialisation, so
        // the map keeps no initializer.
        if (modesByCode == null)
        {
            modesByCode = new HashMap<String, QAlgorithm>();
        }
        modesByCode.put(code, this);
    }

    /**
     * This array must follow the constants. Its first entry, NOT_SPECIFIED, is null.
     */
    private static final QAlgorithm[] modes =
        {
            NOT_SPECIFIED,
            FIXED,
            DYNAMIC
        };

    /** @return a list of the values
     **/
    public static final QAlgorithm[] getValues()
    {
        // The shared array itself, whose first element is null; callers iterating it must allow
        // for that.
        return modes;
    }

    /**
     * An initializer here would run after the constants and replace the filled map with an empty
     * one.
     */
    private static HashMap<String, QAlgorithm> modesByCode;

    /** Returns the corresponding enumeration value for the given parameter
     *
     * @param parameter The value to parse
     * @return the matching value
     */
    public static final QAlgorithm Parse(String parameter)
    {
        // Whole codes only, case-sensitive: " dyn" gives DYNAMIC, but "fixed" or "FIX" throws. A
        // null parameter throws NullPointerException.
        String trimmedParam = parameter.trim();
        if (QAlgorithm.modesByCode.containsKey(trimmedParam))
        {
            return modesByCode.get(trimmedParam);
        }
        String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, QAlgorithm.class.getName());
        throw new IllegalArgumentException(errorMessage);
    }

}
