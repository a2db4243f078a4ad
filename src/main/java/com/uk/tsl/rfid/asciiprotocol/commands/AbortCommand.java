package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/**
 * The Abort command class
 * ASCII Command ".ab"
 */
public class AbortCommand extends AsciiSelfResponderCommandBase
{
    /**
     * Creates an instance of the Abort command class
     */
    public AbortCommand()
    {
        super(".ab");
    }
    
    /**
     * Creates a command that waits for responses and uses it as the {@link IAsciiCommandResponder} for the command.
     * This can be used to issue an "abort" using the synchronous command mechanism.
     * @return AbortCommand instance with itself as the {@link IAsciiCommandResponder}
     */
    static public AbortCommand synchronousCommand()
    {
        // A new instance is made per call, so each synchronous abort has its own response state.
        AbortCommand command = new AbortCommand();
        // The command acts as its own responder, so the synchronous mechanism waits on the same
        // object that parses the reply.
        command.setSynchronousCommandResponder(command);
        return command;
    }}
