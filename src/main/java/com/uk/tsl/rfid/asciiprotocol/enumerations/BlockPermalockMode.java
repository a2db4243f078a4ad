/*
 * Holds the read and write modes for a block permalock operation as fixed instances that register
 * their arguments in a static map when built, so Parse can resolve "rd" or "wr" to the matching
 * instance.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

public class BlockPermalockMode extends EnumerationBase
{
    public static BlockPermalockMode NOT_SPECIFIED;
    public final static BlockPermalockMode READ = new BlockPermalockMode("rd", "The operation will Read the Block Permalock state");
    public final static BlockPermalockMode WRITE = new BlockPermalockMode("wr", "The operation will write the Block Permalock state");

    /**
     * Declared after the constants so that it captures them; NOT_SPECIFIED has no value and so is
     * stored here as null.
     */
    private final static BlockPermalockMode[] valueArray = new BlockPermalockMode[] { NOT_SPECIFIED, READ, WRITE };

    private static HashMap<String, BlockPermalockMode> argumentLookup;

    private BlockPermalockMode(String argument, String description) {
        super(argument, description);

        if (argumentLookup == null) {
            argumentLookup = new HashMap<String, BlockPermalockMode>();
        }
        argumentLookup.put(argument, this);
    }

    /**
     * Returns an array of all possible values of this enumeration
     */
    public final static BlockPermalockMode[] getValues() {
        return valueArray;
    }

    public static final BlockPermalockMode Parse(String parameter) {
        // A null parameter fails here with NullPointerException before any lookup.
        String key = parameter.trim();

        if (argumentLookup.containsKey(key)) {
            return argumentLookup.get(key);
        }
        String message = String.format("'%s' is not recognised as a value of %s", parameter, BlockPermalockMode.class.getName());
        throw new IllegalArgumentException(message);
    }
}
