/*
 * Holds the Code 93 switch at register 0x09, off by default, and its length pair, registering both
 * through the inherited add in that order.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

public class Code93Symbology extends SymbologyBase
{
    public BarcodeConfigurationEnableDisable getCode93()
    {
        return code93;
    }

    private BarcodeConfigurationEnableDisable code93;

    public void setCode93(BarcodeConfigurationEnableDisable value)
    {
        code93 = value;
    }

    public BarcodeConfigurationLengths getCode93Lengths()
    {
        return code93Lengths;
    }

    private BarcodeConfigurationLengths code93Lengths;

    public void setCode93Lengths(BarcodeConfigurationLengths value)
    {
        code93Lengths = value;
    }

    // === Constructors =========================================================================
    public Code93Symbology(IAsciiCommandExecuting commander)
    {
        // Code 93
        setCode93(new BarcodeConfigurationEnableDisable(commander, 0x09, 0));
        add(getCode93());

        // Code 93 lengths
        setCode93Lengths(new BarcodeConfigurationLengths(commander, 0x1A, 0x1B, 0x04, 0x37, 0x04, 0x37));
        // Lengths use registers 0x1A and 0x1B (26 and 27), with limits 4 to 55 and defaults 4 and
        // 55. setLengths(3, 55, memory) changes only the second register.
        add(getCode93Lengths());
    }
}
