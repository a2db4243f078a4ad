/*
 * Represents the charge-only and charge-and-data modes as fixed instances, each registered in a
 * static map by argument when constructed. Parse trims its input and returns the registered
 * instance, so "cd" yields CHARGE_DATA.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

public class PopLoqMode extends EnumerationBase
{
    /**
     * Left unassigned, so it is null and Parse can never return it.
     */
    public static PopLoqMode NOT_SPECIFIED;
    public final static PopLoqMode CHARGE_ONLY = new PopLoqMode("co", "Charge only ");
    public final static PopLoqMode CHARGE_DATA = new PopLoqMode("cd", "Charge and data ");

    private final static PopLoqMode[] valueArray = new PopLoqMode[] { NOT_SPECIFIED, CHARGE_ONLY, CHARGE_DATA };

    private static HashMap<String, PopLoqMode> argumentLookup;

    private PopLoqMode(String argument, String description) {
        super(argument, description);

        if (argumentLookup == null) {
            argumentLookup = new HashMap<String, PopLoqMode>();
        }
        argumentLookup.put(argument, this);
    }

    /**
     * Returns an array of all possible values of this enumeration
     */
    public final static PopLoqMode[] getValues() {
        return valueArray;
    }

    public static final PopLoqMode Parse(String parameter) {
        // Only the ends are trimmed; a null parameter throws NullPointerException and an unknown
        // key throws IllegalArgumentException quoting the original text.
        String key = parameter.trim();

        if (argumentLookup.containsKey(key)) {
            return argumentLookup.get(key);
        }
        String message = String.format("'%s' is not recognised as a value of %s", parameter, PopLoqMode.class.getName());
        throw new IllegalArgumentException(message);
    }
}
