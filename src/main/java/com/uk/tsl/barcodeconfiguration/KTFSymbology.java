/*
 * Wraps a single enable/disable setting for one symbology. The constructor builds it with the
 * given commander and fixed arguments, stores it, and passes it to the base through add.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

/**
 * KTF symbology settings.
 * <p>See also:
 * <ul>
 * <li> {@link SymbologyBase}
 * </ul>
 *
 */
public class KTFSymbology extends SymbologyBase
{
	// --------------------------------------------------------------------------------------------
	// Creation
	// --------------------------------------------------------------------------------------------

	public KTFSymbology(IAsciiCommandExecuting commander)
	{
		// Stored before add because add reads the field back through getKTF; in the reverse order
		// add would get null.
		setKTF(new BarcodeConfigurationEnableDisable(commander, 0xF145, 0));
		add(getKTF());
	}
	
	// --------------------------------------------------------------------------------------------
	// Fields
	// --------------------------------------------------------------------------------------------
	
	private BarcodeConfigurationEnableDisable ktf;
		
	// --------------------------------------------------------------------------------------------
	// Properties
	// --------------------------------------------------------------------------------------------	

	/**  KTF property */
	public BarcodeConfigurationEnableDisable getKTF()
	{
		return ktf;
	}

	/**  KTF property */
	public void setKTF(BarcodeConfigurationEnableDisable value)
	{
		// Replaces the field only; add is not called, so the base is not handed the new object
		// here.
		ktf = value;
	}
	
}
