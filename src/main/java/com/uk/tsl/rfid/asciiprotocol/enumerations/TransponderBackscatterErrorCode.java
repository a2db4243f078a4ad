package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration of the error code that a transponder sends back when it cannot do an access
 */

public class TransponderBackscatterErrorCode extends EnumerationBase
{
    /**
      The value is not specified
    */
    public static TransponderBackscatterErrorCode NOT_SPECIFIED = null;

    /**
      An error that no other code covers
    */
    public static final TransponderBackscatterErrorCode OTHER_ERROR = new TransponderBackscatterErrorCode("00", "An error that no other code covers");

    /**
      The memory location does not exist
    */
    public static final TransponderBackscatterErrorCode MEMORY_OVERRUN = new TransponderBackscatterErrorCode("03", "The memory location does not exist");

    /**
      The memory location is locked or permalocked
    */
    public static final TransponderBackscatterErrorCode MEMORY_LOCKED = new TransponderBackscatterErrorCode("04", "The memory location is locked or permalocked");

    /**
      The transponder has too little power to write its memory
    */
    public static final TransponderBackscatterErrorCode INSUFFICIENT_POWER = new TransponderBackscatterErrorCode("0B", "The transponder has too little power to write its memory");

    /**
      The transponder does not report error codes
    */
    public static final TransponderBackscatterErrorCode NON_SPECIFIC = new TransponderBackscatterErrorCode("0F", "The transponder does not report error codes");

    /**
     * Runs once per constant during class initialisation, registering its code for Parse.
     */
    private TransponderBackscatterErrorCode(String code, String description)
    {
        super(code, description);

        // Constants are constructed before modesByCode is reached in static initialisation, so
        // the map keeps no initializer.
        if (modesByCode == null)
        {
            modesByCode = new HashMap<String, TransponderBackscatterErrorCode>();
        }
        modesByCode.put(code, this);
    }

    /**
     * This array must follow the constants. Its first entry, NOT_SPECIFIED, is null.
     */
    private static final TransponderBackscatterErrorCode[] modes =
        {
            NOT_SPECIFIED,
            OTHER_ERROR,
            MEMORY_OVERRUN,
            MEMORY_LOCKED,
            INSUFFICIENT_POWER,
            NON_SPECIFIC
        };

    /** @return a list of the values
     **/
    public static final TransponderBackscatterErrorCode[] getValues()
    {
        // The shared array itself, whose first element is null; callers iterating it must allow
        // for that.
        return modes;
    }

    /**
     * An initializer here would run after the constants and replace the filled map with an empty
     * one.
     */
    private static HashMap<String, TransponderBackscatterErrorCode> modesByCode;

    /** Returns the corresponding enumeration value for the given parameter
     *
     * @param parameter The value to parse
     * @return the matching value
     */
    public static final TransponderBackscatterErrorCode Parse(String parameter)
    {
        // Two-character codes compared as text, case-sensitive: "0B" gives INSUFFICIENT_POWER,
        // while "0b" or "B" throws. Codes outside the five, such as "01", throw rather than
        // mapping to OTHER_ERROR. A null parameter throws NullPointerException.
        String trimmedParam = parameter.trim();
        if (TransponderBackscatterErrorCode.modesByCode.containsKey(trimmedParam))
        {
            return modesByCode.get(trimmedParam);
        }
        String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, TransponderBackscatterErrorCode.class.getName());
        throw new IllegalArgumentException(errorMessage);
    }

}
