package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration of the flag of the transponders that a select changes
 */

public class SelectTarget extends EnumerationBase
{
    /**
      The value is not specified
    */
    public static SelectTarget NOT_SPECIFIED = null;

    /**
      The inventoried flag of session 0
    */
    public static final SelectTarget SESSION_0 = new SelectTarget("s0", "The inventoried flag of session 0");

    /**
      The inventoried flag of session 1
    */
    public static final SelectTarget SESSION_1 = new SelectTarget("s1", "The inventoried flag of session 1");

    /**
      The inventoried flag of session 2
    */
    public static final SelectTarget SESSION_2 = new SelectTarget("s2", "The inventoried flag of session 2");

    /**
      The inventoried flag of session 3
    */
    public static final SelectTarget SESSION_3 = new SelectTarget("s3", "The inventoried flag of session 3");

    /**
      The selected (SL) flag
    */
    public static final SelectTarget SELECTED = new SelectTarget("sl", "The selected (SL) flag");

    /**
     * Runs once per constant during class initialisation, registering its code for Parse.
     */
    private SelectTarget(String code, String description)
    {
        super(code, description);

        // Constants are constructed before modesByCode is reached in static initialisation, so
        // the map keeps no initializer.
        if (modesByCode == null)
        {
            modesByCode = new HashMap<String, SelectTarget>();
        }
        modesByCode.put(code, this);
    }

    /**
     * This array must follow the constants. Its first entry, NOT_SPECIFIED, is null.
     */
    private static final SelectTarget[] modes =
        {
            NOT_SPECIFIED,
            SESSION_0,
            SESSION_1,
            SESSION_2,
            SESSION_3,
            SELECTED
        };

    /** @return a list of the values
     **/
    public static final SelectTarget[] getValues()
    {
        // The shared array itself, whose first element is null; callers iterating it must allow
        // for that.
        return modes;
    }

    /**
     * An initializer here would run after the constants and replace the filled map with an empty
     * one. The codes repeat those of QuerySession, but each class keeps its own map.
     */
    private static HashMap<String, SelectTarget> modesByCode;

    /** Returns the corresponding enumeration value for the given parameter
     *
     * @param parameter The value to parse
     * @return the matching value
     */
    public static final SelectTarget Parse(String parameter)
    {
        // Case-sensitive: " s1" gives SESSION_1 and "sl" SELECTED, while "SL" throws. A null
        // parameter throws NullPointerException.
        String trimmedParam = parameter.trim();
        if (SelectTarget.modesByCode.containsKey(trimmedParam))
        {
            return modesByCode.get(trimmedParam);
        }
        String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, SelectTarget.class.getName());
        throw new IllegalArgumentException(errorMessage);
    }

}
