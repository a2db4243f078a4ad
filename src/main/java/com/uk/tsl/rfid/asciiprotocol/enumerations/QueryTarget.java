package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration of the state of the inventoried flag of the transponders that a query addresses
 */

public class QueryTarget extends EnumerationBase
{
    /**
      The value is not specified
    */
    public static QueryTarget NOT_SPECIFIED = null;

    /**
      Transponders whose inventoried flag is A
    */
    public static final QueryTarget TARGET_A = new QueryTarget("a", "Transponders whose inventoried flag is A");

    /**
      Transponders whose inventoried flag is B
    */
    public static final QueryTarget TARGET_B = new QueryTarget("b", "Transponders whose inventoried flag is B");

    /**
     * Runs once per constant during class initialisation, registering its code for Parse.
     */
    private QueryTarget(String code, String description)
    {
        super(code, description);

        // Constants are constructed before modesByCode is reached in static initialisation, so
        // the map keeps no initializer.
        if (modesByCode == null)
        {
            modesByCode = new HashMap<String, QueryTarget>();
        }
        modesByCode.put(code, this);
    }

    /**
     * This array must follow the constants. Its first entry, NOT_SPECIFIED, is null.
     */
    private static final QueryTarget[] modes =
        {
            NOT_SPECIFIED,
            TARGET_A,
            TARGET_B
        };

    /** @return a list of the values
     **/
    public static final QueryTarget[] getValues()
    {
        // The shared array itself, whose first element is null; callers iterating it must allow
        // for that.
        return modes;
    }

    /**
     * An initializer here would run after the constants and replace the filled map with an empty
     * one.
     */
    private static HashMap<String, QueryTarget> modesByCode;

    /** Returns the corresponding enumeration value for the given parameter
     *
     * @param parameter The value to parse
     * @return the matching value
     */
    public static final QueryTarget Parse(String parameter)
    {
        // Case-sensitive: "b" gives TARGET_B, while "B" throws. A null parameter throws
        // NullPointerException.
        String trimmedParam = parameter.trim();
        if (QueryTarget.modesByCode.containsKey(trimmedParam))
        {
            return modesByCode.get(trimmedParam);
        }
        String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, QueryTarget.class.getName());
        throw new IllegalArgumentException(errorMessage);
    }

}
