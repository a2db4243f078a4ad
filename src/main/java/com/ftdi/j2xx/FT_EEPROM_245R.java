package com.ftdi.j2xx;

/**
 * EEPROM contents of a 245R part: the same options as a 232R part. The codecs match the exact
 * class, so the 232R codec refuses it.
 */
public class FT_EEPROM_245R extends FT_EEPROM_232R {
}
