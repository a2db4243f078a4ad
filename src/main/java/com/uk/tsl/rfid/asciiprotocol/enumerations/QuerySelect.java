package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration of the transponders that a query addresses, by their selected (SL) flag
 */

public class QuerySelect extends EnumerationBase
{
    /**
      The value is not specified
    */
    public static QuerySelect NOT_SPECIFIED = null;

    /**
      All transponders
    */
    public static final QuerySelect ALL = new QuerySelect("all", "All transponders");

    /**
      Only the transponders whose SL flag is deasserted
    */
    public static final QuerySelect NOT_SELECTED = new QuerySelect("nsl", "Only the transponders whose SL flag is deasserted");

    /**
      Only the transponders whose SL flag is asserted
    */
    public static final QuerySelect SELECTED = new QuerySelect("sl", "Only the transponders whose SL flag is asserted");

    /**
     * Runs once per constant during class initialisation, registering its code for Parse.
     */
    private QuerySelect(String code, String description)
    {
        super(code, description);

        // Constants are constructed before modesByCode is reached in static initialisation, so
        // the map keeps no initializer.
        if (modesByCode == null)
        {
            modesByCode = new HashMap<String, QuerySelect>();
        }
        modesByCode.put(code, this);
    }

    /**
     * This array must follow the constants. Its first entry, NOT_SPECIFIED, is null.
     */
    private static final QuerySelect[] modes =
        {
            NOT_SPECIFIED,
            ALL,
            NOT_SELECTED,
            SELECTED
        };

    /** @return a list of the values
     **/
    public static final QuerySelect[] getValues()
    {
        // The shared array itself, whose first element is null; callers iterating it must allow
        // for that.
        return modes;
    }

    /**
     * An initializer here would run after the constants and replace the filled map with an empty
     * one.
     */
    private static HashMap<String, QuerySelect> modesByCode;

    /** Returns the corresponding enumeration value for the given parameter
     *
     * @param parameter The value to parse
     * @return the matching value
     */
    public static final QuerySelect Parse(String parameter)
    {
        // Whole codes only, case-sensitive: "sl" gives SELECTED and "nsl" NOT_SELECTED, while "SL"
        // throws. A null parameter throws NullPointerException.
        String trimmedParam = parameter.trim();
        if (QuerySelect.modesByCode.containsKey(trimmedParam))
        {
            return modesByCode.get(trimmedParam);
        }
        String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, QuerySelect.class.getName());
        throw new IllegalArgumentException(errorMessage);
    }

}
