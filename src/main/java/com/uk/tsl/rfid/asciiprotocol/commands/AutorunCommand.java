package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.DeleteConfirmation;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.parameters.CommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;
import com.uk.tsl.rfid.asciiprotocol.responders.IFileLineReceivedDelegate;

/**
 * The .ar Autorun command 
 */
public class AutorunCommand extends AsciiSelfResponderCommandBase implements ICommandParameters
{
    //region Constants
    /**
     * The index of the *.ini file stored in internal flash 
     */
    public static int FILE_INDEX_INTERNAL   = 0;
    /**
     * The index of the *.ini file stored on the SD card 
     */
    public static int FILE_INDEX_SD_CARD    = 1;
    
    /**
     * The maximum possible *.ini file index
     */
    private static int maxFileIndex = FILE_INDEX_SD_CARD;
    //endregion
    
    //region Parameters
    private TriState readParameters;
    @Override
    public final boolean implementsReadParameters()
    {
        // Read parameters are not offered by this command, so the stored value is not used on the
        // command line.
        return false;
    }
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
    public final boolean implementsResetParameters()
    {
        // Reset parameters are supported, so a reset option may be added by the shared parameter
        // code.
        return true;
    }
    @Override
    public final TriState getResetParameters()
    {
        return resetParameters;
    }
    @Override
    public final void setResetParameters(TriState value)
    {
        resetParameters = value;    }
    
    private TriState takeNoAction;
    @Override
    public final boolean implementsTakeNoAction()
    {
        // Take no action is not supported; its stored value is kept only to satisfy the interface.
        return false;
    }
    @Override
    public final TriState getTakeNoAction()
    {
        return takeNoAction;
    }
    @Override
    public final void setTakeNoAction(TriState value)
    {
        takeNoAction = value;    }
    //endregion
    
    //region Arguments
    /**
     * The index of the required file.
     */
    private Integer fileIndex;

    /**
     * (Optional parameter)(TriState.YES). Reads the autorun file.
     */
    private TriState readAutorun;

    /**
     * (Optional parameter)(TriState.YES). Executes the autorun script, if any.
     */
    private TriState executeAutorun;

    /**
     * (Optional parameter). If file exists, delete it.
     */
    private DeleteConfirmation deleteFile;

    /**
     * Delegate property can be called each time a line of the autorun file is received.
     */
    private IFileLineReceivedDelegate fileLineReceivedDelegate;

    /**
     * (Optional parameter). The text to write as the autorun value.
     */
    private String value;
    public String getValue()
    {
        return value;
    }
    public void setValue(String value)
    {
        this.value = value;
    }
    
    /**
     * A command to send to the reader as the .ar value
     */
    private IAsciiCommand autorunCommand;
    public IAsciiCommand getAutorunCommand()
    {
        return autorunCommand;
    }
    public void setAutorunCommand(IAsciiCommand command)
    {
        this.autorunCommand = command;
    }
    //endregion
    
    /**
     * Creates an instance of the AutorunCommand class.
     */
    public AutorunCommand()
    {
        super(".ar");

        // Parameter defaults are applied before the fields below, which then override only the
        // argument fields.
        CommandParameters.setDefaultParametersFor(this);
        
        fileIndex               = null;
        deleteFile              = DeleteConfirmation.NOT_SPECIFIED;
        fileLineReceivedDelegate= null;
        // Starts outside a download so the first lines go through normal response parsing.
        receivingFile           = false;

        value                   = null;
        autorunCommand          = null;
    }
    
    /**
     * Creates an AutorunCommand that contains an {@link IAsciiCommandResponder} that is used as the {@link IAsciiCommandResponder} for the command.
     * This can be used to issue .ar commands using the synchronous command mechanism.
     * @return AutorunCommand instance with itself as the {@link IAsciiCommandResponder}
     */
    static public AutorunCommand synchronousCommand()
    {
        AutorunCommand command = new AutorunCommand();
        command.setSynchronousCommandResponder(command);
        return command;
    }    
    
    //region Command line construction
    @Override
    protected void buildCommandLine(StringBuilder outputCommandLine)
    {
        super.buildCommandLine(outputCommandLine);
        
        CommandParameters.appendToCommandLine(this, outputCommandLine);
        
        if (getFileIndex() != null)
        {
            int fileIndex = getFileIndex();
            // Only indices 0 and 1 are accepted; for example 2 throws before anything is sent,
            // leaving the command line incomplete.
            if (fileIndex < 0 || fileIndex > maxFileIndex)
            {
                throw new IllegalArgumentException(String.format(Constants.ERROR_LOCALE, "File index out of range (%d). Should be in [0 - %d]", fileIndex, maxFileIndex));
            }
            
            outputCommandLine.append(String.format(Constants.COMMAND_LOCALE,"-fi%d", fileIndex));
        }
        // Only an explicit YES adds a delete argument; NOT_SPECIFIED and other values add nothing.
        if( getDeleteFile() == DeleteConfirmation.YES)
        {
            outputCommandLine.append(String.format("-d%s", getDeleteFile().getArgument()));
        }
        
        
        if (getReadAutorun() == TriState.YES)
        {
            outputCommandLine.append("-ra");
        }
        if (getExecuteAutorun() == TriState.YES)
        {
            outputCommandLine.append("-ea");
        }
        
        // Optional IAsciiCommand takes precedence over the string value
        String param = "";
        // A set command wins over the string value; its command line is wrapped in quotes, e.g.
        // -wa".ab".
        if (getAutorunCommand() != null)
		{
        	param = "-wa" + '"' + getAutorunCommand().getCommandLine() + '"';
		}
        else if (getValue() != null)
        {
            param = "-wa" + '"' + getValue() + '"';
        }
        // When neither a command nor a value is set, the empty string adds nothing.
        outputCommandLine.append(param);
    }
    //endregion
    
    //region Response processing
    // This command can return file content as a file download.
    private boolean receivingFile;

    @Override
    public void clearLastResponse()
    {
        super.clearLastResponse();
        
        // Resetting here keeps a download that was cut short from swallowing lines of the next
        // response.
        receivingFile = false;
    }
    
    @Override
    protected void responseDidFinish(boolean isError)
    {
        // Indicate the file download (if any) is finished
        if (getFileLineReceivedDelegate() != null)
        {
            // A null line tells the delegate the download is over; this is sent on every finish,
            // even when no file was received.
            getFileLineReceivedDelegate().fileLineReceived(null, false);
        }
        
        super.responseDidFinish(isError);
    }

    @Override
    protected boolean processReceivedLine(String fullLine, String header, String value, boolean moreAvailable) throws Exception
    {
        // While a file download is in progress, every line belongs to the file until the "AE"
        // header ends it, so these lines bypass the base class parsing.
        if(getResponseStarted() && receivingFile)
        {
            if("AE".equals(header))
            {
                // Reached the end of the message
                receivingFile = false;
            }
            else if (getFileLineReceivedDelegate() != null)
            {
                // Lines are forwarded only while a delegate is set; without one the file content
                // is consumed and dropped, but the line is still reported as handled.
                getFileLineReceivedDelegate().fileLineReceived(fullLine, moreAvailable);
            }
            return true;
        }
        
        if (super.processReceivedLine(fullLine, header, value, moreAvailable))
        {
            return true;
        }

        if (getResponseStarted())
        {
            // An "AB" header marks the start of file content; the following lines are routed to
            // the delegate by the first branch.
            if ("AB".equals(header))
            {
                // Ready to receive a file
                receivingFile = true;
                return true;
            }
            // Lines received before the response starts are never claimed here, so a stray "AB"
            // cannot start a download.
            return false;
        }
        else
            return false;
    }
    //endregion
    
    //region Accessor methods
    public Integer getFileIndex()
    {
        return fileIndex;
    }

    public void setFileIndex(Integer value)
    {
        fileIndex = value;
    }

    public TriState getReadAutorun()
    {
        return readAutorun;
    }

    public void setReadAutorun(TriState value)
    {
        readAutorun = value;
    }

    public TriState getExecuteAutorun()
    {
        return executeAutorun;
    }

    public void setExecuteAutorun(TriState executeAutorun)
    {
        this.executeAutorun = executeAutorun;
    }
    
    public DeleteConfirmation getDeleteFile()
    {
    	return deleteFile;
    }
    
    public void setDeleteFile(DeleteConfirmation value)
    {
    	deleteFile = value;
    }

    public IFileLineReceivedDelegate getFileLineReceivedDelegate()
    {
        return fileLineReceivedDelegate;
    }

    public void setFileLineReceivedDelegate(IFileLineReceivedDelegate fileLineReceivedDelegate)
    {
        this.fileLineReceivedDelegate = fileLineReceivedDelegate;
    }
    //endregion
}
