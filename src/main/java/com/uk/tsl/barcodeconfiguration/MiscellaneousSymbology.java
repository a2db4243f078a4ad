/*
 * Holds one value setting. The constructor builds it from the given commander and fixed arguments,
 * stores it, and registers it with SymbologyBase through add.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

/**
 * Miscellaneous symbology settings.
 * <p>See also:
 * <ul>
 * <li> {@link SymbologyBase}
 * </ul>
 *
 */
public class MiscellaneousSymbology extends SymbologyBase
{
	// --------------------------------------------------------------------------------------------
	// Creation
	// --------------------------------------------------------------------------------------------

	public MiscellaneousSymbology(IAsciiCommandExecuting commander)
	{
		// The three numbers after the identifier, 0, 2 and 0, match those used for the ITF check
		// digit verification and the 2D inverse settings.
		setTransmitCodeIDCharacter(new BarcodeConfigurationValue(commander, 0x2D, 0, 2, 0));
		add(getTransmitCodeIDCharacter());
	}
	
	// --------------------------------------------------------------------------------------------
	// Fields
	// --------------------------------------------------------------------------------------------
	
	private BarcodeConfigurationValue		  transmitCodeIdCharacter;
		
	// --------------------------------------------------------------------------------------------
	// Properties
	// --------------------------------------------------------------------------------------------	

	/**  Transmit code ID character property */
	public BarcodeConfigurationValue getTransmitCodeIDCharacter()
	{
		return transmitCodeIdCharacter;
	}

	/**  Transmit code ID character property */
	public void setTransmitCodeIDCharacter(BarcodeConfigurationValue value) 
	{
		// Assignment only, with no add call, so the base is not handed the new object here.
		transmitCodeIdCharacter = value;
	}
}
