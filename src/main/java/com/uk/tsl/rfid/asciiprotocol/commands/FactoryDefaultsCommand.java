package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.PopLoqMode;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.parameters.CommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/**
 * The class for the .fd command
 * 
 * The .fd command restores the reader to factory default settings.
 * 
 * The FactoryDefaultsCommand class supports three modes of use:
 * <ul>
 * <li><b>Request parameters</b> - setting ReadParameters to TriState.YES will execute the command but
 * report which of the functions will be defaulted. ResetParameters is ignored. IMPORTANT: any
 * properties set at the same time except TakeNoAction will be ignored.</li>
 * <li><b>Take no action</b> - if TakeNoAction is set to TriState.YES no setting will be performed
 * but any command events will be generated. This provides a way of running any defined macros.
 * IMPORTANT: any other settings will be ignored if TakeNoAction is specified.</li>
 * <li><b>Perform action:</b> - if the ReadParameters, ResetParameters or TakeNoAction are set to
 * states other than TriState.YES then an action will be performed on the reader. In this case
 * setting any other properties and so parameters for this command, specify changes to the existing
 * settings on the reader.</li>
 * </ul>
 * 
 *
 */
public class FactoryDefaultsCommand extends AsciiSelfResponderCommandBase implements ICommandParameters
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
     * The initial value is the first enum value, but the constructor then overwrites it with
     * NOT_SPECIFIED.
     */
    private PopLoqMode popLoqMode = PopLoqMode.getValues()[0];
    /**
     * Set the mode for clearing the Pop-LOQ settings on the reader
     * @return
     */
    public final PopLoqMode getPopLoqMode()
    {
        return popLoqMode;
    }
    public final void setPopLoqMode(PopLoqMode value)
    {
        popLoqMode = value;
    }
    


    public FactoryDefaultsCommand()
    {
        super(".fd");
        
        CommandParameters.setDefaultParametersFor(this);

        // Ensures no -ep option is sent unless the caller selects a mode.
        setPopLoqMode(PopLoqMode.NOT_SPECIFIED);
    }
    
	public static FactoryDefaultsCommand synchronousCommand()
	{
		FactoryDefaultsCommand command = new FactoryDefaultsCommand();
		command.setSynchronousCommandResponder(command);
		return command;
	}

    // ICommandParameters
    /* (non-Javadoc)
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#implementsReadParameters()
     */
    @Override
    public final boolean implementsReadParameters()
    {
        return true;
    }
    /* (non-Javadoc)
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#implementsResetParameters()
     */
    @Override
    public final boolean implementsResetParameters()
    {
        return true;
    }
    /* (non-Javadoc)
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#implementsTakeNoAction()
     */
    @Override
    public final boolean implementsTakeNoAction()
    {
        return true;
    }

	@Override
    protected void buildCommandLine(StringBuilder sb)
	{
		super.buildCommandLine(sb);
        
        CommandParameters.appendToCommandLine(this, sb);

        if(getPopLoqMode() != PopLoqMode.NOT_SPECIFIED)
        {
            // Pop-LOQ mode is sent as the two-letter option -ep followed by the mode's argument.
            sb.append(String.format(Constants.COMMAND_LOCALE, "-ep%s", getPopLoqMode().getArgument()));
        }
    }
	
	@Override
    protected boolean responseDidReceiveParameter(String theParameter)
	{
		// The empty branch is intentional: a standard parameter was already stored by the shared
		// parser.
		if(CommandParameters.parseParameterFor(this, theParameter) == true)
		{
			// The parameter has been parsed as one of the standard command parameters - see ICommandParameters
		}
        else if(theParameter.length() >= 2 && theParameter.startsWith("ep"))
        {   // Pop-LOQ mode parameter
            setPopLoqMode(PopLoqMode.Parse(theParameter.substring(2)));
        }
		else
		{
			// Any parameter not recognised here is deferred to the base, and its result is
			// returned unchanged.
			return super.responseDidReceiveParameter(theParameter);
		}
		return true;
	}
}
