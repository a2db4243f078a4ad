/*
 * Maps the FT232R EEPROM between its raw 16-bit word image and an FT_EEPROM_232R object, and keeps
 * opaque user bytes in the words left free after the string descriptors. Reads fetch words 0 to
 * 0x4f one at a time through readWord. programEeprom and writeBytes first read that whole image,
 * patch it in memory, check that the VID and PID words are nonzero, and then hand it to
 * writeWordsWithChecksum with a count of 0x3f. writeWord, programEeprom and writeBytes each set
 * the device latency timer to 119 while they write and restore the saved value afterwards.
 */
package com.ftdi.j2xx;

class Ft232rEepromControl extends FtEepromControl {

	Ft232rEepromControl(FT_Device device){
		super(device);
	}	
	
	/**
	 * The call succeeds only when controlTransfer returns 0. The word travels in the value field
	 * and the address in the index field, both widened without sign, so data of (short)0xFFFE is
	 * sent as 65534.
	 */
	@Override
	boolean writeWord(short addr, short data)
	{
		int value = 0;
		int index = 0;
		byte reqType = 0;
		int request = 0;
		boolean ret = false;
		
		// vendor request that writes one EEPROM word
		reqType = (byte)0x40;
	
		//if the given address is out of range, then return and do nothing
		if(addr >= 0x400)
		{
			return ret;
		}
		request = 0x91;

		value = data&0xFFFF;
		index = addr&0xFFFF;

		byte temp_latency_timer;
			
		// The current timer is saved first so the same value goes back after the transfer,
		// whatever its result.
		temp_latency_timer = device.getLatencyTimer();
		device.setLatencyTimer((byte)119);

		if(device.getConnection().controlTransfer(reqType, request, value, index, null, 0, 0) == 0)
		{
			ret = true;
		}
			
		device.setLatencyTimer(temp_latency_timer);
			
		return ret;
	}	
	
	
	/**
	 * Merges progData into the current image and writes it back. Returns 0 on success, 1 for a
	 * non-232R object, a failed write or an exception, which is printed, and 2 for a zero VID or
	 * PID.
	 */
	@Override
	short programEeprom(FT_EEPROM progData)
	{
		
		// Starting from a full read keeps every word this method does not assign, such as word
		// 0x06 and the user area, at its read value.
		int[] eeData = new int[0x50];
		
		int i, value;
		
		if(progData.getClass()==FT_EEPROM_232R.class)
		{
			FT_EEPROM_232R eeprom_232r = (FT_EEPROM_232R)progData;
			
		
			// Read the words into a temporary buffer to preserve the existing data

			try
			{
				for(i = 0; i < 0x50; i++)
				{
					eeData[i] = readWord((short)i);
				}

				value = 0;
			
				// Only the high byte of word 0 survives. The low byte is rebuilt from HighIO
				// (0x04), LoadVCP (0x08) and ExternalOscillator (0x02), so HighIO and
				// ExternalOscillator alone give a low byte of 0x06.
				value |= (eeData[0x00] & 0xFF00);
				
				if(eeprom_232r.HighIO)
				{
					value |= 0x04;
				}	
				if(eeprom_232r.LoadVCP)
				{
					value |= 0x08;
				}
				if(eeprom_232r.ExternalOscillator)
				{
					value |= 0x02;
				}
				else
				{
					value &= 0xFFFD;
				}

				eeData[0x00] = value;
				eeData[0x01] = eeprom_232r.VendorId;
				eeData[0x02] = eeprom_232r.ProductId;
				// Word 3 is set to 0x0600 no matter what it held.
				eeData[0x03] = (0x06<<8) | 0x00;
				eeData[0x04] = encodeConfig(progData);

				// encodeFlags supplies the base word, and the inversion bits are then ORed into
				// the high byte, from TXD at 0x0100 up to RI at 0x8000.
				value = encodeFlags(progData);
				
				if(eeprom_232r.InvertTXD) value |= 0x0100;
				if(eeprom_232r.InvertRXD) value |= 0x0200;
				if(eeprom_232r.InvertRTS) value |= 0x0400;
				if(eeprom_232r.InvertCTS) value |= 0x0800;
				if(eeprom_232r.InvertDTR) value |= 0x1000;
				if(eeprom_232r.InvertDSR) value |= 0x2000;
				if(eeprom_232r.InvertDCD) value |= 0x4000;
				if(eeprom_232r.InvertRI)  value |= 0x8000;

				eeData[0x05] = value;

				// CBus0 to CBus3 share word 0x0A as 4-bit fields, with CBus0 lowest, so values 1,
				// 2, 3 and 4 give 0x4321. CBus4 takes word 0x0B alone.
				eeData[0x0A] = eeprom_232r.CBus0 | (eeprom_232r.CBus1 << 4) | (eeprom_232r.CBus2 << 8) | (eeprom_232r.CBus3 << 12);
				eeData[0x0B] = eeprom_232r.CBus4;

				
				int manufacturerOffset = 0x0c, manufacturerIdOffset = 0x07, descriptionOffset = 0, serialNumberOffset = 0;

				// Each writeStringDescriptor call returns the word offset where the next string
				// may start, so the manufacturer string begins at 0x0C and product and serial
				// follow. 0x07, 0x08 and 0x09 are the pointer words that readEeprom decodes.
				descriptionOffset = writeStringDescriptor(eeprom_232r.Manufacturer,eeData, manufacturerOffset, manufacturerIdOffset, true);
				serialNumberOffset = writeStringDescriptor(eeprom_232r.Product,eeData, descriptionOffset, 0x08, true);
				
				// With SerNumEnable false, the serial string words keep whatever the read
				// returned.
				if(eeprom_232r.SerNumEnable)
				{
					writeStringDescriptor(eeprom_232r.SerialNumber,eeData, serialNumberOffset, 0x09, true);
				}

				
				// Write the data back to the EEPROM
				if (eeData[1] == 0)
				{
					// This check runs after all edits and before any write, so a zero VID or PID
					// leaves the device untouched.
					return 2;
				}
				if (eeData[2] == 0)
				{
					return 2;
				}
				
				byte temp_latency_timer;
				boolean flag;
					
				temp_latency_timer = device.getLatencyTimer();
				device.setLatencyTimer((byte)119);
				
				flag = writeWordsWithChecksum(eeData,0x3f);
					
				device.setLatencyTimer(temp_latency_timer);
				
				if(!flag)
					return 1;
			
				return 0;

			}
			catch (Exception e)
			{
				// After printing, control falls through to the final return of 1.
				e.printStackTrace();
			}
		}
		else
		{		
			return 1;
		}
	
		return 1;
	
				
	}

	@Override
	FT_EEPROM readEeprom()
	{
		// Any exception during the read or decode yields null rather than a partly filled object.
		FT_EEPROM_232R eeprom_232r = new FT_EEPROM_232R();
		
		int[] eeData = new int[0x50];
		
		int i, value;
		
		
		try
		{
			
			// Read the whole EEPROM
			for(i = 0; i < 0x50; i++)
			{
				eeData[i] = readWord((short)i);
			}

			// Fill out the EEPROM structure
			if((eeData[0] & 4) == 4)
				eeprom_232r.HighIO = true;
			else
				eeprom_232r.HighIO = false;

			if((eeData[0] & 8) == 8)
				eeprom_232r.LoadVCP = true;
			else
				eeprom_232r.LoadVCP = false;

			if((eeData[0] & 2) == 2)
				eeprom_232r.ExternalOscillator = true;
			else
				eeprom_232r.ExternalOscillator = false;

			eeprom_232r.VendorId = (short)eeData[1];
			eeprom_232r.ProductId = (short)eeData[2];

			decodeConfig(eeprom_232r, eeData[4]);
			decodeFlags(eeprom_232r, eeData[5]);
			
			if((eeData[5] & 0x0100) == 0x0100)
				eeprom_232r.InvertTXD = true;
			else
				eeprom_232r.InvertTXD = false;

			if((eeData[5] & 0x0200) == 0x0200)
				eeprom_232r.InvertRXD = true;
			else
				eeprom_232r.InvertRXD = false;

			if((eeData[5] & 0x0400) == 0x0400)
				eeprom_232r.InvertRTS = true;
			else
				eeprom_232r.InvertRTS = false;

			if((eeData[5] & 0x0800) == 0x0800)
				eeprom_232r.InvertCTS = true;
			else
				eeprom_232r.InvertCTS = false;

			if((eeData[5] & 0x1000) == 0x1000)
				eeprom_232r.InvertDTR = true;
			else
				eeprom_232r.InvertDTR = false;

			if((eeData[5] & 0x2000) == 0x2000)
				eeprom_232r.InvertDSR = true;
			else
				eeprom_232r.InvertDSR = false;

			if((eeData[5] & 0x4000) == 0x4000)
				eeprom_232r.InvertDCD = true;
			else
				eeprom_232r.InvertDCD = false;

			if((eeData[5] & 0x8000) == 0x8000)
				eeprom_232r.InvertRI  = true;
			else
				eeprom_232r.InvertRI = false;
	 
			value = eeData[10];

			eeprom_232r.CBus0 = (byte)(value & 0xf);
			eeprom_232r.CBus1 = (byte)((value & 0xf0) >> 4);
			eeprom_232r.CBus2 = (byte)((value & 0xf00) >> 8);
			eeprom_232r.CBus3 = (byte)((value & 0xf000) >> 12);
			eeprom_232r.CBus4 = (byte)(eeData[11] & 0xff);
			
			
			
			// The low byte of each pointer word, less 0x80 and halved, is the string's word index.
			// A low byte of 0x98 gives (0x98-0x80)/2 = 12, the 0x0C where programEeprom places the
			// manufacturer.
			eeprom_232r.Manufacturer = readStringDescriptor(((eeData[0x07] & 0xFF) - 0x80)/2, eeData);
			eeprom_232r.Product = readStringDescriptor(((eeData[0x08] & 0xFF) - 0x80)/2, eeData);
			eeprom_232r.SerialNumber = readStringDescriptor(((eeData[0x09] & 0xFF) - 0x80)/2, eeData);

		
			return eeprom_232r;
			
			
			
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	@Override
	int getUserSize()
	{
		// Halves the high bytes of words 0x07 to 0x09 and adds 14 fixed words. High bytes 0x10,
		// 0x20 and 0x0A give 8+16+5+14 = 43, so (0x3f-43)*2 = 40 free bytes.
		int val = ((readWord((short)0x07) & 0xFF00) >> 8)/2 +
				((readWord((short)0x08) & 0xFF00) >> 8)/2 + 12 + 1 +
				((readWord((short)0x09) & 0xFF00) >> 8)/2 + 1;

		return (0x3f - val)*2;
	}
	
	@Override
	int writeBytes(byte[] bytes)
	{
		
		// An oversized request returns 0 before the image is read.
		if(bytes.length > getUserSize())
		{
			return 0;
			
		}
		
		short address;
		int i,j;
		
		int[] eeData = new int[0x50];		
		
		// Read the whole EEPROM
		for(i = 0; i < 0x50; i++)
		{
			eeData[i] = readWord((short)i);
		}
			
		// With 40 free bytes, the area starts at 0x3f-20-1 = 42 and runs through word 61.
		address = (short)(0x3f -getUserSize()/2 - 1);
		
		for(i = 0; i < bytes.length; )
		{
			// Bytes pack little-endian, two per word. {0x12, 0x34, 0x56} becomes 0x3412 and then
			// 0x0056, with an odd tail padded by a zero high byte.
			j = 0;
			if(i+1 < bytes.length)
				j = bytes[i+1]&0xff;
			j = (j<<8) | (bytes[i] & 0xff);
			
			eeData[address++] = j;				
			
			i += 2;
		}

		if (eeData[1] == 0)
		{
			// Make sure we don't accidentally write a blank VID
			return 0;
		}
		if (eeData[2] == 0)
		{
			// Make sure we don't accidentally write a blank PID
			return 0;
		}
				
		byte temp_latency_timer;
		boolean flag;
					
		temp_latency_timer = device.getLatencyTimer();
		device.setLatencyTimer((byte)119);
				
		flag = writeWordsWithChecksum(eeData,0x3f);
					
		device.setLatencyTimer(temp_latency_timer);
		
		
		// Reports the full input length on success and 0 otherwise, never a partial count.
		if(flag)
			return bytes.length;
		else
			return 0;	
		 
	}

	/**
	 * Returns null for len 0 or for more than the user size. Each word's low byte goes to
	 * bytes[i], and its high byte to bytes[i+1] when that slot exists.
	 */
	@Override
	byte [] readBytes(int len)
	{
		byte[] bytes = new byte[len];
		
		short address;
		int i,j;
		
		if(len == 0 || len > getUserSize())
		{
			return null;	
		}
		
		// The start word matches writeBytes, so this returns what writeBytes stored.
		address = (short)(0x3f -getUserSize()/2 - 1);
		
		for(i = 0; i < len; )
		{
			j = readWord(address++);

			if(i+1 < len)
			{
				bytes[i+1] = (byte)((j & 0xff00)>>8);
			}

			bytes[i] = (byte)(j & 0xff);

			i += 2;
		}
		
		return bytes;
	}
	
	
}
