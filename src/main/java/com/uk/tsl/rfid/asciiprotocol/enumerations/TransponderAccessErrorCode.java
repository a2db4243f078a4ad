package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration of the reason the reader gives when it could not complete an access to a transponder
 */

public class TransponderAccessErrorCode extends EnumerationBase
{
    /**
      The value is not specified
    */
    public static TransponderAccessErrorCode NOT_SPECIFIED = null;

    /**
      The transponder did not reply
    */
    public static final TransponderAccessErrorCode NO_REPLY = new TransponderAccessErrorCode("01", "The transponder did not reply");

    /**
      The transponder's reply failed its checksum
    */
    public static final TransponderAccessErrorCode CRC_ERROR = new TransponderAccessErrorCode("02", "The transponder's reply failed its checksum");

    /**
      The transponder's reply carried another handle
    */
    public static final TransponderAccessErrorCode HANDLE_MISMATCH = new TransponderAccessErrorCode("03", "The transponder's reply carried another handle");

    /**
      The transponder did not accept the access password
    */
    public static final TransponderAccessErrorCode ACCESS_PASSWORD_INCORRECT = new TransponderAccessErrorCode("04", "The transponder did not accept the access password");

    /**
     * Runs once per constant during class initialisation, registering its code for Parse.
     */
    private TransponderAccessErrorCode(String code, String description)
    {
        super(code, description);

        // Constants are constructed before modesByCode is reached in static initialisation, so
        // the map keeps no initializer.
        if (modesByCode == null)
        {
            modesByCode = new HashMap<String, TransponderAccessErrorCode>();
        }
        modesByCode.put(code, this);
    }

    /**
     * This array must follow the constants. Its first entry, NOT_SPECIFIED, is null.
     */
    private static final TransponderAccessErrorCode[] modes =
        {
            NOT_SPECIFIED,
            NO_REPLY,
            CRC_ERROR,
            HANDLE_MISMATCH,
            ACCESS_PASSWORD_INCORRECT
        };

    /** @return a list of the values
     **/
    public static final TransponderAccessErrorCode[] getValues()
    {
        // The shared array itself, whose first element is null; callers iterating it must allow
        // for that.
        return modes;
    }

    /**
     * An initializer here would run after the constants and replace the filled map with an empty
     * one.
     */
    private static HashMap<String, TransponderAccessErrorCode> modesByCode;

    /** Returns the corresponding enumeration value for the given parameter
     *
     * @param parameter The value to parse
     * @return the matching value
     */
    public static final TransponderAccessErrorCode Parse(String parameter)
    {
        // Codes are two-digit strings compared as text, so the leading zero is required: "02"
        // gives CRC_ERROR, while "2" throws. "00" and "05" also throw. A null parameter throws
        // NullPointerException.
        String trimmedParam = parameter.trim();
        if (TransponderAccessErrorCode.modesByCode.containsKey(trimmedParam))
        {
            return modesByCode.get(trimmedParam);
        }
        String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, TransponderAccessErrorCode.class.getName());
        throw new IllegalArgumentException(errorMessage);
    }

}
