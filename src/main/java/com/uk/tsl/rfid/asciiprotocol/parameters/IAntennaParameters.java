package com.uk.tsl.rfid.asciiprotocol.parameters;

/**
 * The antenna parameters of the commands that use the radio.
 * <p>
 * OutputPower is the output power in dBm; a negative value leaves it unspecified.
 */
public interface IAntennaParameters
{
    /**
     * Zero is a valid power. Only a negative value leaves the option unsent.
     */
    int getOutputPower();
    void setOutputPower(int value);
}
