package com.uk.tsl.rfid.asciiprotocol.commands.hflf;

/**
 * Useful operations for dealing with MiFARE tags
 */
public class MifareUtilities
{
    /**
     * Determines the sector number corresponding to the given block offset number
     * <p>
     * Blocks 0-127 are in sectors 0-31 with 4 blocks per sector; blocks from 128 onwards are in
     * sectors from 32 onwards with 16 blocks per sector
     * 
     * @param blockOffset the block offset number
     * @return the sector containing the block
     */
    public static int SectorFromBlockOffset(int blockOffset)
    {
        int sector = 0;
        
        // Worked numbers: block 7 gives sector 1; block 128 gives 32; block 143 gives 32; block
        // 144 gives 33. Negative offsets land in the first branch and give sector 0 or below.
        if (blockOffset < 128)
        {
            // This is in one of the 4 block sectors
            sector = blockOffset / 4;
        }
        else
        {
            // A 16 block sector
            sector = 32 + ((blockOffset - 128) / 16);
        }
        
        return sector;
    }
}
