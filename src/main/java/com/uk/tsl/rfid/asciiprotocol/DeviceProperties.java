package com.uk.tsl.rfid.asciiprotocol;

import com.uk.tsl.rfid.asciiprotocol.commands.ShowRegionCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.VersionInformationCommand;

/**
 * The properties read from a reader when it connects
 */
public class DeviceProperties
{
    /**
     * The properties used when they could not be read from the reader; compared by identity
     */
    public static final DeviceProperties DEVICE_DEFAULTS = new DeviceProperties(null, null);

    /**
     * Null for DEVICE_DEFAULTS. The region command is not kept.
     */
    private final VersionInformationCommand informationCommand;

    /**
     * @param informationCommand the executed version information command
     * @param regionCommand the executed show region command
     */
    public DeviceProperties(VersionInformationCommand informationCommand, ShowRegionCommand regionCommand)
    {
        this.informationCommand = informationCommand;
    }

    /**
     * @return the version information read from the reader, or null for the defaults
     */
    public VersionInformationCommand getInformationCommand()
    {
        // Check for the defaults by identity with DEVICE_DEFAULTS. Another instance built from
        // nulls is not the same object.
        return informationCommand;
    }
}
