package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * Receives the transponders that a command reports
 */
public interface ITransponderReceivedDelegate
{
    /**
     * Called for each transponder as it is completed
     *
     * @param transponder the transponder's data
     * @param moreAvailable true when another transponder of the same response follows
     */
    void transponderReceived(TransponderData transponder, boolean moreAvailable);
}
