/*
 * Defines the duplicate removal settings as fixed instances whose constructors register them by
 * argument in a static map, and Parse maps command or reply text back to them. getValues returns
 * them in declaration order, led by NOT_SPECIFIED, which is null because nothing assigns it.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

public class DuplicateRemovalMode extends EnumerationBase
{
    public static DuplicateRemovalMode NOT_SPECIFIED;
    public final static DuplicateRemovalMode OFF = new DuplicateRemovalMode("off", "duplicate removal is off");
    public final static DuplicateRemovalMode ON = new DuplicateRemovalMode("on", "duplicate removal is on");
    public final static DuplicateRemovalMode ROUND = new DuplicateRemovalMode("rnd", "duplicate removal is on and applies only to each inventory round");
    public final static DuplicateRemovalMode REPORT = new DuplicateRemovalMode("rep", "duplicates are recognised, but not removed, only reported ");
    public final static DuplicateRemovalMode CLEAR = new DuplicateRemovalMode("clr", "The duplicate cache will be cleared");

    private final static DuplicateRemovalMode[] valueArray = new DuplicateRemovalMode[] { NOT_SPECIFIED, OFF, ON, ROUND, REPORT, CLEAR };

    private static HashMap<String, DuplicateRemovalMode> argumentLookup;

    private DuplicateRemovalMode(String argument, String description) {
        super(argument, description);

        if (argumentLookup == null) {
            argumentLookup = new HashMap<String, DuplicateRemovalMode>();
        }
        // Each argument here is distinct, so no put overwrites another; a repeated argument would
        // leave only the last instance reachable through Parse.
        argumentLookup.put(argument, this);
    }

    /**
     * Returns an array of all possible values of this enumeration
     */
    public final static DuplicateRemovalMode[] getValues() {
        return valueArray;
    }

    public static final DuplicateRemovalMode Parse(String parameter) {
        String key = parameter.trim();

        // Matching is exact after trimming: "rnd" gives ROUND, while "RND" or "round" throw
        // IllegalArgumentException.
        if (argumentLookup.containsKey(key)) {
            return argumentLookup.get(key);
        }
        String message = String.format("'%s' is not recognised as a value of %s", parameter, DuplicateRemovalMode.class.getName());
        throw new IllegalArgumentException(message);
    }
}
