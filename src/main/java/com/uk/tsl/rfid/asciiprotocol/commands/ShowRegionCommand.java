/*
 * Builds the .sr command line, which sends an optional region identifier and region password as -s
 * and -rp switches, and parses the reply into the region and its minimum and maximum output power.
 * The constructor clears region and password, so only the shared parameters are emitted until they
 * are set. Reply parameters reach responseDidReceiveParameter, while a line with the SR header
 * goes through processReceivedLine, and both paths can set the region. The power values have
 * private setters, so only reply parsing writes them.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.parameters.CommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/**
 * ASCII Show Region (.sr) command
 * Encapsulates the .sr command and its response.
 */
public class ShowRegionCommand extends AsciiSelfResponderCommandBase implements ICommandParameters {

    // Static construction to create a Synchronous command directly
    public static ShowRegionCommand synchronousCommand() {
        ShowRegionCommand result = new ShowRegionCommand();
        result.setSynchronousCommandResponder(result);
        return result;
    }
 
    public ShowRegionCommand() {
        super(".sr");

        CommandParameters.setDefaultParametersFor(this);

        // Null here means the -s and -rp switches are left out of the command line.
        setRegion(null);
        setPassword(null);
   }

	 // Include the ICommandParameters implementation
	 
    public final boolean implementsReadParameters() {
        return true;
    }
    
    public final boolean implementsResetParameters() {
        // Only read parameters is offered for .sr; reset and take-no-action are not.
        return false;
    }
    
    public final boolean implementsTakeNoAction() {
        return false;
    }


    private TriState readParameters;
    public final TriState getReadParameters() {
        return readParameters;
    }
    public final void setReadParameters(TriState value) {
        readParameters = value;
    }

    private TriState resetParameters;
    public final TriState getResetParameters() {
        return resetParameters;
    }
    public final void setResetParameters(TriState value) {
        resetParameters = value;
    }

    private TriState takeNoAction;
    public final TriState getTakeNoAction() {
        return takeNoAction;
    }
    public final void setTakeNoAction(TriState value) {
        takeNoAction = value;
    }


    private int maximumOutputPower;
    public final int getMaximumOutputPower() {
        return maximumOutputPower;
    }
    /**
     * Private: the value comes only from an ma parameter in the reply.
     */
    private void setMaximumOutputPower(int value) {
        maximumOutputPower = value;
    }

    private int minimumOutputPower;
    public final int getMinimumOutputPower() {
        return minimumOutputPower;
    }
    private void setMinimumOutputPower(int value) {
        minimumOutputPower = value;
    }

    private String region;
    /**
    * The region identifier
    * @return the region identifier
    */
    public String getRegion() {
        return region;
    }
    /**
    * Sets the region identifier
    * @param regionIdentifier the region identifier
    */
    public void setRegion(String regionIdentifier) {
        this.region = regionIdentifier;
    }

    private String password;
    public String getPassword() {
        return password;
    }
    /**
    * The region password
    * @param regionPassword
    */
    public void setPassword(String regionPassword) {
        this.password = regionPassword;
	}
    
    protected void buildCommandLine( StringBuilder builder ) {
   	 
   	    super.buildCommandLine(builder);
   	    
   	    CommandParameters.appendToCommandLine(this, builder);

        if (getRegion() != null) {
       	    // The identifier is written as given, with no trimming or checking.
       	    builder.append(String.format(Constants.COMMAND_LOCALE, "-s%s", getRegion()));
        }
        
        if (getPassword() != null) {
       	    builder.append(String.format(Constants.COMMAND_LOCALE, "-rp%s", getPassword()));
        }
   }

   @Override
   protected boolean responseDidReceiveParameter( String parameter ) {
   	
   	 if( ! CommandParameters.parseParameterFor(this, parameter)){
            // Parameters of one character or less go straight to the base class, so a bare "s" is
            // not read as an empty region.
            if( 1 >= parameter.length() ) {
   			    return super.responseDidReceiveParameter( parameter );
      	 }
      	else if( parameter.startsWith("s")) {
      		    // Any parameter beginning with s is taken as the region, so this test must stay
      		    // ahead of any later prefix starting with s; "s abc" stores "abc" after trimming.
      		    setRegion(parameter.substring(1).trim());
      	}
      	else if( parameter.startsWith("ma")) {
   		    // The text after ma is trimmed and parsed as an int, so "ma 30" sets 30; a missing or
   		    // non-numeric value makes Integer.parseInt throw NumberFormatException.
   		    setMaximumOutputPower( Integer.parseInt(parameter.substring(2).trim()));
   	   }
      	else if( parameter.startsWith("mi")) {
      		    setMinimumOutputPower( Integer.parseInt(parameter.substring(2).trim()));
      	}
      	else if( parameter.startsWith("rp")) {
      		    // Do nothing with the region password
      	}
      	else {
             return super.responseDidReceiveParameter( parameter );
      	}
       }
   	 return true;
   }

	 @Override
    protected boolean processReceivedLine( final String fullLine, final String header, final String value, final boolean moreAvailable ) throws Exception {
        // The base class gets the first chance at every line; only lines it does not consume are
        // checked for the SR header.
        if( super.processReceivedLine( fullLine, header, value, moreAvailable )) {
            return true;
        }
        
        if( "SR".equals( header)) {
            setRegion(value.trim());
            
            // The full line is also kept in the response text before the line is reported as
            // handled.
            appendToResponse(fullLine);
            
            return true;
        }
        // Returning false tells the caller this line was not handled here.
        return false;
    }
	 
}
