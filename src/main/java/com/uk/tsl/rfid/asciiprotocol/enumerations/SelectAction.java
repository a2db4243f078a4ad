package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration of the action a select takes on the transponders that match its mask and on those that do not
 */

public class SelectAction extends EnumerationBase
{
    /**
      The value is not specified
    */
    public static SelectAction NOT_SPECIFIED = null;

    /**
      Matching: assert SL or set inventoried to A; not matching: deassert SL or set inventoried to B
    */
    public static final SelectAction ASSERT_SET_NOT_DEASSERT_SET = new SelectAction("0", "Matching: assert SL or set inventoried to A; not matching: deassert SL or set inventoried to B");

    /**
      Matching: assert SL or set inventoried to A; not matching: do nothing
    */
    public static final SelectAction ASSERT_SET_NOT_NOTHING = new SelectAction("1", "Matching: assert SL or set inventoried to A; not matching: do nothing");

    /**
      Matching: do nothing; not matching: deassert SL or set inventoried to B
    */
    public static final SelectAction NOTHING_NOT_DEASSERT_SET = new SelectAction("2", "Matching: do nothing; not matching: deassert SL or set inventoried to B");

    /**
      Matching: negate SL or swap inventoried A and B; not matching: do nothing
    */
    public static final SelectAction TOGGLE_NOT_NOTHING = new SelectAction("3", "Matching: negate SL or swap inventoried A and B; not matching: do nothing");

    /**
      Matching: deassert SL or set inventoried to B; not matching: assert SL or set inventoried to A
    */
    public static final SelectAction DEASSERT_SET_NOT_ASSERT_SET = new SelectAction("4", "Matching: deassert SL or set inventoried to B; not matching: assert SL or set inventoried to A");

    /**
      Matching: deassert SL or set inventoried to B; not matching: do nothing
    */
    public static final SelectAction DEASSERT_SET_NOT_NOTHING = new SelectAction("5", "Matching: deassert SL or set inventoried to B; not matching: do nothing");

    /**
      Matching: do nothing; not matching: assert SL or set inventoried to A
    */
    public static final SelectAction NOTHING_NOT_ASSERT_SET = new SelectAction("6", "Matching: do nothing; not matching: assert SL or set inventoried to A");

    /**
      Matching: do nothing; not matching: negate SL or swap inventoried A and B
    */
    public static final SelectAction NOTHING_NOT_TOGGLE = new SelectAction("7", "Matching: do nothing; not matching: negate SL or swap inventoried A and B");

    /**
     * Runs once per constant during class initialisation, registering its code for Parse.
     */
    private SelectAction(String code, String description)
    {
        super(code, description);

        // Constants are constructed before modesByCode is reached in static initialisation, so
        // the map keeps no initializer.
        if (modesByCode == null)
        {
            modesByCode = new HashMap<String, SelectAction>();
        }
        // A second constant with the same code would replace the first here.
        modesByCode.put(code, this);
    }

    /**
     * This array must follow the constants. Its first entry, NOT_SPECIFIED, is null.
     */
    private static final SelectAction[] modes =
        {
            NOT_SPECIFIED,
            ASSERT_SET_NOT_DEASSERT_SET,
            ASSERT_SET_NOT_NOTHING,
            NOTHING_NOT_DEASSERT_SET,
            TOGGLE_NOT_NOTHING,
            DEASSERT_SET_NOT_ASSERT_SET,
            DEASSERT_SET_NOT_NOTHING,
            NOTHING_NOT_ASSERT_SET,
            NOTHING_NOT_TOGGLE
        };

    /** @return a list of the values
     **/
    public static final SelectAction[] getValues()
    {
        // The shared array itself. Index is code plus one, so element 4 is TOGGLE_NOT_NOTHING with
        // code "3"; element 0 is null.
        return modes;
    }

    /**
     * An initializer here would run after the constants and replace the filled map with an empty
     * one.
     */
    private static HashMap<String, SelectAction> modesByCode;

    /** Returns the corresponding enumeration value for the given parameter
     *
     * @param parameter The value to parse
     * @return the matching value
     */
    public static final SelectAction Parse(String parameter)
    {
        // Codes are the single digits "0" to "7": " 3 " gives TOGGLE_NOT_NOTHING, while "03" or
        // "8" throws. A null parameter throws NullPointerException.
        String trimmedParam = parameter.trim();
        if (SelectAction.modesByCode.containsKey(trimmedParam))
        {
            return modesByCode.get(trimmedParam);
        }
        // Shows the parameter as given, before trimming.
        String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, SelectAction.class.getName());
        throw new IllegalArgumentException(errorMessage);
    }

}
