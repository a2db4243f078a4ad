/*
 * Groups the Code 128 settings, including GS1-128 and the ISBT options, as switches and numeric
 * values. Each is built on the shared commander and registered with the inherited add in
 * constructor order. Four switches (Code 128, GS1-128, ISBT and the ISBT table check) have factory
 * default 1, so getFactoryDefault returns true for each of them.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

public class Code128Symbology extends SymbologyBase
{

    public BarcodeConfigurationEnableDisable getCode128()
    {
        return code128;
    }

    private BarcodeConfigurationEnableDisable code128;

    public void setCode128(BarcodeConfigurationEnableDisable value)
    {
        code128 = value;
    }

    public BarcodeConfigurationLengths getCode128Lengths()
    {
        return code128Lengths;
    }

    private BarcodeConfigurationLengths code128Lengths;

    public void setCode128Lengths(BarcodeConfigurationLengths value)
    {
        code128Lengths = value;
    }

    public BarcodeConfigurationEnableDisable getGS1()
    {
        return gs1;
    }

    private BarcodeConfigurationEnableDisable gs1;

    public void setGS1(BarcodeConfigurationEnableDisable value)
    {
        gs1 = value;
    }

    public BarcodeConfigurationEnableDisable getISBT()
    {
        return isbt;
    }

    private BarcodeConfigurationEnableDisable isbt;

    public void setISBT(BarcodeConfigurationEnableDisable value)
    {
        isbt = value;
    }

    public BarcodeConfigurationValue getISBTConcatenation()
    {
        return isbtConcatenation;
    }

    private BarcodeConfigurationValue isbtConcatenation;

    public void setISBTConcatenation(BarcodeConfigurationValue value)
    {
        isbtConcatenation = value;
    }

    public BarcodeConfigurationEnableDisable getCheckISBTTable()
    {
        return checkIsbtTable;
    }

    private BarcodeConfigurationEnableDisable checkIsbtTable;

    public void setCheckISBTTable(BarcodeConfigurationEnableDisable value)
    {
        checkIsbtTable = value;
    }

    public BarcodeConfigurationValue getISBTConcatenationRedundancy()
    {
        return isbtConcatenationRedundancy;
    }

    private BarcodeConfigurationValue isbtConcatenationRedundancy;

    public void setISBTConcatenationRedundancy(BarcodeConfigurationValue value)
    {
        isbtConcatenationRedundancy = value;
    }

    // === Constructors =========================================================================
    public Code128Symbology(IAsciiCommandExecuting commander)
    {
        // Code 128
        setCode128(new BarcodeConfigurationEnableDisable(commander, 0x08, 1));
        // Register 0x08 is the same address BarcodeConfiguration.isSupported reads to probe for
        // barcode configuration support.
        add(getCode128());

        // Code 128 lengths
        setCode128Lengths(new BarcodeConfigurationLengths(commander, 0xD1, 0xD2, 1, 0xFF, 0, 0));
        // Lengths use registers 0xD1 and 0xD2 with limits 1 to 255 but factory defaults of 0 for
        // both. 0 lies outside the range, yet setValue still accepts it, so
        // setLengths(getFactoryDefault1(), getFactoryDefault2(), memory) passes the check.
        add(getCode128Lengths());

        // GS1-128
        setGS1(new BarcodeConfigurationEnableDisable(commander, 0x0E, 1));
        add(getGS1());

        // ISBT
        setISBT(new BarcodeConfigurationEnableDisable(commander, 0x54, 1));
        add(getISBT());

        // ISBT concatenation
        setISBTConcatenation(new BarcodeConfigurationValue(commander, 0xF141, 0, 2, 0));
        // ISBT concatenation is a three-value setting, 0 to 2, with default 0.
        add(getISBTConcatenation());

        // Check ISBT Table
        setCheckISBTTable(new BarcodeConfigurationEnableDisable(commander, 0xF142, 1));
        add(getCheckISBTTable());

        // ISBT concatenation redundancy
        setISBTConcatenationRedundancy(new BarcodeConfigurationValue(commander, 0xDF, 2, 20, 10));
        // Redundancy takes 2 to 20 with default 10. setValue(1) and setValue(21) are ignored,
        // while 0 is accepted as the one value allowed outside the range.
        add(getISBTConcatenationRedundancy());
    }
}
