package com.uk.tsl.rfid.asciiprotocol.commands.hflf;

import com.uk.tsl.rfid.asciiprotocol.enumerations.EnumerationBase;

import java.util.HashMap;

/**
 * Defines the supported data formats
 */
public class FormatType extends EnumerationBase
{
    /**
     * Never assigned, so this is null; commands treat it as "not set" and leave the option off the
     * command line.
     */
    public static FormatType NOT_SPECIFIED;
    
    public static final FormatType HEX = new FormatType("hex", "Hex format");
    public static final FormatType ASCII = new FormatType("asc", "ASCII format");

    /**
     * The first slot is null because NOT_SPECIFIED has no instance.
     */
    private static final FormatType[] values = new FormatType[] { NOT_SPECIFIED, HEX, ASCII };
    public static final FormatType[] getValues() { return values; }
    
    // Map which maps from device values to Enumeration values (filled in by the constructor)
    private static HashMap<String, FormatType> valueMap;
    
    /**
     * The map is created on first construction because HEX and ASCII run this before any
     * initialiser of valueMap could.
     */
    private FormatType(String argument, String description)
    {
        super(argument, description);
        if (valueMap == null)
        {
            valueMap = new HashMap<String, FormatType>();
        }
        valueMap.put(argument, this);
    }
    
    /**
     * Parses a string to find the EnumerationBase subclass instance that it represents
     * 
     * @param parameter String the argument to be parsed
     * @return the FormatType represented by the string
     * @exception IllegalArgumentException thrown if the string does not represent a FormatType
     */
    public static final FormatType Parse(String parameter)
    {
        // Only surrounding whitespace is removed and matching is case sensitive; null input throws
        // before the lookup.
        String param = parameter.trim();
        if (valueMap.containsKey(param))
        {
            return valueMap.get(param);
        }
        else
        {
            throw new IllegalArgumentException(String.format("'%s' is not recognised as a value of %s", parameter,
                                                             FormatType.class.getName()));
        }
    }    
}
