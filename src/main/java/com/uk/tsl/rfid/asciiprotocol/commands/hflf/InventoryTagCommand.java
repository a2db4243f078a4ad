package com.uk.tsl.rfid.asciiprotocol.commands.hflf;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

/**
 * Controls HF/LF tag Inventory commands.
 */
public class InventoryTagCommand extends TagCommandBase
{
    /**
     * Creates a Inventory tag command instance for use in synchronous mode
     * 
     * @return InventoryTagCommand configured for synchronous use
     */
    public static InventoryTagCommand synchronousCommand()
    {
        // The command acts as its own responder, so synchronous execution routes the reply lines
        // back into this instance.
        InventoryTagCommand cmd = new InventoryTagCommand();
        cmd.setSynchronousCommandResponder(cmd);
        return cmd;
    }

    /**
     * Creates a Inventory Tag command.
     */
    public InventoryTagCommand()
    {
        super(".it");
    }

    // Attributes

    private TriState searchForMultipleISO14443ATags = TriState.NOT_SPECIFIED;
    /**
     * Controls the searching of multiple ISO14443A tag types if found
     */
    public TriState getSearchForMultipleISO14443ATags()
    {
        return searchForMultipleISO14443ATags;
    }

    public void setSearchForMultipleIso14443ATags(TriState value)
    {
        searchForMultipleISO14443ATags = value;
    }

    private DecoderType decoderType = DecoderType.NOT_SPECIFIED;

    /**
     * Defines the decoding to apply to the reported tag ID
     */
    public DecoderType getDecoderType()
    {
        return decoderType;
    }
    public void setDecoderType(DecoderType decoder)
    {
        decoderType = decoder;
    }

    // TagCommandBase overrides

    /*
     * (non-Javadoc)
     * 
     * @see com.uk.tsl.rfid.asciiprotocol.commands.hflf.TagCommandBase#buildCommandLine(java.lang.StringBuilder )
     */
    @Override
    protected void buildCommandLine(StringBuilder command)
    {
        super.buildCommandLine(command);

        // NOT_SPECIFIED leaves the switch off the line entirely, so the reader's current setting
        // applies.
        if (getSearchForMultipleISO14443ATags() != TriState.NOT_SPECIFIED)
        {
            command.append(String.format(Constants.COMMAND_LOCALE, "-sm%s", getSearchForMultipleISO14443ATags().getArgument()));
        }
        if (getDecoderType() != DecoderType.NOT_SPECIFIED)
        {
            // DecoderType.NOT_SPECIFIED is null, so this reference check also keeps getArgument()
            // from being called on null.
            command.append(String.format(Constants.COMMAND_LOCALE, "-de%s", getDecoderType().getArgument()));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.uk.tsl.rfid.asciiprotocol.commands.hflf.TagCommandBase#responseDidReceiveParameter(java.lang.
     * String)
     */
    @Override
    protected boolean responseDidReceiveParameter(String parameter)
    {
        boolean handledParameter = true;

        // Prefixes are checked before falling back to the base class, so a base parameter starting
        // with "sm" or "de" would be taken here instead.
        if (parameter.length() >= 2 && parameter.startsWith("sm"))
        {
            setSearchForMultipleIso14443ATags(TriState.Parse(parameter.substring(2)));
        }
        else if (parameter.length() >= 2 && parameter.startsWith("de"))
        {
            // An unknown decoder value throws IllegalArgumentException out of response parsing
            // rather than being ignored.
            setDecoderType(DecoderType.Parse(parameter.substring(2)));
        }
        else
        {
            handledParameter = super.responseDidReceiveParameter(parameter);
        }
        return handledParameter;
    }
}
