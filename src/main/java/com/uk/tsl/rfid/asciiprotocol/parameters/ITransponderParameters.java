package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

/**
 * The parameters of a transponder access: the AccessPassword (eight hexadecimal digits) and which
 * values are reported for each transponder (checksum, index, PC word and RSSI).
 */
public interface ITransponderParameters
{
    /**
     * Null leaves the password unsent. Any other value is sent as given without checking.
     */
    String getAccessPassword();
    void setAccessPassword(String value);

    TriState getIncludeChecksum();
    void setIncludeChecksum(TriState value);

    TriState getIncludeIndex();
    void setIncludeIndex(TriState value);

    TriState getIncludePC();
    void setIncludePC(TriState value);

    TriState getIncludeTransponderRssi();
    void setIncludeTransponderRssi(TriState value);
}
