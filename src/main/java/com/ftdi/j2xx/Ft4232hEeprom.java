/*
 * Converts between an FT_EEPROM_4232H settings object and the word image of the device EEPROM,
 * using the word I/O, checksum writer, config and flag codecs and string-descriptor helpers
 * inherited from FtEepromControl. The constructor must run detectChip on word 12 first, since
 * every other method relies on the chipType, wordCount and blank it sets. programEeprom builds a
 * complete image in an int array and then writes it with a trailing checksum, while readEeprom
 * reads every word back and unpacks the same fields. The user-area methods keep raw bytes in words
 * placed after the serial-number descriptor, and writeBytes rewrites the whole image so the
 * checksum covers them.
 */
package com.ftdi.j2xx;

class Ft4232hEeprom extends FtEepromControl {

    Ft4232hEeprom(FT_Device ftDev) throws D2xxManager.D2xxException {
        super(ftDev);
        detectChip((byte) (0x0C)); //the chip type is kept in word 12
    }

    /**
     * Returns 1 when the data is not FT_EEPROM_4232H, the write reports failure or an exception is
     * caught below, 2 when the vendor or product id is zero, and 0 on success.
     */
    @Override
    short programEeprom(FT_EEPROM pFTData) {

        // The image length comes from wordCount as set by detectChip; each index below is a word
        // address, and with wordCount 0 the first store throws and the catch returns 1.
        int[] EE_Data = new int[wordCount];
        FT_EEPROM_4232H myData;

        // The exact class is compared, so even a subclass of FT_EEPROM_4232H is rejected with 1.
        if (pFTData.getClass() == FT_EEPROM_4232H.class) {
            myData = (FT_EEPROM_4232H) pFTData;
        } else {
            return 1;
        }

        try {
            // Word 0 holds one VCP bit per port: AL bit 3, BL bit 7, AH bit 11 and BH bit 15.
            // readEeprom treats a clear bit as the D2XX driver.
            EE_Data[0x00] = 0x0000;
            if (myData.AL_LoadVCP) {
                EE_Data[0x00] |= 0x08;
            }
            if (myData.BL_LoadVCP) {
                EE_Data[0x00] |= 0x80;
            }
            if (myData.AH_LoadVCP) {
                EE_Data[0x00] |= 0x0800;
            }
            if (myData.BH_LoadVCP) {
                EE_Data[0x00] |= 0x8000;
            }
            EE_Data[0x01] = myData.VendorId;
            EE_Data[0x02] = myData.ProductId;

            EE_Data[0x03] = 0x0800;

            // Word 4 gets MaxPower/2 in the high byte and the power attribute bits in the low
            // byte, so MaxPower 100, self-powered and no wakeup gives 0x32C0.
            EE_Data[0x04] = encodeConfig(pFTData);
            EE_Data[0x05] = encodeFlags(pFTData);
            // The four RS485 bits fill the top nibble of word 5, above encodeFlags bits 2 and 3.
            // Setting bit 15 through the short cast leaves a negative int, which does no harm
            // because writeWordsWithChecksum casts and masks each word to 16 bits.
            if (myData.AL_LoadRI_RS485) {
                EE_Data[0x05] = (short) (EE_Data[0x05] | 0x1000);
            }
            if (myData.AH_LoadRI_RS485) {
                EE_Data[0x05] = (short) (EE_Data[0x05] | 0x2000);
            }
            if (myData.BL_LoadRI_RS485) {
                EE_Data[0x05] = (short) (EE_Data[0x05] | 0x4000);
            }
            if (myData.BH_LoadRI_RS485) {
                EE_Data[0x05] = (short) (EE_Data[0x05] | 0x8000);
            }
            // Word 6 holds one nibble per port, AL, AH, BL and BH from low to high. In each
            // nibble, bits 0-1 are drive current, bit 2 is slow slew and bit 3 is Schmitt input,
            // so AH drive 2 with slow slew gives 0x0060.
            EE_Data[0x06] = 0;
            byte driveCurrent = myData.AL_DriveCurrent;
            // A drive current of -1 counts as 0; left as is, the byte would sign-extend to all
            // ones and set every bit of word 6.
            if (driveCurrent == -1) {
                driveCurrent = 0;
            }
            EE_Data[0x06] |= driveCurrent;
            if (myData.AL_SlowSlew) {
                EE_Data[0x06] |= 0x0004;
            }
            if (myData.AL_SchmittInput) {
                EE_Data[0x06] |= 0x0008;
            }
            driveCurrent = myData.AH_DriveCurrent;
            if (driveCurrent == -1) {
                driveCurrent = 0;
            }
            EE_Data[0x06] |= (short) (driveCurrent << 4);
            if (myData.AH_SlowSlew) {
                EE_Data[0x06] |= 0x0040;
            }
            if (myData.AH_SchmittInput) {
                EE_Data[0x06] |= 0x0080;
            }
            driveCurrent = myData.BL_DriveCurrent;
            if (driveCurrent == -1) {
                driveCurrent = 0;
            }
            EE_Data[0x06] |= (short) (driveCurrent << 8);
            if (myData.BL_SlowSlew) {
                EE_Data[0x06] |= 0x0400;
            }
            if (myData.BL_SchmittInput) {
                EE_Data[0x06] |= 0x0800;
            }
            driveCurrent = myData.BH_DriveCurrent;
            if (driveCurrent == -1) {
                driveCurrent = 0;
            }
            EE_Data[0x06] |= (short) (driveCurrent << 12);
            if (myData.BH_SlowSlew) {
                EE_Data[0x06] |= 0x4000;
            }
            if (myData.BH_SchmittInput) {
                EE_Data[0x06] |= 0x8000;
            }

            boolean bAlt;
            int iAddressBlock;
            // Only chip type 0x46 starts the strings at word 0x0D and adds 0x80 to each stored
            // pointer; every other type starts at word 0x4D.
            if (chipType == 0x46) {
                iAddressBlock = 0x0D;
                bAlt = true;
            } else {
                iAddressBlock = 0x4D;
                bAlt = false;
            }
            // Each call returns the word after the descriptor it wrote, so the strings sit back to
            // back. Manufacturer "ABC" at 0x0D on a 0x46 chip fills words 0x0D-0x10, sets word 7
            // to 0x089A and returns 0x11.
            iAddressBlock = writeStringDescriptor(myData.Manufacturer, EE_Data, iAddressBlock, 0x07, bAlt);
            iAddressBlock = writeStringDescriptor(myData.Product, EE_Data, iAddressBlock, 0x08, bAlt);
            // With SerNumEnable false, no serial descriptor is written and word 9 stays 0.
            if (myData.SerNumEnable) {
                writeStringDescriptor(myData.SerialNumber, EE_Data, iAddressBlock, 0x09, bAlt);
            }

            // TPRDRV 0-3 goes into bits 3-4 of word 0x0B, the field readEeprom decodes; any other
            // value stores 0.
            switch (myData.TPRDRV) {
                case 0:
                    EE_Data[0x0B] = 0x0000;
                    break;
                case 1:
                    EE_Data[0x0B] = 0x0008;
                    break;
                case 2:
                    EE_Data[0x0B] = 0x0010;
                    break;
                case 3:
                    EE_Data[0x0B] = 0x0018;
                    break;
                default:
                    EE_Data[0x0B] = 0x0000;
                    break;
            }

            // Word 12 keeps the chip type so a later detectChip recognises the chip without the
            // probe.
            EE_Data[0x0C] = chipType;
            // The ids are checked after the image is built but before anything is written, so
            // returning 2 leaves the EEPROM as it was.
            if (EE_Data[0x01] == 0) {
                return 2;
            }
            if (EE_Data[0x02] == 0) {
                return 2;
            }

            // Words 0 to wordCount-2 are written and the checksum goes into the last word.
            if (!writeWordsWithChecksum(EE_Data, wordCount - 0x01)) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 1;
        }
    }

    /**
     * Reads the whole image and unpacks it as the reverse of programEeprom. When detectChip found
     * the EEPROM blank, a default FT_EEPROM_4232H comes back without any reads, and any exception
     * gives null.
     */
    @Override
    FT_EEPROM readEeprom() {
        FT_EEPROM_4232H ftEeData = new FT_EEPROM_4232H();

        int[] EE_Data = new int[wordCount];
        short value = 0;

        if (blank) {
            return ftEeData;
        }

        try {
            for (short iAddr = 0; iAddr < wordCount; iAddr++) {
                EE_Data[iAddr] = readWord(iAddr);
            }
            // For each port, a set VCP bit sets LoadVCP and clears LoadD2XX, and a clear bit does
            // the reverse, so exactly one of the pair is true.
            value = (short) ((EE_Data[0x00] & 0x0008) >> 3);
            if (value == 1) {
                ftEeData.AL_LoadVCP = true;
                ftEeData.AL_LoadD2XX = false;
            } else {
                ftEeData.AL_LoadVCP = false;
                ftEeData.AL_LoadD2XX = true;
            }

            value = (short) ((EE_Data[0x00] & 0x0080) >> 7);
            if (value == 1) {
                ftEeData.BL_LoadVCP = true;
                ftEeData.BL_LoadD2XX = false;
            } else {
                ftEeData.BL_LoadVCP = false;
                ftEeData.BL_LoadD2XX = true;
            }

            value = (short) ((EE_Data[0x00] & 0x0800) >> 11);
            if (value == 1) {
                ftEeData.AH_LoadVCP = true;
                ftEeData.AH_LoadD2XX = false;
            } else {
                ftEeData.AH_LoadVCP = false;
                ftEeData.AH_LoadD2XX = true;
            }

            value = (short) ((EE_Data[0x00] & 0x8000) >> 15);
            if (value == 1) {
                ftEeData.BH_LoadVCP = true;
                ftEeData.BH_LoadD2XX = false;
            } else {
                ftEeData.BH_LoadVCP = false;
                ftEeData.BH_LoadD2XX = true;
            }

            // The casts to short turn ids above 0x7FFF into negative values.
            ftEeData.VendorId = (short) EE_Data[0x01];
            ftEeData.ProductId = (short) EE_Data[0x02];
            decodeConfig(ftEeData, EE_Data[0x04]);
            decodeFlags(ftEeData, EE_Data[0x05]);

            // These four flags are only ever set to true here; a clear bit leaves the value the
            // new object started with.
            if ((EE_Data[0x05] & 0x1000) == 0x1000) {
                ftEeData.AL_LoadRI_RS485 = true;
            }
            if ((EE_Data[0x05] & 0x2000) == 0x2000) {
                ftEeData.AH_LoadRI_RS485 = true;
            }
            if ((EE_Data[0x05] & 0x4000) == 0x4000) {
                ftEeData.BL_LoadRI_RS485 = true;
            }
            if ((EE_Data[0x05] & 0x8000) == 0x8000) {
                ftEeData.BH_LoadRI_RS485 = true;
            }

            // The mask gives 0-3, so one case always matches and the default never runs; the same
            // holds for the other three ports.
            switch ((short) (EE_Data[0x06] & 0x0003)) {
                case 0x0000:
                    ftEeData.AL_DriveCurrent = (byte) 0x00;
                    break;
                case 0x0001:
                    ftEeData.AL_DriveCurrent = (byte) 0x01;
                    break;
                case 0x0002:
                    ftEeData.AL_DriveCurrent = (byte) 0x02;
                    break;
                case 0x0003:
                    ftEeData.AL_DriveCurrent = (byte) 0x03;
                    break;
                default:
                    break;
            }
            value = (short) (EE_Data[0x06] & 0x0004);
            if (value == 0x0004) {
                ftEeData.AL_SlowSlew = true;
            } else {
                ftEeData.AL_SlowSlew = false;
            }

            value = (short) (EE_Data[0x06] & 0x0008);
            if (value == 0x0008) {
                ftEeData.AL_SchmittInput = true;
            } else {
                ftEeData.AL_SchmittInput = false;
            }

            switch ((short) ((EE_Data[0x06] & 0x0030) >> 4)) {
                case 0x0000:
                    ftEeData.AH_DriveCurrent = (byte) 0x00;
                    break;
                case 0x0001:
                    ftEeData.AH_DriveCurrent = (byte) 0x01;
                    break;
                case 0x0002:
                    ftEeData.AH_DriveCurrent = (byte) 0x02;
                    break;
                case 0x0003:
                    ftEeData.AH_DriveCurrent = (byte) 0x03;
                    break;
                default:
                    break;
            }
            value = (short) (EE_Data[0x06] & 0x0040);
            if (value == 0x0040) {
                ftEeData.AH_SlowSlew = true;
            } else {
                ftEeData.AH_SlowSlew = false;
            }

            value = (short) (EE_Data[0x06] & 0x0080);
            if (value == 0x0080) {
                ftEeData.AH_SchmittInput = true;
            } else {
                ftEeData.AH_SchmittInput = false;
            }

            switch ((short) ((EE_Data[0x06] & 0x0300) >> 8)) {
                case 0x0000:
                    ftEeData.BL_DriveCurrent = (byte) 0x00;
                    break;
                case 0x0001:
                    ftEeData.BL_DriveCurrent = (byte) 0x01;
                    break;
                case 0x0002:
                    ftEeData.BL_DriveCurrent = (byte) 0x02;
                    break;
                case 0x0003:
                    ftEeData.BL_DriveCurrent = (byte) 0x03;
                    break;
                default:
                    break;
            }
            value = (short) (EE_Data[0x06] & 0x0400);
            if (value == 0x0400) {
                ftEeData.BL_SlowSlew = true;
            } else {
                ftEeData.BL_SlowSlew = false;
            }
            value = (short) (EE_Data[0x06] & 0x0800);
            if (value == 0x0800) {
                ftEeData.BL_SchmittInput = true;
            } else {
                ftEeData.BL_SchmittInput = false;
            }

            switch ((short) ((EE_Data[0x06] & 0x3000) >> 12)) {
                case 0x0000:
                    ftEeData.BH_DriveCurrent = (byte) 0x00;
                    break;
                case 0x0001:
                    ftEeData.BH_DriveCurrent = (byte) 0x01;
                    break;
                case 0x0002:
                    ftEeData.BH_DriveCurrent = (byte) 0x02;
                    break;
                case 0x0003:
                    ftEeData.BH_DriveCurrent = (byte) 0x03;
                    break;
                default:
                    break;
            }
            value = (short) (EE_Data[0x06] & 0x4000);
            if (value == 0x4000) {
                ftEeData.BH_SlowSlew = true;
            } else {
                ftEeData.BH_SlowSlew = false;
            }
            value = (short) (EE_Data[0x06] & 0x8000);
            // The cast is needed because value is a short: bit 15 makes it -32768, which would
            // never equal the int 0x8000.
            if (value == (short) 0x8000) {
                ftEeData.BH_SchmittInput = true;
            } else {
                ftEeData.BH_SchmittInput = false;
            }

            // Two bits give 0-3, so this test always passes.
            value = (short) ((EE_Data[0x0B] & 0x0018) >> 3);
            if (value < 4) {
                ftEeData.TPRDRV = value;
            } else {
                ftEeData.TPRDRV = 0;
            }

            //Strings:
            int addrdec;
            // A 0x46 chip subtracts 0x80 from the pointer byte before halving it to a word
            // address, so 0x9A maps to word 0x0D; other chips only halve it.
            addrdec = (0x00FF & EE_Data[0x07]);
            if (chipType == 0x46) {
                addrdec = (addrdec - 0x80) / 2;
                ftEeData.Manufacturer = readStringDescriptor(addrdec, EE_Data);

                addrdec = (0x00FF & EE_Data[0x08]);
                addrdec = (addrdec - 0x80) / 2;
                ftEeData.Product = readStringDescriptor(addrdec, EE_Data);

                addrdec = (0x00FF & EE_Data[0x09]);
                addrdec = (addrdec - 0x80) / 2;
                ftEeData.SerialNumber = readStringDescriptor(addrdec, EE_Data);
            } else {
                addrdec = addrdec / 2;
                ftEeData.Manufacturer = readStringDescriptor(addrdec, EE_Data);

                addrdec = (0x00FF & EE_Data[0x08]);
                addrdec = addrdec / 2;
                ftEeData.Product = readStringDescriptor(addrdec, EE_Data);

                addrdec = (0x00FF & EE_Data[0x09]);
                addrdec = addrdec / 2;
                ftEeData.SerialNumber = readStringDescriptor(addrdec, EE_Data);
            }

            return ftEeData;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    int getUserSize() {
        // Only word 9 is used here: its low byte counts as a pointer (less the 0x80 of a 0x46
        // chip) and its high byte as the descriptor length.
        int ustring = readWord((short) 0x09);
        // Starts at 1 and adds the serial descriptor's word address and its length in words. A
        // 0x46 chip with word 9 = 0x12BC gives 1 + 30 + 9 = 40, and with 64 words the user area is
        // (64 - 2 - 40) * 2 = 44 bytes.
        int size = 1;
        size += ((ustring & 0x00FF) - (chipType == 0x46 ? 0x80 : 0)) / 2;
        size += ((ustring & 0xFF00) >> 8) / 2;
        size = (wordCount - 1 - 1 - size) * 2;
        return size;
    }

    /**
     * Returns the number of bytes written, or 0 when the buffer is larger than getUserSize, an id
     * in the image is zero or a word write fails. An empty buffer still rewrites the image when
     * the ids are non-zero, and returns 0.
     */
    @Override
    int writeBytes(byte[] pBuffer) {
        int[] EE_Data = new int[wordCount];
        int iuctxt;
        int add;

        if (pBuffer.length > getUserSize()) {
            return 0;
        }

        // The whole EEPROM is read so that rewriting it keeps every other word and lets the new
        // checksum cover the user data.
        for (short iAddr = 0; iAddr < wordCount; iAddr++) {
            EE_Data[iAddr] = readWord(iAddr);
        }

        // The start word equals the size value from getUserSize, word 40 in its example, so the
        // data ends before the last two words.
        add = (short) (wordCount - (getUserSize() / 2) - 1 - 1);
        iuctxt = 0;
        // Bytes pack little-endian with the first byte low: {0x12, 0x34, 0x56} becomes words
        // 0x3412 and 0x0056, the odd byte leaving a zero high byte.
        while (iuctxt < pBuffer.length) {
            int upword = (pBuffer[iuctxt] & 0x00FF);
            iuctxt++;
            if (iuctxt < pBuffer.length) {
                upword |= (pBuffer[iuctxt] & 0x00FF) << 8;
                iuctxt++;
            }
            EE_Data[add++] = upword;
        }
        // A zero vendor or product id in the image read back blocks the write, the same rule
        // programEeprom applies.
        if ((EE_Data[0x01] == 0) || (EE_Data[0x02] == 0)) {
            return 0;
        }
        if (!writeWordsWithChecksum(EE_Data, wordCount - 1)) {
            return 0;
        }
        return pBuffer.length;
    }

    /**
     * Returns null for size 0 or above getUserSize. Otherwise it reads only the words needed, from
     * the same start word as writeBytes, and unpacks them in the same little-endian order,
     * dropping the high byte of the last word when size is odd.
     */
    @Override
    byte[] readBytes(int size) {
        int data;
        int add;

        byte[] pBuffer = new byte[size];
        if ((size == 0x00) || (size > getUserSize())) {
            return null;
        }
        add = (short) (wordCount - (getUserSize() / 2) - 1 - 1);
        for (int iuctxt = 0; iuctxt < size; ) {
            data = readWord((short) add++);
            pBuffer[iuctxt++] = (byte) (data & 0x00FF);

            if (iuctxt < size) {
                pBuffer[iuctxt++] = (byte) ((data & 0xFF00) >> 8);
            }
        }
        return pBuffer;
    }
}
