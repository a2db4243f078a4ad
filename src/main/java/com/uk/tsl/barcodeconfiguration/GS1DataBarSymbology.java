/*
 * Groups four GS1 DataBar switches at registers 0xF052, 0xF053, 0xF054 and 0xF08D. Each is built
 * on the shared commander, stored through its setter and passed to the inherited add in that
 * order. The 14, Limited and Expanded switches default to 1 and the UPC/EAN conversion switch to
 * 0, so getFactoryDefault returns true for the first three and false for the last.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

public class GS1DataBarSymbology extends SymbologyBase
{
    public BarcodeConfigurationEnableDisable getGS1DataBar14()
    {
        return gs1DataBar14;
    }

    private BarcodeConfigurationEnableDisable gs1DataBar14;

    public void setGS1DataBar14(BarcodeConfigurationEnableDisable value)
    {
        gs1DataBar14 = value;
    }

    public BarcodeConfigurationEnableDisable getGS1DataBarLimited()
    {
        return gs1DataBarLimited;
    }

    private BarcodeConfigurationEnableDisable gs1DataBarLimited;

    public void setGS1DataBarLimited(BarcodeConfigurationEnableDisable value)
    {
        gs1DataBarLimited = value;
    }

    public BarcodeConfigurationEnableDisable getGS1DataBarExpanded()
    {
        return gs1DataBarExpanded;
    }

    private BarcodeConfigurationEnableDisable gs1DataBarExpanded;

    public void setGS1DataBarExpanded(BarcodeConfigurationEnableDisable value)
    {
        gs1DataBarExpanded = value;
    }

    /**
     * Conversion is a separate switch from the three symbology switches; enable writes 1 and
     * disable writes 0 to its own register.
     */
    public BarcodeConfigurationEnableDisable getConvertGS1DataBartoUPCEAN()
    {
        return convertGs1DataBarToUpcEan;
    }

    private BarcodeConfigurationEnableDisable convertGs1DataBarToUpcEan;

    public void setConvertGS1DataBartoUPCEAN(BarcodeConfigurationEnableDisable value)
    {
        convertGs1DataBarToUpcEan = value;
    }


    // === Constructors =========================================================================
    public GS1DataBarSymbology(IAsciiCommandExecuting commander)
    {
        // GS1 DataBar 14
        setGS1DataBar14(new BarcodeConfigurationEnableDisable(commander, 0xF052, 1));
        add(getGS1DataBar14());

        // GS1DataBar Limited
        setGS1DataBarLimited(new BarcodeConfigurationEnableDisable(commander, 0xF053, 1));
        add(getGS1DataBarLimited());

        // GS1DataBar Expanded
        setGS1DataBarExpanded(new BarcodeConfigurationEnableDisable(commander, 0xF054, 1));
        add(getGS1DataBarExpanded());

        // Convert GS1 Databar to UPC/EAN
        setConvertGS1DataBartoUPCEAN(new BarcodeConfigurationEnableDisable(commander, 0xF08D, 0));
        // Setters only replace the field, so an object passed to a setter after construction is
        // not given to add.
        add(getConvertGS1DataBartoUPCEAN());
    }
}
