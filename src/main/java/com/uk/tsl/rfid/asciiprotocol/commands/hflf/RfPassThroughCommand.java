/*
 * Sends raw bytes as a ">" command line and takes raw bytes back from a reply line starting with
 * "<". The class implements both the command and responder interfaces itself and has no parameter
 * handling. An instance made by synchronousCommand therefore parses its own reply, and
 * isResponseFinished reports when that reply has arrived.
 */
package com.uk.tsl.rfid.asciiprotocol.commands.hflf;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommand;
import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;
import com.uk.tsl.utils.HexEncoding;

/**
 * Encapsulates the RF PassThrough command
 */
public class RfPassThroughCommand implements IAsciiCommand, IAsciiCommandResponder
{
    /**
     * Set only by processReceivedLine on a "<" line, and reset only by clearLastResponse.
     */
    private boolean responseFinished;
    
    private double maxSynchronousWaitTime = 5.0;
    
    private IAsciiCommandResponder synchronousCommandResponder;
    
    private byte[] commandData;
    /**
     * @return the commandData
     */
    public final byte[] getCommandData()
    {
        return commandData;
    }
    /**
     * @param commandData the commandData to set
     */
    public final void setCommandData(byte[] commandData)
    {
        this.commandData = commandData;
    }
    
    private byte[] responseData;
    /**
     * @return the responseData
     */
    public final byte[] getResponseData()
    {
        return responseData;
    }
    /**
     * @param responseData the responseData to set
     */
    private final void setResponseData(byte[] responseData)
    {
        this.responseData = responseData;
    }

    public static RfPassThroughCommand synchronousCommand()
    {
        RfPassThroughCommand cmd = new RfPassThroughCommand();
        cmd.setSynchronousCommandResponder(cmd);
        return cmd;
    }
    
    /**
     * Private, so synchronousCommand is the only way to get an instance, and each instance is
     * wired as its own responder.
     */
    private RfPassThroughCommand()
    {
    }
    
    //
    // IAsciiCommand interface
    //
    
    @Override
    public String getCommandName()
    {
        return ">";
    }

    @Override
    public double getMaxSynchronousWaitTime()
    {
        return this.maxSynchronousWaitTime;
    }

    @Override
    public void setMaxSynchronousWaitTime(double value)
    {
        this.maxSynchronousWaitTime = value;
    }

    @Override
    public final IAsciiCommandResponder getSynchronousCommandResponder()
    {
        return this.synchronousCommandResponder;
    }

    @Override
    public final void setSynchronousCommandResponder(IAsciiCommandResponder commandResponder)
    {
        this.synchronousCommandResponder = commandResponder;
    }

    @Override
    public String getCommandLine()
    {
        // The bytes are hex-encoded by HexEncoding and appended straight after the ">" name with
        // no separator; commandData must be set before this is called.
        String hexData = HexEncoding.bytesToString(getCommandData());
        return getCommandName() + hexData;
    }
    
    @Override
    public boolean isResponseFinished()
    {
        return this.responseFinished;
    }
    
    @Override
    public void clearLastResponse()
    {
        // Only the flag is reset; responseData keeps the previous reply until a new "<" line
        // replaces it.
        responseFinished = false;
    }

    //
    // IAsciiCommandResponder interface
    //
    
    @Override
    public boolean processReceivedLine(String line, boolean moreAvailable) throws Exception
    {
        boolean success = false;
        
        // Any other line returns false and leaves the state unchanged; moreAvailable is not used.
        if (line.startsWith("<"))
        {
            setResponseData(HexEncoding.stringToBytes(line.substring(1)));
            
            responseFinished = true;
            success = true;
        }
        return success;
    }
}
