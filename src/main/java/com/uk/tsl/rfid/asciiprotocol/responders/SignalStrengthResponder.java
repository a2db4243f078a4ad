package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * This responder receives raw ({@code RI:}) and percentage ({@code RP:}) signal strength
 * notifications and forwards them to the raw signal strength delegate (if set) or
 * percentage signal strength delegate (if set)
 */
public class SignalStrengthResponder implements IAsciiCommandResponder
{
    public SignalStrengthResponder()
    {
        super();
        this.rawSignalStrengthReceivedDelegate = null;
        this.percentageSignalStrengthReceivedDelegate = null;
    }
    
    @Override
    public boolean isResponseFinished()
    {
        return false; // Never completes a response
    }
    @Override
    public void clearLastResponse()
    {
    }
    
    @Override
    public boolean processReceivedLine(String line, boolean moreLinesAvailable) throws Exception
    {
        if(line.startsWith("CS:"))
        {
// Counting is enabled only when "iv" or "ft" directly follows the first '.' of the command line
            final int idx = line.indexOf('.');
            String commandText = line.substring(idx);
            int idxInventory = commandText.indexOf("iv");
            int idxFiltered = commandText.indexOf("ft");

        	// For "CS: .iv" the text from the '.' is ".iv", giving indexOf 1, so counting is
        	// enabled; ".xiv" gives 2 and disables it. A command line with no '.' makes idx -1 and
        	// substring throws.
        	countEnabled = (idxInventory == 1 || idxFiltered == 1);
        	
        	// Each new command line resets the count and the remembered prefix so counts never
        	// carry over between commands.
        	count = 0;
        	lastPrefix = "";
        }
        else if(line.startsWith("RI:"))
        {
        	// Only the first prefix seen after a command is counted; once "RI:" is recorded, any
        	// "RP:" lines are not counted, and the reverse, so a mixed response counts just one
        	// kind.
        	if((lastPrefix.isEmpty()) || (lastPrefix.startsWith("RI:")))
            {
        		++count;
            	lastPrefix = "RI:";
            }

            if(null != getRawSignalStrengthReceivedDelegate())
            {
                // Text after "RI:" is trimmed and parsed, so "RI: -65" gives -65; a non-numeric
                // value makes parseInt throw.
                String value = line.substring(3).trim(); // Value starts 3 chars in
                getRawSignalStrengthReceivedDelegate().signalStrengthReceived(Integer.parseInt(value));
            }
        } 
        else if(line.startsWith("RP:"))
        {
        	if((lastPrefix.isEmpty()) || (lastPrefix.startsWith("RP:")))
            {
        		++count;
            	lastPrefix = "RP:";
            }

            if(null != getPercentageSignalStrengthReceivedDelegate())
            {
                String value = line.substring(3).trim(); // Value starts 3 chars in
                getPercentageSignalStrengthReceivedDelegate().signalStrengthReceived(Integer.parseInt(value));
            }
        }
        else if(line.startsWith("ER:"))
        {
            if(line.endsWith("005"))
            {
            	// Report the absence of a signal strength value
       	        if(null != getRawSignalStrengthReceivedDelegate())
        	    {
           	        // Error code 005 is reported to both delegates as a null value rather than a
           	        // number.
           	        getRawSignalStrengthReceivedDelegate().signalStrengthReceived(null);
        	    }
        	    if(null != getPercentageSignalStrengthReceivedDelegate())
        	    {
        	    	getPercentageSignalStrengthReceivedDelegate().signalStrengthReceived(null);
        	    }
            } 
    		// The count is reported at the end of the response, on either "ER:" or "OK:", and only
    		// when the last command line enabled counting.
    		if(countEnabled && null != getSignalStrengthCountDelegate())
    			getSignalStrengthCountDelegate().signalStrengthCount(count);  
        }
        else if(line.startsWith("OK:"))
        {            	
    		if(countEnabled && null != getSignalStrengthCountDelegate())
    			getSignalStrengthCountDelegate().signalStrengthCount(count);        	        	
        }
        // Always false, so every line stays available to other responders even after being read
        // here.
        return false; // Line is ignored
    }

// The delegate that is called when a raw signal strength value is received
    private ISignalStrengthReceivedDelegate rawSignalStrengthReceivedDelegate;
    /**
     * Get the delegate that is called when a raw signal strength value is received
     */
    public ISignalStrengthReceivedDelegate getRawSignalStrengthReceivedDelegate()
    {
        return rawSignalStrengthReceivedDelegate;
    }
    /**
     * Set the delegate that is called when a raw signal strength value is received
     * @param delegate - the delegate to be called
     */
    public void setRawSignalStrengthReceivedDelegate(ISignalStrengthReceivedDelegate delegate)
    {
        this.rawSignalStrengthReceivedDelegate = delegate;
    }

// The delegate that is called when a percentage signal strength value is received
    private ISignalStrengthReceivedDelegate percentageSignalStrengthReceivedDelegate;
    /**
     * Get the delegate that is called when a percentage signal strength value is received
     */
    public ISignalStrengthReceivedDelegate getPercentageSignalStrengthReceivedDelegate()
    {
        return percentageSignalStrengthReceivedDelegate;
    }
    /**
     * Set the delegate that is called when a percentage signal strength value is received
     * @param delegate - the delegate to be called
     */
    public void setPercentageSignalStrengthReceivedDelegate(ISignalStrengthReceivedDelegate delegate)
    {
        this.percentageSignalStrengthReceivedDelegate = delegate;
    }

    /**
     * Counting state that lives across lines, from one "CS:" line to the closing "OK:" or "ER:".
     */
    private int count = 0;
    private boolean countEnabled = false;
    private String lastPrefix = "";    

    /**
     * Set the delegate that is called when the signal strength count is available
     * @param delegate - the delegate to be called
     */
    public void setSignalStrengthCountDelegate(ISignalStrengthCountDelegate delegate) {
    	this.signalStrengthCountDelegate = delegate;    	
    }
    /**
     * Get the delegate that is called when the signal strength count is available
     */
    public ISignalStrengthCountDelegate getSignalStrengthCountDelegate()
    {
    	return signalStrengthCountDelegate;
    }
    private ISignalStrengthCountDelegate signalStrengthCountDelegate;    

}
