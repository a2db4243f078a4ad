/*
 * Groups the composite barcode settings: three on/off switches for CCC, CCAB and TLC39, two
 * three-value modes and a GS1-128 emulation switch. All six use addresses in the 0xF0xx range, are
 * built on the shared commander and are registered through the inherited add in constructor order.
 * Every switch defaults to 0, so isEnabled returns false for each one on a reader at factory
 * settings.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

public class CompositeSymbology extends SymbologyBase
{
    public BarcodeConfigurationEnableDisable getCompositeCCC()
    {
        return compositeCCC;
    }

    private BarcodeConfigurationEnableDisable compositeCCC;

    public void setCompositeCCC(BarcodeConfigurationEnableDisable value)
    {
        compositeCCC = value;
    }

    public BarcodeConfigurationEnableDisable getCompositeCCAB()
    {
        return compositeCCAB;
    }

    private BarcodeConfigurationEnableDisable compositeCCAB;

    public void setCompositeCCAB(BarcodeConfigurationEnableDisable value)
    {
        compositeCCAB = value;
    }

    public BarcodeConfigurationEnableDisable getCompositeTLC39()
    {
        return compositeTLC39;
    }

    private BarcodeConfigurationEnableDisable compositeTLC39;

    public void setCompositeTLC39(BarcodeConfigurationEnableDisable value)
    {
        compositeTLC39 = value;
    }

    /**
     * The UPC composite mode is numeric, not a switch: it takes values 0 to 2 with default 1 and
     * is read back through getValue rather than isEnabled.
     */
    public BarcodeConfigurationValue getUPCCompositeMode()
    {
        return upcCompositeMode;
    }

    private BarcodeConfigurationValue upcCompositeMode;

    public void setUPCCompositeMode(BarcodeConfigurationValue value)
    {
        upcCompositeMode = value;
    }

    public BarcodeConfigurationValue getCompositeBeepMode()
    {
        return compositeBeepMode;
    }

    private BarcodeConfigurationValue compositeBeepMode;

    public void setCompositeBeepMode(BarcodeConfigurationValue value)
    {
        compositeBeepMode = value;
    }

    public BarcodeConfigurationEnableDisable getGS1128EmulationModeforUCCEANCompositeCodes()
    {
        return gs1128EmulationModeForUccEanCompositeCodes;
    }

    private BarcodeConfigurationEnableDisable gs1128EmulationModeForUccEanCompositeCodes;

    public void setGS1128EmulationModeforUCCEANCompositeCodes(BarcodeConfigurationEnableDisable value)
    {
        gs1128EmulationModeForUccEanCompositeCodes = value;
    }


    // === Constructors =========================================================================
    public CompositeSymbology(IAsciiCommandExecuting commander)
    {
        // Composite CCC
        setCompositeCCC(new BarcodeConfigurationEnableDisable(commander, 0xF055, 0));
        add(getCompositeCCC());

        // Composite CCAB
        setCompositeCCAB(new BarcodeConfigurationEnableDisable(commander, 0xF056, 0));
        add(getCompositeCCAB());

        // Composite TLC39
        setCompositeTLC39(new BarcodeConfigurationEnableDisable(commander, 0xF073, 0));
        add(getCompositeTLC39());

        // UPC composite mode
        setUPCCompositeMode(new BarcodeConfigurationValue(commander, 0xF058, 0, 2, 1));
        // With minimum 0 and maximum 2, setValue accepts 0, 1 and 2 and silently ignores anything
        // else, such as 3 or -1.
        add(getUPCCompositeMode());

        // Composite beep mode
        setCompositeBeepMode(new BarcodeConfigurationValue(commander, 0xF08E, 0, 2, 1));
        // Beep mode has the same 0 to 2 range and default 1 as the UPC composite mode, but its own
        // register 0xF08E.
        add(getCompositeBeepMode());

        // GS1-128 emulation mode for UCC/EAN composite codes
        setGS1128EmulationModeforUCCEANCompositeCodes(new BarcodeConfigurationEnableDisable(commander, 0xF0AB, 0));
        // The emulation switch is at 0xF0AB, defaults to off and is registered last.
        add(getGS1128EmulationModeforUCCEANCompositeCodes());
    }
}
