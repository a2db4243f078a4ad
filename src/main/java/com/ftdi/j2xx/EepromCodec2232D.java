package com.ftdi.j2xx;

/**
 * Builds and parses the EEPROM image for the 2232D layout; all offsets and the checksum position
 * depend on wordCount, which detectChip fills in.
 */
class EepromCodec2232D extends FtEepromControl{

	EepromCodec2232D(FT_Device ftDev) throws D2xxManager.D2xxException {
		super(ftDev);
		detectChip((byte) 10);
	}
		
	/**
	 * Returns 1 for a wrong EEPROM class, a failed write or any exception, 2 when vendor or product
	 * id is zero, and 0 on success.
	 */
	@Override
	short programEeprom(FT_EEPROM ft2232DEeprom)  {
		
		
		int[] words = new int[wordCount];
		int  MaxEepromSize = wordCount;  	// Maximum EEPROM Size in words

		FT_EEPROM_2232D eeprom = null;
		
		//initialize eeprom
		if (ft2232DEeprom.getClass() != FT_EEPROM_2232D.class) {
			return 1;
		}
		eeprom = (FT_EEPROM_2232D) ft2232DEeprom;
		
		try {
			words[0] = 0x0000;
			
			if (eeprom.A_FIFO) {
				words[0] |= 0x0001;
			} else if (eeprom.A_FIFOTarget) {
				words[0] |= 0x0002;
			} else if (eeprom.A_FastSerial)
				words[0] |= 0x0004;
				
	        if (eeprom.A_HighIO)
	        	words[0] |= 0x0010;
	        
			if (eeprom.A_LoadVCP)
				words[0] |= 0x0008;
			if (eeprom.B_FIFO)
				words[0] |= 0x0100;
			else if (eeprom.B_FIFOTarget)
				words[0] |= 0x0200; 
			else if (eeprom.B_FastSerial)
				words[0] |= 0x0400;
				
	        if (eeprom.B_HighIO)
	        	words[0] |= 0x1000;

			if (eeprom.B_LoadVCP)
				words[0] |= 0x0800;			
	
			words[1] = eeprom.VendorId;
			words[2] = eeprom.ProductId;
			words[3] = 0x0500;
			
			words[4] = encodeConfig(ft2232DEeprom);
			// Word 5 holds the flags, as in the other codecs.
			words[5] = encodeFlags(ft2232DEeprom);
	
	
			// String descriptors start at a different word on chip type 0x46
			boolean rSeries = false;
			// Descriptors go from word 0x4B unless chipType is 0x46, where they start at word
			// 0x0B.
			int i = 0x4B;		// Starting word of descriptor list
			if (chipType == 0x46) {
				i = 0x0B;
				rSeries = true;
			}
			int addr;
			
			addr = writeStringDescriptor(eeprom.Manufacturer, words, i, 0x7, rSeries);
			addr = writeStringDescriptor(eeprom.Product, words, addr, 0x8, rSeries);

			if (eeprom.SerNumEnable)
				writeStringDescriptor(eeprom.SerialNumber, words, addr, 0x9, rSeries);
			
			words[10] = this.chipType;
			
			// The ids are checked only after the whole image is built, so a zero id means nothing
			// is written.
			if (words[1] == 0)
				return 2;
			if (words[2] == 0)
				return 2;
				
	        // The checksum is placed in the last word, wordCount-1.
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
		
		FT_EEPROM_2232D e = new FT_EEPROM_2232D();
		
		short  MaxEepromSize = (short)(wordCount);  	// Maximum EEPROM Size in words
		int[] words = new int[wordCount];
		
		// read all the words in the eeprom
		try {
			for (short i = 0; i < MaxEepromSize; i++) {
				words[i] = readWord(i);
			}
	        
	        // FT2232 Mode Bits (Word 0)
	        // Mode bits are bits 0 - 2
			short mode = 0;
			if ((mode = (short) (words[0] & 0x0007)) != 0) {
				switch (mode) {
					case 1:
						e.A_FIFO = true;
						break;
					case 2:
						e.A_FIFOTarget = true;
						break;
					case 4:
						e.A_FastSerial = true;
						break;
					}
				} else
					e.A_UART = true;
	
			if ((mode = (short) ((words[0] & 0x0008) >> 3)) == 1)
				e.A_LoadVCP = true;
			else
				e.A_LoadD2XX = true;
	
			if ((mode = (short) ((words[0] & 0x0010) >> 4)) == 1)
				e.A_HighIO = true;
	
			if ((mode = (short) ((words[0] & 0x0700) >> 8)) != 0) {
				switch (mode) {
					case 1:
						e.B_FIFO = true;
						break;
					case 2:
						e.B_FIFOTarget = true;
						break;
					case 4:
						e.B_FastSerial = true;
						break;
				}
			} else
				e.B_UART = true;
	
			if ((mode = (short) ((words[0] & 0x0800) >> 11)) == 1)
				e.B_LoadVCP = true;
			else
				e.B_LoadD2XX = true;
	
			if ((mode = (short) ((words[0] & 0x1000) >> 12)) == 1)
				e.B_HighIO = true;
	
			// Word 1 Vendor ID
			e.VendorId = (short) words[1];
	
			// Word 2 Product ID
			e.ProductId = (short) words[2];
			
			// Decode config 
			this.decodeConfig(e, words[4]);
			this.decodeFlags(e, words[5]);
			
			// Word 7
			// Upper byte is length of manufacturer section
			// Lower byte is offset		
			int manufacturerOffset = words[7] & 0x00FF;
			
			// On chip type 0x46 the stored byte offset carries 0x80; for example an offset byte of
			// 0x96 gives word (0x96-0x80)/2 = 11.
			if(chipType == 0x46){
				e.Manufacturer = readStringDescriptor((manufacturerOffset-0x80)/2, words);
				
				int productOffset = words[8] & 0x00FF;				
				
				e.Product = readStringDescriptor((productOffset-0x80)/2, words);
				int serialOffset = words[9] & 0x00FF;
				e.SerialNumber = readStringDescriptor((serialOffset-0x80)/2, words);
	
			}else{
				e.Manufacturer = readStringDescriptor(manufacturerOffset/2, words);
				
				int productOffset = words[8] & 0x00FF;				
				
				e.Product = readStringDescriptor(productOffset/2, words);
				int serialOffset = words[9] & 0x00FF;
				e.SerialNumber = readStringDescriptor(serialOffset/2, words);
	
			}
			
			return e;

	      } catch (Exception e2) {
	        return null;
	    }
	}

	@Override
	int getUserSize() {
		// Size in bytes of the user area, derived from word 9
		int word = readWord((short) 0x09);
		// On chip type 0x46 the pointer carries 0x80, as in readEeprom
		int serialOffset = (word & 0x00ff) - (chipType == 0x46 ? 0x80 : 0);
		int serialLength = (word & 0xff00)>>8;
		int u_addr = (serialOffset/2) + (serialLength/2);

		// The last two words are excluded; for example wordCount 128 with u_addr 60 gives
		// (128-2-60)*2 = 132 bytes.
		return (wordCount - 1 - 1 - u_addr) * 2;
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
			// Each word stores the even-indexed byte low and the next byte high; an odd
			// trailing byte gets a zero high byte.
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
			
		// A size of 0 or larger than the user area gives null.
		if (size == 0 || size > getUserSize()) {
			return null;
		}
		
		// Reads back from the same start word that writeBytes uses.
		short addressIndex = (short) (wordCount - (getUserSize()/2) - 1 - 1);
			
		int[] buffer = new int[(size%2 == 0)?size/2:size/2 + 1];
		int w_i = 0;
		for(int i=0; i < size; i+=2) {
			buffer[w_i] = readWord(addressIndex++);
			if (((i+1)<size))
				ba[i+1] = (byte) ((buffer[w_i] & 0x0000ff00) >> 8);
			ba[i] = (byte) (buffer[w_i] & 0x000000ff);
			w_i++;
		}
		return ba;
	}

}
