package com.uk.tsl.barcodeconfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of settings; each operation is applied to every setting that was added
 */
public abstract class SymbologyBase implements ISymbologySetting
{
    /**
     * Operations run in the order the settings were added. A group may hold other groups, and a
     * setting added twice is applied twice.
     */
    private final List<ISymbologySetting> settings = new ArrayList<>();

    /**
     * Add a setting so that the group operations reach it
     *
     * @param setting The setting (or group of settings) to add
     */
    protected void add(ISymbologySetting setting)
    {
        settings.add(setting);
    }

    /**
     * True if any setting in the group needs to be saved
     */
    @Override
    public boolean getSaveRequired()
    {
        // Stops at the first setting that needs saving. An empty group never needs saving.
        for (ISymbologySetting setting : settings)
        {
            if (setting.getSaveRequired())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void makePermanent()
    {
        for (ISymbologySetting setting : settings)
        {
            setting.makePermanent();
        }
    }

    @Override
    public void clearCache()
    {
        for (ISymbologySetting setting : settings)
        {
            setting.clearCache();
        }
    }

    @Override
    public void setFactoryDefault()
    {
        for (ISymbologySetting setting : settings)
        {
            setting.setFactoryDefault();
        }
    }
}
