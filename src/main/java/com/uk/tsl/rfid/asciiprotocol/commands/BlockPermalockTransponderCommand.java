package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.BlockPermalockMode;
import com.uk.tsl.rfid.asciiprotocol.enumerations.Databank;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QAlgorithm;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySelect;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySession;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QueryTarget;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SelectAction;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SelectTarget;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.parameters.AntennaParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.CommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.IAntennaParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.IQAlgorithmParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.IQueryParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.IResponseParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ISelectControlParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ISelectMaskParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ITransponderParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.QAlgorithmParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.QueryParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ResponseParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.SelectControlParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.SelectMaskParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.TransponderParameters;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;
import com.uk.tsl.rfid.asciiprotocol.responders.ITransponderReceivedDelegate;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderResponder;
import com.uk.tsl.utils.HexEncoding;

/**
 * A Block Permalock command provides access to the block permalock transponder operation returning a list of transponder data.
 */
public class BlockPermalockTransponderCommand extends AsciiSelfResponderCommandBase
                                        implements IAntennaParameters, ICommandParameters, IQAlgorithmParameters,
                                                    IQueryParameters, IResponseParameters, ISelectControlParameters,
                                                    ISelectMaskParameters, ITransponderParameters,
                                                    ITransponderReceivedDelegate {

    private TriState readParameters;

    /**
     * Used to read the current Command parameters. See
     * {@link com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters ICommandParameters} for details.
     */
    @Override
    public final TriState getReadParameters() {
        return readParameters;
    }

    /**
     * Used to indicate the the current parameters should be read. See
     * {@link com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters ICommandParameters} for details.
     */
    @Override
    public final void setReadParameters(TriState value) {
        readParameters = value;
    }

    private TriState resetParameters;

    /**
     * Used to indicate that the Command parameters should be reset to their defaults. See
     * {@link com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters ICommandParameters} for details.
     */
    @Override
    public final TriState getResetParameters() {
        return resetParameters;
    }

    /**
     * Used to reset the Command parameters to their defaults. See
     * {@link com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters ICommandParameters} for details.
     */
    @Override
    public final void setResetParameters(TriState value) {
        resetParameters = value;
    }

    private TriState takeNoAction;

    /**
     * Used to indicate that the Command should take no action (effectively a no-op). See
     * {@link com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters ICommandParameters} for details.
     */
    @Override
    public final TriState getTakeNoAction() {
        return takeNoAction;
    }

    /**
     * Used to indicate that the Command should take no action (effectively a no-op). See
     * {@link com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters ICommandParameters} for details.
     */
    @Override
    public final void setTakeNoAction(TriState value) {
        takeNoAction = value;
    }
    
    private byte[] mask;

    /**
     * Gets the data bytes of the mask sent with the operation.
     * 
     * Up to 32 bytes are supported (16 words). An exception is thrown when building the command if this is exceeded.
     * 
     * @return The mask data bytes
     * 
     */
    public final byte[] getMask() {
        return mask;
    }

    public final void setMask(byte[] value) {
        mask = value;
    }

    private int length;

    /**
     * Gets the length of the data block mask. A negative value leaves it unspecified.
     * 
     */
    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    private int offset;

    /**
     * Gets the offset of the data block mask. A negative value leaves it unspecified.
     * 
     */
    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    private int outputPower;

    /**
     * Gets the output power to use for the operation.
     * 
     */
    @Override
    public final int getOutputPower() {
        return outputPower;
    }

    @Override
    public final void setOutputPower(int value) {
        outputPower = value;
    }

    private String accessPassword;

    /**
     * Gets the access password to use
     * 
     */
    @Override
    public final String getAccessPassword() {
        return accessPassword;
    }

    @Override
    public final void setAccessPassword(String value) {
        accessPassword = value;
    }

    private TriState includeChecksum;

    /**
     * 
     * Gets whether to include the checksum value in the response for each transponder detected
     * 
     */
    @Override
    public final TriState getIncludeChecksum() {
        return includeChecksum;
    }

    @Override
    public final void setIncludeChecksum(TriState value) {
        includeChecksum = value;
    }

    private TriState includeIndex;

    /**
     * 
     * Gets whether to include the index value in the response for each transponder detected
     * 
     */
    @Override
    public final TriState getIncludeIndex() {
        return includeIndex;
    }

    @Override
    public final void setIncludeIndex(TriState value) {
        includeIndex = value;
    }

    private TriState includePC;

    /**
     * Gets whether to include the PC value in the response for each transponder detected
     * 
     * 
     */
    @Override
    public final TriState getIncludePC() {
        return includePC;
    }

    @Override
    public final void setIncludePC(TriState value) {
        includePC = value;
    }

    private TriState includeTransponderRssi;

    /**
     * Gets whether to include the transponder rssi in the response for each transponder detected
     * 
     */
    @Override
    public final TriState getIncludeTransponderRssi() {
        return includeTransponderRssi;
    }

    @Override
    public final void setIncludeTransponderRssi(TriState value) {
        includeTransponderRssi = value;
    }

    private TriState includeDateTime;

    /**
     * Gets whether to include the Date and Time in the response for each transponder detected
     * 
     * 
     */
    @Override
    public final TriState getIncludeDateTime() {
        return includeDateTime;
    }

    @Override
    public final void setIncludeDateTime(TriState value) {
        includeDateTime = value;
    }

    private TriState useAlert;

    /**
     * Gets whether to use the alert
     * 
     * 
     */
    @Override
    public final TriState getUseAlert() {
        return useAlert;
    }

    @Override
    public final void setUseAlert(TriState value) {
        useAlert = value;
    }

    private QuerySelect querySelect;

    /**
     * Gets Select the population of EPC transponders to which the command response
     * 
     * 
     * This affects the ALL flag of the Query operation.
     */
    @Override
    public final QuerySelect getQuerySelect() {
        return querySelect;
    }

    @Override
    public final void setQuerySelect(QuerySelect value) {
        querySelect = value;
    }

    private QuerySession querySession;

    /**
     * Gets Select the session to be used during the command
     * 
     */
    @Override
    public final QuerySession getQuerySession() {
        return querySession;
    }

    @Override
    public final void setQuerySession(QuerySession value) {
        querySession = value;
    }

    private QueryTarget queryTarget;

    /**
     * Gets Select which inventoried flag the command responds to
     * 
     * 
     * This affects the target flag of the Query operation.
     */
    @Override
    public final QueryTarget getQueryTarget() {
        return queryTarget;
    }

    @Override
    public final void setQueryTarget(QueryTarget value) {
        queryTarget = value;
    }

    private QAlgorithm qAlgorithm;

    /**
     * Gets Select which quantising algorithm to use when controlling the rate at which transponders talk within a
     * particular cycle.
     * 
     * 
     */
    @Override
    public final QAlgorithm getQAlgorithm() {
        return qAlgorithm;
    }

    @Override
    public final void setQAlgorithm(QAlgorithm value) {
        qAlgorithm = value;
    }

    private int qValue;

    /**
     * Gets 4-bit value representing the 2^Q number of slots used to optimise a transponder talk cycle.
     * 
     * 
     */
    @Override
    public final int getQValue() {
        return qValue;
    }

    @Override
    public final void setQValue(int value) {
        qValue = value;
    }

    private TriState inventoryOnly;

    /**
     * Gets whether the inventory only option is requested
     * 
     */
    public final TriState getInventoryOnly() {
        return inventoryOnly;
    }

    public final void setInventoryOnly(TriState value) {
        inventoryOnly = value;
    }

    private SelectAction selectAction;

    /**
     * Gets Select the specific action to be taken by the reader prior to performing the command.
     * 
     * 
     */
    @Override
    public final SelectAction getSelectAction() {
        return selectAction;
    }

    @Override
    public final void setSelectAction(SelectAction value) {
        selectAction = value;
    }

    private Databank selectBank;

    /**
     * Gets Select which memory bank is used in the mask where a mask is provided.
     * 
     * 
     */
    @Override
    public final Databank getSelectBank() {
        return selectBank;
    }

    @Override
    public final void setSelectBank(Databank value) {
        selectBank = value;
    }

    private String selectData;

    /**
     * Gets Select data to match in a transponder (using the selectBank) to determine that it is a
     * match and the selectAction is taken.
     * 
     */
    @Override
    public final String getSelectData() {
        return selectData;
    }

    @Override
    public final void setSelectData(String value) {
        selectData = value;
    }

    private int selectLength;

    /**
     * Gets Select the length of the data to be compared with the tag memory.
     * 
     */
    @Override
    public final int getSelectLength() {
        return selectLength;
    }

    @Override
    public final void setSelectLength(int value) {
        selectLength = value;
    }

    private int selectOffset;

    /**
     * Gets Select the offset within the memory bank at which to place the selectData for addressing.
     * 
     */
    @Override
    public final int getSelectOffset() {
        return selectOffset;
    }

    @Override
    public final void setSelectOffset(int value) {
        selectOffset = value;
    }

    private SelectTarget selectTarget;

    /**
     * Gets Select which inventoried flag is to be manipulated in matching or non-matching tags.
     * 
     * 
     */
    @Override
    public final SelectTarget getSelectTarget() {
        return selectTarget;
    }

    @Override
    public final void setSelectTarget(SelectTarget value) {
        selectTarget = value;
    }

    private ITransponderReceivedDelegate transponderReceivedDelegate;

    public final ITransponderReceivedDelegate getTransponderReceivedDelegate() {
        return transponderReceivedDelegate;
    }

    /**
     * Set this to an instance of an ITransponderReceivedDelegate to receive notification of transponders as they are
     * detected.
     */
    public final void setTransponderReceivedDelegate(ITransponderReceivedDelegate listener) {
        transponderReceivedDelegate = listener;
    }

    private BlockPermalockMode mode;
    
    /**
     * The mode of operation of the command.
     */
    public BlockPermalockMode getMode() {
        return mode;
    }

    /**
     * The mode of operation of the command.
     */
    public void setMode(BlockPermalockMode mode) {
        this.mode = mode;
    }

    // End of setters and getters -------------------------------------

    /**
     * Collects the transponder data received and relays each transponder to this command.
     */
    private TransponderResponder transponderResponder;

    /**
     * Factory method to create a command that executes synchronously.
     */
    public static BlockPermalockTransponderCommand synchronousCommand() {
        BlockPermalockTransponderCommand command = new BlockPermalockTransponderCommand();
        command.setSynchronousCommandResponder(command);
        return command;
    }

    /** Constructs a Block Permalock Transponder Command instance.
     */
    public BlockPermalockTransponderCommand() {
        super(".bp");

        // Standard parameters groups: perform the initial allocation of parameter groups / values from the defaults.
        AntennaParameters.setDefaultParametersFor(this);
        CommandParameters.setDefaultParametersFor(this);
        QAlgorithmParameters.setDefaultParametersFor(this);
        QueryParameters.setDefaultParametersFor(this);
        ResponseParameters.setDefaultParametersFor(this);
        SelectControlParameters.setDefaultParametersFor(this);
        SelectMaskParameters.setDefaultParametersFor(this);
        TransponderParameters.setDefaultParametersFor(this);

        transponderReceivedDelegate = null;

        setMode(BlockPermalockMode.NOT_SPECIFIED);
        setMask(null);
        // Negative offset and length mean "not specified", and buildCommandLine leaves out "-do"
        // and "-dl" for them.
        setOffset(-1);
        setLength(-1);
        inventoryOnly = TriState.NOT_SPECIFIED;

        // Create a transponder responder and relay transponders detected to the transponderReceivedDelegate delegate
        transponderResponder = new TransponderResponder();
        // This command receives each transponder the responder parses and then relays it to the
        // delegate, which may be null.
        transponderResponder.setTransponderReceivedHandler(this);
    }

    @Override
    public void clearLastResponse() {
        super.clearLastResponse();
        // The responder holds per-response transponder state, so it has to be cleared along with
        // the base response.
        transponderResponder.clearLastResponse();
    }

    @Override
    protected void buildCommandLine(StringBuilder line) {
        super.buildCommandLine(line);

        // Parameter groups first
        CommandParameters.appendToCommandLine(this, line);
        TransponderParameters.appendToCommandLine(this, line);
        ResponseParameters.appendToCommandLine(this, line, false);

        AntennaParameters.appendToCommandLine(this, line);
        QueryParameters.appendToCommandLine(this, line);
        QAlgorithmParameters.appendToCommandLine(this,line, false);
        SelectControlParameters.appendToCommandLine(this, line);
        SelectMaskParameters.appendToCommandLine(this, line);
        
        if (getInventoryOnly() != TriState.NOT_SPECIFIED) {
            line.append(String.format("-io%s", getInventoryOnly().getArgument()));
        }
        
        if (getMode() != BlockPermalockMode.NOT_SPECIFIED) {
            line.append(String.format(Constants.COMMAND_LOCALE, "-m%s", getMode().getArgument()));
        }
        
        if (getOffset() >= 0) {
            // The offset is sent as at least four hex digits, for example 18 becomes "-do0012".
            // Values above 0xFFFF are written with more digits and are not clamped.
            line.append(String.format(Constants.COMMAND_LOCALE, "-do%04x", getOffset()));
        }
        
        if (getLength() >= 0) {
            // The length is sent as at least two hex digits, for example 10 becomes "-dl0a".
            line.append(String.format(Constants.COMMAND_LOCALE, "-dl%02x", getLength()));
        }
        if (getMask() != null) {
            // At most 32 bytes (16 words) are allowed. A longer mask throws while the command line
            // is being built, so no part of the command is sent.
            if (getMask().length <= 32) {
                line.append("-dm").append(HexEncoding.bytesToString(getMask()));
            } else
            {
                throw new IllegalArgumentException(String.format(Constants.COMMAND_LOCALE, "Mask data block too big (%d bytes) should be up to 16 words.", getMask().length));
            }
        }
    }

    @Override
    protected void responseDidFinish(boolean isError) {
        // The transponder still pending is flushed before the base class completes the response,
        // so a synchronous caller sees every transponder by then. The false is passed to
        // transponderComplete whatever the isError argument is.
        transponderResponder.transponderComplete(false);
        super.responseDidFinish(isError);
    }

    @Override
    protected boolean responseDidReceiveParameter(String parameter) {
        // Try each parameter group. The first to handle the parameter returns true
        boolean handled = AntennaParameters.parseParameterFor(this, parameter);
        if (!handled) {
            handled = ResponseParameters.parseParameterFor(this, parameter);
            if (!handled) {
                handled = TransponderParameters.parseParameterFor(this, parameter);
                if (!handled) {
                    handled = QueryParameters.parseParameterFor(this, parameter);
                    if (!handled) {
                        handled = QAlgorithmParameters.parseParameterFor(this, parameter);
                        if (!handled) {
                            handled = SelectControlParameters.parseParameterFor(this, parameter);
                            if (!handled) {
                                handled = SelectMaskParameters.parseParameterFor(this, parameter);
                                if (!handled) {
                                    handled = CommandParameters.parseParameterFor(this, parameter);
                                    if (!handled) {
                                        if (parameter.length() >= 2) {
                                            // "io" is tested before the single-letter and 'd'
                                            // cases so that it is caught before any broader match.
                                            if (parameter.startsWith("io")) {
                                                setInventoryOnly(TriState.Parse(parameter.substring(2)));
                                                return true;
                                            }
                                        }
                                        // The mode value follows the "m" at index 1, as it is
                                        // written ("-mrd"); a bare "m" makes Parse("") throw.
                                        if (parameter.length() >= 1) {
                                            if (parameter.startsWith("m")) {
                                                setMode(BlockPermalockMode.Parse(parameter.substring(1)));
                                                return true;
                                            }
                                        }
                                        // This is reached only for parameters that "io" and "m"
                                        // did not match. An empty string makes charAt(0) throw.
                                        switch (parameter.charAt(0)) {
                                        case 'd':
                                            // A lone "d" makes charAt(1) throw, because nothing
                                            // before this checks that there is a second character.
                                            switch (parameter.charAt(1)) {
                                            case 'l':
                                                // Length and offset are parsed as hex to match the
                                                // format used when the command is built. A non-hex
                                                // value makes parseInt throw.
                                                setLength(Integer.parseInt(parameter.substring(2).trim(), 16));
                                                return true;
                                            case 'm':
                                                setMask(HexEncoding.stringToBytes(parameter.substring(2).trim()));
                                                return true;
                                            case 'o':
                                                setOffset(Integer.parseInt(parameter.substring(2).trim(), 16));
                                                return true;
                                            default:
                                                break;
                                            }
                                            break;
                                        default:
                                            break;
                                        }
                                        // Unknown so ask base class
                                        return super.responseDidReceiveParameter(parameter);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected boolean processReceivedLine(String fullLine, String header, String value, boolean moreAvailable)
            throws Exception {

        // First see if the line was handled by the parent
        boolean handled = super.processReceivedLine(fullLine, header, value, moreAvailable);

        if (handled) {
            return true;
        }

        // It wasn't so try the transponder responder
        if (getResponseStarted()) {
            if (transponderResponder.processReceivedLine(header, value)) {
                // The transponder responder has handled the line so add it to the response
                appendToResponse(fullLine);
                return true;
            }
        }
        return false;
    }

    @Override
    public void transponderReceived(TransponderData transponder, boolean moreAvailable) {
        // Relay the information to the delegate (if any) to allow it to do something more specific with this transponder
        if (transponderReceivedDelegate != null) {
            // moreAvailable is passed through unchanged so the delegate can tell when the last
            // transponder in a batch has arrived.
            transponderReceivedDelegate.transponderReceived(transponder, moreAvailable);
        }
    }
}
