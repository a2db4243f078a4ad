package com.ftdi.j2xx;

/**
 * EEPROM contents of a 232H part: the mode, the FT1248 options, the pin drive settings of the two
 * byte groups and the CBUS pin functions.
 */
public class FT_EEPROM_232H extends FT_EEPROM {
    public boolean UART;
    public boolean FIFO;
    public boolean FIFOTarget;
    public boolean FastSerial;
    public boolean FT1248;
    public boolean LoadVCP;
    public boolean LoadD2XX;
    public boolean FT1248ClockPolarity;
    public boolean FT1248LSB;
    public boolean FT1248FlowControl;
    public boolean PowerSaveEnable;
    /**
     * The AL_ and BL_ fields hold the drive settings of the two byte groups; each group has a
     * current, a slew flag and a Schmitt flag.
     */
    public byte AL_DriveCurrent;
    public boolean AL_SlowSlew;
    public boolean AL_SchmittInput;
    public byte BL_DriveCurrent;
    public boolean BL_SlowSlew;
    public boolean BL_SchmittInput;
    /**
     * CBus0 to CBus9 each hold one CBUS pin's function as one byte.
     */
    public byte CBus0;
    public byte CBus1;
    public byte CBus2;
    public byte CBus3;
    public byte CBus4;
    public byte CBus5;
    public byte CBus6;
    public byte CBus7;
    public byte CBus8;
    public byte CBus9;
}
