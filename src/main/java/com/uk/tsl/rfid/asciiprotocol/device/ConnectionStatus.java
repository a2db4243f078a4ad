package com.uk.tsl.rfid.asciiprotocol.device;

import java.util.Observable;

/**
 * The connection state of a transport. Each new value is sent to the observers, which read it back
 * with {@link #value()}.
 */
public class ConnectionStatus extends Observable
{
    /**
     * Volatile, so value() on any thread sees the most recent setValue.
     */
    private volatile ConnectionState value = ConnectionState.DISCONNECTED;

    public ConnectionState value()
    {
        return value;
    }

    public void setValue(ConnectionState value)
    {
        this.value = value;
        // Marked changed every time, so setting an unchanged state still notifies every observer,
        // on the calling thread.
        setChanged();
        notifyObservers(value);
    }
}
