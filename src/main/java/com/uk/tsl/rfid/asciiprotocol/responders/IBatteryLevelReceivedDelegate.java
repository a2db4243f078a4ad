package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * Receives the battery level that the reader reports
 */
public interface IBatteryLevelReceivedDelegate
{
    /**
     * Called whenever a battery level is received
     * @param level - the battery level as a percentage
     */
    void batteryLevelReceived(int level);
}
