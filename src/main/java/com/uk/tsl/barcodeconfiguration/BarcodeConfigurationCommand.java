package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.parameters.CommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/*
* Command for getting or setting read back the barcode reader configuration.
*/
class BarcodeConfigurationCommand extends AsciiSelfResponderCommandBase implements ICommandParameters {

    /**
     * Define a barcode command that supports both a read or reset
     */
    public BarcodeConfigurationCommand() {
        super(".xb");
        // Default parameters must be set before the fields below, which fix the command's initial
        // mode as a read of address 0.
        CommandParameters.setDefaultParametersFor(this);
        setPermanent(TriState.NOT_SPECIFIED);
        setAddress(0);
        setValue(0);
    }


    /**
     * Creates an instance of the command and establishes it as its own responder
     * <remarks>
     * <para>For use as a deferred SynchronousCommand.</para>
     * </remarks>
     */
    public static BarcodeConfigurationCommand createInstance() {
        BarcodeConfigurationCommand result = new BarcodeConfigurationCommand();
        // The command answers for itself, so a synchronous execute fills in getValue from its own
        // received lines.
        result.setSynchronousCommandResponder(result);

        return result;
    }


    /**
     * Read parameter flag
     */
    @Override
    public final boolean implementsReadParameters() {
        return true;
    }

    @Override
    public final boolean implementsResetParameters() {
        return false;
    }

    @Override
    public final boolean implementsTakeNoAction() {
        return false;
    }


    /**
     * Access to the read parameters value
     */
    @Override
    public final TriState getReadParameters() {
        return readParameters;
    }

    @Override
    public final void setReadParameters(TriState value) {
        this.readParameters = value;
    }

    private TriState readParameters;

    /**
     * Access to the reset parameters value
     */
    @Override
    public final TriState getResetParameters() {
        return resetParameters;
    }

    @Override
    public final void setResetParameters(TriState value) {
        this.resetParameters = value;
    }

    private TriState resetParameters;

    /**
     * Access to the take no action value
     */
    @Override
    public final TriState getTakeNoAction() {
        return takeNoAction;
    }

    @Override
    public final void setTakeNoAction(TriState value) {
        this.takeNoAction = value;
    }

    private TriState takeNoAction;

    /**
     * Specifies whether the setting is for the current device "Yes" or "No", or if it should be read "Not_specified"
     */
    public TriState getPermanent() {
        return permanent;
    }

    public void setPermanent(TriState value) {
        this.permanent = value;
    }

    private TriState permanent;

    /**
     * Access to the address of the barcode setting
     */
    public int getAddress() {
        return address;
    }

    public void setAddress(int value) {
        this.address = value;
    }

    private int address;

    /**
     * Access to the value of the barcode setting
     */
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    private int value;


    /**
     * Builds the host command string capturing any parameters specified as properties and appending to the given
     * StringBuilder instance.
     * Derived classes may override this to append any additional parameters they add.
     * Any overriding implementation should call the base method.
     *
     * @param builder StringBuilder to use to capture the command
     */
    @Override
    protected void buildCommandLine(StringBuilder builder) {
        super.buildCommandLine(builder);
        CommandParameters.appendToCommandLine(this, builder);

        // NOT_SPECIFIED means read and YES means a permanent write. Any other value, including NO,
        // makes a temporary write.
        if (getPermanent() == TriState.NOT_SPECIFIED) {
            String fmt;
            // Addresses below 256 use two hex digits and larger ones use four. For example,
            // address 16 is written as -r10 and address 61760 as -rf140.
            if (getAddress() < 256)
            {
                fmt = " -r%02x";
            } else {
                fmt = " -r%04x";
            }
            builder.append(String.format(Constants.COMMAND_LOCALE, fmt, getAddress()));
        } else if (getPermanent() == TriState.YES) {
            String fmt;
            if (getAddress() < 256)
            {
                // The value is written as two hex digits after the address. For example, address
                // 34 with value 1 becomes -wp2201. A value above 255 would take more digits and
                // change the field width.
                fmt = " -wp%02x%02x";
            } else {
                fmt = " -wp%04x%02x";
            }
            builder.append(String.format(Constants.COMMAND_LOCALE, fmt, getAddress(), getValue()));
        } else {
            String fmt;
            if (getAddress() < 256)
            {
                fmt = " -wt%02x%02x";
            } else {
                fmt = " -wt%04x%02x";
            }
            builder.append(String.format(Constants.COMMAND_LOCALE, fmt, getAddress(), getValue()));
        }

        // Every command line must end with CRLF.
        builder.append("\r\n");
    }


    /**
     * Processes any parameter values received from the host device
     *
     * @param parameter The parameter name (and its value if any)
     * @return true if this parameter was expected and processed okay
     * <param name="parameter"></param>
     * <returns></returns>
     */
    @Override
    protected boolean responseDidReceiveParameter(String parameter) {
        if (!CommandParameters.parseParameterFor(this, parameter)) {
            switch (parameter.length()) {
                case 1:
                    // Single character parameters are accepted and ignored
                    break;

                default:
                    // This check is always true on this branch, so the else branch cannot be
                    // reached.
                    if (parameter.length() >= 2) {
                        // The reader echoes wp and wt parameters, and these are accepted without
                        // any action.
                        if (parameter.startsWith("wp") || parameter.startsWith("wt")) {
                            // Do nothing with these
                        } else {
                            return super.responseDidReceiveParameter(parameter);
                        }
                    } else {
                        return super.responseDidReceiveParameter(parameter);
                    }
                    break;
            }
        }

        return true;
    }

    /**
     * Resets the state of any values returned by the last Command.
     */
    @Override
    public void clearLastResponse() {
        super.clearLastResponse();
    }

    /**
     * Processes the next received line from the Asynchronous Answer
     *
     * @param line      The response line received
     * @param parameter The parameter name
     * @param value     The value text
     * @param moreAvailable true if more lines are available
     * @return true if the line was processed as a defined response line
     * @throws Exception
     */
    @Override
    protected boolean processReceivedLine(String line, String parameter, String value, boolean moreAvailable) throws Exception {
        if (super.processReceivedLine(line, parameter, value, moreAvailable)) {
            return true;
        }

        if ("XB".equals(parameter)) {
            String hexValue = value;
            // The value may be sent with or without a 0x prefix, and it is parsed as hexadecimal
            // either way. A value that is not valid hex throws NumberFormatException, which
            // readValue turns into -1.
            if (hexValue.startsWith("0x")) {
                hexValue = hexValue.substring(2);
            }
            setValue(Integer.parseInt(hexValue, 16));
            appendToResponse(line);
            return true;
        }

        return false;
    }
}
