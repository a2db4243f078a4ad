/*
 * Defines a fixed set of audible alert values, each pairing a protocol argument with a
 * description, and maps argument strings back to those values. Each constructor call registers its
 * instance in a shared lookup that Parse later reads.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

public class AudibleAlertMode extends EnumerationBase
{
    /**
     * Never assigned, so it stays null and is absent from the lookup.
     */
    public static AudibleAlertMode NOT_SPECIFIED;
    public final static AudibleAlertMode PER_ROUND = new AudibleAlertMode("off", "alert sound for each round returning tags");
    public final static AudibleAlertMode PER_TAG = new AudibleAlertMode("on", "alert sound for each tag returned");

    private final static AudibleAlertMode[] valueArray = new AudibleAlertMode[] { NOT_SPECIFIED, PER_ROUND, PER_TAG };

    private static HashMap<String, AudibleAlertMode> argumentLookup;

    private AudibleAlertMode(String argument, String description) {
        super(argument, description);

        if (argumentLookup == null) {
            argumentLookup = new HashMap<String, AudibleAlertMode>();
        }
        argumentLookup.put(argument, this);
    }

    /**
     * Returns an array of all possible values of this enumeration
     */
    public final static AudibleAlertMode[] getValues() {
        return valueArray;
    }

    public static final AudibleAlertMode Parse(String parameter) {
        // Parse(" on ") trims to "on" and returns PER_TAG, while "On" throws
        // IllegalArgumentException because matching is case-sensitive.
        String key = parameter.trim();

        if (argumentLookup.containsKey(key)) {
            return argumentLookup.get(key);
        }
        String message = String.format("'%s' is not recognised as a value of %s", parameter, AudibleAlertMode.class.getName());
        throw new IllegalArgumentException(message);
    }
}
