package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.ChargeState;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.parameters.BatteryHealthData;
import com.uk.tsl.rfid.asciiprotocol.parameters.BatteryServiceData;
import com.uk.tsl.rfid.asciiprotocol.parameters.CommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/** Request information about the current battery status and feed back.
 * 
 */
public class BatteryStatusCommand extends AsciiSelfResponderCommandBase implements ICommandParameters {

    private TriState readParameters;
    
    /**
     * Used to read the current Command parameters. See {@link com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters ICommandParameters} for details.
     */
    @Override
    public final TriState getReadParameters() {
        return readParameters;
    }
    /**
     * Used to indicate the the current parameters should be read. See {@link com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters ICommandParameters} for details.
     */
    @Override
    public final void setReadParameters(TriState value) {
        readParameters = value;
    }

    private TriState resetParameters;

    /**
     * Used to indicate that the Command parameters should be reset to their defaults. See {@link com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters ICommandParameters} for details.
     */
    @Override
    public final TriState getResetParameters() {
        return resetParameters;
    }
    /**
     * Used to reset the Command parameters to their defaults. See {@link com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters ICommandParameters} for details.
     */
    @Override
    public final void setResetParameters(TriState value) {
        resetParameters = value;
    }

    private TriState takeNoAction;

    /**
     * Used to indicate that the Command should take no action (effectively a no-op). See {@link com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters ICommandParameters} for details.
     */
    @Override
    public final TriState getTakeNoAction() {
        return takeNoAction;
    }
    /**
     * Used to indicate that the Command should take no action (effectively a no-op). See {@link com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters ICommandParameters} for details.
     */
    @Override
    public final void setTakeNoAction(TriState value) {
        takeNoAction = value;
    }

    private int batteryLevel;

    /**
     * The current battery charge level.
     */
    public final int getBatteryLevel() {
        return batteryLevel;
    }
    private void setBatteryLevel(int value) {
        batteryLevel = value;
    }

    private ChargeState chargeStatus;

    /**
     * Whether the reader is currently on a charger (and whether the battery is charged).
     */
    public final ChargeState getChargeStatus() {
        return chargeStatus;
    }
    private void setChargeStatus( ChargeState value) {
        chargeStatus = value;
    }

    private TriState readBatteryData;

    /**
     * Determines whether additional battery data should be read.
     */
    public final TriState getReadBatteryData() {
        return readBatteryData;
    }
    /**
     * Determines whether additional battery data should be read.
     */
    public final void setReadBatteryData(TriState value) {
        readBatteryData = value;
    }

    private TriState asynchronousReportingEnabled;
    
    /**
     * Controls whether the reader is to report on battery status asynchronously
     */
    public final TriState getAsynchronousReportingEnabled() {
        return asynchronousReportingEnabled;
    }
    /**
     * Controls whether the reader is to report on battery status asynchronously
     */
    public final void setAsynchronousReportingEnabled(TriState value) {
        asynchronousReportingEnabled = value;
    }

    private BatteryHealthData batteryHealthData;
    
    /**
     * Details of the current battery's health 
     */
    public BatteryHealthData getBatteryHealthData() {
        return batteryHealthData;
    }

    private void setBatteryHealthData(BatteryHealthData value) {
        batteryHealthData = value;
    }

    private BatteryServiceData batteryServiceData;
    
    /**
     * Details of the battery's service history (if any) 
     */
    public BatteryServiceData getBatteryServiceData() {
        return batteryServiceData;
    }

    private void setBatteryServiceData(BatteryServiceData value) {
        batteryServiceData = value;
    }

    // End of setters and getters ------------------------------------------------------------------------------------------
    
    /**
     * Factory method to create a command that executes synchronously.
     */
    public static BatteryStatusCommand synchronousCommand() {
        BatteryStatusCommand command = new BatteryStatusCommand();
        command.setSynchronousCommandResponder(command);
        return command;
    }

    /**
     * Constructs a Battery Status command.
     */
    public BatteryStatusCommand() {
        super(".bl");

        // Standard parameters groups: perform the initial allocation of parameter groups / values from the defaults.
        CommandParameters.setDefaultParametersFor(this);

        // Starts at -1 so that no level has been reported yet; clearLastResponse later sets it to
        // 0 instead, so -1 means a fresh command and 0 can mean a cleared one.
        batteryLevel = -1;
        chargeStatus = ChargeState.NOT_SPECIFIED;
        readBatteryData = TriState.NOT_SPECIFIED;
        asynchronousReportingEnabled = TriState.NOT_SPECIFIED;
    }

    @Override
    protected void buildCommandLine(StringBuilder line) {
        super.buildCommandLine(line);

        // Parameter groups first
        CommandParameters.appendToCommandLine(this, line);        

        // The async flag is sent only when it is YES or NO; NOT_SPECIFIED leaves the reader's
        // current setting alone.
        if (getAsynchronousReportingEnabled() != TriState.NOT_SPECIFIED) {
            line.append(String.format(Constants.COMMAND_LOCALE, "-a%s", getAsynchronousReportingEnabled().getArgument()));
        }
        
        // Only YES adds "-bh". NO sends nothing, so this cannot turn battery data reporting off.
        if (getReadBatteryData() == TriState.YES ) {
            line.append("-bh");
        }
    }
    
    @Override
    public void clearLastResponse() {
        super.clearLastResponse();
        // This resets the level to 0, not back to the constructor's -1, and leaves the charge
        // status and the echoed parameters unchanged.
        setBatteryLevel(0);
        setBatteryHealthData(null);
        setBatteryServiceData(null);
    }
    
    @Override
    protected boolean responseDidReceiveParameter(String parameter) {
        // Try each parameter group. The first to handle the parameter returns true
        boolean handled = CommandParameters.parseParameterFor(this, parameter);
        if (!handled) {
            // Parameters of one character are passed to the base class without being checked
            // against "a" or "bh".
            if (parameter.length() > 1) {
                if (parameter.startsWith("a")) {
                    setAsynchronousReportingEnabled(TriState.Parse(parameter.substring(1)));
                } else if (parameter.startsWith("bh")) {
                    // The "bh" flag carries no value, so its presence alone stands for YES.
                    setReadBatteryData(TriState.YES);
                } else {
                    // Unknown so ask base class
                    return super.responseDidReceiveParameter(parameter);
                }
            } else {
                // Unknown so ask base class
                return super.responseDidReceiveParameter(parameter);
            }
        }
        return true;
    }
    
    @Override
    protected boolean processReceivedLine(String fullLine, String header, String value, boolean moreAvailable) throws Exception {
        
        // Headers the base class handles are never parsed here, so it has first claim on any
        // header.
        if (super.processReceivedLine(fullLine, header, value, moreAvailable)) {
            return true;
        }

        if ("BP".equals(header)) {
            // Read battery charge level e.g. "BP:50%" -> "50"
            setBatteryLevel(Integer.parseInt(value.substring(0, value.indexOf('%'))));
        } else if ("CH".equals(header)) {
            // Read battery charge status e.g. "CH:OVRDISCHARGE" -> "OVRDISCHARGE"
            setChargeStatus(ChargeState.Parse(value.trim()));
        } else if ("BH".equals(header)) {
            // Read battery health data e.g. BH:0A,41,42,4E,41,4D,50,4F,5F,31,46,2F,30,30,30,31,32,31,37,2F,2F,2F,2F,,39,30,33,34,32,33,36,32,39,39,1E,30,35,42,37,03
            setBatteryHealthData(BatteryHealthData.parse(value.trim()));
        } else if ("BS".equals(header)) {
            // Read battery service data e.g. BS:31,2F,30,30,30,31,32,31,37,2F,2F,2F,2F,2C,39,30,33,34,32,33,36,32,39,39,1E,30,35,42,37,03
            setBatteryServiceData(BatteryServiceData.parse(value.trim()));
        } else {
            // Unrecognised headers are not appended here and are left for other handlers.
            return false;
        }
        // The line was processed so add it to the response
        appendToResponse(fullLine);
        return true;
    }

}
