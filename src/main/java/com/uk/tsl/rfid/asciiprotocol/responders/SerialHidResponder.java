package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * This responder receives lines from the device while it is enabled.
 * The lines received whilst it is enabled
 * are forwarded to the {@link #getLineReceivedDelegate() line received delegate}
 */
public class SerialHidResponder implements IAsciiCommandResponder
{
    public SerialHidResponder()
    {
        super();
    }
    
// The default is disabled, it is enabled "on demand"
    private boolean enabled = false;
    
    /**
     * Is the responder enabled
     *@return true if the responder is enabled to process received lines
     */
    public boolean isEnabled()
    {
        return enabled;
    }
    /**
     * Sets the responder to an enabled state
     *@param enabled - true to enable the responder to process received lines
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

// The delegate that is called when a line is received
    private ILineReceivedDelegate lineReceivedDelegate;
    /**
     * Get the delegate that is called when a line of serial data is received
     */
    public ILineReceivedDelegate getLineReceivedDelegate()
    {
        return lineReceivedDelegate;
    }
    /**
     * Sets the delegate that is called when a line of serial data is received
     * @param lineReceivedDelegate - the delegate to be called
     */
    public void setLineReceivedDelegate(ILineReceivedDelegate lineReceivedDelegate)
    {
        this.lineReceivedDelegate = lineReceivedDelegate;
    }

// ************* IAsciiCommandResponder implementation
    /**
     * This responder does not contribute the completion of a response
     * @return false
     */
    @Override
    public boolean isResponseFinished()
    {
        return false; // Never completes a response
    }

    /**
     * Nothing is kept between lines, so there is no response state to clear.
     */
    @Override
    public void clearLastResponse()
    {
    }

    /**
     * Receives data line received from the device 
     *@param line - the line to process
     *@param moreLinesAvailable - true if more lines are available
     *@return true if the line was successfully processed
     */
    @Override
    public boolean processReceivedLine(String line, boolean moreLinesAvailable) throws Exception
    {
        // Both conditions are needed: enabling without a delegate still ignores lines, and a
        // delegate set while disabled receives nothing.
        if(isEnabled() && (null != getLineReceivedDelegate()))
        {
            // Lines are forwarded whole, including any header, with no parsing.
            getLineReceivedDelegate().fileLineReceived(line);
            // Returning true claims the line, so while enabled with a delegate this responder
            // consumes every line it is offered.
            return true;
        }
        return false; // Line is ignored
    }
}
