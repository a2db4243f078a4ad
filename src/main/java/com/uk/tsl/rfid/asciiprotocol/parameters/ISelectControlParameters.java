package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.enumerations.SelectAction;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SelectTarget;

/**
 * The control of a select: the SelectAction taken on matching and non-matching transponders and
 * the SelectTarget flag that it changes.
 */
public interface ISelectControlParameters
{
    /**
     * NOT_SPECIFIED in either value leaves its option off the command line.
     */
    SelectAction getSelectAction();
    void setSelectAction(SelectAction value);

    SelectTarget getSelectTarget();
    void setSelectTarget(SelectTarget value);
}
