package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

/**
 * Groups the two length registers of one symbology so they are added and set as a pair.
 */
public class BarcodeConfigurationLengths extends SymbologyBase
{
    /**
     * Get the first length setting
     */
    public BarcodeConfigurationValue getLengthOne()
    {
        return lengthOne;
    }

    private BarcodeConfigurationValue lengthOne;

    /**
     * Set the first length setting
     */
    public void setLengthOne(BarcodeConfigurationValue value)
    {
        lengthOne = value;
    }

    /**
     * Get the second length setting
     */
    public BarcodeConfigurationValue getLengthTwo()
    {
        return lengthTwo;
    }

    private BarcodeConfigurationValue lengthTwo;

    /**
     * Set the second length setting
     */
    public void setLengthTwo(BarcodeConfigurationValue value)
    {
        lengthTwo = value;
    }

    // === Convenience members ==========================================================================
    /**
     * Get the value of the first length setting
     */
    public int getLength1()
    {
        // Both convenience getters assume the constructor has run; they throw if either setting
        // was replaced with null.
        return getLengthOne().getValue();
    }

    /**
     * Get the value of the second length setting
     */
    public int getLength2()
    {
        return getLengthTwo().getValue();
    }

    /**
     * Get the minimum value for both length settings
     */
    public int getMinimumLength()
    {
        // Minimum and maximum come from the second register only; this matches the first because
        // the constructor gives both the same bounds.
        return getLengthTwo().getMinimumValue();
    }

    /**
     * Get the maximum value for both length settings
     */
    public int getMaximumLength()
    {
        return getLengthTwo().getMaximumValue();
    }

    /**
     * Get the factory default value of the first length setting
     */
    public int getFactoryDefault1()
    {
        return getLengthOne().getFactoryDefault();
    }

    /**
     * Get the factory default value of the second length setting
     */
    public int getFactoryDefault2()
    {
        return getLengthTwo().getFactoryDefault();
    }

    // === Constructors ============================================================================    
    /**
     * Constructor
     *
     * @param commander      The object that can execute these settings
     * @param readerAddress1 The address of the first length setting register
     * @param readerAddress2 The address of the second length setting register
     * @param minimumValue   The minimum value for the register
     * @param maximumValue   The maximum value for the register
     * @param factoryDefault1 The factory default for the first length setting register
     * @param factoryDefault2 The factory default for the second length setting register
     */
    public BarcodeConfigurationLengths(IAsciiCommandExecuting commander, int readerAddress1, int readerAddress2, int minimumValue, int maximumValue, int factoryDefault1, int factoryDefault2)
    {
        // Each register is created, then added to the base collection, so both take part in
        // whatever the base does with its members.
        setLengthOne(new BarcodeConfigurationValue(commander, readerAddress1, minimumValue, maximumValue, factoryDefault1));
        add(getLengthOne());

        setLengthTwo(new BarcodeConfigurationValue(commander, readerAddress2, minimumValue, maximumValue, factoryDefault2));
        add(getLengthTwo());
    }

    /**
     * Set the two length setting values together
     * @param length1 The first length value
     * @param length2 The second length value
     * @param readerMemory The memory on which the settings can be saved
     */
    public void setLengths(int length1, int length2, ReaderMemory readerMemory)
    {
        // Each value is range-checked on its own, so one may be written while the other is
        // silently skipped, leaving the pair unmatched.
        getLengthOne().setValue(length1, readerMemory);
        getLengthTwo().setValue(length2, readerMemory);
    }
}
