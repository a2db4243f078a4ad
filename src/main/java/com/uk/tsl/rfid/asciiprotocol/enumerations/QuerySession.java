package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration of the session that a query uses
 */

public class QuerySession extends EnumerationBase
{
    /**
      The value is not specified
    */
    public static QuerySession NOT_SPECIFIED = null;

    /**
      Session 0
    */
    public static final QuerySession SESSION_0 = new QuerySession("s0", "Session 0");

    /**
      Session 1
    */
    public static final QuerySession SESSION_1 = new QuerySession("s1", "Session 1");

    /**
      Session 2
    */
    public static final QuerySession SESSION_2 = new QuerySession("s2", "Session 2");

    /**
      Session 3
    */
    public static final QuerySession SESSION_3 = new QuerySession("s3", "Session 3");

    /**
     * Runs once per constant during class initialisation, registering its code for Parse.
     */
    private QuerySession(String code, String description)
    {
        super(code, description);

        // Constants are constructed before modesByCode is reached in static initialisation, so
        // the map keeps no initializer.
        if (modesByCode == null)
        {
            modesByCode = new HashMap<String, QuerySession>();
        }
        modesByCode.put(code, this);
    }

    /**
     * This array must follow the constants. Its first entry, NOT_SPECIFIED, is null.
     */
    private static final QuerySession[] modes =
        {
            NOT_SPECIFIED,
            SESSION_0,
            SESSION_1,
            SESSION_2,
            SESSION_3
        };

    /** @return a list of the values
     **/
    public static final QuerySession[] getValues()
    {
        // The shared array itself, whose first element is null; callers iterating it must allow
        // for that.
        return modes;
    }

    /**
     * An initializer here would run after the constants and replace the filled map with an empty
     * one.
     */
    private static HashMap<String, QuerySession> modesByCode;

    /** Returns the corresponding enumeration value for the given parameter
     *
     * @param parameter The value to parse
     * @return the matching value
     */
    public static final QuerySession Parse(String parameter)
    {
        // Case-sensitive, prefix required: " s2 " gives SESSION_2, while "2" or "S2" throws. A
        // null parameter throws NullPointerException.
        String trimmedParam = parameter.trim();
        if (QuerySession.modesByCode.containsKey(trimmedParam))
        {
            return modesByCode.get(trimmedParam);
        }
        String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, QuerySession.class.getName());
        throw new IllegalArgumentException(errorMessage);
    }

}
