/*
 * Wraps a single on/off reader setting at register 0xF098 with factory default 0, so isEnabled
 * reports false on a reader left at defaults. The constructor creates the setting and passes it to
 * the inherited add.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

public class CTFSymbology extends SymbologyBase
{
    public BarcodeConfigurationEnableDisable getCTF()
    {
        return ctf;
    }

    private BarcodeConfigurationEnableDisable ctf;

    public void setCTF(BarcodeConfigurationEnableDisable value)
    {
        ctf = value;
    }

    // === Constructors =========================================================================
    public CTFSymbology(IAsciiCommandExecuting commander)
    {

        // CTF
        setCTF(new BarcodeConfigurationEnableDisable(commander, 0xF098, 0));
        add(getCTF());
    }
}
