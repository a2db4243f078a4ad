/*
 * Holds the DTF switch at register 0x05, off by default, and its two length registers. Both are
 * created on the shared commander and passed to the inherited add in that order.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

public class DTFSymbology extends SymbologyBase
{
    public BarcodeConfigurationEnableDisable getDTF()
    {
        return dtf;
    }

    private BarcodeConfigurationEnableDisable dtf;

    public void setDTF(BarcodeConfigurationEnableDisable value)
    {
        dtf = value;
    }

    public BarcodeConfigurationLengths getDTFLengths()
    {
        return dtfLengths;
    }

    private BarcodeConfigurationLengths dtfLengths;

    public void setDTFLengths(BarcodeConfigurationLengths value)
    {
        dtfLengths = value;
    }

    // === Constructors =========================================================================
    public DTFSymbology(IAsciiCommandExecuting commander)
    {

        // DTF
        setDTF(new BarcodeConfigurationEnableDisable(commander, 0x05, 0));
        add(getDTF());

        // DTF lengths
        setDTFLengths(new BarcodeConfigurationLengths(commander, 0x14, 0x15, 0x02, 0x40, 0x0C, 0x00));
        // Lengths take 2 to 64 with defaults 12 and 0. The second default lies below the minimum,
        // but setValue accepts 0 as the one value allowed outside the range.
        add(getDTFLengths());
    }
}
