package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

/**
 * Static helper only; it never holds reader state, so each call probes the connected reader
 * afresh.
 */
public class BarcodeConfiguration
{

    // Disallow instantiation
    private BarcodeConfiguration()
    {
    }

    /**
     * Check for barcode configuration support
     *
     * @param commander - The AsciiCommander currently attached to the reader
     * @return boolean - True if the connected reader supports barcode configuration settings
     */
    public static boolean isSupported(AsciiCommander commander)
    {
        // Try to read setting at register address 0x08 (8) 
        if (commander == null)
            return false;

        // A disconnected commander cannot run the probe, so support is reported as absent rather
        // than attempting a command.
        if( ! commander.isConnected())
            return false;

        try
        {
            BarcodeConfigurationCommand bcCommand = BarcodeConfigurationCommand.createInstance();
            bcCommand.setAddress(8);
            commander.executeCommand(bcCommand);

            // Only the "001" and "004" error codes count as unsupported; any other code, including
            // other errors, is treated as supported.
            String errorCode = bcCommand.getErrorCode();
            // if the command was not recognised than it will return '001' 
            boolean isOk = !errorCode.contentEquals("001");

            // If the address is not recognised = then it will return '004'
            // Should not happen but check anyway
            isOk = (isOk && !errorCode.contentEquals("004"));

            return isOk;
        } catch (Exception e)
        {
            // Any failure while building or executing the probe is reported as no support instead
            // of propagating.
            return false;
        }
    }

}
