package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.enumerations.Databank;

/**
 * The mask of a select: the transponders whose SelectBank holds SelectData (hexadecimal) at
 * SelectOffset, compared over SelectLength bits, match. Offset and length are in bits; a negative
 * value leaves them unspecified.
 */
public interface ISelectMaskParameters
{
    Databank getSelectBank();
    void setSelectBank(Databank value);

    /**
     * Null leaves the data unsent. Any other value, even empty, is sent as given.
     */
    String getSelectData();
    void setSelectData(String value);

    /**
     * Sent as two hexadecimal digits, so a 96-bit length goes out as "-sl60".
     */
    int getSelectLength();
    void setSelectLength(int value);

    int getSelectOffset();
    void setSelectOffset(int value);
}
