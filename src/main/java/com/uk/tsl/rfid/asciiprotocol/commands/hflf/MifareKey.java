package com.uk.tsl.rfid.asciiprotocol.commands.hflf;

import com.uk.tsl.rfid.asciiprotocol.enumerations.EnumerationBase;

import java.util.HashMap;

/**
 * Defines the key type to use when authenticating an access
 */
public class MifareKey extends EnumerationBase
{
    /**
     * Never assigned, so this is null; it means no key option is sent.
     */
    public static MifareKey NOT_SPECIFIED;
    
    public static final MifareKey A = new MifareKey("a", "Key A is specified");
    public static final MifareKey B = new MifareKey("b", "Key B is specified");

    /**
     * The first slot is null because NOT_SPECIFIED has no instance.
     */
    private static final MifareKey[] values = new MifareKey[] { NOT_SPECIFIED, A, B };
    public static final MifareKey[] getValues() { return values; }
    
    // Map which maps from device values to Enumeration values (filled in by the constructor)
    private static HashMap<String, MifareKey> valueMap;
    
    /**
     * The map is created lazily because A and B are built before any initialiser for valueMap
     * would run.
     */
    private MifareKey(String argument, String description)
    {
        super(argument, description);
        if (valueMap == null)
        {
            valueMap = new HashMap<String, MifareKey>();
        }
        valueMap.put(argument, this);
    }
    
    /**
     * Parses a string to find the EnumerationBase subclass instance that it represents
     * 
     * @param parameter String the argument to be parsed
     * @return the MifareKey represented by the string
     * @exception IllegalArgumentException thrown if the string does not represent a MifareKey
     */
    public static final MifareKey Parse(String parameter)
    {
        // Only surrounding whitespace is removed; "A" does not match "a", and null input throws.
        String param = parameter.trim();
        if (valueMap.containsKey(param))
        {
            return valueMap.get(param);
        }
        else
        {
            throw new IllegalArgumentException(String.format("'%s' is not recognised as a value of %s", parameter,
                                                             MifareKey.class.getName()));
        }
    }    
}
