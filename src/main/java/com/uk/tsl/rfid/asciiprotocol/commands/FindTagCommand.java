/*
 * Builds the ASCII ".ft" find-tag command line and reads back the parameters and transponders the
 * reader reports. A single object holds the shared antenna, command, response and select-mask
 * parameter groups, plus find-specific options such as RSSI output, EPC inclusion, volume, trigger
 * override, exact matching, visual and tone feedback, and three sound thresholds. buildCommandLine
 * appends each group's switches after the base content, then adds only those specific options that
 * have been moved off their NOT_SPECIFIED or negative defaults. On receipt, parameter text is
 * parsed back into the same fields, and lines the base class leaves unhandled go to a
 * TransponderResponder. That responder calls transponderReceived, which forwards each tag to the
 * optional delegate; responseDidFinish flushes the final tag before the base class finishes.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.Databank;
import com.uk.tsl.rfid.asciiprotocol.enumerations.StartStop;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.enumerations.VolumeLevel;
import com.uk.tsl.rfid.asciiprotocol.parameters.AntennaParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.CommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.IAntennaParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.IResponseParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ISelectMaskParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ResponseParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.SelectMaskParameters;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;
import com.uk.tsl.rfid.asciiprotocol.responders.ITransponderReceivedDelegate;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderResponder;

import java.util.Locale;

/**
 * Represents an implementation of the ASCII <b>.ft</b> command
 */
public class FindTagCommand extends AsciiSelfResponderCommandBase implements
        IAntennaParameters, ICommandParameters, IResponseParameters,
        ISelectMaskParameters, ITransponderReceivedDelegate {
    // ICommandParameters
    private TriState readParameters;

    /**
     * Like readParameters, this keeps whatever the shared CommandParameters defaults set in the
     * constructor until a setter or a parsed response changes it.
     */
    private TriState resetParameters;

    private TriState takeNoAction;

    // IAntennaParameters
    private int outputPower;

    // SpecificParameters
    private TriState includeTransponderRssiPercent;

    /**
     * RSSI-percent output is sent as the "-ip" switch, and only when the value is not
     * NOT_SPECIFIED.
     */
    public final TriState getIncludeTransponderRssiPercent() {
        return includeTransponderRssiPercent;
    }

    public final void setIncludeTransponderRssiPercent(
            TriState includeTransponderRssiPercent) {
        this.includeTransponderRssiPercent = includeTransponderRssiPercent;
    }

    /**
     * Sent as "-r" plus the TriState argument. Because buildCommandLine checks NOT_SPECIFIED, the
     * default leaves the switch off the line.
     */
    private TriState includeTransponderRssi;

    public final TriState getIncludeTransponderRssi() {
        return includeTransponderRssi;
    }

    public final void setIncludeTransponderRssi(TriState includeTransponderRssi) {
        this.includeTransponderRssi = includeTransponderRssi;
    }

    /**
     * Sent as "-ie". A reported parameter starting with "ie" sets it back through setIncludeEpc.
     */
    private TriState includeEpc;

    public final TriState getIncludeEpc() {
        return includeEpc;
    }

    public final void setIncludeEpc(TriState includeEpc) {
        this.includeEpc = includeEpc;
    }

    private TriState includeDateTime;

    @Override
    public final TriState getIncludeDateTime() {
        return includeDateTime;
    }

    @Override
    public final void setIncludeDateTime(TriState includeDateTime) {
        this.includeDateTime = includeDateTime;
    }

    private TriState useAlert;

    @Override
    public final TriState getUseAlert() {
        return useAlert;
    }

    @Override
    public final void setUseAlert(TriState useAlert) {
        this.useAlert = useAlert;
    }

    // ISelectMaskParameters
    private Databank selectBank;

    @Override
    public final Databank getSelectBank() {
        return selectBank;
    }

    @Override
    public final void setSelectBank(Databank selectBank) {
        this.selectBank = selectBank;
    }

    private String selectData;

    @Override
    public final String getSelectData() {
        return selectData;
    }

    @Override
    public final void setSelectData(String selectData) {
        this.selectData = selectData;
    }

    private int selectLength;

    @Override
    public final int getSelectLength() {
        return selectLength;
    }

    @Override
    public final void setSelectLength(int selectLength) {
        this.selectLength = selectLength;
    }

    private int selectOffset;

    @Override
    public final int getSelectOffset() {
        return selectOffset;
    }

    @Override
    public final void setSelectOffset(int selectOffset) {
        this.selectOffset = selectOffset;
    }

    // SpecificParameters
    private VolumeLevel volumeLevel;

    public final VolumeLevel getVolumeLevel() {
        return volumeLevel;
    }

    public final void setVolumeLevel(VolumeLevel volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    /**
     * Sent as "-st" with the StartStop argument. NOT_SPECIFIED omits the switch.
     */
    private StartStop triggerOverride;

    public final StartStop getTriggerOverride() {
        return triggerOverride;
    }

    public final void setTriggerOverride(StartStop triggerOverride) {
        this.triggerOverride = triggerOverride;
    }

    /**
     * matchExact, useVisualFeedback and useVariableToneFrequency are written as "-me", "-gl" and
     * "-to". Each is omitted while it is NOT_SPECIFIED.
     */
    private TriState matchExact;

    public final TriState getMatchExact() {
        return matchExact;
    }

    public final void setMatchExact(TriState matchExact) {
        this.matchExact = matchExact;
    }

    private TriState useVisualFeedback;

    public final TriState getUseVisualFeedback() {
        return useVisualFeedback;
    }

    public final void setUseVisualFeedback(TriState useVisualFeedback) {
        this.useVisualFeedback = useVisualFeedback;
    }

    private TriState useVariableToneFrequency;

    public final TriState getUseVariableToneFrequency() {
        return useVariableToneFrequency;
    }

    public final void setUseVariableToneFrequency(TriState useVariableToneFrequency) {
        this.useVariableToneFrequency = useVariableToneFrequency;
    }

    /**
     * Negative values, including the constructor's -1, mean "not sent". Values from 0 to 90 are
     * written as "-t1" followed by the number. Anything above 90 makes buildCommandLine throw, so
     * the setter itself does not validate.
     */
    private int soundPercentageThresholdOne;

    public final int getSoundPercentageThresholdOne() {
        return soundPercentageThresholdOne;
    }

    public final void setSoundPercentageThresholdOne(int soundPercentageThresholdOne) {
        this.soundPercentageThresholdOne = soundPercentageThresholdOne;
    }

    private int soundPercentageThresholdTwo;

    public final int getSoundPercentageThresholdTwo() {
        return soundPercentageThresholdTwo;
    }

    public final void setSoundPercentageThresholdTwo(int soundPercentageThresholdTwo) {
        this.soundPercentageThresholdTwo = soundPercentageThresholdTwo;
    }

    private int soundPercentageThresholdThree;

    public final int getSoundPercentageThresholdThree() {
        return soundPercentageThresholdThree;
    }

    public final void setSoundPercentageThresholdThree(
            int soundPercentageThresholdThree) {
        this.soundPercentageThresholdThree = soundPercentageThresholdThree;
    }

    /**
     * Stays null until set. While it is null, transponderReceived drops every found tag without
     * reporting it.
     */
    private ITransponderReceivedDelegate transponderReceivedDelegate;

    /**
     * Get the Transponder Received Delegate, also see {@link #setTransponderReceivedDelegate}
     *
     * @return the delegate being notified about found transponders
     */
    public final ITransponderReceivedDelegate getTransponderReceivedDelegate() {
        return transponderReceivedDelegate;
    }

    /**
     * Set the ITransponderReceivedDelegate object notified when a transponder is found.<br>
     * The previous delegate (if present) is replaced.
     *
     * @param listener The ITransponderReceivedDelegate object to be notified.
     */
    public final void setTransponderReceivedDelegate(
            ITransponderReceivedDelegate listener) {
        transponderReceivedDelegate = listener;
    }

    /**
     * Helper to process the received responses and extract the transponders
     */
    private TransponderResponder transponderResponder;

    /**
     * Returns a command that executes the .ft command synchronously, returning only once
     * the read results have been accumulated.
     *
     * @return A command that will be executed synchronously and returns only once
     * the results have been accumulated.
     */
    public static FindTagCommand synchronousCommand() {
        // The instance is its own synchronous responder. Its processReceivedLine and
        // responseDidFinish therefore handle the replies when the command is executed
        // synchronously.
        FindTagCommand command = new FindTagCommand();
        // Passing the same object registers it as the responder for its own replies, so no
        // separate responder has to be created or kept alive.
        command.setSynchronousCommandResponder(command);

        return command;
    }

    /**
     * Create a FindTagCommand with the required command code.
     */
    public FindTagCommand() {
        // ".ft" is the command code handed to the base class. buildCommandLine starts from the
        // base content and then appends the switches after it.
        super(".ft");

        // Initialise the parameters to their default values
        AntennaParameters.setDefaultParametersFor(this);
        // Each parameter group's helper fills in its own defaults on this object through the
        // interface setters. This is why the backing fields have no initialisers.
        CommandParameters.setDefaultParametersFor(this);
        ResponseParameters.setDefaultParametersFor(this);
        SelectMaskParameters.setDefaultParametersFor(this);

        // SpecificParameters
        includeTransponderRssi = TriState.NOT_SPECIFIED;
        includeTransponderRssiPercent = TriState.NOT_SPECIFIED;
        includeEpc = TriState.NOT_SPECIFIED;
        volumeLevel = VolumeLevel.NOT_SPECIFIED;
        triggerOverride = StartStop.NOT_SPECIFIED;
        matchExact = TriState.NOT_SPECIFIED;
        useVisualFeedback = TriState.NOT_SPECIFIED;
        useVariableToneFrequency = TriState.NOT_SPECIFIED;
        // -1 marks a threshold as unset. buildCommandLine's ">= 0" test skips it, so no "-t1",
        // "-t2" or "-t3" switch is emitted by default.
        soundPercentageThresholdOne = -1;
        soundPercentageThresholdTwo = -1;
        soundPercentageThresholdThree = -1;

        // Helper
        transponderReceivedDelegate = null;
        // The responder is created once per command and reused across responses. clearLastResponse
        // resets it between runs.
        transponderResponder = new TransponderResponder();
        // Found tags are routed to this object's transponderReceived rather than straight to the
        // delegate. That lets the delegate be replaced at any time after construction.
        transponderResponder.setTransponderReceivedHandler(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.IResponseParameters#implementsReadParameters()
     */
    @Override
    public final boolean implementsReadParameters() {
        // Returning true for all three implements methods declares that this command supports the
        // read-parameters, reset-parameters and take-no-action options of the shared groups.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#implementsResetParameters()
     */
    @Override
    public final boolean implementsResetParameters() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#implementsTakeNoAction()
     */
    @Override
    public final boolean implementsTakeNoAction() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.uk.tsl.rfid.asciiprotocol.parameters.IResponseParameters#getReadParameters()
     */
    @Override
    public final TriState getReadParameters() {
        return readParameters;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.uk.tsl.rfid.asciiprotocol.parameters.IResponseParameters#setReadParameters(com
     * .uk.tsl.rfid.asciiprotocol.enumerations.TriState)
     */
    @Override
    public final void setReadParameters(TriState value) {
        readParameters = value;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#getResetParameters()
     */
    @Override
    public final TriState getResetParameters() {
        return resetParameters;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#setResetParameters(com
     * .uk.tsl.rfid.asciiprotocol.enumerations.TriState)
     */
    @Override
    public final void setResetParameters(TriState value) {
        resetParameters = value;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#getTakeNoAction()
     */
    @Override
    public final TriState getTakeNoAction() {
        return takeNoAction;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#setTakeNoAction(com
     * .uk.tsl.rfid.asciiprotocol.enumerations.TriState)
     */
    @Override
    public final void setTakeNoAction(TriState value) {
        takeNoAction = value;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.IAntennaParameters#getOutputPower()
     */
    @Override
    public final int getOutputPower() {
        return outputPower;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.uk.tsl.rfid.asciiprotocol.parameters.IAntennaParameters#setOutputPower(int)
     */
    @Override
    public final void setOutputPower(int value) {
        // Stored as given. Any range handling belongs to the AntennaParameters helper that appends
        // and parses this value.
        outputPower = value;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase#buildCommandLine
     * ()
     */
    @Override
    protected void buildCommandLine(StringBuilder commandLine) {
        // The base content is written first, and the switch groups follow in a fixed order:
        // antenna, command, response, select mask, then the find-specific options.
        super.buildCommandLine(commandLine);

        AntennaParameters.appendToCommandLine(this, commandLine);

        CommandParameters.appendToCommandLine(this, commandLine);
        ResponseParameters
                .appendToCommandLine(this, commandLine, true);

        SelectMaskParameters.appendToCommandLine(this, commandLine);

        // Optional Response parameters
        if (getIncludeTransponderRssi() != TriState.NOT_SPECIFIED) {
            // Each option switch is the literal prefix followed by the enum's getArgument text. It
            // is formatted with Constants.COMMAND_LOCALE, so the output does not depend on the
            // device's default locale.
            commandLine.append(String.format(Constants.COMMAND_LOCALE, "-r%s",
                    getIncludeTransponderRssi().getArgument()));
        }
        if (getIncludeTransponderRssiPercent() != TriState.NOT_SPECIFIED) {
            commandLine.append(String.format(Constants.COMMAND_LOCALE,
                    "-ip%s", getIncludeTransponderRssiPercent().getArgument()));
        }
        if (getIncludeEpc() != TriState.NOT_SPECIFIED) {
            commandLine.append(String.format(Constants.COMMAND_LOCALE, "-ie%s",
                    getIncludeEpc().getArgument()));
        }

        // Specific parameters
        if (getVolumeLevel() != VolumeLevel.NOT_SPECIFIED) {
            commandLine.append(String.format(Constants.COMMAND_LOCALE, "-l%s",
                    getVolumeLevel().getArgument()));
        }
        if (getTriggerOverride() != StartStop.NOT_SPECIFIED) {
            commandLine.append(String.format(Constants.COMMAND_LOCALE, "-st%s",
                    getTriggerOverride().getArgument()));
        }
        if (getMatchExact() != TriState.NOT_SPECIFIED) {
            commandLine.append(String.format(Constants.COMMAND_LOCALE, "-me%s",
                    getMatchExact().getArgument()));
        }
        if (getUseVisualFeedback() != TriState.NOT_SPECIFIED) {
            commandLine.append(String.format(Constants.COMMAND_LOCALE, "-gl%s",
                    getUseVisualFeedback().getArgument()));
        }
        if (getUseVariableToneFrequency() != TriState.NOT_SPECIFIED) {
            commandLine.append(String.format(Constants.COMMAND_LOCALE, "-to%s",
                    getUseVariableToneFrequency().getArgument()));
        }
        // Example: a threshold of 50 appends "-t150", and -1 appends nothing. A value of 91 throws
        // IllegalArgumentException partway through building, so the switches already appended
        // remain in the builder.
        if (getSoundPercentageThresholdOne() >= 0) {
            // The three thresholds are range-checked one at a time. No ordering between them is
            // enforced, so threshold two may be lower than threshold one.
            if (getSoundPercentageThresholdOne() > 90) {
                throw new IllegalArgumentException(String.format(
                        "SoundPercentageThresholdOne argument (%s) is invalid",
                        getSoundPercentageThresholdOne()));
            }
            commandLine
                    .append(String.format(Constants.COMMAND_LOCALE, "-t1%d",
                            getSoundPercentageThresholdOne()));
        }
        // Same rule as threshold one: a negative value skips the switch, 0 to 90 is appended, and
        // above 90 throws.
        if (getSoundPercentageThresholdTwo() >= 0) {
            if (getSoundPercentageThresholdTwo() > 90) {
                throw new IllegalArgumentException(String.format(
                        "SoundPercentageThresholdTwo argument (%s) is invalid",
                        getSoundPercentageThresholdTwo()));
            }
            commandLine
                    .append(String.format(Constants.COMMAND_LOCALE, "-t2%d",
                            getSoundPercentageThresholdTwo()));
        }
        // Threshold three is the last switch written, so it always ends the command line when
        // present.
        if (getSoundPercentageThresholdThree() >= 0) {
            if (getSoundPercentageThresholdThree() > 90) {
                throw new IllegalArgumentException(String.format(
                        "SoundPercentageThresholdThree argument (%s) is invalid",
                        getSoundPercentageThresholdThree()));
            }
            commandLine.append(String.format(Constants.COMMAND_LOCALE, "-t3%d",
                    getSoundPercentageThresholdThree()));
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase#clearLastResponse
     * ()
     */
    @Override
    public void clearLastResponse() {
        // The base clear runs first, then the transponder responder's state is cleared. This stops
        // partial tag data from one response leaking into the next.
        super.clearLastResponse();

        transponderResponder.clearLastResponse();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase#responseDidFinish
     * (boolean)
     */
    @Override
    protected void responseDidFinish(boolean isError) {
        // Ensure the last Transponder is reported
        transponderResponder.transponderComplete(false);

        // The base finish handling runs after the flush. The final transponder is therefore
        // delivered to the delegate before the response is treated as finished, whether or not it
        // ended in error.
        super.responseDidFinish(isError);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase#responseDidReceiveParameter
     * (java.lang.String)
     */
    @Override
    protected boolean responseDidReceiveParameter(String parameter) {
        // The shared groups get first chance, and the short-circuiting || stops at the first
        // helper that claims the parameter. A prefix handled there never reaches the find-specific
        // checks below.
        if (AntennaParameters.parseParameterFor(this, parameter)
                || CommandParameters.parseParameterFor(this, parameter)
                || ResponseParameters.parseParameterFor(this, parameter)
                || SelectMaskParameters.parseParameterFor(this, parameter)) {
            return true;
        }

        // All two-letter prefixes are tested before the single letters "r" and "l". For example,
        // "t150" becomes threshold one of 50, and "to" text sets tone frequency rather than
        // falling through.
        if (parameter.length() >= 2 && parameter.startsWith("ie")) {
            setIncludeEpc(TriState.Parse(parameter.substring(2)));
        } else if (parameter.length() >= 2 && parameter.startsWith("ip")) {
            setIncludeTransponderRssiPercent(TriState.Parse(parameter.substring(2)));
        } else if (parameter.length() >= 2 && parameter.startsWith("st")) {
            // StartStop.Parse turns the text after "st" back into the trigger override, which
            // buildCommandLine writes again as "-st".
            setTriggerOverride(StartStop.Parse(parameter.substring(2)));
        } else if (parameter.length() >= 2 && parameter.startsWith("me")) {
            setMatchExact(TriState.Parse(parameter.substring(2)));
        } else if (parameter.length() >= 2 && parameter.startsWith("gl")) {
            setUseVisualFeedback(TriState.Parse(parameter.substring(2)));
        } else if (parameter.length() >= 2 && parameter.startsWith("to")) {
            setUseVariableToneFrequency(TriState.Parse(parameter.substring(2)));
        } else if (parameter.length() >= 2 && parameter.startsWith("t1")) {
            // The number is trimmed before parsing, so "t1 45" yields 45. Non-numeric text makes
            // Integer.parseInt throw NumberFormatException out of this method.
            setSoundPercentageThresholdOne(Integer.parseInt(parameter.substring(2).trim()));
        } else if (parameter.length() >= 2 && parameter.startsWith("t2")) {
            setSoundPercentageThresholdTwo(Integer.parseInt(parameter.substring(2).trim()));
        } else if (parameter.length() >= 2 && parameter.startsWith("t3")) {
            setSoundPercentageThresholdThree(Integer.parseInt(parameter.substring(2).trim()));
        } else if (parameter.length() >= 1 && parameter.startsWith("r")) {
            // Single-letter prefixes come last because a shorter test checked earlier could
            // capture parameters meant for a longer one.
            setIncludeTransponderRssi(TriState.Parse(parameter.substring(1)));
        } else if (parameter.length() >= 1 && parameter.startsWith("l")) {
            setVolumeLevel(VolumeLevel.Parse(parameter.substring(1)));
        } else {
            // Unrecognised text is passed to the base class, whose result becomes the return
            // value. Only the branches above return true themselves.
            return super.responseDidReceiveParameter(parameter);
        }

        return true;
    }

    // / <summary>
    // / Respond to a received line.
    // / </summary>
    @Override
    protected boolean processReceivedLine(String fullReceivedLine,
                                          String lineHeader, String lineContent, boolean moreAvailable)
            throws Exception {
        // The base class sees every line first, so lines it consumes never reach the transponder
        // responder.
        if (super.processReceivedLine(fullReceivedLine, lineHeader,
                lineContent, moreAvailable)) {
            return true;
        }

        // Transponder lines count only once the response has started. A matching line is also
        // appended to the response text, so the accumulated reply keeps the tag lines alongside
        // the other response lines.
        if (getResponseStarted()
                && transponderResponder.processReceivedLine(lineHeader,
                lineContent)) {
            appendToResponse(fullReceivedLine);

            return true;
        }

        // False tells the caller this line was not part of the command's response.
        return false;
    }

    @Override
    public void transponderReceived(TransponderData transponder,
                                    boolean moreAvailable) {
        // The field is read once into a local. If the delegate is cleared between the null check
        // and the call, the callback still goes to the delegate that passed the check.
        ITransponderReceivedDelegate delegate = transponderReceivedDelegate;
        if (delegate != null) {
            delegate.transponderReceived(transponder,
                    moreAvailable);
        }
    }
}
