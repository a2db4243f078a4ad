package com.ftdi.j2xx;

/**
 * EEPROM contents of a 2232D part: the mode and driver options of ports A and B.
 */
public class FT_EEPROM_2232D extends FT_EEPROM {
    /**
     * The A_ fields belong to port A and the B_ fields to port B. The same seven options repeat
     * for each port.
     */
    public boolean A_UART;
    public boolean A_FIFO;
    public boolean A_FIFOTarget;
    public boolean A_FastSerial;
    public boolean A_HighIO;
    public boolean A_LoadVCP;
    public boolean A_LoadD2XX;
    public boolean B_UART;
    public boolean B_FIFO;
    public boolean B_FIFOTarget;
    public boolean B_FastSerial;
    public boolean B_HighIO;
    public boolean B_LoadVCP;
    public boolean B_LoadD2XX;
}
