package com.uk.tsl.rfid.asciiprotocol.device;

import com.uk.tsl.utils.Observable;

import java.util.ArrayList;

/**
 * A connection to a reader that carries lines of ASCII text
 */
public interface IAsciiTransport extends INamedReader
{
    TransportType type();

    /**
     * @return the identifier of the device at the other end (USB serial number or Bluetooth address)
     */
    String id();

    /**
     * Starts connecting
     *
     * @return true when a connection attempt was started
     */
    boolean connect();

    void disconnect();

    /**
     * Observers get each new state as the argument; value() gives the current one at any time.
     */
    ConnectionStatus connectionStatus();

    /**
     * @return the event that delivers each batch of received lines, without their line ends
     */
    Observable<ArrayList<String>> linesReceivedEvent();

    /**
     * Sends the line as given
     */
    void writeLine(String line);
}
