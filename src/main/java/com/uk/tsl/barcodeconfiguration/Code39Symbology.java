/*
 * Groups the Code 39 settings: the main switch, Trioptic, conversion to Code 32 and its prefix,
 * two length registers, check digit verification and transmission, Full ASCII conversion and
 * buffering. The constructor builds each one on the shared commander, stores it with its setter
 * and registers it through the inherited add in that order. Only the main Code 39 switch at
 * register 0x00 has factory default 1, and every other switch defaults to 0. Setters replace a
 * field without calling add, so they do not change what was registered.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

public class Code39Symbology extends SymbologyBase
{
    public BarcodeConfigurationEnableDisable getCode39()
    {
        return code39;
    }

    private BarcodeConfigurationEnableDisable code39;

    public void setCode39(BarcodeConfigurationEnableDisable value)
    {
        code39 = value;
    }

    public BarcodeConfigurationEnableDisable getTriopticCode39()
    {
        return triopticCode39;
    }

    private BarcodeConfigurationEnableDisable triopticCode39;

    public void setTriopticCode39(BarcodeConfigurationEnableDisable value)
    {
        triopticCode39 = value;
    }

    public BarcodeConfigurationEnableDisable getConvertCode39toCode32()
    {
        return convertCode39toCode32;
    }

    private BarcodeConfigurationEnableDisable convertCode39toCode32;

    public void setConvertCode39toCode32(BarcodeConfigurationEnableDisable value)
    {
        convertCode39toCode32 = value;
    }

    public BarcodeConfigurationEnableDisable getCode32Prefix()
    {
        return code32Prefix;
    }

    private BarcodeConfigurationEnableDisable code32Prefix;

    public void setCode32Prefix(BarcodeConfigurationEnableDisable value)
    {
        code32Prefix = value;
    }

    public BarcodeConfigurationLengths getCode39Lengths()
    {
        return code39Lengths;
    }

    private BarcodeConfigurationLengths code39Lengths;

    public void setCode39Lengths(BarcodeConfigurationLengths value)
    {
        code39Lengths = value;
    }

    /**
     * Unlike Code 11, check digit verification here is a plain switch. isEnabled treats any
     * nonzero register value as enabled, and enable writes 1.
     */
    public BarcodeConfigurationEnableDisable getCode39CheckDigitVerification()
    {
        return code39CheckDigitVerification;
    }

    private BarcodeConfigurationEnableDisable code39CheckDigitVerification;

    public void setCode39CheckDigitVerification(BarcodeConfigurationEnableDisable value)
    {
        code39CheckDigitVerification = value;
    }

    public BarcodeConfigurationEnableDisable getTransmitCode39CheckDigit()
    {
        return transmitCode39CheckDigit;
    }

    private BarcodeConfigurationEnableDisable transmitCode39CheckDigit;

    public void setTransmitCode39CheckDigit(BarcodeConfigurationEnableDisable value)
    {
        transmitCode39CheckDigit = value;
    }

    public BarcodeConfigurationEnableDisable getCode39FullASCIIConversion()
    {
        return code39FullAsciiConversion;
    }

    private BarcodeConfigurationEnableDisable code39FullAsciiConversion;

    public void setCode39FullASCIIConversion(BarcodeConfigurationEnableDisable value)
    {
        code39FullAsciiConversion = value;
    }

    public BarcodeConfigurationEnableDisable getCode39Buffering()
    {
        return code39Buffering;
    }

    private BarcodeConfigurationEnableDisable code39Buffering;

    public void setCode39Buffering(BarcodeConfigurationEnableDisable value)
    {
        code39Buffering = value;
    }

    // === Constructors =========================================================================
    public Code39Symbology(IAsciiCommandExecuting commander)
    {
        // Code 39
        setCode39(new BarcodeConfigurationEnableDisable(commander, 0x00, 1));
        // Address 0 is a real register here and the first in this class's list. Its factory
        // default of 1 makes getFactoryDefault return true.
        add(getCode39());

        // Trioptic Code 39
        setTriopticCode39(new BarcodeConfigurationEnableDisable(commander, 0x0D, 0));
        add(getTriopticCode39());

        // Convert Code 39 to Code 32
        setConvertCode39toCode32(new BarcodeConfigurationEnableDisable(commander, 0x56, 0));
        add(getConvertCode39toCode32());

        // Code 32 Prefix
        setCode32Prefix(new BarcodeConfigurationEnableDisable(commander, 0xE7, 0));
        add(getCode32Prefix());

        // Code 39 lengths
        setCode39Lengths(new BarcodeConfigurationLengths(commander, 0x12, 0x13, 0x02, 0x37, 0x02, 0x37));
        // Lengths use registers 0x12 and 0x13 (18 and 19) with limits 2 to 55 and defaults 2 and
        // 55. getMinimumLength and getMaximumLength read the second register's limits, which match
        // the first because both share the values passed in.
        add(getCode39Lengths());

        // Code 39 check digit verification
        setCode39CheckDigitVerification(new BarcodeConfigurationEnableDisable(commander, 0x30, 0));
        add(getCode39CheckDigitVerification());

        // Transmit Code 39 check digit
        setTransmitCode39CheckDigit(new BarcodeConfigurationEnableDisable(commander, 0x2B, 0));
        // Verification (0x30) and transmission (0x2B) of the check digit are separate switches,
        // both off by default, each set with its own enable or disable call.
        add(getTransmitCode39CheckDigit());

        // Code 39 Full ASCII Conversion
        setCode39FullASCIIConversion(new BarcodeConfigurationEnableDisable(commander, 0x11, 0));
        add(getCode39FullASCIIConversion());

        // Code 39 Buffering
        setCode39Buffering(new BarcodeConfigurationEnableDisable(commander, 0x71, 0));
        add(getCode39Buffering());
    }
}
