package com.uk.tsl.rfid.asciiprotocol.responders;

import com.uk.tsl.rfid.asciiprotocol.enumerations.SwitchState;

/**
 * This responder parses the response to a switch state request
 * {@code .ss} command
 */
public class SwitchResponder extends AsciiCommandResponderBase
{
    public SwitchResponder()
    {
        // Ties this responder to the ".ss" command so the base can track its response.
        super(".ss");
    }
    
    private ISwitchStateReceivedDelegate switchStateReceivedDelegate = null;
    public ISwitchStateReceivedDelegate getSwitchStateReceivedDelegate()
    {
        return switchStateReceivedDelegate;
    }
    public void setSwitchStateReceivedDelegate(ISwitchStateReceivedDelegate delegate)
    {
        this.switchStateReceivedDelegate = delegate;
    }

    private SwitchState state;
    public SwitchState getState()
    {
        return state; 
    }
    protected void setState(SwitchState value)
    {
        this.state = value;
    }

    /**
     * Processes the response of the {@code .ss} command
     *@param line - the line to process
     *@param header - the header of the line
     *@param body - the response following the header
     *@param moreAvailable - true if more lines are available
     *@return true if the switch state line was handled
     */
    @Override
    protected boolean processReceivedLine(String line, String header, String body, boolean moreAvailable) throws Exception
    {
// Always want to call base first so that the response completion conditions are evaluated
        if (super.processReceivedLine(line, header, body, moreAvailable)) { return false; }
        
// Ignore unexpected responses
        if ((getResponseStarted()) || (!"SW".equals(header))) { return false; }
        
// Save switch state from body
        setState(SwitchState.Parse(body));

// Call the delegate if present
        if(null != getSwitchStateReceivedDelegate())
        {
            // The delegate gets the state just stored, so getState() matches the callback value.
            getSwitchStateReceivedDelegate().switchStateReceived(getState());
        }
        return true; // Handled
    }
    
}
