package com.uk.tsl.rfid.asciiprotocol.device;

/**
 * The kinds of transport through which a reader is reached
 */
public enum TransportType
{
    /**
     * A real constant, unlike the null NOT_SPECIFIED of the enumerations classes.
     */
    NOT_SPECIFIED,
    USB,
    BLUETOOTH,
    BLE
}
