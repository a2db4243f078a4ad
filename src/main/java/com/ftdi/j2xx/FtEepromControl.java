/*
 * Provides word-level EEPROM access for chip-specific subclasses: single-word reads and writes, a
 * full erase, a checksummed bulk write, and codecs for the config word, flag word and string
 * descriptors. detectChip sets chipType, wordCount and blank, which subclasses then use to size
 * and lay out their images, so it has to run before them.
 */
package com.ftdi.j2xx;

import android.util.Log;

/**
 * Base EEPROM access over USB vendor control transfers. Subclasses fill in programEeprom,
 * readEeprom and the user-area methods.
 */
class FtEepromControl {
    /**
     * Number of 16-bit words, set by detectChip; it stays 0 when detection finds no known code or
     * the probe write fails.
     */
    int wordCount;
    /**
     * Chip code read from the stored word or chosen by the probe, or 0xFF when the probe write
     * fails.
     */
    short chipType;
    /**
     * True when detectChip reached the probe with a working write, meaning no chip type was
     * stored.
     */
    boolean blank;
    final FT_Device device;

    FtEepromControl(FT_Device ftDev) {
        device = ftDev;
    }

    /**
     * Addresses of 1024 and up return -1 with no transfer. Otherwise vendor request 0x90 reads one
     * word; -64 is 0xC0 as a byte, the device-to-host vendor request type.
     */
    int readWord(short addr) {
        byte[] buf = new byte[2];
        if (addr >= 1024) {
            return -1;
        }

        device.getConnection().controlTransfer(
                -64,    //REQUEST_TYPE
                0x90,   //REQUEST
                0x00,   //VALUE
                addr,   //INDEX
                buf,    //
                2,      //LENGTH
                0       //TIMEOUT
        );

        return (buf[1] & 0x00FF) << 8 | (buf[0] & 0x00FF); //Little endian
    }

    /**
     * Vendor request 0x91 carries the word in the value field and the address in the index, both
     * masked so negative shorts go as unsigned 16-bit values. Success needs a return of 0, the
     * length of this zero-length transfer.
     */
    boolean writeWord(short addr, short data) {

        if (addr >= 1024) {
            return false;
        }

        if (device.getConnection().controlTransfer(
                0x40, //type
                0x91,   //request
                0x00FFFF & data, // value
                0x00FFFF & addr,   //index
                null,   //buffer
                0,      //Length
                0       //Timeout
        ) == 0)
            return true;
        else
            return false;
    }

    /**
     * Returns the raw controlTransfer result of vendor request 0x92.
     */
    int eraseEeprom() {
        return device.getConnection().controlTransfer(
                0x40, //REQUEST_TYPE
                0x92,   //REQUEST
                0x00,   //VALUE
                0x00,   //INDEX
                null,
                0,      //LENGTH
                0       //TIMEOUT
        );
    }

    short programEeprom(FT_EEPROM eeData) {
        return 1;
    }

    /**
     * Writes words 0 to wSize-1 and then the checksum at index wSize. Each word is XORed into the
     * running value, which is then rotated left one bit within 16 bits; from seed 0xAAAA, a first
     * word 0x0000 gives 0xAAAA rotated to 0x5555.
     */
    boolean writeWordsWithChecksum(int[] data, int wSize) {
        int val = 0xAAAA; //checksum seed
        boolean written = true;

        for (int i = 0; i < wSize; i++) {
            written &= writeWord((short) i, (short) data[i]);
            int tmp = (data[i] ^ val) & 0xFFFF;
            val = (((tmp << 1) & 0xFFFF) | ((tmp >> 15) & 0xFFFF)) & 0xFFFF;
            Log.d("FT_EE_Ctrl", "Entered WriteWord Checksum : " + val);
        }

        // The checksum is written even after a failed word, and the result is false if any write
        // failed.
        return writeWord((short) wSize, (short) val) && written;
    }

    FT_EEPROM readEeprom() {
        return null;
    }

    int encodeConfig(FT_EEPROM ee) {
        short val;

        if (ee.RemoteWakeup) {
            val = 0xa0;
        } else {
            val = 0x80;
        }

        if (ee.SelfPowered) {
            val |= 0x40;
        }

        // MaxPower is halved into the high byte, so an odd value rounds down: 101 and 100 both
        // store 0x32.
        return ((ee.MaxPower / 2) << 8) | val;
    }

    void decodeConfig(FT_EEPROM ee, int cfg) {
        short val = (short) cfg;
        // The stored byte is unsigned, so 0xFA decodes as 500.
        ee.MaxPower = (short) (((cfg >> 8) & 0xFF) * 2);
        // SelfPowered needs both bit 6 and bit 7 set.
        if (((val & 0x40) == 0x40) && (val & 0x80) == 0x80) {
            ee.SelfPowered = true;
        } else {
            ee.SelfPowered = false;
        }

        if ((val & 0x20) == 0x20) {
            ee.RemoteWakeup = true;
        } else {
            ee.RemoteWakeup = false;
        }
    }

    /**
     * Only bit 2 (pull-down) and bit 3 (serial number) are set here; callers OR further bits into
     * the result.
     */
    int encodeFlags(FT_EEPROM ee) {
        short val = 0;

        if (ee.PullDownEnable) {
            val |= 0x0004;
        }

        if (ee.SerNumEnable) {
            val |= 0x0008;
        } else {
            val &= 0x00F7;
        }

        return val;
    }

    void decodeFlags(FT_EEPROM ee, int flags) {
        if ((flags & 0x0004) > 0) {
            ee.PullDownEnable = true;
        } else {
            ee.PullDownEnable = false;
        }

        if ((flags & 0x0008) > 0) {
            ee.SerNumEnable = true;
        } else {
            ee.SerNumEnable = false;
        }
    }

    /**
     * Writes a descriptor at word addr: a header with 0x03 in the high byte and the byte length, 2
     * plus 2 per char, in the low byte, then one char per word. The pointer word descAdd gets the
     * length in its high byte and addr*2, plus 0x80 when higherAddr is set, in its low byte.
     * Returns the next free word.
     */
    int writeStringDescriptor(String pData, int[] buf, int addr, int descAdd, boolean higherAddr) {
        int iaddr = addr;
        int pBuf = 0;
        int descLen = pData.length() * 2 + 2;

        buf[descAdd] = descLen << 8 | iaddr * 2;

        if (higherAddr) {
            buf[descAdd] += 0x80;
        }

        char[] chars = pData.toCharArray();
        buf[iaddr++] = descLen | 0x0300;

        int limit = (descLen - 2) / 2;

        while (pBuf < limit) {
            buf[iaddr++] = chars[pBuf];
            pBuf++;
        }

        return iaddr;
    }

    /**
     * The header's low byte is the byte length, so header 0x0308 means 8 / 2 - 1 = 3 chars, taken
     * one per following word.
     */
    String readStringDescriptor(int addr, int[] buf) {
        String desc = "";
        int stringSize = buf[addr];
        stringSize = (stringSize & 0x00FF) / 2 - 1;

        for (int i = (addr + 1); i < (stringSize + addr + 1); i++) {
            desc += String.valueOf((char) buf[i]);
        }

        return desc;
    }

    /**
     * Sets chipType, wordCount and blank and returns a size value. A known code at eeAddr decides
     * directly, and an unknown non-erased code returns 0 with the fields unchanged.
     */
    int detectChip(byte eeAddr) throws D2xxManager.D2xxException {
        int sTmp;
        boolean bErased;

        //Read addr + 0
        sTmp = readWord((short) eeAddr);
        short cType = (short) sTmp;

        // An erased word reads as 0xFFFF and goes to the probe below.
        if (cType != (short) 0xFFFF) {
            switch (cType) {
                case 0x46:
                    chipType = 0x46;
                    wordCount = 64;
                    blank = false;
                    return 64;
                case 0x52:
                    chipType = 0x52;
                    wordCount = 1024;
                    blank = false;
                    return 1024;
                case 0x56:
                    chipType = 0x56;
                    wordCount = 128;
                    blank = false;
                    return 128;
                case 0x66:
                    chipType = 0x66;
                    wordCount = 128;
                    blank = false;
                    return 256;
                default:
                    return 0;
            }
        }

        //No chip type stored: probe the EEPROM size with a test pattern
        bErased = writeWord((short) 0xC0, (short) 0xC0);
        readWord((short) 0xC0);
        readWord((short) 0x40);
        readWord((short) 0x00);
        if (!bErased) {
            chipType = 0xFF;
            wordCount = 0;
            return 0;
        }
        // blank is set before the checks, so it stays true even when no probe address matches.
        blank = true;
        sTmp = readWord((short) 0x00);
        // The first of words 0, 0x40 and 0xC0 whose low byte reads 0xC0 picks the chip type, and
        // the EEPROM is then erased.
        if ((sTmp & 0x00FF) == 0xC0) {
            eraseEeprom();

            chipType = 0x46;
            wordCount = 64;
            return 64;
        }
        sTmp = readWord((short) 0x40);

        if ((sTmp & 0x00FF) == 0xC0) {
            eraseEeprom();

            chipType = 0x56;
            wordCount = 128;
            return 128;
        }
        sTmp = readWord((short) 0xC0);

        if ((sTmp & 0x00FF) == 0xC0) {
            eraseEeprom();

            chipType = 0x66;
            wordCount = 128;
            return 256;
        }
        // When nothing matches, the EEPROM is still erased and 0 is returned, with chipType and
        // wordCount unchanged.
        eraseEeprom();
        return 0;
    }

    /**
     * The base defaults report failure or nothing: 0 bytes written, null data and a user size of
     * 0.
     */
    int writeBytes(byte[] pBuffer) {
        return 0;
    }

    byte[] readBytes(int size) {
        return null;
    }

    int getUserSize() {
        return 0;
    }
}
