/*
 * Groups one symbology's settings under SymbologyBase. The constructor builds five setting
 * objects, stores each in its field, and hands it to the base through add. All five share the
 * commander passed in. After that, the getters return those same objects and the setters only swap
 * a field. Three are enable/disable settings, one is a lengths setting and one is a value setting,
 * each built from fixed numeric arguments that this class passes on without reading.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

/**
 * ITF symbology settings.
 * <p>See also:
 * <ul>
 * <li> {@link SymbologyBase}
 * </ul>
 *
 */
public class ITFSymbology extends SymbologyBase
{

	// --------------------------------------------------------------------------------------------
	// Creation
	// --------------------------------------------------------------------------------------------

	public ITFSymbology(IAsciiCommandExecuting commander)
	{
		// Each setting is stored first and then read back through its getter for add. So the set
		// call must come before the add call, or add would receive the field's initial null.
		setITF(new BarcodeConfigurationEnableDisable(commander, 0x06, 0x01));
		add(getITF());

		// Unlike the other settings, this one takes six numbers after the commander; the same last
		// four, 2, 64, 14 and 0, are used for the MTF lengths setting.
		setITFLengths(new BarcodeConfigurationLengths(commander, 0x16, 0x17, 2, 64, 14, 0));
		add(getITFLengths());

		// The only value setting here, built with three numbers after its first one instead of the
		// single number the enable/disable settings take.
		setITFCheckDigitVerification(new BarcodeConfigurationValue(commander, 0x31, 0, 2, 0));
		add(getITFCheckDigitVerification());

		setTransmitITFCheckDigits(new BarcodeConfigurationEnableDisable(commander, 0x2C, 0));
		add(getTransmitITFCheckDigits());

		setConvertITFtoEAN13(new BarcodeConfigurationEnableDisable(commander, 0x52, 0));
		add(getConvertITFtoEAN13());
	}
	
	// --------------------------------------------------------------------------------------------
	// Fields
	// --------------------------------------------------------------------------------------------
	
	private BarcodeConfigurationEnableDisable itf;
	private BarcodeConfigurationLengths		  itfLengths;
	private BarcodeConfigurationValue		  itfCheckDigitVerification;
	private BarcodeConfigurationEnableDisable transmitItfCheckDigits;
	private BarcodeConfigurationEnableDisable convertItfToEan13;
		
	// --------------------------------------------------------------------------------------------
	// Properties
	// --------------------------------------------------------------------------------------------	

	/**  Interleaved 2 of 5 property */
	public BarcodeConfigurationEnableDisable getITF()
	{
		return itf;
	}

	/**  Interleaved 2 of 5 property */
	public void setITF(BarcodeConfigurationEnableDisable value)
	{
		// Only assigns the field and does not call add, so a replacement object is not handed to
		// the base by this method.
		itf = value;
	}
	
	/**  ITF lengths property */
	public BarcodeConfigurationLengths getITFLengths()
	{
		return itfLengths;
	}

	/**  ITF lengths property */
	public void setITFLengths(BarcodeConfigurationLengths value)
	{
		itfLengths = value;
	}
	
	/**  ITF check digit verification property */
	public BarcodeConfigurationValue getITFCheckDigitVerification()
	{
		return itfCheckDigitVerification;
	}

	/**  ITF check digit verification property */
	public void setITFCheckDigitVerification(BarcodeConfigurationValue value)
	{
		itfCheckDigitVerification = value;
	}
	
	/**  Transmit ITF check digits property */
	public BarcodeConfigurationEnableDisable getTransmitITFCheckDigits()
	{
		return transmitItfCheckDigits;
	}

	/**  Transmit ITF check digits property */
	public void setTransmitITFCheckDigits(BarcodeConfigurationEnableDisable value)
	{
		transmitItfCheckDigits = value;
	}
	
	/**  Convert ITF to EAN 13 property */
	public BarcodeConfigurationEnableDisable getConvertITFtoEAN13()
	{
		return convertItfToEan13;
	}

	/**  Convert ITF to EAN 13 property */
	public void setConvertITFtoEAN13(BarcodeConfigurationEnableDisable value)
	{
		convertItfToEan13 = value;
	}
}
