package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * Receives the number of signal strength lines counted for one inventory or filtered command.
 */
public interface ISignalStrengthCountDelegate
{
    /**
     * Called whenever a signal strength count is available
     * @param count - the count of signal strength records 
     */
    void signalStrengthCount(Integer count);
}
