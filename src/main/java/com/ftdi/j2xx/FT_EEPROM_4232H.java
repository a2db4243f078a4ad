/*
 * Plain public fields with no behaviour of their own, grouped as six settings for each of AL, AH,
 * BL and BH plus TPRDRV; an instance can be passed to FT_Device.eepromWrite, which accepts any
 * FT_EEPROM.
 */
package com.ftdi.j2xx;

/**
 * EEPROM contents of a 4232H part: the driver, RS485 and pin drive options of its four ports.
 */
public class FT_EEPROM_4232H extends FT_EEPROM {
    /**
     * The AH, BL and BH groups below repeat these six AL settings in the same order.
     */
    public boolean AL_LoadVCP;
    public boolean AL_LoadD2XX;
    public boolean AL_LoadRI_RS485;
    public byte AL_DriveCurrent;
    public boolean AL_SlowSlew;
    public boolean AL_SchmittInput;
    public boolean AH_LoadVCP;
    public boolean AH_LoadD2XX;
    public boolean AH_LoadRI_RS485;
    public byte AH_DriveCurrent;
    public boolean AH_SlowSlew;
    public boolean AH_SchmittInput;
    public boolean BL_LoadVCP;
    public boolean BL_LoadD2XX;
    public boolean BL_LoadRI_RS485;
    public byte BL_DriveCurrent;
    public boolean BL_SlowSlew;
    public boolean BL_SchmittInput;
    public boolean BH_LoadVCP;
    public boolean BH_LoadD2XX;
    public boolean BH_LoadRI_RS485;
    public byte BH_DriveCurrent;
    public boolean BH_SlowSlew;
    public boolean BH_SchmittInput;
    public short TPRDRV;
}
