package com.uk.tsl.rfid.asciiprotocol.device;

/**
 * Something that can be shown to the user as a reader
 */
public interface INamedReader
{
    /**
     * @return the name to show for the reader
     */
    String getDisplayName();

    /**
     * @return a line of further information about the reader
     */
    String getDisplayInfoLine();
}
