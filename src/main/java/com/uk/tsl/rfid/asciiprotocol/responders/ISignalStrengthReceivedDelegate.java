package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * Receives the signal strength values that the reader reports
 */
public interface ISignalStrengthReceivedDelegate
{
    /**
     * Called whenever a signal strength value is received
     * @param value - the signal strength, or null when the reader has no value
     */
    void signalStrengthReceived(Integer value);
}
