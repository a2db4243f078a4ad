package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.AuthenticationChipState;
import com.uk.tsl.rfid.asciiprotocol.enumerations.BluetoothMode;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.parameters.CommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/**
 * The class for the .bt command
 * 
 * The .bt executes commands on the Bluetooth powered reader.
 * 
 * The BluetoothCommand class supports three modes of use:
 * <ul>
 * <li><b>Request parameters</b> - to read the current parameters the ReadParameters property should
 * be set to TriState.YES or to reset the Bluetooth device back to factory defaults ResetParameters
 * should be set to TriState.YES. IMPORTANT: any properties set at the same time except TakeNoAction
 * will be ignored.</li>
 * <li><b>Take no action</b> - if TakeNoAction is set to TriState.YES no setting will be performed
 * but any command events will be generated. This provides a way of running any defined macros.
 * IMPORTANT: any other settings will be ignored if TakeNoAction is specified.</li>
 * <li><b>Perform action:</b> - if the ReadParameters, ResetParameters or TakeNoAction are set to
 * states other than TriState.YES then an action will be performed on the reader. In this case
 * setting any other properties and so parameters for this command, specify changes to the existing
 * settings on the reader.</li>
 * </ul>
 *
 */
public class BluetoothCommand extends AsciiSelfResponderCommandBase implements ICommandParameters
{
    /**
     * The maximum permitted length for the FriendlyName 
     */
    private static int FRIENDLY_NAME_MAX_LENGTH = 20;

    /**
     * The length of the Pairing code
     */
    private static int PAIRING_CODE_LENGTH = 4;

    /**
     * The maximum permitted length for the BundleId 
     */
    private static int BUNDLE_ID_MAX_LENGTH = 80;
    
    /**
     * The length of the Bundle Seed ID
     */
    private static int BUNDLE_SEED_ID_LENGTH = 10;

    /**
     * Holds the standard read-parameters flag; set to its default by
     * CommandParameters.setDefaultParametersFor in the constructor and written back by
     * parseParameterFor.
     */
    private TriState readParameters;
    @Override
    public final TriState getReadParameters()
    {
        return readParameters;
    }
    @Override
    public final void setReadParameters(TriState value)
    {
        readParameters = value;
    }
    
    private TriState resetParameters;
    @Override
    public final TriState getResetParameters()
    {
        return resetParameters;
    }
    @Override
    public final void setResetParameters(TriState value)
    {
        resetParameters = value;
    }

    private TriState takeNoAction;
    @Override
    public final TriState getTakeNoAction()
    {
        return takeNoAction;
    }
    @Override
    public final void setTakeNoAction(TriState value)
    {
        takeNoAction = value;
    }
    
    /**
     * NOT_SPECIFIED, set in the constructor, means no -e option is sent, so the reader keeps its
     * current radio setting.
     */
    private TriState bluetoothEnabled;
    /** 
     * Enable or disable the power to the Bluetooth radio module
     * @param value New property value
     */
    public final TriState getBluetoothEnabled()
    {
        return bluetoothEnabled;
    }
    public final void setBluetoothEnabled(TriState value)
    {
        bluetoothEnabled = value;
    }

    /**
     * NOT_SPECIFIED leaves the mode out of the command line; the constructor assigns the same
     * value again.
     */
    private BluetoothMode mode = BluetoothMode.NOT_SPECIFIED;
    /** 
     * Set the mode to use for the Bluetooth connection.
     * @param value New property value
     */
    public final BluetoothMode getMode()
    {
        return mode;
    }
    public final void setMode(BluetoothMode value)
    {
        mode = value;
    }
    
    /**
     * Null omits -f entirely, while an empty string still sends an empty quoted name, which is how
     * the name is cleared.
     */
    private String friendlyName;
    /** 
     * Gets the Friendly Name for the Bluetooth connection when the models are paired/bonded to a peripheral device
     * If set to null the property is not set.
     * @param value New property value
     */
    public String getFriendlyName()
    {
        return friendlyName;
    }
    /** 
     * The Friendly Name for the Bluetooth connection when the models are paired/bonded to a peripheral device.
     * <p>If set to null the property is not modified.</p>
     * <p>To clear the name set this property to the empty string "".</p>
     * @param value New property value
     */
    public void setFriendlyName(String value)
    {
        friendlyName = value;
    }
    
    /**
     * Null omits -w; any non-null value must be exactly PAIRING_CODE_LENGTH characters or building
     * the command line throws.
     */
    private String pairingCode;
    /** 
     * The Pairing Code for the Bluetooth connection when the models are paired/bonded to a peripheral device
     * If set to null the property is not modified
     * @param value New property value
     */
    private String getPairingCode()
    {
        return pairingCode;
    }
    /** 
     * The Pairing Code for the Bluetooth connection when the models are paired/bonded to a peripheral device
     * If set to null the property is not modified
     * @param value New property value
     */
    public void setPairingCode(String value)
    {
        pairingCode = value;
    }

    private String bundleId;
    /** 
     * The BundleIdentifier for the Bluetooth connection when the models are paired/bonded to a peripheral device
     * If set to null the property is not modified
     * @param value New property value
     */
    private String getBundleId()
    {
        return bundleId;
    }
    /** 
     * The BundleIdentifier for the Bluetooth connection when the models are paired/bonded to a peripheral device
     * If set to null the property is not modified
     * @param value New property value
     */
    public void setBundleId(String value)
    {
        bundleId = value;
    }
    
    private String bundleSeedId;
    /** 
     * Gets or sets the Bundle Seed ID for the Bluetooth connection when the models are paired/bonded to an Apple iOS peripheral device
     * If set to null the property is not modified
     * @param value New property value
     */
    private String getBundleSeedId()
    {
        return bundleSeedId;
    }
    /** 
     * Gets or sets the Bundle Seed ID for the Bluetooth connection when the models are paired/bonded to an Apple iOS peripheral device
     * If set to null the property is not modified
     * @param value New property value
     */
    public void setBundleSeedId(String value)
    {
        bundleSeedId = value;
    }

    /**
     * Only changed by an AC line in the response, so it stays NOT_PRESENT until a response reports
     * the chip.
     */
    private AuthenticationChipState authenticationChipStatus = AuthenticationChipState.NOT_PRESENT;
    /**
     * The type of authentication chip used in the communications channel.
     * @return
     */
    public final AuthenticationChipState getAuthenticationChipStatus()
    {
        return authenticationChipStatus;
    }
    private final void setAuthenticationChipStatus(AuthenticationChipState value)
    {
        authenticationChipStatus = value;
    }
    
    /**
     * Filled only from a BA response line; stays null until a response carrying it has been
     * processed.
     */
    private String bluetoothAddress;
    /**
     * Read-only property. The Bluetooth address of models using the response to the "Read all parameters" command.
     * @return
     */
    public String getBluetoothAddress()
    {
        return bluetoothAddress;
    }
    private void setBluetoothAddress(String value)
    {
        bluetoothAddress = value;
    }

    private String bluetoothVersion;
    /**
     * Read-only property. The Bluetooth firmware version of models using the response to the "Read all parameters" command.
     * @return
     */
    public String getBluetoothVersion()
    {
        return bluetoothVersion;
    }
    private void setBluetoothVersion(String value)
    {
        bluetoothVersion = value;
    }

    /**
     * Creates a new instance of the BluetoothCommand class.
     */
    public BluetoothCommand()
    {
        super(".bt");

        // Must run before the field defaults below are relied on, so that the read, reset and
        // no-action flags start in their standard state.
        CommandParameters.setDefaultParametersFor(this);

        bluetoothEnabled = TriState.NOT_SPECIFIED;
        mode = BluetoothMode.NOT_SPECIFIED;
        friendlyName = null;
    }

	public static BluetoothCommand synchronousCommand()
	{
		BluetoothCommand command = new BluetoothCommand();
		// The command acts as its own responder, so its response lines are routed back into this
		// same object.
		command.setSynchronousCommandResponder(command);
		return command;
	}

    // ICommandParameters
    /* (non-Javadoc)
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#implementsReadParameters()
     */
    @Override
    public final boolean implementsReadParameters()
    {
        return true;
    }
    /* (non-Javadoc)
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#implementsResetParameters()
     */
    @Override
    public final boolean implementsResetParameters()
    {
        return true;
    }
    /* (non-Javadoc)
     * @see com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters#implementsTakeNoAction()
     */
    @Override
    public final boolean implementsTakeNoAction()
    {
        return true;
    }

	/**
	 * Builds the command line string using the current properties of the Bluetooth command object.
	 */
	@Override
    protected void buildCommandLine(StringBuilder sb)
	{
		// The base writes the command name first; every option below is appended after it.
		super.buildCommandLine(sb);
		
		// Standard options are appended before the Bluetooth-specific ones, keeping them at the
		// front of the line.
		CommandParameters.appendToCommandLine(this, sb);

		if(getBluetoothEnabled() != TriState.NOT_SPECIFIED)
		{
			sb.append(String.format(Constants.COMMAND_LOCALE, "-e%s", getBluetoothEnabled().getArgument()));
		}
		if(getMode() != BluetoothMode.NOT_SPECIFIED)
		{
			sb.append(String.format(Constants.COMMAND_LOCALE, "-m%s", getMode().getArgument()));
		}
		if(getFriendlyName() != null)
		{
			String qsName = getFriendlyName();
			// Validation happens only when the line is built, not in the setter, so an over-long
			// name fails at send time. For example, a 21-character name throws here while a
			// 20-character name is accepted.
			if(qsName.length() > FRIENDLY_NAME_MAX_LENGTH)
			{
				throw new IllegalArgumentException(String.format(Constants.ERROR_LOCALE, "Bluetooth friendly name too long (%s). Max length: %d", qsName, FRIENDLY_NAME_MAX_LENGTH));
			}
			// The name is wrapped in double quotes so that names containing spaces remain a single
			// option.
			sb.append(String.format(Constants.COMMAND_LOCALE, "-f\"%s\"", qsName));
		}
		if(getPairingCode() != null)
		{
			String qsCode = getPairingCode();
			// An exact length is required, so "123" and "12345" both throw, while "1234" is sent
			// as -w1234.
			if(qsCode.length() != PAIRING_CODE_LENGTH)
			{
				throw new IllegalArgumentException(String.format(Constants.ERROR_LOCALE, "Bluetooth Pairing Code must be exactly %d digits", PAIRING_CODE_LENGTH));
			}
			sb.append(String.format(Constants.COMMAND_LOCALE, "-w%s", qsCode));
		}
		if(getBundleId() != null)
		{
			String qsId = getBundleId();
			if(qsId.length() > BUNDLE_ID_MAX_LENGTH)
			{	// Max length is 80 chars
				throw new IllegalArgumentException(String.format(Constants.ERROR_LOCALE, "Bluetooth Bundle Id too long (%s). Max length: %d", qsId, BUNDLE_ID_MAX_LENGTH));
			}
			sb.append(String.format(Constants.COMMAND_LOCALE, "-bi\"%s\"", qsId));
		}
		if(getBundleSeedId() != null)
		{
			String qsSeedId = getBundleSeedId();
			// Unlike the bundle id, the seed id has no range: a 9- or 11-character value throws.
			if(qsSeedId.length() != BUNDLE_SEED_ID_LENGTH)
			{	// Must be exactly 10 chars
				throw new IllegalArgumentException(String.format(Constants.ERROR_LOCALE, "Bluetooth Bundle Seed Id must be exactly %d characters", BUNDLE_SEED_ID_LENGTH));
			}
			sb.append(String.format(Constants.COMMAND_LOCALE, "-bs\"%s\"", qsSeedId));
		}
	}
	
	/**
	 * Processes the parameters for the command from the specified string array. 
     * This should only ever be called to process the response string.
	 */
	@Override
    protected boolean responseDidReceiveParameter(String theParameter)
	{
		boolean isParameterProcessed = true;
		
		// Standard parameters are tried first, so the e and m cases below only see parameters the
		// shared parser rejected.
		if(CommandParameters.parseParameterFor(this, theParameter) == false)
		{
	    	// Single-character parameters are passed to the base, because substring(1) would be
	    	// empty for them.
	    	if(theParameter.length() > 1)
	    	{
	    		switch (theParameter.charAt(0))
	    		{
				case 'e':
					setBluetoothEnabled(TriState.Parse(theParameter.substring(1)));
					break;
					
				case 'm':
					setMode(BluetoothMode.Parse(theParameter.substring(1)));
					break;
					
				default:
					isParameterProcessed = false;
					break;
				}
	    	}
	    	else
	    	{
				// Only one-character parameters reach the base class; unrecognised longer ones are
				// reported as unprocessed without being passed on.
				isParameterProcessed = super.responseDidReceiveParameter(theParameter);
			}
		}
		// else the parameter is one of the standard command parameters
		return isParameterProcessed;
	}
	
	/**
	 * Processes received lines for the Bluetooth command. 
     * This should only ever be called to process the response string.
     * @param line The line read from the reader
     * @param header The header found at the start of the line
     * @param data The data after the header
	 * @throws Exception Throw if the line is not processed
	 */
	@Override
	protected boolean processReceivedLine(String line, String header, String data, boolean moreAvailable) throws Exception
	{
		// The base handles the standard header and end lines first; only lines it declines reach
		// the Bluetooth-specific headers.
		if(super.processReceivedLine(line, header, data, moreAvailable) == true)
		{
			return true;
		}
		else if(getResponseStarted() == true)
		{
			if("AC".equals(header))
			{
				setAuthenticationChipStatus(AuthenticationChipState.Parse(data));
			}
			else if("BA".equals(header))
			{
				setBluetoothAddress(data);
			}
			else if("BV".equals(header))
			{
				setBluetoothVersion(data);
			}
			else if("BM".equals(header))
			{
				// The mode text is lower-cased before parsing, so the mode reported on a BM line
				// can be matched to the argument form used when sending.
				setMode(BluetoothMode.Parse(data.toLowerCase()));
			}
			else if("FN".equals(header))
			{
				// A friendly name read back from the reader is stored in the same property that is
				// sent, so reusing this object afterwards would send that name back with -f.
				setFriendlyName(data);
			}
			else
			{
				// Returning false here means unknown headers are not appended to the response
				// text.
				return false;
			}
			// Only recognised lines are recorded in the response, after their value has been
			// stored.
			appendToResponse(line);
			return true;
		}
		else
		{
			return false;
		}
	}
}
