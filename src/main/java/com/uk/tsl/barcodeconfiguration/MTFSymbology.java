/*
 * Registers five settings for one symbology with SymbologyBase, each built from the shared
 * commander and a fixed identifier in the 0xF16A to 0xF16F run. The constructor assigns each one
 * through its setter and passes it to add by reading it back through the getter. Afterwards the
 * getters return those same instances, while the setters only replace fields and do not call add.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

/**
 * MTF symbology settings.
 * <p>See also:
 * <ul>
 * <li> {@link SymbologyBase}
 * </ul>
 *
 */
public class MTFSymbology extends SymbologyBase
{
	// --------------------------------------------------------------------------------------------
	// Creation
	// --------------------------------------------------------------------------------------------

	public MTFSymbology(IAsciiCommandExecuting commander)
	{
		// Set before add, because add receives getMTF's result, which stays null until this
		// assignment.
		setMTF(new BarcodeConfigurationEnableDisable(commander, 0xF16A, 0));
		add(getMTF());
		
		// Takes two consecutive identifiers, 0xF16B and 0xF16C, followed by the same four numbers
		// the ITF lengths setting uses: 2, 64, 14 and 0.
		setMTFLengths(new BarcodeConfigurationLengths(commander, 0xF16B, 0xF16C, 2, 64, 14, 0));
		add(getMTFLengths());

		// The redundancy, check digit and transmit settings are all enable/disable objects with a
		// last argument of 0, each taking the next identifier in sequence.
		setMTFRedundancy(new BarcodeConfigurationEnableDisable(commander, 0xF16D, 0));
		add(getMTFRedundancy());
		
		setMTFCheckDigit(new BarcodeConfigurationEnableDisable(commander, 0xF16E, 0));
		add(getMTFCheckDigit());
		
		setTransmitMTFCheckDigit(new BarcodeConfigurationEnableDisable(commander, 0xF16F, 0));
		add(getTransmitMTFCheckDigit());
	}
	
	// --------------------------------------------------------------------------------------------
	// Fields
	// --------------------------------------------------------------------------------------------
	
	private BarcodeConfigurationEnableDisable mtf;
	private BarcodeConfigurationLengths		  mtfLengths;
	private BarcodeConfigurationEnableDisable mtfRedundancy;
	private BarcodeConfigurationEnableDisable mtfCheckDigit;
	private BarcodeConfigurationEnableDisable transmitMtfCheckDigit;
		
	// --------------------------------------------------------------------------------------------
	// Properties
	// --------------------------------------------------------------------------------------------	

	/**  MTF property */
	public BarcodeConfigurationEnableDisable getMTF()
	{
		return mtf;
	}

	/**  MTF property */
	public void setMTF(BarcodeConfigurationEnableDisable value)
	{
		mtf = value;
	}
	
	/**  MTF lengths property */
	public BarcodeConfigurationLengths getMTFLengths()
	{
		return mtfLengths;
	}

	/**  MTF lengths property */
	public void setMTFLengths(BarcodeConfigurationLengths value)
	{
		mtfLengths = value;
	}
	
	/**  MTF redundancy property */
	public BarcodeConfigurationEnableDisable getMTFRedundancy()
	{
		return mtfRedundancy;
	}

	/**  MTF redundancy property */
	public void setMTFRedundancy(BarcodeConfigurationEnableDisable value)
	{
		mtfRedundancy = value;
	}
	
	/**  MTF check digit property */
	public BarcodeConfigurationEnableDisable getMTFCheckDigit()
	{
		return mtfCheckDigit;
	}

	/**  MTF check digit property */
	public void setMTFCheckDigit(BarcodeConfigurationEnableDisable value)
	{
		mtfCheckDigit = value;
	}
	
	/**  Transmit MTF check digit property */
	public BarcodeConfigurationEnableDisable getTransmitMTFCheckDigit()
	{
		return transmitMtfCheckDigit;
	}

	/**  Transmit MTF check digit property */
	public void setTransmitMTFCheckDigit(BarcodeConfigurationEnableDisable value)
	{
		// Only reassigns the field; add is not called, so the base is not given the replacement by
		// this method.
		transmitMtfCheckDigit = value;
	}
}
