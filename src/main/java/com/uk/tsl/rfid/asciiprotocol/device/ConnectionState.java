package com.uk.tsl.rfid.asciiprotocol.device;

/**
 * The states of a transport's connection
 */
public enum ConnectionState
{
    /**
     * The starting value of every ConnectionStatus.
     */
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    LOST
}
