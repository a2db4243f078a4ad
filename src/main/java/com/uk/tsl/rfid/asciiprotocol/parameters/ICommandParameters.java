package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

/**
 * The parameters that most commands share.
 * <p>
 * ReadParameters = YES reads the command's current settings, ResetParameters = YES restores its
 * factory defaults and TakeNoAction = YES makes no change but still generates the command's
 * events. A command offers all three unless it says otherwise.
 */
public interface ICommandParameters
{
    /**
     * A command overrides these to return false to keep a flag off its command line even when the
     * flag is YES.
     */
    default boolean implementsReadParameters() { return true; }
    default boolean implementsResetParameters() { return true; }
    default boolean implementsTakeNoAction() { return true; }

    TriState getReadParameters();
    void setReadParameters(TriState value);

    TriState getResetParameters();
    void setResetParameters(TriState value);

    TriState getTakeNoAction();
    void setTakeNoAction(TriState value);
}
