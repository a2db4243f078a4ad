/*
 * Registers ten postal symbology settings with SymbologyBase. All are enable/disable objects built
 * from the shared commander and a fixed identifier. The constructor assigns each through its
 * setter and immediately passes it to add via its getter, grouped into US, UK and other postal
 * codes. The getters later return those same instances. The setters only replace a field and do
 * not call add, so what the base received at construction is not changed by them.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

/**
 * Postal symbology settings.
 * <p>See also:
 * <ul>
 * <li> {@link SymbologyBase}
 * </ul>
 *
 */
public class PostalSymbology extends SymbologyBase
{
	// --------------------------------------------------------------------------------------------
	// Creation
	// --------------------------------------------------------------------------------------------

	public PostalSymbology(IAsciiCommandExecuting commander)
	{
		// The US group is the two code settings followed by their transmit check digit setting.
		// Every setting from here to the Netherlands one is built with a last argument of 1.
		setUSPostnet(new BarcodeConfigurationEnableDisable(commander, 0x59, 1));
		add(getUSPostnet());
		setUSPlanet(new BarcodeConfigurationEnableDisable(commander, 0x5A, 1));
		add(getUSPlanet());
		// The identifier 0x5F is out of order with the neighbouring 0x59 and 0x5A, which is fine,
		// since each setting carries its own identifier and add is called in the order written,
		// not by identifier.
		setTransmitUSPostalCheckDigit(new BarcodeConfigurationEnableDisable(commander, 0x5F, 1));
		add(getTransmitUSPostalCheckDigit());
       
		// The UK group mirrors the US one: the code setting, then its transmit check digit
		// setting, with identifiers 0x5B and 0x60.
		setUKPostal(new BarcodeConfigurationEnableDisable(commander, 0x5B, 1));
		add(getUKPostal());
		setTransmitUKPostalCheckDigit(new BarcodeConfigurationEnableDisable(commander, 0x60, 1));
		add(getTransmitUKPostalCheckDigit());
        
		// The remaining settings use 0xF0xx and 0xF1xx identifiers, unlike the single-byte ones
		// above, but they are built and registered exactly the same way.
		setJapanPostal(new BarcodeConfigurationEnableDisable(commander, 0xF022, 1));
		add(getJapanPostal());
		setAustralianPostal(new BarcodeConfigurationEnableDisable(commander, 0xF023, 1));
		add(getAustralianPostal());
		setNetherlandsKIXCode(new BarcodeConfigurationEnableDisable(commander, 0xF046, 1));
		add(getNetherlandsKIXCode());
		// This and the UPU setting are the only ones in the class built with a last argument of 0
		// instead of 1.
		setUSPS4CBOneCodeIntelligentMail(new BarcodeConfigurationEnableDisable(commander, 0xF150, 0));
		add(getUSPS4CBOneCodeIntelligentMail());
		// Added last, making ten calls to add in total, one for each field below.
		setUPUFICSPostal(new BarcodeConfigurationEnableDisable(commander, 0xF163, 0));
		add(getUPUFICSPostal());
	}
	
	// --------------------------------------------------------------------------------------------
	// Fields
	// --------------------------------------------------------------------------------------------
	
	private BarcodeConfigurationEnableDisable usPostnet;
	private BarcodeConfigurationEnableDisable usPlanet;
	private BarcodeConfigurationEnableDisable transmitUsPostalCheckDigit;
	private BarcodeConfigurationEnableDisable ukPostal;
	private BarcodeConfigurationEnableDisable transmitUkPostalCheckDigit;
	private BarcodeConfigurationEnableDisable japanPostal;
	private BarcodeConfigurationEnableDisable australianPostal;
	private BarcodeConfigurationEnableDisable netherlandsKixCode;
	private BarcodeConfigurationEnableDisable usps4cbOneCodeIntelligentMail;
	private BarcodeConfigurationEnableDisable upuFicsPostal;
		
	// --------------------------------------------------------------------------------------------
	// Properties
	// --------------------------------------------------------------------------------------------	

	/**  US PostNet property */
	public BarcodeConfigurationEnableDisable getUSPostnet()
	{
		return usPostnet;
	}

	/**  US PostNet property */
	public void setUSPostnet(BarcodeConfigurationEnableDisable value)
	{
		// Only assigns the field; add is not called here, so the base keeps whatever object it was
		// given in the constructor.
		usPostnet = value;
	}
	
	/**  US Planet property */
	public BarcodeConfigurationEnableDisable getUSPlanet()
	{
		return usPlanet;
	}

	/**  US Planet property */
	public void setUSPlanet(BarcodeConfigurationEnableDisable value)
	{
		usPlanet = value;
	}
	
	/**  Transmit US Postal Check Digit property */
	public BarcodeConfigurationEnableDisable getTransmitUSPostalCheckDigit()
	{
		return transmitUsPostalCheckDigit;
	}

	/**  Transmit US Postal Check Digit property */
	public void setTransmitUSPostalCheckDigit(BarcodeConfigurationEnableDisable value)
	{
		transmitUsPostalCheckDigit = value;
	}
	
	/**  ukPostal property */
	public BarcodeConfigurationEnableDisable getUKPostal()
	{
		return ukPostal;
	}

	/**  ukPostal property */
	public void setUKPostal(BarcodeConfigurationEnableDisable value)
	{
		ukPostal = value;
	}
	
	/**  Transmit UK Postal Check Digit property */
	public BarcodeConfigurationEnableDisable getTransmitUKPostalCheckDigit()
	{
		return transmitUkPostalCheckDigit;
	}

	/**  Transmit UK Postal Check Digit property */
	public void setTransmitUKPostalCheckDigit(BarcodeConfigurationEnableDisable value)
	{
		transmitUkPostalCheckDigit = value;
	}
	
	/**  Japanese Postal property */
	public BarcodeConfigurationEnableDisable getJapanPostal()
	{
		return japanPostal;
	}

	/**  Japanese Postal property */
	public void setJapanPostal(BarcodeConfigurationEnableDisable value)
	{
		japanPostal = value;
	}
	
	/**  Australian Postal property */
	public BarcodeConfigurationEnableDisable getAustralianPostal()
	{
		return australianPostal;
	}

	/**  Australian Postal property */
	public void setAustralianPostal(BarcodeConfigurationEnableDisable value)
	{
		australianPostal = value;
	}
	
	/**  Netherlands KIX Code property */
	public BarcodeConfigurationEnableDisable getNetherlandsKIXCode()
	{
		return netherlandsKixCode;
	}

	/**  Netherlands KIX Code property */
	public void setNetherlandsKIXCode(BarcodeConfigurationEnableDisable value)
	{
		netherlandsKixCode = value;
	}
	
	/**  USPS 4CB OneCode Intelligent Mail property */
	public BarcodeConfigurationEnableDisable getUSPS4CBOneCodeIntelligentMail()
	{
		return usps4cbOneCodeIntelligentMail;
	}

	/**  USPS 4CB OneCode Intelligent Mail property */
	public void setUSPS4CBOneCodeIntelligentMail(BarcodeConfigurationEnableDisable value)
	{
		usps4cbOneCodeIntelligentMail = value;
	}
	
	/**  UPU FICS Postal property */
	public BarcodeConfigurationEnableDisable getUPUFICSPostal()
	{
		return upuFicsPostal;
	}

	/**  UPU FICS Postal property */
	public void setUPUFICSPostal(BarcodeConfigurationEnableDisable value)
	{
		// Like every setter in the class, this replaces the field without calling add.
		upuFicsPostal = value;
	}
}
