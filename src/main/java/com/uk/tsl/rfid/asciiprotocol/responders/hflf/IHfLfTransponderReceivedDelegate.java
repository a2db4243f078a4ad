package com.uk.tsl.rfid.asciiprotocol.responders.hflf;

/**
 * Receives each HF/LF tag record as it is completed
 */
public interface IHfLfTransponderReceivedDelegate
{
    /**
     * Called for each completed tag
     * @param transponder the tag's data
     * @param moreAvailable true when the tag was completed by the start of another in the same response
     */
    void transponderReceived(HfLfTransponderData transponder, boolean moreAvailable);
}
