package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.parameters.CommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/**
 * The class for the .ec command
 * 
 * The .ec enables and disables the echo of commands back to the reader.
 * 
 * The EchoCommand class supports three modes of use:
 * <ul>
 * <li><b>Request parameters</b> - to read the current echo mode the ReadParameters property should be set to
 * TriState.YES or to reset the echo mode back to factory defaults ResetParameters should be set to TriState.YES.
 * IMPORTANT: any properties set at the same time except TakeNoAction will be ignored.</li>
 * <li><b>Take no action</b> - if TakeNoAction is set to TriState.YES no setting will be performed but any command
 * events will be generated. This provides a way of running any defined macros. IMPORTANT: any other settings will be
 * ignored if TakeNoAction is specified.</li>
 * <li><b>Perform action:</b> - if the ReadParameters, ResetParameters or TakeNoAction are set to states other than
 * TriState.YES then an action will be performed on the reader. In this case setting any other properties and so
 * parameters for this command, specify changes to the existing settings on the reader.</li>
 * </ul>
 * <p>
 * NOTE: when echo mode is enabled it lengthens the data passed over the serial communications with the reader.
 * </p>
 */
public class EchoCommand extends AsciiSelfResponderCommandBase implements ICommandParameters
{

    private TriState readParameters;

    @Override
    public final TriState getReadParameters()
    {
        return readParameters;
    }

    @Override
    public final void setReadParameters(TriState value)
    {
        readParameters = value;
    }

    private TriState resetParameters;

    @Override
    public final TriState getResetParameters()
    {
        return resetParameters;
    }

    @Override
    public final void setResetParameters(TriState value)
    {
        resetParameters = value;
    }

    private TriState takeNoAction;

    @Override
    public final TriState getTakeNoAction()
    {
        return takeNoAction;
    }

    @Override
    public final void setTakeNoAction(TriState value)
    {
        takeNoAction = value;
    }

    /**
     * NOT_SPECIFIED means the -e option is left off and the reader keeps its current echo mode.
     */
    private TriState enableEcho = TriState.NOT_SPECIFIED;

    /**
     * Enable or disable the echo mode. In echo mode every command sent to the reader will be receive back by the host
     * in the reader's response.
     * <p>
     * NOTE: when echo mode is enabled it lengthens the data passed over the serial communications with the reader.
     * </p>
     * 
     * @param value
     *            New property value
     */
    public final TriState getEnableEcho()
    {
        return enableEcho;
    }

    public final void setEnableEcho(TriState value)
    {
        enableEcho = value;
    }

    /**
     * Creates a new instance of the EchoCommand class.
     */
    public EchoCommand()
    {
        super(".ec");
        CommandParameters.setDefaultParametersFor(this);
    }

    public static EchoCommand synchronousCommand()
    {
        EchoCommand command = new EchoCommand();
        command.setSynchronousCommandResponder(command);
        return command;
    }

    // ICommandParameters
    /*
     * (non-Javadoc)
     * 
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#implementsReadParameters()
     */
    @Override
    public final boolean implementsReadParameters()
    {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#implementsResetParameters()
     */
    @Override
    public final boolean implementsResetParameters()
    {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#implementsTakeNoAction()
     */
    @Override
    public final boolean implementsTakeNoAction()
    {
        return true;
    }

    /**
     * Builds the command line string using the current properties of the Echo command object.
     */
    @Override
    protected void buildCommandLine(StringBuilder sb)
    {
        super.buildCommandLine(sb);

        // Standard options go ahead of -e
        CommandParameters.appendToCommandLine(this, sb);

        if (getEnableEcho() != TriState.NOT_SPECIFIED)
        {
            sb.append(String.format(Constants.COMMAND_LOCALE, "-e%s", getEnableEcho().getArgument()));
        }
    }

    /**
     * Processes the parameters for the command from the specified string array. This should only ever be called to
     * process the response string.
     */
    @Override
    protected boolean responseDidReceiveParameter(String theParameter)
    {
        boolean isParameterProcessed = true;

        // Shared parameters take priority; only parameters that the shared parser rejects are
        // checked for e.
        if (CommandParameters.parseParameterFor(this, theParameter) == false)
        {
            // One-character parameters go to the base so that substring(1) is never called on
            // them; longer unknown ones are rejected.
            if (theParameter.length() > 1)
            {
                switch (theParameter.charAt(0))
                {
                case 'e':
                    setEnableEcho(TriState.Parse(theParameter.substring(1)));
                    break;

                default:
                    isParameterProcessed = false;
                    break;
                }
            }
            else
            {
                isParameterProcessed = super.responseDidReceiveParameter(theParameter);
            }
        }
        // else the parameter is one of the standard command parameters
        return isParameterProcessed;
    }
}
