package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.utils.StringHelper;

import java.util.HashMap;

/**
 * The class holding all the fields from the BATTERY ? parameter
 */
public class BatteryHealthData
{
    private String rawValue;
    private String batteryStyle;
    private Integer voltage;
    private Integer cycleCount;
    private Integer designCapacity;
    private Integer fullyChargedCapacity;
    private Integer remainingCapacity;
    private Integer stateOfHealth;

    /**
     * Sets the unparsed response
     * 
     * @param value the raw response string
     */
    private void setRawValue(String value)
    {
        rawValue = value;
    }
    
    /**
     * Parses the data into a BatteryHealthData
     * @param item the unparsed response
     * @return a new BatteryHealthData object
     */
    public static BatteryHealthData parse(String item)
    {
        // Unknown keys are ignored. Any key that is missing leaves its field set from a null
        // string.
        BatteryHealthData data = new BatteryHealthData();
        
        // Split at spaces
        String[] tokens = item.split(" "); //$NON-NLS-1$
        
        // Split into key-value pairs and store in a map
        // The battery style sometimes appears without a key, so store that with the key "style".
        HashMap<String,String> map = new HashMap<String,String>();
        for (String token : tokens)
        {
            // Only the text between the first and second '=' is kept, so "a=b=c" stores "b" under
            // "a".
            String[] parts = token.split("="); //$NON-NLS-1$
            if(parts.length > 1)
            {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                map.put(parts[0].trim(), parts[1].trim());
            }
            else if(parts.length == 1 && parts[0].length() > 0)
            {
                map.put("style", parts[0].trim());
            }
        }
        
        // Set all the field values using the map
        data.setRawValue(item);        
        data.setBatteryStyle(map.get("style"));
        data.setVoltage(StringHelper.parseInteger(map.get("vo")));
        data.setDesignCapacity(StringHelper.parseInteger(map.get("dc")));
        data.setFullyChargedCapacity(StringHelper.parseInteger(map.get("fc")));
        data.setRemainingCapacity(StringHelper.parseInteger(map.get("rc")));
        data.setCycleCount(StringHelper.parseInteger(map.get("cc")));
        data.setStateOfHealth(StringHelper.parseInteger(map.get("sh")));
        
        return data;
    }
    
    /**
     * Returns the unparsed response
     * 
     * @return the raw response string
     */
    public String getRawValue()
    {
        return rawValue;
    }
    
    /**
     * Getter for battery style if given
     * @return the battery style
     */
    public String getBatteryStyle()
    {
        return batteryStyle;
    }
    /**
     * Setter for battery style
     */
    public void setBatteryStyle(String value)
    {
        batteryStyle = value;
    }

    /**
     * Getter for battery voltage
     * @return the battery voltage
     */
    public Integer getVoltage()
    {
        return voltage;
    }
    /**
     * Setter for battery voltage
     */
    public void setVoltage(Integer value)
    {
        voltage = value;
    }
    
    /**
     * Getter for battery cycle count if given
     * @return the battery cycle count
     */
    public Integer getCycleCount()
    {
        return cycleCount;
    }
    /**
     * Setter for battery cycle count
     */
    public void setCycleCount(Integer value)
    {
        cycleCount = value;
    }

    /**
     * Getter for design capacity of battery if given
     * @return the battery design capacity
     */
    public Integer getDesignCapacity()
    {
        return designCapacity;
    }
    /**
     * Setter for design capacity
     */
    public void setDesignCapacity(Integer value)
    {
        designCapacity = value;
    }
    
    /**
     * Getter for full charge capacity of battery if given
     * @return the battery full charge capacity
     */
    public Integer getFullyChargedCapacity()
    {
        return fullyChargedCapacity;
    }
    /**
     * Setter for fully charged capacity
     */
    public void setFullyChargedCapacity(Integer value)
    {
        fullyChargedCapacity = value;
    }
    
    /**
     * Getter for remaining battery charge capacity if given
     * @return the remaining battery capacity
     */
    public Integer getRemainingCapacity()
    {
        return remainingCapacity;
    }
    /**
     * Setter for remaining battery capacity
     */
    public void setRemainingCapacity(Integer value)
    {
        remainingCapacity = value;
    }
    
    /**
     * Getter for battery state of health
     * @return the battery state of health
     */
    public Integer getStateOfHealth()
    {
        return stateOfHealth;
    }
    /**
     * Setter for battery state of health
     */
    public void setStateOfHealth(Integer value)
    {
        stateOfHealth = value;
    }

}
