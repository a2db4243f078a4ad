package com.uk.tsl.rfid.asciiprotocol.commands.hflf;

import com.uk.tsl.rfid.asciiprotocol.enumerations.EnumerationBase;

import java.util.HashMap;

/**
 * Defines the supported decoder types
 */
public class DecoderType extends EnumerationBase
{
    /**
     * Never assigned, so this is null; it acts as the "not set" marker that commands compare
     * against by reference and never send.
     */
    public static DecoderType NOT_SPECIFIED;
    
    public static final DecoderType OFF = new DecoderType("off", "No decoding");
    public static final DecoderType I88 = new DecoderType("i88", "IdentiFUEL 88-bit Tag decoding");

    /**
     * Holds null in the first slot because NOT_SPECIFIED is never assigned; callers iterating the
     * values must allow for it.
     */
    private static final DecoderType[] values = new DecoderType[] { NOT_SPECIFIED, OFF, I88 };
    public static final DecoderType[] getValues() { return values; }
    
    // Map which maps from device values to Enumeration values (filled in by the constructor)
    private static HashMap<String, DecoderType> valueMap;
    
    /**
     * Static fields initialise in source order, so the map is created lazily here; a field
     * initialiser for it would run after OFF and I88 and lose them.
     */
    private DecoderType(String argument, String description)
    {
        super(argument, description);
        if (valueMap == null)
        {
            valueMap = new HashMap<String, DecoderType>();
        }
        valueMap.put(argument, this);
    }
    
    /**
     * Parses a string to find the EnumerationBase subclass instance that it represents
     * 
     * @param parameter String the argument to be parsed
     * @return the DecoderType represented by the string
     * @exception IllegalArgumentException thrown if the string does not represent a DecoderType
     */
    public static final DecoderType Parse(String parameter)
    {
        // Only surrounding whitespace is removed and matching is case sensitive, so "OFF" fails. A
        // null parameter throws before the lookup.
        String param = parameter.trim();
        if (valueMap.containsKey(param))
        {
            return valueMap.get(param);
        }
        else
        {
            throw new IllegalArgumentException(String.format("'%s' is not recognised as a value of %s", parameter,
                                                             DecoderType.class.getName()));
        }
    }    
}
