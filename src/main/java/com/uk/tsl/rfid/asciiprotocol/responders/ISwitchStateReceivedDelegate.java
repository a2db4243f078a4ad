package com.uk.tsl.rfid.asciiprotocol.responders;

import com.uk.tsl.rfid.asciiprotocol.enumerations.SwitchState;

/**
 * Receives the switch state that the reader reports
 */
public interface ISwitchStateReceivedDelegate
{
    /**
     * Called whenever a switch state is received
     * @param state - the switch state
     */
    void switchStateReceived(SwitchState state);
}
