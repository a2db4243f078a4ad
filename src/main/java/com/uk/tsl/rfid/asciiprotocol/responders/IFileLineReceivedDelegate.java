package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * Receives the lines of a file that the reader sends
 */
public interface IFileLineReceivedDelegate
{
    /**
     * Called for each line of the file, then once with a null line when the file has ended
     * @param line - the line received, or null at the end of the file
     * @param moreAvailable - true if more lines are available
     */
    void fileLineReceived(String line, boolean moreAvailable);
}
