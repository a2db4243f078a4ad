/*
 * Collects five settings for one symbology and registers each with SymbologyBase as it is created.
 * Every setting is built with the same commander and fixed numeric arguments, assigned through its
 * setter, then read back through its getter for add. Afterwards the getters return those same
 * instances. The setters change only the fields and never call add.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

/**
 * MSI symbology settings.
 * <p>See also:
 * <ul>
 * <li> {@link SymbologyBase}
 * </ul>
 *
 */
public class MSISymbology extends SymbologyBase
{
	// --------------------------------------------------------------------------------------------
	// Creation
	// --------------------------------------------------------------------------------------------

	public MSISymbology(IAsciiCommandExecuting commander)
	{
		// Set before add on purpose: add takes the value returned by getMSI, which is null until
		// this setter runs.
		setMSI(new BarcodeConfigurationEnableDisable(commander, 0x0B, 0));
		add(getMSI());

		// Here the four numbers after the two leading ones are 4, 55, 4 and 55, the last pair
		// repeating the first. The ITF and MTF lengths settings use 2, 64, 14 and 0 instead.
		setMSILengths(new BarcodeConfigurationLengths(commander, 0x1E, 0x1F, 4, 55, 4, 55));
		add(getMSILengths());

		// Built with the same first three numbers as the algorithm setting below, 0x32 aside; only
		// the last argument differs, 0 here against 1 there.
		setMSICheckDigits(new BarcodeConfigurationValue(commander, 0x32, 0, 1, 0));
		add(getMSICheckDigits());

		setTransmitMSICheckDigits(new BarcodeConfigurationEnableDisable(commander, 0x2E, 0));
		add(getTransmitMSICheckDigits());

		// Added last, so it is the fifth object handed to add in this constructor.
		setMSICheckDigitAlgorithm(new BarcodeConfigurationValue(commander, 0x33, 0, 1, 1));
		add(getMSICheckDigitAlgorithm());
	}
	
	// --------------------------------------------------------------------------------------------
	// Fields
	// --------------------------------------------------------------------------------------------
	
	private BarcodeConfigurationEnableDisable msi;
	private BarcodeConfigurationLengths		  msiLengths;
	private BarcodeConfigurationValue		  msiCheckDigits;
	private BarcodeConfigurationEnableDisable transmitMsiCheckDigits;
	private BarcodeConfigurationValue		  msiCheckDigitAlgorithm;
		
	// --------------------------------------------------------------------------------------------
	// Properties
	// --------------------------------------------------------------------------------------------	

	/**  MSI property */
	public BarcodeConfigurationEnableDisable getMSI()
	{
		return msi;
	}

	/**  MSI property */
	public void setMSI(BarcodeConfigurationEnableDisable value) 
	{
		// Plain assignment with no add call, so swapping this object after construction does not
		// pass the new one to the base from here.
		msi = value;
	}
	
	/**  MSI lengths property */
	public BarcodeConfigurationLengths getMSILengths() 
	{
		return msiLengths;
	}

	/**  MSI lengths property */
	public void setMSILengths(BarcodeConfigurationLengths value)
	{
		msiLengths = value;
	}
	
	/**  MSI check digits property */
	public BarcodeConfigurationValue getMSICheckDigits()
	{
		return msiCheckDigits;
	}

	/**  MSI check digits property */
	public void setMSICheckDigits(BarcodeConfigurationValue value) 
	{
		msiCheckDigits = value;
	}
	
	/**  Transmit MSI check digits property */
	public BarcodeConfigurationEnableDisable getTransmitMSICheckDigits()
	{
		return transmitMsiCheckDigits;
	}

	/**  Transmit MSI check digits property */
	public void setTransmitMSICheckDigits(BarcodeConfigurationEnableDisable value) 
	{
		transmitMsiCheckDigits = value;
	}
	
	/**  MSI check digit algorithm property */
	public BarcodeConfigurationValue getMSICheckDigitAlgorithm()
	{
		return msiCheckDigitAlgorithm;
	}

	/**  MSI check digit algorithm property */
	public void setMSICheckDigitAlgorithm(BarcodeConfigurationValue value) 
	{
		msiCheckDigitAlgorithm = value;
	}
}
