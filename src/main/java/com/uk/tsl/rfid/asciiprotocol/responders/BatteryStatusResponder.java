package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * This responder parses the response to a battery level request
 * {@code .bl} command
 */
public class BatteryStatusResponder extends AsciiCommandResponderBase
{
    public BatteryStatusResponder()
    {
        // The ".bl" command identifier is passed to the base, which decides when this responder's
        // response starts and finishes.
        super(".bl");
    }
    
    private IBatteryLevelReceivedDelegate batteryLevelReceivedDelegate = null;
    /**
     * Get the delegate called when the battery level is received
     * @return - the delegate
     */
    public IBatteryLevelReceivedDelegate getBatteryLevelReceivedDelegate()
    {
        return batteryLevelReceivedDelegate;
    }
    /**
     * Set the delegate called when the battery level is received
     * @param delegate - the delegate to be called
     */
    public void setBatteryLevelReceivedDelegate(IBatteryLevelReceivedDelegate delegate)
    {
        this.batteryLevelReceivedDelegate = delegate;
    }

    private int batteryLevel;
    /**
     * Get the battery level as a percentage
     * @return the battery level
     */
    public final int getBatteryLevel()
    {
        return batteryLevel; 
    }
    private void setBatteryLevel(int value)
    {
        this.batteryLevel = value;
    }

    @Override
    protected boolean processReceivedLine(String line, String header, String body, boolean moreAvailable) throws Exception
    {
// Always want to call base first so that the response completion conditions are evaluated
        if (super.processReceivedLine(line, header, body, moreAvailable)) { return false; }
        
// Ignore unexpected responses
        if ((getResponseStarted()) || (!"BP".equals(header))) { return false; }
        
// Save battery level from body e.g. 50%
        int idx = body.indexOf('%');
        // The digits before the first '%' are taken as the level, so "50%" gives 50; a body with
        // no '%' makes idx -1 and substring throws, as does a non-numeric prefix for parseInt.
        setBatteryLevel(Integer.parseInt(body.substring(0, idx)));

// Call the delegate if present
        if(null != getBatteryLevelReceivedDelegate())
        {
            // The delegate receives the value just stored, so getBatteryLevel() returns the same
            // number after the callback.
            getBatteryLevelReceivedDelegate().batteryLevelReceived(getBatteryLevel());
        }

        // Only the first "BP" line before the response is marked started is consumed; later lines
        // are left to other responders.
        return true; // Handled
    }
}
