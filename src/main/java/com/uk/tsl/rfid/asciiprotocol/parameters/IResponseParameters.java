package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

/**
 * The parameters that shape a command's response: IncludeDateTime = YES adds the date and time
 * to the reported transponders, UseAlert = YES makes the reader alert the user.
 */
public interface IResponseParameters
{
    /**
     * Only NOT_SPECIFIED leaves an option unsent. NO is sent explicitly.
     */
    TriState getIncludeDateTime();
    void setIncludeDateTime(TriState value);

    TriState getUseAlert();
    void setUseAlert(TriState value);
}
