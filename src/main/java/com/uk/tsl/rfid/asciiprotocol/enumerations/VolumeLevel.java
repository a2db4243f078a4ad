package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * The volume level for various ASCII protocol operations such as beeps/alerts
 */
public class VolumeLevel extends EnumerationBase
{
    public static final VolumeLevel LOW  = new VolumeLevel("low", "A low volume level");
    public static final VolumeLevel MEDIUM  = new VolumeLevel("med", "A medium volume level");
    public static final VolumeLevel HIGH  = new VolumeLevel("hig", "A high volume level");
    /**
     * Left null and non-final, so it is the first entry of getValues() and cannot be returned by
     * Parse, which only knows values registered by the constructor.
     */
    public static VolumeLevel NOT_SPECIFIED = null; 

    // All the values, shared by every call to getValues()
    private static final VolumeLevel[] values = new VolumeLevel[] {NOT_SPECIFIED, LOW, MEDIUM, HIGH};
    
    /**
     * Returns all the values of the VolumeLevel enumeration type
     * @return all the VolumeLevel values
     */
    public static final VolumeLevel[] getValues()
    {
        return values;
    }
    
    // A map of string values to VolumeLevel enumerated values
    private static HashMap<String, VolumeLevel> lookup;
    
    /**
     * Parses a string to return the corresponding VolumeLevel enumerated value
     * @param value The VolumeLevel as text
     * @return The corresponding VolumeLevel
     * @throws IllegalArgumentException
     */
    public static final VolumeLevel Parse(String value)
    {
        // Only surrounding whitespace is ignored. The match is exact and case-sensitive against
        // "low", "med" or "hig", and a null value throws before the lookup.
        String key = value.trim();
        if(lookup.containsKey(key))
        {
            return lookup.get(key);
        }
        
        String errorMessage = String.format("'%s' is not recognised as a value of %s", value, VolumeLevel.class.getName());
        throw new IllegalArgumentException(errorMessage);
    }
    
    /**
     * Private constructor.
     * @param value the value as text
     * @param description the description of the value
     */
    private VolumeLevel(String value, String description)
    {
        super(value, description);
        
        // The constants above are created before this class's later static fields are set up, so
        // the map is made here on first use. lookup has no initializer of its own, so it keeps the
        // entries added here; giving it one would wipe them.
        if(lookup == null)
        {
            lookup = new HashMap<String, VolumeLevel>();
        }
        lookup.put(value, this);
    }
}
