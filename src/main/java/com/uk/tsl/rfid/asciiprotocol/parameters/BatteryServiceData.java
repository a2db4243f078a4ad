package com.uk.tsl.rfid.asciiprotocol.parameters;

/**
 * The class holding all the fields from the BATTERY ? parameter
 */
public class BatteryServiceData
{
    private String rawValue;
    private String dateFitted;
    private String dateManufactured;
    private String batchNumber;
    private String serialNumber;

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
     * Parses the data into a BatteryServiceData
     * @param item the unparsed response
     * @return a new BatteryServiceData object
     */
    public static BatteryServiceData parse(String item)
    {
        // A null item throws when trimmed. The raw value is stored untrimmed.
        BatteryServiceData data = new BatteryServiceData();
        
        // Split at sequences of spaces
        String[] parts = item.trim().split(" +");
        
        // Set all the field values using the string parts
        data.setRawValue(item);        
        // The fields are positional: dated fitted, date manufactured, batch, then serial. Missing
        // trailing fields stay null, and any parts beyond the fourth are ignored.
        if(parts.length>0)
        {
            data.setDateFitted(parts[0]);
        }
        if (parts.length > 1)
        {
            data.setDateManufactured(parts[1]);
        }
        if (parts.length > 2)
        {
            data.setBatchNumber(parts[2]);
        }
        if (parts.length > 3)
        {
            data.setSerialNumber(parts[3]);
        }       
        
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
     * Getter for Date Fitted
     * @return Date Fitted
     */
    public String getDateFitted()
    {
        return dateFitted;
    }
    /**
     * Setter for Date Fitted
     * @param value the new date
     */
    public void setDateFitted(String value)
    {
        dateFitted = value;
    }

    /**
     * Getter for Date Manufactured
     * @return Date Manufactured
     */
    public String getDateManufactured()
    {
        return dateManufactured;
    }
    /**
     * Setter for Date Manufactured
     * @param value the new date
     */
    public void setDateManufactured(String value)
    {
        dateManufactured = value;
    }

    /**
     * Getter for Batch Number
     * @return Batch Number
     */
    public String getBatchNumber()
    {
        return batchNumber;
    }
    /**
     * Setter for Batch Number
     * @param value the new value
     */
    public void setBatchNumber(String value)
    {
        batchNumber = value;
    }

    /**
     * Getter for Serial Number
     * @return Serial Number
     */
    public String getSerialNumber()
    {
        return serialNumber;
    }
    /**
     * Setter for Serial Number
     * @param value the new value
     */
    public void setSerialNumber(String value)
    {
        serialNumber = value;
    }
}
