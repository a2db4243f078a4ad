/*
 * Holds the options common to HF/LF tag commands, writes them onto the command line and reads them
 * back from response parameters. Tag data lines are routed to an HfLfTransponderResponder.
 * Subclasses call super first in buildCommandLine and fall back to super for parameters they do
 * not recognise. During a response, processReceivedLine lets the base class try each line, then
 * the transponder responder, and then collects HF and LF header values into the allowed-type
 * lists. Each transponder the responder reports is passed on to the delegate, if one is set.
 */
package com.uk.tsl.rfid.asciiprotocol.commands.hflf;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.parameters.CommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.IResponseParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ResponseParameters;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;
import com.uk.tsl.rfid.asciiprotocol.responders.hflf.HfLfTransponderData;
import com.uk.tsl.rfid.asciiprotocol.responders.hflf.HfLfTransponderResponder;
import com.uk.tsl.rfid.asciiprotocol.responders.hflf.IHfLfTransponderReceivedDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for HF/LF tag commands which specifies the parameters that HF/LF tag commands support
 */
public class TagCommandBase extends AsciiSelfResponderCommandBase implements ICommandParameters, IResponseParameters, IHfLfTransponderReceivedDelegate
{
    /**
     * Creates a tag command with the given command name
     * 
     * @param command the command name
     */
    public TagCommandBase(String command)
    {
        // The command name is passed up, then both parameter helpers are given this instance
        // before the tag options are set to unset values (NOT_SPECIFIED, null or empty lists).
        super(command);
        CommandParameters.setDefaultParametersFor(this);
        ResponseParameters.setDefaultParametersFor(this);
        this.includeTagType = TriState.NOT_SPECIFIED;
        this.allowedHFTags = null;
        this.allowedLFTags = null;
        this.allowedHFTypes = new ArrayList<String>();
        this.allowedLFTypes = new ArrayList<String>();
        
        // Each command creates its own responder, which reports each transponder back through
        // transponderReceived on this instance; that method forwards it to the delegate.
        this.transponderResponder = new HfLfTransponderResponder();
        transponderResponder.setTransponderReceivedHandler(this);
    }
    
    // ICommandParameters Interface
    
    @Override
    public final boolean implementsReadParameters()
    {
        // Each of the three returns true, declaring that every tag command supports read, reset
        // and take-no-action parameters; being final, subclasses cannot change this.
        return true;
    }

    @Override
    public final boolean implementsResetParameters()
    {
        return true;
    }

    @Override
    public final boolean implementsTakeNoAction()
    {
        return true;
    }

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

    private TriState includeDateTime;
    @Override
    public final TriState getIncludeDateTime()
    {
        return includeDateTime;
    }

    @Override
    public final void setIncludeDateTime(TriState value)
    {
        includeDateTime = value;
    }

    private TriState useAlert;
    @Override
    public final TriState getUseAlert()
    {
        return useAlert;
    }

    @Override
    public final void setUseAlert(TriState value)
    {
        useAlert = value;
    }

    /**
     * Only YES has an effect: it adds -pv, while NO and NOT_SPECIFIED both leave the flag out. A
     * received pv element always sets YES.
     */
    private TriState readParametersVerbose;
    public final TriState getReadParametersVerbose()
    {
        return readParametersVerbose;
    }

    public final void setReadParametersVerbose(TriState value)
    {
        readParametersVerbose = value;
    }

    // Tag command Attributes
    
    private TriState includeTagType;
    /**
     * NOT_SPECIFIED omits -tt; other values are sent as their argument.
     */
    public TriState getIncludeTagType()
    {
        return includeTagType;
    }
    public void setIncludeTagType(TriState includeTagType)
    {
        this.includeTagType = includeTagType;
    }
    
    /**
     * @return the allowedHFTags
     */
    public String getAllowedHFTags()
    {
        return allowedHFTags;
    }

    /**
     * @param allowedHFTags the allowedHFTags to set
     */
    public void setAllowedHFTags(String allowedHFTags)
    {
        this.allowedHFTags = allowedHFTags;
    }

    /**
     * When set, the value must be exactly eight characters or buildCommandLine throws. It is
     * appended unchanged after -hf, and null leaves the flag out.
     */
    private String allowedHFTags;
    public String getAllowedLFTags()
    {
        return allowedLFTags;
    }
    public void setAllowedLFTags(String allowedLFTags)
    {
        this.allowedLFTags = allowedLFTags;
    }
    /**
     * Same eight-character rule as allowedHFTags, sent after -lf.
     */
    private String allowedLFTags;

    /**
     * Filled from HF and LF header lines during a response and emptied by clearLastResponse. The
     * getters return the lists themselves, so callers see later changes.
     */
    private List<String> allowedHFTypes;
    public List<String> getAllowedHFTypes()
    {
        return allowedHFTypes;
    }
    private List<String> allowedLFTypes;
    public List<String> getAllowedLFTypes()
    {
        return allowedLFTypes;
    }
    
    public final IHfLfTransponderReceivedDelegate getTransponderReceivedDelegate()
    {
        return this.transponderReceivedDelegate;
    }
    public final void setTransponderReceivedDelegate(IHfLfTransponderReceivedDelegate delegate)
    {
        this.transponderReceivedDelegate = delegate;
    }
    private IHfLfTransponderReceivedDelegate transponderReceivedDelegate;
    
    /**
     * Owned by this command; it is cleared in clearLastResponse and told to complete in
     * responseDidFinish.
     */
    private HfLfTransponderResponder transponderResponder;
    
    //
    // AsciiSelfResponderCommandBase overrides
    //

    /* (non-Javadoc)
     * @see com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase#buildCommandLine(java.lang.StringBuilder)
     */
    @Override
    protected void buildCommandLine(StringBuilder command)
    {
        // The order on the line is base content, command parameters, response parameters, then
        // -pv, -tt, -hf and -lf. Subclasses append their own flags after all of these.
        super.buildCommandLine(command);
        
        // Command parameters
        CommandParameters.appendToCommandLine(this, command);
        
        // Response parameters
        ResponseParameters.appendToCommandLine(this, command, true);

        if (getReadParametersVerbose() == TriState.YES)
        {
            command.append(String.format(Constants.COMMAND_LOCALE, "-pv"));
        }
        
        if (getIncludeTagType() != TriState.NOT_SPECIFIED)
        {
            command.append(String.format(Constants.COMMAND_LOCALE, "-tt%s", getIncludeTagType().getArgument()));
        }
        
        if (getAllowedHFTags() != null)
        {
            // The length is checked when the line is built, not when it is set. The exception
            // leaves the builder holding whatever was already appended.
            if (getAllowedHFTags().length() != 8)
            {
                throw new IllegalArgumentException(String.format("AllowedHFTags argument (%s) has the wrong length - should be 8 characters", getAllowedHFTags()));
            }
            command.append(String.format(Constants.COMMAND_LOCALE, "-hf%s", getAllowedHFTags()));
        }

        if (getAllowedLFTags() != null)
        {
            if (getAllowedLFTags().length() != 8)
            {
                throw new IllegalArgumentException(String.format("AllowedLFTags argument (%s) has the wrong length - should be 8 characters", getAllowedLFTags()));
            }
            command.append(String.format(Constants.COMMAND_LOCALE, "-lf%s", getAllowedLFTags()));
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase#clearLastResponse()
     */
    @Override
    public void clearLastResponse()
    {
        super.clearLastResponse();
        this.transponderResponder.clearLastResponse();
        
        // Only the per-response type lists are emptied; configured options such as allowedHFTags
        // keep their values for the next send.
        this.allowedHFTypes.clear();
        this.allowedLFTypes.clear();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase#responseDidFinish(boolean)
     */
    @Override
    protected void responseDidFinish(boolean isError)
    {
        // Ensure that the transponder responder clears down any local data
        this.transponderResponder.transponderComplete(false);

        // The transponder responder is completed before the base class finishes the response.
        super.responseDidFinish(isError);
    }
    
    /* (non-Javadoc)
     * @see com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase#responseDidReceiveParameter(java.lang.String)
     */
    @Override
    protected boolean responseDidReceiveParameter(String element)
    {
        // The shared helpers get first claim on each element. Only elements they reject are tested
        // here for the hf, lf, tt and pv prefixes, and subclasses test their own prefixes before
        // calling this.
        boolean handledParameter = CommandParameters.parseParameterFor(this, element) ||
            ResponseParameters.parseParameterFor(this, element);
        if (!handledParameter)
        {
            if (element.length() >= 2 && element.startsWith("hf"))
            {
                // The value is stored without the length check, which is applied only when the
                // line is next built.
                setAllowedHFTags(element.substring(2).trim());
                handledParameter = true;
            }
            else if (element.length() >= 2 && element.startsWith("lf"))
            {
                setAllowedLFTags(element.substring(2).trim());
                handledParameter = true;
            }
            else if (element.length() >= 2 && element.startsWith("tt"))
            {
                setIncludeTagType(TriState.Parse(element.substring(2)));
                handledParameter = true;
            }
            else if (element.length() >= 2 && element.startsWith("pv"))
            {
                setReadParametersVerbose(TriState.YES);
                handledParameter = true;
            }
            else
            {
                handledParameter = super.responseDidReceiveParameter(element);
            }
        }
        return handledParameter;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase#processReceivedLine(java.lang.String
     * , java.lang.String, java.lang.String, boolean)
     */
    @Override
    protected boolean processReceivedLine(String line, String header, String value, boolean moreAvailable) throws Exception
    {
        boolean success = false;

        // The base class sees every line first. Lines it does not take are considered here only
        // after the response has started.
        if (super.processReceivedLine(line, header, value, moreAvailable))
        {
            success = true;
        }
        else
        {
            if (getResponseStarted())
            {
                // Transponder lines are also appended to the response text, while HF and LF lines
                // are only collected into the lists; any other line returns false.
                if (transponderResponder.processReceivedLine(header, value))
                {
                    appendToResponse(line);
                    success = true;
                }
                else if ("HF".equals(header))
                {
                    getAllowedHFTypes().add(value);
                    success = true;
                }
                else if ("LF".equals(header))
                {
                    getAllowedLFTypes().add(value);
                    success = true;
                }
            }
        }
        return success;
    }

    //
    // IHfLfTransponderReceivedDelegate interface
    //

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.uk.tsl.rfid.asciiprotocol.responders.hflf.IHfLfTransponderReceivedDelegate#transponderReceived(
     * com.uk.tsl.rfid.asciiprotocol.responders.hflf.HfLfTransponderData, boolean)
     */
    @Override
    public void transponderReceived(HfLfTransponderData transponder, boolean moreAvailable)
    {
        // With no delegate set, received transponders are not passed anywhere.
        IHfLfTransponderReceivedDelegate delegate = getTransponderReceivedDelegate();
        if (delegate != null)
        {
            delegate.transponderReceived(transponder, moreAvailable);
        }
    }
}
