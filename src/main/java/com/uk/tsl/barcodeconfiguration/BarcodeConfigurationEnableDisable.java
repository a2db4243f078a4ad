package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

/**
 * A register holding a boolean setting, where zero means disabled and any non-zero value means
 * enabled.
 */
public class BarcodeConfigurationEnableDisable extends ReaderSettingBase
{
    /**
     * Constructor
     *
     * @param commander      The object that can execute this setting
     * @param readerAddress  The reader setting address
     * @param factoryDefault The factory default value
     */
    public BarcodeConfigurationEnableDisable(IAsciiCommandExecuting commander, int readerAddress, int factoryDefault)
    {
        super(commander, readerAddress, factoryDefault);
    }

    /**
     * Get the factory default
     */
    public boolean getFactoryDefault()
    {
        // A default of 0 reads as false; any other number, not just 1, reads as true.
        return (0 != getFactoryDefaultInternal());
    }

    /**
     * Checks whether the setting is enabled
     */
    public boolean isEnabled()
    {
        // Assume 0 is the only 'not enabled' value and anything else is 'enabled'
        return (0 != getValueInternal(0));
    }

    /**
     * Enable the setting
     */
    public void enable(ReaderMemory readerMemory)
    {
        // Enabling always writes 1, even though reading treats any non-zero value as enabled.
        setValueInternal(1, readerMemory);
    }

    /**
     * Disable the setting
     */
    public void disable(ReaderMemory readerMemory)
    {
        setValueInternal(0, readerMemory);
    }
}
