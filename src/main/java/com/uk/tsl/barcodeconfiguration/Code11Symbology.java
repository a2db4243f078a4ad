/*
 * Groups the Code 11 settings: an on/off switch, two length registers, a check digit verification
 * value and a transmit check digit switch. Each is created with the shared commander and passed to
 * the inherited add in that order. Getters return the same objects that were registered, so
 * changes made through them act on those settings.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

public class Code11Symbology extends SymbologyBase
{
    public BarcodeConfigurationEnableDisable getCode11()
    {
        return code11;
    }

    private BarcodeConfigurationEnableDisable code11;

    public void setCode11(BarcodeConfigurationEnableDisable value)
    {
        code11 = value;
    }

    public BarcodeConfigurationLengths getCode11Lengths()
    {
        return code11Lengths;
    }

    private BarcodeConfigurationLengths code11Lengths;

    public void setCode11Lengths(BarcodeConfigurationLengths value)
    {
        code11Lengths = value;
    }

    /**
     * Check digit verification is a numeric setting, not a switch. Register 0x34 holds 0 to 2 with
     * default 0, and since the minimum is 0, setValue accepts 0, 1 and 2 and ignores 3.
     */
    public BarcodeConfigurationValue getCode11CheckDigitVerification()
    {
        return code11CheckDigitVerification;
    }

    private BarcodeConfigurationValue code11CheckDigitVerification;

    public void setCode11CheckDigitVerification(BarcodeConfigurationValue value)
    {
        code11CheckDigitVerification = value;
    }

    public BarcodeConfigurationEnableDisable getTransmitCode11CheckDigits()
    {
        return transmitCode11CheckDigits;
    }

    private BarcodeConfigurationEnableDisable transmitCode11CheckDigits;

    public void setTransmitCode11CheckDigits(BarcodeConfigurationEnableDisable value)
    {
        transmitCode11CheckDigits = value;
    }

    public Code11Symbology(IAsciiCommandExecuting commander)
    {
        // Code 11
        setCode11(new BarcodeConfigurationEnableDisable(commander, 0x0A, 0));
        add(getCode11());

        // Code 11 lengths
        setCode11Lengths(new BarcodeConfigurationLengths(commander, 0x1C, 0x1D, 0x04, 0x37, 0x04, 0x37));
        // Lengths use registers 28 and 29, with limits 4 to 55 and defaults 4 and 55.
        add(getCode11Lengths());

        // Code 11 check digit verification
        setCode11CheckDigitVerification(new BarcodeConfigurationValue(commander, 0x34, 0, 2, 0));
        add(getCode11CheckDigitVerification());

        // Code 11 transmit check digits
        setTransmitCode11CheckDigits(new BarcodeConfigurationEnableDisable(commander, 0x2F, 0));
        add(getTransmitCode11CheckDigits());
    }
}
