/*
 * Builds the .sh command line that turns serial HID mode on or off separately for the USB and
 * Bluetooth links, and reads those two settings back from the reply. The constructor sets both
 * switches to NOT_SPECIFIED. buildCommandLine appends the shared parameters, then a -bt or -us
 * switch for each setting that has been changed. responseDidReceiveParameter fills the same two
 * fields from the reply's bt and us parameters.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.parameters.CommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/**
 * ASCII Serial HID Mode (.sh) command
 * Encapsulates the .sh command and its response.
 */
public class SerialHidCommand extends AsciiSelfResponderCommandBase implements ICommandParameters {

    // Static construction to create a Synchronous command directly
    public static SerialHidCommand synchronousCommand() {
        SerialHidCommand result = new SerialHidCommand();
        // Makes this object the responder for its own reply, so one instance carries both the
        // request and the parsed result.
        result.setSynchronousCommandResponder(result);
        return result;
    }
 
    public SerialHidCommand() {
        super(".sh");

        CommandParameters.setDefaultParametersFor(this);

        // NOT_SPECIFIED keeps both switches out of the command line until a caller sets them.
        setEnableUsbSerialHid(TriState.NOT_SPECIFIED);
        setEnableBluetoothSerialHid(TriState.NOT_SPECIFIED);
   }

	 // Include the ICommandParameters implementation
	 
    public final boolean implementsReadParameters() {
        return true;
    }
    
    public final boolean implementsResetParameters() {
        return true;
    }
    
    /**
     * The take-no-action option is not offered for .sh, while read and reset are.
     */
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


    private TriState enableBluetoothSerialHid;
    public final TriState getEnableBluetoothSerialHid() {
        return enableBluetoothSerialHid;
    }
    public final void setEnableBluetoothSerialHid(TriState value) {
        enableBluetoothSerialHid = value;
    }

    private TriState enableUsbSerialHid;
    public final TriState getEnableUsbSerialHid() {
        return enableUsbSerialHid;
    }
    public final void setEnableUsbSerialHid(TriState value) {
        enableUsbSerialHid = value;
    }
    
    @Override
    protected void buildCommandLine( StringBuilder builder ) {
   	 
   	    super.buildCommandLine(builder);
   	    // Shared parameters go in first, ahead of the -bt and -us switches.
   	    CommandParameters.appendToCommandLine(this, builder);
   	    
        if( getEnableBluetoothSerialHid() != TriState.NOT_SPECIFIED ) {
       	 builder.append(String.format("-bt%s", getEnableBluetoothSerialHid().getArgument()));
       }
        if( getEnableUsbSerialHid() != TriState.NOT_SPECIFIED ) {
       	 builder.append(String.format("-us%s", getEnableUsbSerialHid().getArgument()));
       }
   }

   @Override
   protected boolean responseDidReceiveParameter( String parameter ) {
   	
   	 if( ! CommandParameters.parseParameterFor(this, parameter)){
            // The length test means a bare "bt" with no value is not taken here and falls through;
            // "btyes", for example, passes "yes" to TriState.Parse.
            if(  2 < parameter.length() && parameter.startsWith("bt")) {
   		     setEnableBluetoothSerialHid(TriState.Parse(parameter.substring(2)));
   		  }
             else if( 2 < parameter.length() && parameter.startsWith("us")) {
   	       setEnableUsbSerialHid(TriState.Parse(parameter.substring(2)));
      	 }
            else {
   		      // Anything that is neither a shared parameter nor bt/us is left to the base class,
   		      // and its answer is returned.
   		      return super.responseDidReceiveParameter( parameter );
      	 }
       }
   	 return true;
   }

	 
}
