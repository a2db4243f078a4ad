package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

/*
* Used to implement the basic functionality of a setting read / write to the barcode reader
* 
* <see cref="ISymbologySetting"/>
*/
abstract class ReaderSettingBase implements ISymbologySetting {


    /**
     * Constructor
     *
     * @param commander
     * @param address
     * @param factoryDefault
     */
    protected ReaderSettingBase(IAsciiCommandExecuting commander, int address, int factoryDefault) {
        // The commander must be assigned before any read or write, since readValue and writeValue
        // use it directly.
        this.commander = commander;
        this.address = address;
        setFactoryDefaultInternal(factoryDefault);
        // A new setting starts with nothing to save, because no temporary write has been made yet.
        setSaveRequired(false);
    }

    /**
     * The command to use for reading or writing the setting
     */
    protected IAsciiCommandExecuting commander = null;


    /**
     * <summary>
     * A convenience instance of the command responder. Clients may create their own instance as required.
     * </summary>
     */
    protected BarcodeConfigurationCommand configureBarcode = BarcodeConfigurationCommand.createInstance();


    /**
     * Specifies whether the reader setting value needs to be saved using MakePermanent or Undo will be lost
     * <see cref="MakePermanent"/>
     */
    @Override
    public boolean getSaveRequired() {
        return saveRequired;
    }

    public void setSaveRequired(boolean value) {
        this.saveRequired = value;
    }

    private boolean saveRequired;

    /**
     * Access to the factory default value for the setting. This is used internally for implementation purposes.
     */
    protected int getFactoryDefaultInternal() {
        return factoryDefault;
    }

    protected void setFactoryDefaultInternal(int value) {
        this.factoryDefault = value;
    }

    private int factoryDefault;

    /**
     * Make the current value permanent
     */
    @Override
    public void makePermanent() {
        // This does nothing unless a temporary write is pending. It re-reads the value from the
        // reader instead of using the cache, and it skips the write when the read fails (-1).
        if (getSaveRequired()) {
            int value = readValue();
            boolean valueRead = (value >= 0);
            if (valueRead) {
                setValueInternal(value, ReaderMemory.Permanent);
            }
        }
    }

    /**
     * Clear the cached value. Next time the value is needed it will be read from the connected device.
     */
    @Override
    public void clearCache() {
        // After this call the next getValueInternal call queries the device again.
        this.cachedValue = null;
    }


    /**
     * Set the factory default value into the reader for this setting
     */
    @Override
    public void setFactoryDefault() {
        setValueInternal(getFactoryDefaultInternal(), ReaderMemory.Permanent);
    }


    /**
     * Access to the value of the setting. This is used internally for implementation purposes.
     *
     * @param defaultValue
     */
    protected int getValueInternal(int defaultValue) {
        // A failed read stores the caller's default in the cache. Later calls therefore return
        // that default and do not retry until clearCache is called.
        if (cachedValue == null) {
            this.cachedValue = readValue();
            if (cachedValue < 0)  // Couldn't read the value, so use default
            {
                this.cachedValue = defaultValue;
            }
        }

        return cachedValue;
    }

    /**
     * Write the internal value
     *
     * @param value
     * @param readerMemory
     */
    protected void setValueInternal(int value, ReaderMemory readerMemory) {
        boolean permanent = readerMemory == ReaderMemory.Permanent;
        // The cache and save flag are updated only when the reader took the value.
        if (writeValue(value, permanent)) {
            this.cachedValue = value;
            // A temporary write leaves a save pending, and a permanent write clears it.
            setSaveRequired(!permanent);
        }
    }

    private Integer cachedValue = null;

    /**
     * The address of the setting to control
     */
    private int address;

    /**
     * readValue
     *
     * @return the current value (-1 on failure)
     */
    protected int readValue() {
        // The shared configureBarcode instance is reused for every read and write of this setting,
        // so address and mode are set again on every call.
        configureBarcode.setAddress(address);
        configureBarcode.setPermanent(TriState.NOT_SPECIFIED);

        try {
            commander.executeCommand(configureBarcode);
            // The value comes from the last XB response line; a response that did not succeed gives -1.
            return configureBarcode.isSuccessful() ? configureBarcode.getValue() : -1;
        } catch (Exception dummy) {
            // Any exception becomes -1. This works only because valid setting values are
            // non-negative.
            return -1;
        }
    }

    /**
     * Try to write the given value to the reader
     *
     * @param value
     * @param perm
     * @return true on success
     */
    protected boolean writeValue(int value, boolean perm) {
        configureBarcode.setAddress(address);
        configureBarcode.setValue(value);
        configureBarcode.setPermanent(perm ? TriState.YES : TriState.NO);

        try {
            commander.executeCommand(configureBarcode);
            return configureBarcode.isSuccessful();
        } catch (Exception dummy) {
            return false;
        }
    }

}
