/*
 * Groups the Codabar reader settings: an on/off switch, a pair of length registers and two editing
 * switches. The constructor builds each setting with the shared commander and stores it through
 * its setter. It then hands the same object to the inherited add, in the order switch, lengths,
 * CLSI, NOTIS. Setters only swap the field and never call add.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

public class CodabarSymbology extends SymbologyBase
{
    public BarcodeConfigurationEnableDisable getCodabar()
    {
        return codabar;
    }

    private BarcodeConfigurationEnableDisable codabar;

    public void setCodabar(BarcodeConfigurationEnableDisable value)
    {
        codabar = value;
    }

    public BarcodeConfigurationLengths getCodabarLengths()
    {
        return codabarLengths;
    }

    private BarcodeConfigurationLengths codabarLengths;

    public void setCodabarLengths(BarcodeConfigurationLengths value)
    {
        codabarLengths = value;
    }

    public BarcodeConfigurationEnableDisable getCLSIEditing()
    {
        return clsiEditing;
    }

    private BarcodeConfigurationEnableDisable clsiEditing;

    public void setCLSIEditing(BarcodeConfigurationEnableDisable value)
    {
        clsiEditing = value;
    }

    public BarcodeConfigurationEnableDisable getNOTISEditing()
    {
        return notisEditing;
    }

    private BarcodeConfigurationEnableDisable notisEditing;

    public void setNOTISEditing(BarcodeConfigurationEnableDisable value)
    {
        notisEditing = value;
    }

    // === Constructors =========================================================================
    public CodabarSymbology(IAsciiCommandExecuting commander)
    {
        // Codabar
        setCodabar(new BarcodeConfigurationEnableDisable(commander, 0x07, 0));
        add(getCodabar());

        // Codabar lengths
        setCodabarLengths(new BarcodeConfigurationLengths(commander, 0x18, 0x19, 0x05, 0x37, 0x05, 0x37));
        // Registers 0x18 and 0x19 take 5 to 55, defaulting to 5 and 55. setLengths(4, 20, memory)
        // leaves the first register unchanged, because BarcodeConfigurationValue.setValue drops
        // any value outside the range other than 0.
        add(getCodabarLengths());

        // CLSI editing
        setCLSIEditing(new BarcodeConfigurationEnableDisable(commander, 0x36, 0));
        add(getCLSIEditing());

        // NOTIS Editing
        setNOTISEditing(new BarcodeConfigurationEnableDisable(commander, 0x37, 0));
        add(getNOTISEditing());
    }
}
