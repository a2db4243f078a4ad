package com.ftdi.j2xx;

/**
 * EEPROM contents common to every chip: the ids, the power configuration, two flags and the three
 * string descriptors. The 64-word codecs use this class itself; the other chips use a subclass.
 */
public class FT_EEPROM {
    /**
     * The ids are 16-bit USB values held in signed shorts, so ids from 0x8000 up read as negative.
     */
    public short VendorId;
    public short ProductId;
    // Maximum bus current in mA; stored halved in the high byte of word 4.
    public short MaxPower;
    public boolean SelfPowered;
    public boolean RemoteWakeup;
    public boolean PullDownEnable;
    public boolean SerNumEnable;
    public String Manufacturer;
    public String Product;
    public String SerialNumber;
}
