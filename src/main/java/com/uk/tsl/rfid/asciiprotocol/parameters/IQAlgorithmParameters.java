package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.enumerations.QAlgorithm;

/**
 * The parameters that set the number of slots of a query round: the QAlgorithm and the QValue
 * (0 to 15, 2^Q slots). A negative QValue leaves it unspecified.
 */
public interface IQAlgorithmParameters
{
    QAlgorithm getQAlgorithm();
    void setQAlgorithm(QAlgorithm value);

    /**
     * For example, Q = 4 gives 16 slots. Zero is specified and is sent.
     */
    int getQValue();
    void setQValue(int value);
}
