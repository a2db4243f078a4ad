package com.uk.tsl.rfid.asciiprotocol.responders;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommand;

/**
 * The base of the commands that parse their own response
 */
public class AsciiSelfResponderCommandBase extends AsciiCommandResponderBase implements IAsciiCommand
{
    /**
     * Null until a responder is set.
     */
    private IAsciiCommandResponder synchronousCommandResponder = null;
    /**
     * Used until setMaxSynchronousWaitTime changes it.
     */
    private double maxSynchronousWaitTime = 5.0;

    /**
     * @param commandName the command's identifier, e.g. ".ab"
     */
    public AsciiSelfResponderCommandBase(String commandName)
    {
        super(commandName);
    }

    @Override
    public String getCommandLine()
    {
        // A new builder is used on each call, so the line always reflects the current parameters.
        StringBuilder builder = new StringBuilder();
        buildCommandLine(builder);
        return builder.toString();
    }

    /**
     * Writes the command name; commands with options call this first, then append them
     */
    protected void buildCommandLine(StringBuilder builder)
    {
        // Overrides must call this first so that the command name leads the line and the options
        // follow it.
        builder.append(getCommandName());
    }

    @Override
    public double getMaxSynchronousWaitTime()
    {
        return maxSynchronousWaitTime;
    }

    @Override
    public void setMaxSynchronousWaitTime(double value)
    {
        maxSynchronousWaitTime = value;
    }

    @Override
    public IAsciiCommandResponder getSynchronousCommandResponder()
    {
        return synchronousCommandResponder;
    }

    @Override
    public void setSynchronousCommandResponder(IAsciiCommandResponder responder)
    {
        synchronousCommandResponder = responder;
    }
}
