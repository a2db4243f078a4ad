package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;

/**
 * A command that can be sent to a reader
 */
public interface IAsciiCommand
{
    /**
     * @return the command's identifier, e.g. ".ab"
     */
    String getCommandName();

    /**
     * @return the command line to send, built from the command's current options
     */
    String getCommandLine();

    /**
     * @return the longest time, in seconds, to wait for the reader's response when the command is executed synchronously
     */
    double getMaxSynchronousWaitTime();

    /**
     * Takes the wait in seconds, like getMaxSynchronousWaitTime.
     */
    void setMaxSynchronousWaitTime(double value);

    /**
     * @return the responder that parses the reply when the command is executed synchronously, or null when no reply is awaited
     */
    IAsciiCommandResponder getSynchronousCommandResponder();

    /**
     * Null means no reply is awaited. A command may pass itself, as
     * VersionInformationCommand.synchronousCommand does.
     */
    void setSynchronousCommandResponder(IAsciiCommandResponder responder);
}
