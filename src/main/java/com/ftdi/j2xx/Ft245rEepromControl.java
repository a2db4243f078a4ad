/*
 * Translates the FT245R EEPROM between a 16-bit word image and an FT_EEPROM_245R object, and uses
 * the words left free after the string descriptors as a byte store. Readers fetch words 0 to 0x4f
 * through readWord one at a time. programEeprom and writeBytes patch a full copy of that image and
 * write it back through writeWordsWithChecksum over 0x3f words, but only once words 1 and 2 are
 * nonzero. During each write the device latency timer is held at 119 and then returned to its
 * saved value.
 */
package com.ftdi.j2xx;

class Ft245rEepromControl extends FtEepromControl {

	Ft245rEepromControl(FT_Device device){
		super(device);
	}	
	
	/**
	 * Any addr of 0x400 or more is refused before the timer changes. Otherwise the data rides in
	 * the value field and the address in the index field, and success means controlTransfer
	 * returned exactly 0.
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
			
		// Saving first lets the prior timer be restored whether the transfer succeeded or not.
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
	 * Return codes: 0 for success, 1 for a class mismatch or a failed write, 2 for a blank VID or
	 * PID. A caught exception is printed and falls through to 1.
	 */
	@Override
	short programEeprom(FT_EEPROM progData)
	{
		// Words not assigned below, such as word 0x06 and the user area, are written back with the
		// values just read.
		int[] newEeData = new int[0x50];
		
		int i, value;
		
		if(progData.getClass()==FT_EEPROM_245R.class)
		{
			FT_EEPROM_245R eeprom_245r = (FT_EEPROM_245R)progData;
			
			
				
			// Read the complete EEPROM to preserve the checksum and user data
			try
			{	
			
			for(i = 0; i < 0x50; i++)
			{
				newEeData[i] = readWord((short)i);
			}
			
			// The read high byte is kept, while bits 0x02, 0x04 and 0x08 come only from the
			// ExternalOscillator, HighIO and LoadVCP flags. An old word 0x1234 with only LoadVCP
			// set becomes 0x1208.
			value = 0|(newEeData[0] & 0xFF00);
			
			
			if(eeprom_245r.HighIO)
			{
				value |= 0x0004;
			}	
			if(eeprom_245r.LoadVCP)
			{
				value |= 0x0008;
			}
			if(eeprom_245r.ExternalOscillator)
			{
				value |= 0x0002;
			}
			else
			{
				value &= 0xFFFD;
			}
	
			newEeData[0x00] = value;
					
			newEeData[0x01] = eeprom_245r.VendorId;
			newEeData[0x02] = eeprom_245r.ProductId;
			// A fixed 0x0600 replaces whatever word 3 held.
			newEeData[0x03] = (0x06<<8) | 0x00;

			
			
			newEeData[0x04] = encodeConfig(progData);
			

			// The inversion bits land in the high byte on top of what encodeFlags returns; TXD and
			// RI together add 0x8100.
			value = encodeFlags(progData);
			
			
			if(eeprom_245r.InvertTXD) 	
				value |= 0x0100;
			if(eeprom_245r.InvertRXD) 	
				value |= 0x0200;
			if(eeprom_245r.InvertRTS) 	
				value |= 0x0400;
			if(eeprom_245r.InvertCTS) 	
				value |= 0x0800;
			if(eeprom_245r.InvertDTR) 	
				value |= 0x1000;
			if(eeprom_245r.InvertDSR) 	
				value |= 0x2000;
			if(eeprom_245r.InvertDCD) 	
				value |= 0x4000;
			if(eeprom_245r.InvertRI)  	
				value |= 0x8000;
			
			newEeData[0x05] = value;
			
			// Word 0x0A holds CBus0 to CBus3 as nibbles from the bottom, so values 0xF, 0, 0 and 0
			// give 0x000F. CBus4 gets word 0x0B.
			newEeData[0x0A] = eeprom_245r.CBus0 | (eeprom_245r.CBus1 << 4) | (eeprom_245r.CBus2 << 8) | (eeprom_245r.CBus3 << 12);
			newEeData[0x0B] = eeprom_245r.CBus4;
			
			
			
			int manufacturerOffset = 0x0c, manufacturerIdOffset = 0x07, descriptionOffset = 0, serialNumberOffset = 0;
			
			// The offsets chain: the manufacturer string starts at word 0x0C, and each call
			// returns the start for the next string. 0x07, 0x08 and 0x09 are the pointer words
			// that readEeprom later decodes.
			descriptionOffset = writeStringDescriptor(eeprom_245r.Manufacturer,newEeData, manufacturerOffset, manufacturerIdOffset, true);
			serialNumberOffset = writeStringDescriptor(eeprom_245r.Product, newEeData, descriptionOffset, 0x08, true);
			// Without SerNumEnable no serial string is encoded, and those words stay as read.
			if(eeprom_245r.SerNumEnable)
				writeStringDescriptor(eeprom_245r.SerialNumber, newEeData, serialNumberOffset, 0x09, true);
			
			// Write the data back to the EEPROM
			
			if (newEeData[1] == 0)
			{
				// A blank VID or PID stops here with nothing sent to the device.
				return 2;
			}
			if (newEeData[2] == 0)
			{
				return 2;
			}			
					
			
			byte temp_latency_timer;
			boolean flag;
					
			temp_latency_timer = device.getLatencyTimer();
			device.setLatencyTimer((byte)119);
						
			// Only the first 0x3f words go out with their checksum, as in the 232R layout.
			flag = writeWordsWithChecksum(newEeData,0x3f);
					
			device.setLatencyTimer(temp_latency_timer);
					
			if(!flag)
				return 1;		
			
			
			
			return 0;
			
			}
			catch (Exception e)
			{
				// After printing, control reaches the closing return of 1.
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
		// An exception anywhere in the read or decode returns null instead of a partial object.
		FT_EEPROM_245R eeprom_245r = new FT_EEPROM_245R();
		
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
				eeprom_245r.HighIO = true;
			else
				eeprom_245r.HighIO = false;

			if((eeData[0] & 8) == 8)
				eeprom_245r.LoadVCP = true;
			else
				eeprom_245r.LoadVCP = false;

			if((eeData[0] & 2) == 2)
				eeprom_245r.ExternalOscillator = true;
			else
				eeprom_245r.ExternalOscillator = false;

			// The casts can come out negative: a word of 0x8000 becomes -32768.
			eeprom_245r.VendorId = (short)eeData[1];
			eeprom_245r.ProductId = (short)eeData[2];

			
			decodeConfig(eeprom_245r, eeData[4]);
			decodeFlags(eeprom_245r, eeData[5]);
			
						
			if((eeData[5] & 0x0100) == 0x0100)
				eeprom_245r.InvertTXD = true;
			else
				eeprom_245r.InvertTXD = false;

			if((eeData[5] & 0x0200) == 0x0200)
				eeprom_245r.InvertRXD = true;
			else
				eeprom_245r.InvertRXD = false;

			if((eeData[5] & 0x0400) == 0x0400)
				eeprom_245r.InvertRTS = true;
			else
				eeprom_245r.InvertRTS = false;

			if((eeData[5] & 0x0800) == 0x0800)
				eeprom_245r.InvertCTS = true;
			else
				eeprom_245r.InvertCTS = false;

			if((eeData[5] & 0x1000) == 0x1000)
				eeprom_245r.InvertDTR = true;
			else
				eeprom_245r.InvertDTR = false;

			if((eeData[5] & 0x2000) == 0x2000)
				eeprom_245r.InvertDSR = true;
			else
				eeprom_245r.InvertDSR = false;

			if((eeData[5] & 0x4000) == 0x4000)
				eeprom_245r.InvertDCD = true;
			else
				eeprom_245r.InvertDCD = false;

			if((eeData[5] & 0x8000) == 0x8000)
				eeprom_245r.InvertRI  = true;
			else
				eeprom_245r.InvertRI = false;
	 
			// Word 10 is split back into four nibbles, so 0x4321 yields CBus0=1, CBus1=2, CBus2=3
			// and CBus3=4.
			value = eeData[10];

			eeprom_245r.CBus0 = (byte)(value & 0xf);
			eeprom_245r.CBus1 = (byte)((value & 0xf0) >> 4);
			eeprom_245r.CBus2 = (byte)((value & 0xf00) >> 8);
			eeprom_245r.CBus3 = (byte)((value & 0xf000) >> 12);
			eeprom_245r.CBus4 = (byte)(eeData[11] & 0xff);
			
			
			
			// Each pointer word's low byte minus 0x80, halved, gives the string's word index, so a
			// low byte of 0xA4 points to (0xA4-0x80)/2 = 18.
			eeprom_245r.Manufacturer = readStringDescriptor(((eeData[0x07] & 0xFF) - 0x80)/2, eeData);
			eeprom_245r.Product = readStringDescriptor(((eeData[0x08] & 0xFF) - 0x80)/2, eeData);
			eeprom_245r.SerialNumber = readStringDescriptor(((eeData[0x09] & 0xFF) - 0x80)/2, eeData);

		
			
			return eeprom_245r;
		
			
			
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * With pointer high bytes 0x12, 0x1C and 0x00, the sum is 9+14+0+14 = 37 words, leaving
	 * (63-37)*2 = 52 bytes.
	 */
	@Override
	int getUserSize()
	{
		//the string descriptor lengths are held in the high bytes of words 0x07 to 0x09
		int val = ((readWord((short)0x07) & 0xFF00) >> 8)/2 +
				((readWord((short)0x08) & 0xFF00) >> 8)/2 + 12 + 1 +
				((readWord((short)0x09) & 0xFF00) >> 8)/2 + 1;

		//2 bytes in a word
		return (0x3f - val)*2;
	}
	
	@Override
	int writeBytes(byte[] bytes)
	{
		
		// Requests larger than the free area return 0 without touching the image.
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
			
		// For 52 free bytes, the first user word is 63-26-1 = 36.
		address = (short)(0x3f -getUserSize()/2 - 1);
		
		for(i = 0; i < bytes.length; )
		{
			// The low byte comes from bytes[i] and the high byte from bytes[i+1], so a lone final
			// byte 0x7F is stored as 0x007F.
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

		// Either the whole length or 0 is returned.
		if(flag)
			return bytes.length;
		else
			return 0;	
		 
	}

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
		
		// Reads straight from the device, starting at the same word writeBytes uses. With len 3,
		// the first word fills bytes[0] and bytes[1], and only the low byte of the second word
		// reaches bytes[2].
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
