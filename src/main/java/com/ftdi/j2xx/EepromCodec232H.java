package com.ftdi.j2xx;

/**
 * Image for the 232H layout; wordCount is set by detectChip in the constructor.
 */
class EepromCodec232H extends FtEepromControl{

	EepromCodec232H(FT_Device ftDev) throws D2xxManager.D2xxException {
		super(ftDev);
		detectChip((byte) 15);
	}

	@Override
	short programEeprom(FT_EEPROM ft232HEeprom)  {
		
		
		int[] words = new int[wordCount];
		int  MaxEepromSize = wordCount;  	// Maximum EEPROM Size in words
		
		FT_EEPROM_232H eeprom = null;
		
		//initialize eeprom
		if (ft232HEeprom.getClass() != FT_EEPROM_232H.class) {
			return 1;
		}
		eeprom = (FT_EEPROM_232H) ft232HEeprom;
		
		// words is freshly zeroed, so fields not set here are written as zero.
		try {
			
			    // Word 0
		        // Mode bits are bits 0 - 3
		        
				if (eeprom.FIFO)
					words[0] |= 0x0001;
				else if (eeprom.FIFOTarget)
					words[0] |= 0x0002;
				else if (eeprom.FastSerial)
					words[0] |= 0x0004;					
								
		        // Word 0
		        if (eeprom.FT1248)
		        	words[0] |= 0x0008;
		        
		        // Word 0 Flags for FT232H series only.
		        if (eeprom.LoadVCP)
		        	words[0] |= 0x0010;
		        // The flags in bits 8-10 and 15 are independent of the mode bits.
		        if (eeprom.FT1248ClockPolarity)
		        	words[0] |= 0x0100;
		        if (eeprom.FT1248LSB)
		        	words[0] |= 0x0200;
		        if (eeprom.FT1248FlowControl)
		        	words[0] |= 0x0400;
		        if (eeprom.PowerSaveEnable)
		        	words[0] |= 0x8000;
		        
		        // Word 1 Vendor ID
				words[1] = eeprom.VendorId;
				
		        // Word 2 Product ID
				words[2] = eeprom.ProductId;
				
				// Word 3 Bcd device = 0x0900
				words[3] = 0x0900;    
		       
		        // Word 4 config, Word 5 flags
		        words[4] = encodeConfig(ft232HEeprom);
				words[5] = encodeFlags(ft232HEeprom);
		        
				// Word 6 Alternative Low byte
				byte bus_driveCurrent = eeprom.AL_DriveCurrent;
				// A drive current of -1 is treated as 0 and stored in bits 0-1.
				if(bus_driveCurrent == -1) 
					bus_driveCurrent = 0;
				words[6] |= bus_driveCurrent;
				words[6] |= (eeprom.AL_SlowSlew)? 0x4: 0x0;
				words[6] |= (eeprom.AL_SchmittInput)? 0x8: 0x0;
				// Word 6 Alternative High byte
				bus_driveCurrent = eeprom.BL_DriveCurrent;
				if(bus_driveCurrent == -1) 
					bus_driveCurrent = 0;
				// The high drive current goes in bits 8-9, with slew at bit 10 and Schmitt at bit
				// 11.
				words[6] |=  (bus_driveCurrent << 8);
				words[6] |= (eeprom.BL_SlowSlew)? 0x400: 0x0;
				words[6] |= (eeprom.BL_SchmittInput)? 0x800: 0x0;

		        // Descriptors start at word 0x50 and are written without the 0x46-style offset.
		        int manufacturerOffset = 0x0050;
		        
		        // Word 7 - Manufacturer size/offset
		        int addr = writeStringDescriptor(eeprom.Manufacturer, words, manufacturerOffset, 0x0007, false);
		       
		        // Word 8 - Product size/offset
				addr = writeStringDescriptor(eeprom.Product, words, addr, 0x0008, false);
		        
		        if (eeprom.SerNumEnable){ 
		        	// Word 9 - Serial number size/offset
					writeStringDescriptor(eeprom.SerialNumber, words, addr, 0x0009, false);
		        }	       
		        
		        // Word 10, 11 , 12, 13, 14
		        words[10]= 0x00;
		        words[11]= 0x00;
		        words[12]= 0x00;
		        // Four bits per CBUS pin, so each value must fit in 0-15 or it spills into the
		        // next pin's nibble.
		        words[12] |= eeprom.CBus0 | eeprom.CBus1 << 4 | eeprom.CBus2 << 8 | eeprom.CBus3 <<12;
		        words[13]= 0x00;
		        words[13] |= eeprom.CBus4 | eeprom.CBus5 << 4 | eeprom.CBus6 << 8 | eeprom.CBus7 <<12;
		        words[14]= 0x00;
		        words[14] |= eeprom.CBus8 | eeprom.CBus9 << 4;
		        
		        // Word 15 chip type
		        words[15] = this.chipType;
	        
		        // Word 69 is fixed at 0x48.
		        words[69] = 0x48;
		        
		        // Chip type 0x46 is refused with 1, after the image is built but before anything
		        // is written.
		        if (this.chipType == 0x46){
		        	return 1;
		        }
		        
		        if (words[1] == 0)
		            return 2;
		                
		        if (words[2] == 0)
		            return 2;
				
		        // The checksum is stored at word wordCount-1.
		        if( writeWordsWithChecksum(words, MaxEepromSize-1)){
		        	return 0;
		        }
		        return 1;
		        
			
	    } catch (Exception e) {
	    	e.printStackTrace();
	        return 1;
	    }

	}
	
	@Override
	FT_EEPROM readEeprom()  {
		
		FT_EEPROM_232H e = new FT_EEPROM_232H();
		
		short  MaxEepromSize = (short) wordCount;  	// Maximum EEPROM Size in words
		
		int[] words = new int[wordCount];
		
		// A blank EEPROM gives a default object without reading the device.
		if (blank){
			return e;
		}
		
		// read all the words in the eeprom
		try {
			for (short i = 0; i < MaxEepromSize; i++) {
	        	words[i] = readWord(i);
			}
		} catch (Exception e1) {
			return null;
		}
		
		try {
			
			e.UART = false;
	        
	        // Word 0
	        // FT232H Mode Bits
	        // Mode bits are bits 0 - 3
	        switch (words[0] & 0x000F) {
	            case 0x00:
	            	e.UART = true;
	                break;
	                
	            case 0x01:
	            	e.FIFO = true;
	                break;
	                
	            case 0x02:
	            	e.FIFOTarget = true;
	                break;
	                
	            case 0x04:
	            	e.FastSerial = true;
	                break;
	                
	            case 0x08:
	            	e.FT1248 = true;
	                break;
	                
	            default:
	            	e.UART = true;
	                break;
	        }

	        // Word 0 Flags for FT232H series only.
	        if ((words[0] & 0x0010) > 0){
	        	e.LoadVCP = true;
	        	e.LoadD2XX = false;
	        }else{
	        	e.LoadVCP = false;
	        	e.LoadD2XX = true;
	        }
	        if ((words[0] & 0x0100) > 0){
	        	e.FT1248ClockPolarity = true;
	        }else{
	        	e.FT1248ClockPolarity = false;
	        }
	        if ((words[0] & 0x0200) > 0){
	        	e.FT1248LSB = true;
	        }else{
	        	e.FT1248LSB = false;
	        }
	        if ((words[0] & 0x0400) > 0){
	        	e.FT1248FlowControl = true; // FT1248 flow control enable
	        }else{
	        	e.FT1248FlowControl = false; // FT1248 flow control enable
	        }
	        // PowerSaveEnable is only ever set true here, never reset to false.
	        if ((words[0] & 0x8000) > 0){
	        	e.PowerSaveEnable = true;
	        }
	        
	        // Word 1 Vendor ID
			e.VendorId = (short) words[1];
							
	        // Word 2 Product ID
			e.ProductId = (short) words[2];
			
			// Decode config and flags
			this.decodeConfig(e, words[4]);
			this.decodeFlags(e, words[5]);
			
			// Word 6
            //Alternative Low byte
			// bits 0-1 Drive Current
			// bit2 -Slow Slew
			// bit3 -Schmitt Input
			
			switch(words[6] & 0x0003){				
				case 0x0000:
					e.AL_DriveCurrent = 0;
					break;
				case 0x0001:
					e.AL_DriveCurrent = 1;
					break;
				case 0x0002:
					e.AL_DriveCurrent = 2;
					break;
				case 0x0003:
					e.AL_DriveCurrent = 3;
					break;
				default:
					break;
			}
			e.AL_SlowSlew = ((words[6] & 0x0004) > 0)? true : false;
			e.AL_SchmittInput = ((words[6] & 0x0008) > 0)? true : false;
			//Alternative High byte
			// bits 8-9 Drive Current
			// bit10 -Slow Slew
			// bit11 -Schmitt Input
			switch((short)((words[6] & 0x0300)>>8)){				
				case 0x0000:
					e.BL_DriveCurrent = 0;
					break;
				case 0x0001:
					e.BL_DriveCurrent = 1;
					break;
				case 0x0002:
					e.BL_DriveCurrent = 2;
					break;
				case 0x0003:
					e.BL_DriveCurrent = 3;
					break;
				default:
					break;
			}
			e.BL_SlowSlew = ((words[6] & 0x0400) > 0)? true : false;
			e.BL_SchmittInput = ((words[6] & 0x0800) > 0)? true : false;
			
			// CBUS0-CBUS9
		    e.CBus0 = (byte) ((words[12] >> 0) & 0x000F);
		    e.CBus1 = (byte) ((words[12] >> 4) & 0x000F);
		    e.CBus2 = (byte) ((words[12] >> 8) & 0x000F);
		    e.CBus3 = (byte) ((words[12] >>12) & 0x000F);
		    e.CBus4 = (byte) ((words[13] >> 0) & 0x000F);
		    e.CBus5 = (byte) ((words[13] >> 4) & 0x000F);
		    e.CBus6 = (byte) ((words[13] >> 8) & 0x000F);
		    e.CBus7 = (byte) ((words[13] >>12) & 0x000F);
		    e.CBus8 = (byte) ((words[14] >> 0) & 0x000F);
		    e.CBus9 = (byte) ((words[14] >> 4) & 0x000F);
			
	        // Word 7
	        // Upper byte is length of manufacturer section
	        // Lower byte is offset
	        e.Manufacturer = readStringDescriptor((words[7] & 0x00FF)/2, words);
	        
	        e.Product = readStringDescriptor((words[8] & 0x00FF)/2, words);
	        
	        e.SerialNumber = readStringDescriptor((words[9] & 0x00FF)/2, words);
	        
			return e;

	      } catch (Exception e2) {
	        return null;
	    }
		
	}
	

	@Override
	int getUserSize() {
		// Size in bytes of the user area, derived from word 9
			
		int word = readWord((short) 0x09);
		// The serial number's byte offset (low byte) and length (high byte), each halved to words
		// plus one; for example 0x1A and 0x2C give 14+23 = 37 words.
		int serialOffsetWords = (word & 0xff) /2 + 1;
		int serialLengthWords = ((word & 0xff00) >> 8) /2 + 1;
		int u_addr = serialOffsetWords + serialLengthWords;
		
		// Only one word is reserved at the end, yet writeBytes starts at wordCount-userSize/2-2.
		return (wordCount - u_addr - 1) * 2;
		
		
	}
	
	@Override
	int writeBytes(byte[] userData)  {
		
		int[] words = new int[wordCount];
		
		
		if (userData.length > getUserSize()) {
			return 0;
		}
		
		for (short i = 0; i < wordCount; i++) {
        	words[i] = readWord(i);
		}

		// User area ends two words before the end of the EEPROM
		short addressIndex = (short) (wordCount - (getUserSize()/2) - 1 - 1);
		for(int i = 0;i < userData.length;i+=2){
			int word = 0x0000;
			int high = ((i+1)<userData.length)?(userData[i+1] & 0xff) : 0x0000;
			int low = (userData[i] & 0x00ff);
			word |= (high<<8) | low;
			words[addressIndex++] = word;
			
		}
		if (words[1] == 0)
			return 0;
		if (words[2] == 0)
			return 0;

				
        if( writeWordsWithChecksum(words, wordCount-1)){
        	return userData.length;
        }
		
		return 0;
	}

	@Override
	byte[] readBytes(int size)  {
		
		byte[] ba = new byte[size];
			
		// Gives null for 0 or more bytes than the user area holds.
		if (size == 0 || size > getUserSize()) {
			return null;
		}
		
		short addressIndex = (short) (wordCount - (getUserSize()/2) - 1 - 1);
			
		int[] words = new int[(size%2==0)?size/2:size/2+1];
		int w_i = 0;
		for(int i=0; i < size; i+=2) {
			words[w_i] = readWord(addressIndex++);
			if (((i+1)<size))
				ba[i+1] = (byte) ((words[w_i] & 0x0000ff00) >> 8);
			// The first byte of each pair comes from the low byte, as writeBytes packs it.
			ba[i] = (byte) (words[w_i] & 0x000000ff);
			w_i++;
		}
		return ba;
	}

}
