/*
 * Lists the Bluetooth modes as fixed instances keyed by protocol argument, built in declaration
 * order and each added to a shared map by its constructor. Parse resolves a trimmed argument such
 * as "hid" to HID and throws for anything else.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

public class BluetoothMode extends EnumerationBase
{
    public static BluetoothMode NOT_SPECIFIED;
    public final static BluetoothMode SPP = new BluetoothMode("spp", "SPP mode");
    public final static BluetoothMode HID = new BluetoothMode("hid", "HID Mode");
    public final static BluetoothMode HII = new BluetoothMode("hii", "Apple HID Mode");

    /**
     * Holds four entries, the first null because NOT_SPECIFIED is never assigned.
     */
    private final static BluetoothMode[] valueArray = new BluetoothMode[] { NOT_SPECIFIED, SPP, HID, HII };

    private static HashMap<String, BluetoothMode> argumentLookup;

    private BluetoothMode(String argument, String description) {
        super(argument, description);

        if (argumentLookup == null) {
            argumentLookup = new HashMap<String, BluetoothMode>();
        }
        argumentLookup.put(argument, this);
    }

    /**
     * Returns an array of all possible values of this enumeration
     */
    public final static BluetoothMode[] getValues() {
        return valueArray;
    }

    public static final BluetoothMode Parse(String parameter) {
        String key = parameter.trim();

        if (argumentLookup.containsKey(key)) {
            return argumentLookup.get(key);
        }
        // The message shows the untrimmed input, so " xyz " is quoted with its spaces.
        String message = String.format("'%s' is not recognised as a value of %s", parameter, BluetoothMode.class.getName());
        throw new IllegalArgumentException(message);
    }
}
