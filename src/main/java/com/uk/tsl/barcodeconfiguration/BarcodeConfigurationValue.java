package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

/**
 * A numeric register with an inclusive range, where zero is also accepted as a special value.
 */
public class BarcodeConfigurationValue extends ReaderSettingBase
{
    private int minimumValue;

    /**
     * Get the maximum value for this register
     */
    public int getMaximumValue()
    {
        return maximumValue;
    }

    private int maximumValue;

    /**
     * Set the maximum value for this setting
     */
    public void setMaximumValue(int value)
    {
        maximumValue = value;
    }

    /**
     * Get the minimum value for this register
     */
    public int getMinimumValue()
    {
        return minimumValue;
    }

    /**
     * Set the minimum value for this setting
     */
    public void setMinimumValue(int value)
    {
        minimumValue = value;
    }

    /**
     * Constructor
     *
     * @param commander      The object that can execute this setting
     * @param readerAddress  The reader setting address
     * @param minimumValue   The minimum value for the register
     * @param maximumValue   The maximum value for the register
     * @param factoryDefault The factory default value
     */
    public BarcodeConfigurationValue(IAsciiCommandExecuting commander, int readerAddress, int minimumValue, int maximumValue, int factoryDefault)
    {
        // Bounds are stored after the base constructor runs, so the base must not need them during
        // construction.
        super(commander, readerAddress, factoryDefault);
        setMinimumValue(minimumValue);
        setMaximumValue(maximumValue);
    }

    /**
     * Get the factory default
     */
    public int getFactoryDefault()
    {
        return getFactoryDefaultInternal();
    }

    /**
     * Get the value for this setting
     */
    public int getValue()
    {
        // An unread or unknown value falls back to the minimum, not to the factory default.
        return getValueInternal(getMinimumValue());
    }

    /**
     * Set the value for this setting
     */
    public void setValue(int value, ReaderMemory readerMemory)
    {
        // Only allow values within the bounds or 0 to be set
        if (value == 0 || (value >= getMinimumValue() && value <= getMaximumValue()))
        {
            // Out-of-range values are dropped with no error. For example, with bounds 5 to 55,
            // setting 4 or 56 does nothing, while 0 is still written.
            setValueInternal(value, readerMemory);
        }
    }

}
