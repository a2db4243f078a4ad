package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * An object in the responder chain that is given each line received from the reader
 */
public interface IAsciiCommandResponder
{
    /**
     * Processes a received line
     *
     * @param fullLine the line received, without its line end
     * @param moreLinesAvailable true if more lines are available
     * @return true if the line was handled and should not be passed to later responders
     * @throws Exception when the line cannot be processed
     */
    boolean processReceivedLine(String fullLine, boolean moreLinesAvailable) throws Exception;

    /**
     * @return true when the response this responder waits for has finished
     */
    boolean isResponseFinished();

    /**
     * Clears the state of the last response
     */
    void clearLastResponse();
}
