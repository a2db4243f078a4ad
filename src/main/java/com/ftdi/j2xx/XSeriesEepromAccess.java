/*
 * Reads, writes and checksums the 128-word configuration EEPROM of one device through the readWord
 * and writeWord calls of its FtEepromControl base. Writing settings first reads the whole EEPROM
 * into an int array, overlays the packed settings and strings, and then writeChecksum writes the
 * image back and finishes with a rolling checksum in the last word. readEeprom reverses the
 * packing into a new FT_EEPROM_X_Series. A user data area lies after the serial-number string and
 * before the size and checksum words, and getUserSize, writeBytes and readBytes all locate it from
 * word 9.
 */
package com.ftdi.j2xx;

class XSeriesEepromAccess extends FtEepromControl {

  /**
   * wordCount fixes the image length used by every read loop and places the checksum at word 127.
   */
  XSeriesEepromAccess(FT_Device ftDev) {
    super(ftDev);
    wordCount = 128;
    chipType = 0x01;
  }

  /**
   * Returns 0 when the final write succeeds; 1 for an object that is not exactly
   * FT_EEPROM_X_Series, a power-save setting with no CBus pin at 0x11, an exception or a failed
   * write; and 2 when the vendor or product id is zero. Each early return comes before anything is
   * written.
   */
  @Override
  short programEeprom(FT_EEPROM eeprom) {
    int words[] = new int[wordCount];
    short index = 0;

    if (eeprom.getClass().equals(FT_EEPROM_X_Series.class)) {
      FT_EEPROM_X_Series xeeprom = (FT_EEPROM_X_Series)eeprom;

      /* read the entire EEPROM into memory */
      do {
        // Reading first means words this method never sets, such as word 17, are written back with
        // their old values and still count toward the checksum.
        int word = readWord(index);
        words[index] = word;
      } while (++index < wordCount);

      boolean written;
      try {
        /* pack the settings into the EEPROM word image */
        words[0] = 0; 
        if (xeeprom.BCDEnable) {
          words[0] = words[0] | 0x01;
        }
        if (xeeprom.BCDForceCBusPWREN) {
          words[0] = words[0] | 0x02;
        }
        if (xeeprom.BCDDisableSleep) {
          words[0] = words[0] | 0x04;
        }
        if (xeeprom.RS485EchoSuppress) {
          words[0] = words[0] | 0x08;
        }
        if (xeeprom.A_LoadVCP) {
          words[0] = words[0] | 0x80;
        }
        // Power save needs at least one CBus pin set to 0x11; for example CBus3 == 0x11 sets i and
        // adds 0x40 to word 0, while no match returns 1.
        if (xeeprom.PowerSaveEnable) {
          int i = 0;
          if (xeeprom.CBus0 == 0x11) {
            i = 1;
          }
          if (xeeprom.CBus1 == 0x11) {
            i = 1;
          }
          if (xeeprom.CBus2 == 0x11) {
            i = 1;
          }
          if (xeeprom.CBus3 == 0x11) {
            i = 1;
          }
          if (xeeprom.CBus4 == 0x11) {
            i = 1;
          }
          if (xeeprom.CBus5 == 0x11) {
            i = 1;
          }
          if (xeeprom.CBus6 == 0x11) {
            i = 1;
          }
          if (i == 0) {
            return 1;
          }
          words[0] = words[0] | 0x40;
        }

        // A zero vendor or product id is stored here unchecked and is rejected only after the
        // whole image is built.
        words[1] = xeeprom.VendorId;
        words[2] = xeeprom.ProductId;
        // Word 3 is always replaced by the constant 0x1000, whatever the device held there.
        words[3] = 0x1000;
        words[4] = encodeConfig(xeeprom);
        words[5] = encodeFlags(xeeprom);
        // ORing only adds bits, so any of these bits that encodeFlags already set stays set.
        if (xeeprom.FT1248ClockPolarity) {
          words[5] = words[5] | 0x0010;
        }
        if (xeeprom.FT1248LSB) {
          words[5] = words[5] | 0x0020;
        }
        if (xeeprom.FT1248FlowControl) {
          words[5] = words[5] | 0x0040;
        }
        if (xeeprom.I2CDisableSchmitt) {
          words[5] = words[5] | 0x0080;
        }
        if (xeeprom.InvertTXD) {
          words[5] = words[5] | 0x0100;
        }
        if (xeeprom.InvertRXD) {
          words[5] = words[5] | 0x0200;
        }
        if (xeeprom.InvertRTS) {
          words[5] = words[5] | 0x0400;
        }
        if (xeeprom.InvertCTS) {
          words[5] = words[5] | 0x0800;
        }
        if (xeeprom.InvertDTR) {
          words[5] = words[5] | 0x1000;
        }
        if (xeeprom.InvertDSR) {
          words[5] = words[5] | 0x2000;
        }
        if (xeeprom.InvertDCD) {
          words[5] = words[5] | 0x4000;
        }
        if (xeeprom.InvertRI) {
          words[5] = words[5] | 0x8000;
        }
        words[6] = 0;
        byte value = 0;
        // A drive current of -1 is stored as 0; the AD value fills the low bits of word 6 and the
        // AC value is shifted left by 4, so AD 2 and AC 1 give 0x0012 before the slew and Schmitt
        // bits.
        if (xeeprom.AD_DriveCurrent == -1) {
          value = 0;
        }else{
        	value = xeeprom.AD_DriveCurrent;
        }
        words[6] = words[6] | value;
        if (xeeprom.AD_SlowSlew) {
          words[6] = words[6] | 0x0004;
        }
        if (xeeprom.AD_SchmittInput) {
          words[6] = words[6] | 0x0008;
        }
        byte value1 = 0;
        if (xeeprom.AC_DriveCurrent == -1) {
          value1 = 0;
        } else {
          value1 = xeeprom.AC_DriveCurrent;
        }
        words[6] = (short) (words[6] | ((value1) << 4));
        if (xeeprom.AC_SlowSlew) {
          words[6] = words[6] | 0x0040;
        }
        if (xeeprom.AC_SchmittInput) {
          words[6] = words[6] | 0x0080;
        }
        // Each writeStringDescriptor call starts at the index the previous one returned, so the
        // strings pack one after another from word 80; the fourth argument is the word (7, 8 or 9)
        // that readEeprom later reads to locate that string.
        index = 80; // string descriptors start at word 80
        index = (short) writeStringDescriptor(xeeprom.Manufacturer, words, index, 7, false);
        index = (short) writeStringDescriptor(xeeprom.Product, words, index, 8, false);
        // With SerNumEnable false the serial string is skipped, yet getUserSize still reads word 9
        // to place the user area.
        if (xeeprom.SerNumEnable) {
          index = (short) writeStringDescriptor(xeeprom.SerialNumber, words, index, 9, false);
        }
        // From here index is only a fixed word number; the string end position computed above is
        // discarded.
        index = 10;
        words[index] = xeeprom.I2CSlaveAddress;
        index = 11;
        // The I2C device id is split, with its low 16 bits in word 11 and the bits above them in
        // word 12.
        words[index] = xeeprom.I2CDeviceID & 0x0000FFFF;
        index = 12;
        words[index] = xeeprom.I2CDeviceID >> 16;
        index = 13;
        value = 0;
        // CBus pins pack two per word, the even pin in the low byte and the odd pin in the high
        // byte, with -1 stored as 0; CBus0 = 3 and CBus1 = 5 give 0x0503.
        if (xeeprom.CBus0 == -1) {
          value = 0;
        } else {
          value = xeeprom.CBus0;
        }
        value1 = 0;
        if (xeeprom.CBus1 == -1) {
          value1 = 0;
        } else {
          value1 = xeeprom.CBus1;
        }
        words[index] = (short) (value | (value1 << 8));
        index = 14;
        value = 0;
        if (xeeprom.CBus2 == -1) {
          value = 0;
        } else {
          value = xeeprom.CBus2;
        }
        value1 = 0;
        if (xeeprom.CBus3 == -1) {
          value1 = 0;
        } else {
          value1 = xeeprom.CBus3;
        }
        words[index] = (short) (value | (value1 << 8));
        index = 15;
        value = 0;
        if (xeeprom.CBus4 == -1) {
          value = 0;
        } else {
          value = xeeprom.CBus4;
        }
        value1 = 0;
        if (xeeprom.CBus5 == -1) {
          value1 = 0;
        } else {
          value1 = xeeprom.CBus5;
        }
        words[index] = (short) (value | (value1 << 8));
        index = 16;
        value = 0;
        if (xeeprom.CBus6 == -1) {
          value = 0;
        } else {
          value = xeeprom.CBus6;
        }
        // CBus6 has the low byte of word 16 to itself.
        words[index] = value;

        // Returning here skips writeChecksum, so nothing reaches the device.
        if (words[1] == 0x0000) {
          return 2;
        }

        if (words[2] == 0x0000) {
          return 2;
        }

        // Passing wordCount - 1 puts the checksum in word 127.
        written = writeChecksum(words, (wordCount - 1));
      } catch (Exception e) {
        // Any exception while packing, including one from the string writer, is printed and
        // reported as 1.
        e.printStackTrace();
        return 1;
      }
      if (written)
        return 0;
      return 1;
    }
    return 1;
  }

  /**
   * Writes words 0-17 and 64 up to checksum_address-1, then the checksum itself. Words 18-63 are
   * neither written nor summed. Returns false if any word fails to be written.
   */
  boolean writeChecksum(int[] words, int checksum_address) {
    // The sum starts at 0xaaaa and, for each word, is XORed with it and rotated left one bit
    // within 16 bits; a first word of 0x0001 gives 0xaaab, which rotates to 0x5557.
    int sum = 0xaaaa;
    short index = 0;
    boolean written = true;

    do {
      int word;
      word = words[index] & 0x0000FFFF;
      // A failed write is ANDed into written but the loop continues, so every word is attempted
      // before the result is reported.
      written &= writeWord(index, (short) word);

      int i;
      int carry;

      i = word ^ sum;
      i = i & 0x0000ffff;
      // rotate left by one bit within 16 bits
      carry = ((i & 0x00008000) > 0) ? 1 : 0;
      i = i << 1;
      i = i & 0x0000ffff;
      i = i | carry;
      sum = i;
      sum = sum & 0x0000ffff;

      // With checksum_address 127 the loop covers words 0 to 17 and then 64 to 126.
      if (++index == 18) {
        index = 64;
      }

    } while (index != checksum_address);
    // Write the checksum into the EEPROM
    return writeWord((short) checksum_address, (short) sum) && written;
  }

  /**
   * Returns a new FT_EEPROM_X_Series decoded from the 128-word image, or null if any read or
   * decode step throws; it also overwrites the chipType field from word 73.
   */
  @Override
  FT_EEPROM readEeprom() {
    FT_EEPROM_X_Series xeeprom = new FT_EEPROM_X_Series();
    int words[] = new int[wordCount];
    short index = 0;

    try {
      /* read the entire EEPROM into memory */
      do {
        int word = readWord(index);
        words[index] = word;
      } while (++index < wordCount);
      /* decode the word image into the settings */
      if ((words[0] & 0x01) > 0) {
        xeeprom.BCDEnable = true;
      } else {
        xeeprom.BCDEnable = false;
      }
      if ((words[0] & 0x02) > 0) {
        xeeprom.BCDForceCBusPWREN = true;
      } else {
        xeeprom.BCDForceCBusPWREN = false;
      }
      if ((words[0] & 0x04) > 0) {
        xeeprom.BCDDisableSleep = true;
      } else {
        xeeprom.BCDDisableSleep = false;
      }
      if ((words[0] & 0x08) > 0) {
        xeeprom.RS485EchoSuppress = true;
      } else {
        xeeprom.RS485EchoSuppress = false;
      }
      if ((words[0] & 0x40) > 0) {
        xeeprom.PowerSaveEnable = true;
      } else {
        xeeprom.PowerSaveEnable = false;
      }
      // Bit 0x80 chooses between the two driver flags, so exactly one of A_LoadVCP and A_LoadD2XX
      // ends up true.
      if ((words[0] & 0x80) > 0) {
        xeeprom.A_LoadVCP = true;
        xeeprom.A_LoadD2XX = false;
      } else {
        xeeprom.A_LoadVCP = false;
        xeeprom.A_LoadD2XX = true;
      }
      index = 1;
      // Ids are narrowed to short, so a stored 0x8000 reads back as -32768.
      xeeprom.VendorId = (short) words[index];
      index = 2;
      xeeprom.ProductId = (short) words[index];
      index = 4;
      decodeConfig(xeeprom, words[index]);
      index = 5;
      decodeFlags(xeeprom, words[index]);
      // decodeFlags handles word 5 first, and the bits from 0x0010 upward are then decoded here
      // from the same word.
      if ((words[index] & 0x0010) > 0) {
        xeeprom.FT1248ClockPolarity = true;
      } else {
        xeeprom.FT1248ClockPolarity = false;
      }
      if ((words[index] & 0x0020) > 0) {
        xeeprom.FT1248LSB = true;
      } else {
        xeeprom.FT1248LSB = false;
      }
      if ((words[index] & 0x0040) > 0) {
        xeeprom.FT1248FlowControl = true;
      } else {
        xeeprom.FT1248FlowControl = false;
      }
      if ((words[index] & 0x0080) > 0) {
        xeeprom.I2CDisableSchmitt = true;
      } else {
        xeeprom.I2CDisableSchmitt = false;
      }
      index = 5;
      if ((words[index] & 0x0100) == 0x0100) {
        xeeprom.InvertTXD = true;
      } else {
        xeeprom.InvertTXD = false;
      }
      if ((words[index] & 0x0200) == 0x0200) {
        xeeprom.InvertRXD = true;
      } else {
        xeeprom.InvertRXD = false;
      }
      if ((words[index] & 0x0400) == 0x0400) {
        xeeprom.InvertRTS = true;
      } else {
        xeeprom.InvertRTS = false;
      }
      if ((words[index] & 0x0800) == 0x0800) {
        xeeprom.InvertCTS = true;
      } else {
        xeeprom.InvertCTS = false;
      }
      if ((words[index] & 0x1000) == 0x1000) {
        xeeprom.InvertDTR = true;
      } else {
        xeeprom.InvertDTR = false;
      }
      if ((words[index] & 0x2000) == 0x2000) {
        xeeprom.InvertDSR = true;
      } else {
        xeeprom.InvertDSR = false;
      }
      if ((words[index] & 0x4000) == 0x4000) {
        xeeprom.InvertDCD = true;
      } else {
        xeeprom.InvertDCD = false;
      }
      if ((words[index] & 0x8000) == 0x8000) {
        xeeprom.InvertRI = true;
      } else {
        xeeprom.InvertRI = false;
      }
      // drive current, slew rate and schmitt input settings
      index = 6;
      short value = 0;
      // The low two bits of word 6 give AD drive current 0 to 3, and bits 4 and 5 give AC drive
      // current; a word 6 of 0x0012 yields AD 2 and AC 1.
      switch ((short) (words[index] & 0x0003)) {
      case 0:
        xeeprom.AD_DriveCurrent = 0x00;
        break;
      case 1:
        xeeprom.AD_DriveCurrent = 0x01;
        break;
      case 2:
        xeeprom.AD_DriveCurrent = 0x02;
        break;
      case 3:
        xeeprom.AD_DriveCurrent = 0x03;
        break;
      default:
        break;
      }
      if ((short) (words[index] & 0x0004) == 0x0004) {
        xeeprom.AD_SlowSlew = true;
      } else {
        xeeprom.AD_SlowSlew = false;
      }
      if ((short) (words[index] & 0x0008) == 0x0008) {
        xeeprom.AD_SchmittInput = true;
      } else {
        xeeprom.AD_SchmittInput = false;
      }

      value = ((short) ((words[6] & 0x0030) >> 4));
      switch (value) {
      case 0:
        xeeprom.AC_DriveCurrent = 0x00;
        break;
      case 1:
        xeeprom.AC_DriveCurrent = 0x01;
        break;
      case 2:
        xeeprom.AC_DriveCurrent = 0x02;
        break;
      case 3:
        xeeprom.AC_DriveCurrent = 0x03;
        break;
      default:
        break;
      }
      if ((short) (words[index] & 0x0040) == 0x0040) {
        xeeprom.AC_SlowSlew = true;
      } else {
        xeeprom.AC_SlowSlew = false;
      }
      if ((short) (words[index] & 0x0080) == 0x0080) {
        xeeprom.AC_SchmittInput = true;
      } else {
        xeeprom.AC_SchmittInput = false;
      }
      index = 10;
      xeeprom.I2CSlaveAddress = words[index];
      index = 11;
      xeeprom.I2CDeviceID = words[index];
      index = 12;
      // Only the low byte of word 12 forms the upper part of the I2C device id, so word 11 =
      // 0x1234 and word 12 = 0x0056 give 0x561234.
      xeeprom.I2CDeviceID = xeeprom.I2CDeviceID | ((words[index] & 0x00FF) << 16) ;

      index = 13;
      // Each CBus value is cast to byte from an 8-bit mask, so a stored 0xFF reads back as -1.
      xeeprom.CBus0 = (byte) (words[index] & 0x0FF);
      xeeprom.CBus1 = (byte) ((words[index] >> 8) & 0x0FF);

      index = 14;
      xeeprom.CBus2 = (byte) (words[index] & 0x0FF);
      xeeprom.CBus3 = (byte) ((words[index] >> 8) & 0x0FF);

      index = 15;
      xeeprom.CBus4 = (byte) (words[index] & 0x0FF);
      xeeprom.CBus5 = (byte) ((words[index] >> 8) & 0x0FF);

      index = 16;
      xeeprom.CBus6 = (byte) (words[index] & 0x0FF);

      index = 73; // 0x49
      // This replaces the 0x01 the constructor put in chipType with the high byte of word 73.
      chipType = (short) (words[index] >> 8);

      index = 7;
      // The low byte of words 7, 8 and 9 is halved to give a word index; 0xA0 points at word 80,
      // where programEeprom starts its strings.
      xeeprom.Manufacturer = readStringDescriptor(((words[index] & 0x00FF) / 2), words);

      index = 8;
      xeeprom.Product = readStringDescriptor(((words[index] & 0x00FF) / 2), words);

      index = 9;
      xeeprom.SerialNumber = readStringDescriptor(((words[index] & 0x00FF) / 2), words);

    } catch (Exception e) {
      return null;
    }
    return xeeprom;
  }

  /**
   * Reads word 9 from the device on every call: the low byte halved and the high byte halved are
   * summed, plus one size word, to find where the user area starts. For word 9 = 0x12A0 that is 80
   * + 9 + 1 = 90, leaving (128 - 2 - 90) * 2 = 72 bytes.
   */
  @Override
  int getUserSize() {
    int strStart = 9; // the index of the serial number string descriptor
    int strIndex;
    int word;

    word = readWord((short) strStart);
    strIndex = word & 0xff;
    strIndex = strIndex / 2;
    strIndex += ((word & 0xff00) >> 8) / 2;
    strIndex += 1; // the first word contains the string size
    return ((wordCount - 1 /* size */ - 1 /* checksum */- strIndex) * 2);
  }

  /**
   * Returns 0 for input longer than getUserSize, for an image whose word 1 or 2 is zero, or for a
   * failed checksum write, and otherwise returns bytes.length. Empty input passes and rewrites the
   * image unchanged.
   */
  @Override
  int writeBytes(byte bytes[]) {
    if (bytes.length > getUserSize())
      return 0;

    int[] words = new int[wordCount];
    int index = 0;

    do {
      int word = readWord((short)index);
      words[index] = word;
    } while (++index < wordCount);

    // User data starts userSize / 2 + 2 words before the end, right after the serial string; with
    // 72 bytes of room that is word 128 - 36 - 2 = 90.
    short i = (short) (wordCount - getUserSize() / 2 - 1 /* size */ - 1 /* checksum */);
    // Bytes pair into words with the even byte low and the odd byte high, and a trailing odd byte
    // fills only the low half, so {0x11, 0x22, 0x33} becomes 0x2211, 0x0033.
    for (index = 0; index < bytes.length; ++i) {
      int word = 0x0000;
      if (++index < bytes.length)
        word = (bytes[index] & 0xff) << 8;
      word |= (bytes[index - 1] & 0xff);
      words[i] = word;
      ++index;
    }
    // The ids are checked in the image read back from the device, so an EEPROM with a zero vendor
    // or product id accepts no user data.
    if (words[1] == 0x0000) {
      return 0;
    }
    if (words[2] == 0x0000) {
      return 0;
    }
    if (!writeChecksum(words, wordCount - 1))
      return 0;
    return bytes.length;
  }

  /**
   * Returns null for a zero or oversized request, otherwise nb bytes from the start of the user
   * area; for nb = 3 it reads two words and drops the high byte of the second.
   */
  @Override
  byte[] readBytes(int nb) {
    short index = 0;
    byte userData[] = new byte[nb];

    if (nb == 0 || nb > getUserSize())
      return null;

    index = (short) (wordCount - getUserSize() / 2 - 1 /* size */- 1 /* checksum */);
    for (int i = 0; i < nb; i += 2) {
      int word = readWord(index++);
      if (i + 1 < nb) {
        userData[i + 1] = (byte) ((word & 0xFF00) >> 8);
      }
      // Each word's low byte is placed at the even position and its high byte at the odd one.
      userData[i] = (byte) (word & 0xff);
    }

    return userData;
  }

}
