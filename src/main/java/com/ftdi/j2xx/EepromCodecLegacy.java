/*
 * Reads and writes a 64-word EEPROM image. programEeprom and readEeprom map FT_EEPROM fields to
 * word slots, while getUserSize, writeBytes and readBytes share one user area placed after the
 * string descriptors. programEeprom and writeBytes both read all 64 stored words first and hand
 * the patched array to writeWordsWithChecksum with 63, so stored words they do not touch keep
 * their contents. The user-area start is recomputed from the descriptor lengths in words 7 to 9 on
 * every call, so changing the strings moves the user area.
 */
package com.ftdi.j2xx;

class EepromCodecLegacy extends FtEepromControl{
	
	EepromCodecLegacy(FT_Device ftDev){
		super(ftDev);
	}

	@Override
	short programEeprom(FT_EEPROM eeprom)  {
		
		int MaxEepromSize = 64;  	// Maximum EEPROM Size in words
		
		// Only an exact FT_EEPROM is accepted; a subclass for another chip fails with 1.
		if (eeprom.getClass() != FT_EEPROM.class) {
			return 1;
		}
		
		int[] words = new int[MaxEepromSize];
		
		try {
			// Starting from the stored image keeps words not assigned below, such as 0, 5 and 6,
			// as they are.
			for (int i = 0; i < words.length; i++){
				words[i] = readWord((short)i);
			}
	        
	        //word1 vendor id
			words[1] = eeprom.VendorId;
	        
			//word2 product id
			words[2] = eeprom.ProductId;	        
	        
			//word3 bcdDevice
			words[3] = device.deviceDescriptor.bcdDevice;
			
	        // Word 4 flags
	        words[4] = encodeConfig(eeprom);
	        
	        // Word 7 - Manufacturer
	        int i = writeStringDescriptor(eeprom.Manufacturer, words, 0x0a, 0x0007, true);
	        
	        // Word 8 - Product
	        i = writeStringDescriptor(eeprom.Product, words, i, 0x0008, true);
	        
	        if (eeprom.SerNumEnable){
	        	// Word 9 - Serial number
	        	writeStringDescriptor(eeprom.SerialNumber, words, i, 0x0009, true);
	        }  	        
	        
	        // A zero VID or PID is rejected with 2 before anything is written.
	        if (words[1] == 0)
	            return 2;
	          
	        if (words[2] == 0)
	            return 2;
	        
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
	FT_EEPROM readEeprom(){
		
		FT_EEPROM e = new FT_EEPROM();
		
		short  MaxEepromSize = 64;  	// EEPROM Size in words
		int[] words = new int[MaxEepromSize];
		
		// read all the words in the eeprom
		try {
			for (short i = 0; i < MaxEepromSize; i++) {
	        	words[i] = readWord(i);
			}
		} catch (Exception e1) {
			return null;
		}
		
		try {
			// Word 1  Vendor ID
			e.VendorId = (short) words[1];
	        
	        // Word 2 Product ID
			e.ProductId = (short) words[2];
	        
			// Decode config 
			this.decodeConfig(e, words[4]);
			
	        // Strings follow each other from word 10 on
	        int manufacturerOffset = 0x0A;
			
	        e.Manufacturer = readStringDescriptor(manufacturerOffset, words);
	        
	        // Offsets come from decoded string lengths rather than from words 8 and 9: a
	        // 4-character manufacturer places the product at word 4+1+10 = 15.
	        int productOffset = e.Manufacturer.length() + 1 + manufacturerOffset;
	        e.Product = readStringDescriptor(productOffset, words);
	        
	        int serialOffset = productOffset + (e.Product.length() + 1);
	        e.SerialNumber = readStringDescriptor(serialOffset, words);
	        
			return e;

	      } catch (Exception e2) {
	        return null;
	    }
		
	}

	@Override
	int getUserSize() {
		// Size in bytes of the user area that follows the string descriptors
		int manufacturerLength = (readWord((short) 0x07) & 0xff00)>>8;
		int productLength = (readWord((short) 0x08) & 0xff00)>>8;
		int serialLength = (readWord((short) 0x09) & 0xff00)>>8;
		// High bytes of words 7 to 9 are byte lengths, halved to words; with lengths 10, 20 and
		// 16, u_addr = 5+10+10+1+1+8 = 35 and the result is (63-35)*2 = 56 bytes.
		int u_addr = (manufacturerLength/2) + 10 + (productLength/2) + 1 + 1 + (serialLength/2);
		return (64 - 1 - u_addr) * 2;
	}

	@Override
	int writeBytes(byte[] userData)  {
		
		int[] words = new int[64];
		
		
		if (userData.length > getUserSize()) {
			return 0;
		}
		
		for (short i = 0; i < 64; i++) {
        	words[i] = readWord(i);
		}

		// The area starts at word 62 - userSize/2, so 56 bytes start at word 34; getUserSize reads
		// words 7 to 9 again here.
		short addressIndex = (short) (64-1-(getUserSize()/2) -1);
		for(int i = 0;i < userData.length;i+=2){
			int word = 0x0000;
			// Bytes are packed little-endian in pairs; an odd final byte gets a zero high byte.
			int high = ((i+1)<userData.length)?(userData[i+1] & 0xff) : 0x0000;
			int low = (userData[i] & 0x00ff);
			word |= (high<<8) | low;
			words[addressIndex++] = word;
			
		}
		// These checks use the stored words, so a device whose VID or PID is zero refuses user
		// data and returns 0.
		if (words[1] == 0)
			return 0;
		if (words[2] == 0)
			return 0;

				
        if( writeWordsWithChecksum(words, 64-1)){
        	return userData.length;
        }
		
		return 0;
	}

	@Override
	byte[] readBytes(int size)  {
		
		byte[] ba = new byte[size];
		
		// Zero or oversized requests return null.
		if (size == 0 || size > getUserSize()) {
			return null;
		}

		short addressIndex = (short) (64-1-(getUserSize()/2) -1);
		
		int[] words = new int[(size%2==0)?size/2:size/2+1];
		int w_i = 0;

		for(int i=0; i < size; i+=2) {
			words[w_i] = readWord(addressIndex++);
			// For an odd size the high byte of the last word read is dropped.
			if (((i+1)<size))
				ba[i+1] = (byte) ((words[w_i] & 0x0000ff00) >> 8);
			// The low byte goes to the lower index, as writeBytes packs it.
			ba[i] = (byte) (words[w_i] & 0x000000ff);
			w_i++;
		}
		return ba;
	}

}
