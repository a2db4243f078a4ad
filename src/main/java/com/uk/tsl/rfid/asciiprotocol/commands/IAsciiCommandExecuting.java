package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;

/**
 * Something that executes commands and passes the received lines through a chain of responders
 */
public interface IAsciiCommandExecuting
{
    /**
     * Executes a command and blocks until it completes or times out
     */
    void executeCommand(IAsciiCommand command);

    /**
     * The responder joins the chain that every received line passes through.
     */
    void addResponder(IAsciiCommandResponder responder);

    void removeResponder(IAsciiCommandResponder responder);

    /**
     * Adds the responder that synchronous commands need to the end of the chain
     */
    void addSynchronousResponder();

    /**
     * Takes out the responder that addSynchronousResponder put at the end of the chain.
     */
    void removeSynchronousResponder();

    void clearResponders();

    Iterable<IAsciiCommandResponder> getResponderChain();
}
