package com.ftdi.j2xx;

/**
 * EEPROM contents of an X-series part: battery charger detection, driver, FT1248, I2C and RS485
 * options, the signal inversions, the pin drive settings and the CBUS pin functions.
 */
public class FT_EEPROM_X_Series extends FT_EEPROM {
    /**
     * The BCD fields are the battery charger detection options, not the bcdDevice release number.
     */
    public boolean BCDEnable;
    public boolean BCDForceCBusPWREN;
    public boolean BCDDisableSleep;
    public boolean RS485EchoSuppress;
    public boolean A_LoadVCP;
    public boolean A_LoadD2XX;
    public boolean PowerSaveEnable;
    public boolean FT1248ClockPolarity;
    public boolean FT1248LSB;
    public boolean FT1248FlowControl;
    public boolean I2CDisableSchmitt;
    public boolean InvertTXD;
    public boolean InvertRXD;
    public boolean InvertRTS;
    public boolean InvertCTS;
    public boolean InvertDTR;
    public boolean InvertDSR;
    public boolean InvertDCD;
    public boolean InvertRI;
    /**
     * The AD_ and AC_ fields hold the drive settings of the two pin groups.
     */
    public byte AD_DriveCurrent;
    public boolean AD_SlowSlew;
    public boolean AD_SchmittInput;
    public byte AC_DriveCurrent;
    public boolean AC_SlowSlew;
    public boolean AC_SchmittInput;
    /**
     * These two are ints, while the other options are bytes or booleans.
     */
    public int I2CSlaveAddress;
    public int I2CDeviceID;
    /**
     * CBus0 to CBus6 hold one function byte per CBUS pin.
     */
    public byte CBus0;
    public byte CBus1;
    public byte CBus2;
    public byte CBus3;
    public byte CBus4;
    public byte CBus5;
    public byte CBus6;
}
