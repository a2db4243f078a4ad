package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * Receives the lines that a responder forwards whole
 */
public interface ILineReceivedDelegate
{
    /**
     * Called for each line received
     * @param line - the line received
     */
    void fileLineReceived(String line);
}
