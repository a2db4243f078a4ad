package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration of the memory bank of a transponder
 */

public class Databank extends EnumerationBase
{
    /**
      The value is not specified
    */
    public static Databank NOT_SPECIFIED = null;

    /**
      The reserved bank, holding the kill and access passwords
    */
    public static final Databank RESERVED = new Databank("res", "The reserved bank, holding the kill and access passwords");

    /**
      The EPC bank
    */
    public static final Databank ELECTRONIC_PRODUCT_CODE = new Databank("epc", "The EPC bank");

    /**
      The TID bank
    */
    public static final Databank TRANSPONDER_IDENTIFIER = new Databank("tid", "The TID bank");

    /**
      The user bank
    */
    public static final Databank USER = new Databank("usr", "The user bank");

    /**
     * Runs once per constant during class initialisation, registering its code for Parse.
     */
    private Databank(String code, String description)
    {
        super(code, description);

        // Constants are constructed before modesByCode is reached in static initialisation, so
        // the map keeps no initializer.
        if (modesByCode == null)
        {
            modesByCode = new HashMap<String, Databank>();
        }
        // A second constant with the same code would replace the first here.
        modesByCode.put(code, this);
    }

    /**
     * This array must follow the constants. Its first entry, NOT_SPECIFIED, is null.
     */
    private static final Databank[] modes =
        {
            NOT_SPECIFIED,
            RESERVED,
            ELECTRONIC_PRODUCT_CODE,
            TRANSPONDER_IDENTIFIER,
            USER
        };

    /** @return a list of the values
     **/
    public static final Databank[] getValues()
    {
        // The shared array itself, whose first element is null; callers iterating it must allow
        // for that.
        return modes;
    }

    /**
     * An initializer here would run after the constants and replace the filled map with an empty
     * one.
     */
    private static HashMap<String, Databank> modesByCode;

    /** Returns the corresponding enumeration value for the given parameter
     *
     * @param parameter The value to parse
     * @return the matching value
     */
    public static final Databank Parse(String parameter)
    {
        // Only surrounding whitespace is dropped and matching is case-sensitive: " epc " gives
        // ELECTRONIC_PRODUCT_CODE, "EPC" throws. A null parameter throws NullPointerException.
        String trimmedParam = parameter.trim();
        if (Databank.modesByCode.containsKey(trimmedParam))
        {
            return modesByCode.get(trimmedParam);
        }
        String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, Databank.class.getName());
        throw new IllegalArgumentException(errorMessage);
    }

}
