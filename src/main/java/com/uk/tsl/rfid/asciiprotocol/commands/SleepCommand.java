/*
 * Builds the .sl command line, with optional switches for auto-reconnect, reconnection mode, a
 * Bluetooth MAC address and a reboot request, and reads the same settings back from the reply. The
 * constructor sets no defaults, so this class's fields start null and buildCommandLine skips each
 * null one. The MAC address is checked against a fixed pattern while the line is built, so a bad
 * value fails at that point rather than when it is set. The static factory makes the command its
 * own synchronous responder.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.ReconnectionMode;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.parameters.CommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ASCII Sleep (.sl) command
 * Encapsulates the .sl command and its response.
 */
public class SleepCommand extends AsciiSelfResponderCommandBase implements ICommandParameters {

    public SleepCommand() {
        // Unlike the other commands, setDefaultParametersFor is not called here, so the fields of
        // this class start null.
        super(".sl");
   }


    // Static construction to create a Synchronous command directly
    public static SleepCommand synchronousCommand() {
        SleepCommand result = new SleepCommand();
        result.setSynchronousCommandResponder(result);
        return result;
    }

     // Include the ICommandParameters implementation
     
    public final boolean implementsReadParameters() {
        return true;
    }
    
    public final boolean implementsResetParameters() {
        return true;
    }
    
    public final boolean implementsTakeNoAction() {
        // All three shared options, including take-no-action, are offered for .sl.
        return true;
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

    private TriState autoReconnect;
    public final TriState getAutoReconnect() {
        return autoReconnect;
    }
    public final void setAutoReconnect(TriState value) {
        autoReconnect = value;
    }

    private ReconnectionMode connectionMode;
    public final ReconnectionMode getConnectionMode() {
        return connectionMode;
    }
    public void setConnectionMode(ReconnectionMode state) {
        connectionMode = state;
    }

    private String bluetoothMacAddress;
    public String getBluetoothMacAddress() {
        return bluetoothMacAddress;
    }
    public void setBluetoothMacAddress(String value) {
        bluetoothMacAddress = value;
    }

    private TriState reboot;
    public final TriState getReboot() {
        return reboot;
    }
    public final void setReboot(TriState value) {
        reboot = value;
    }
    
    
    @Override
    protected void buildCommandLine( StringBuilder builder ) {
         
        super.buildCommandLine(builder);
        
        CommandParameters.appendToCommandLine(this, builder);

        // Unset options are detected by null, not NOT_SPECIFIED, so setting NOT_SPECIFIED still
        // writes an -ar switch with that value's argument.
        if (getAutoReconnect() != null) {
            builder.append(String.format(Constants.COMMAND_LOCALE, "-ar%s", getAutoReconnect().getArgument() ));
        }
        if (getConnectionMode() != null) {
            builder.append(String.format(Constants.COMMAND_LOCALE, "-cm%s", getConnectionMode().getArgument() ));
        }
        
        if (getBluetoothMacAddress() != null) {
            // Surrounding whitespace is dropped before matching, so a padded address is still
            // accepted.
            String trimmed = getBluetoothMacAddress().trim();
            
            // The pattern needs exactly six two-digit hex groups joined by colons; matches() tests
            // the whole string, so extra text or a dash separator fails.
            Matcher matcher = Pattern.compile("([0-9a-fA-F][0-9a-fA-F]:){5}[0-9a-fA-F][0-9a-fA-F]").matcher(trimmed);
            if (false == matcher.matches()) {
                // The exception comes out of buildCommandLine, so an invalid address stops the
                // command line from being built.
                throw new IllegalArgumentException(String.format(Constants.ERROR_LOCALE, "Invalid Bluetooth address (%s). Must be of form XX:XX:XX:XX:XX:XX - where X is a hex digit", trimmed));
            }
            
            // Hex digits are upper-cased, so mixed-case input is sent in a single case.
            builder.append(String.format(Constants.COMMAND_LOCALE, "-ma%s", trimmed.toUpperCase()));
        }
        
        // Only YES adds the reboot switch; NO or null add nothing, so there is no way to send an
        // explicit no.
        if (getReboot() == TriState.YES) {
            builder.append("-rbyes");
        }
   }

   @Override
   protected boolean responseDidReceiveParameter( String parameter ) {
     
     if( ! CommandParameters.parseParameterFor(this, parameter)){
            // The length test accepts a bare "ar", which passes an empty string to TriState.Parse.
            if( 2 <= parameter.length() && parameter.startsWith("ar")) {
               setAutoReconnect(TriState.Parse(parameter.substring(2)));
            }
            else if(  2 <= parameter.length() && parameter.startsWith("cm")) {
              setConnectionMode(ReconnectionMode.Parse(parameter.substring(2)));
            }
            else if(  2 <= parameter.length() && parameter.startsWith("ma")) {
              // The address read back is trimmed but not checked against the pattern used when
              // building.
              setBluetoothMacAddress(parameter.substring(2).trim());
            }
            else if(  2 <= parameter.length() && parameter.startsWith("rb")) {
                setReboot(TriState.Parse(parameter.substring(2)));
            }
            else {
                  // Unrecognised parameters are passed on to the base class and its result
                  // returned.
                  return super.responseDidReceiveParameter( parameter );
            }
       }
     return true;
   }
     
}
