package com.uk.tsl.barcodeconfiguration;

/**
 * The operations shared by a single reader setting and by a group of settings
 */
public interface ISymbologySetting
{
    /**
     * Specifies whether a temporary value needs to be saved using makePermanent or it will be lost
     */
    boolean getSaveRequired();

    /**
     * Make the current value permanent
     */
    void makePermanent();

    /**
     * Clear the cached value. Next time the value is needed it will be read from the connected device.
     */
    void clearCache();

    /**
     * Set the factory default value into the reader
     */
    void setFactoryDefault();
}
