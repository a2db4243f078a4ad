/*
 * Maps the authentication chip states reported by the protocol to fixed instances, each built with
 * its argument text and a description. Each instance is registered in a static lookup as it is
 * constructed, and Parse turns reply text back into one of those instances.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

public class AuthenticationChipState extends EnumerationBase
{
    public final static AuthenticationChipState NOT_PRESENT = new AuthenticationChipState("Not fitted", "The chip is Not Present");
    public final static AuthenticationChipState PASSED = new AuthenticationChipState("Passed", "The chip Passed");
    public final static AuthenticationChipState FAILED = new AuthenticationChipState("Failed", "The chip Failed");

    private final static AuthenticationChipState[] valueArray = new AuthenticationChipState[] { NOT_PRESENT, PASSED, FAILED };

    private static HashMap<String, AuthenticationChipState> argumentLookup;

    private AuthenticationChipState(String argument, String description) {
        super(argument, description);

        // The map is created here rather than in its declaration because the constants above are
        // built first; an initializer on the declaration would run afterwards and replace the
        // filled map.
        if (argumentLookup == null) {
            argumentLookup = new HashMap<String, AuthenticationChipState>();
        }
        argumentLookup.put(argument, this);
    }

    /**
     * Returns an array of all possible values of this enumeration
     */
    public final static AuthenticationChipState[] getValues() {
        return valueArray;
    }

    public static final AuthenticationChipState Parse(String parameter) {
        String key = parameter.trim();

        if (argumentLookup.containsKey(key)) {
            return argumentLookup.get(key);
        }
        String message = String.format("'%s' is not recognised as a value of %s", parameter, AuthenticationChipState.class.getName());
        throw new IllegalArgumentException(message);
    }
}
