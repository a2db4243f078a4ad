/*
 * Builds the ".rt" command line that reads data from an HF or LF tag, from optional access and
 * data-range settings, and reads the same settings back from parameters received in a response.
 * Each setting has an unset value (null, NOT_SPECIFIED or -1) and is appended only when set.
 * Numbers go out as lowercase hex and come back parsed as base 16. Anything this class does not
 * recognise falls through to TagCommandBase.
 */
package com.uk.tsl.rfid.asciiprotocol.commands.hflf;

import com.uk.tsl.rfid.asciiprotocol.Constants;

/**
 * Controls the reading of data from an HF or LF tag
 */
public class ReadTagCommand extends TagCommandBase
{
    /**
     * Creates a command that is its own synchronous responder, so replies to it are parsed by this
     * same instance.
     */
    public static ReadTagCommand synchronousCommand()
    {
        ReadTagCommand cmd = new ReadTagCommand();
        cmd.setSynchronousCommandResponder(cmd);
        return cmd;
    }
    
    public ReadTagCommand()
    {
        super(".rt");
    }
    
    // Attributes
    private String accessPassword = null;
    /**
     * The password is appended after -ap exactly as stored, with no formatting or length check;
     * null leaves the flag out.
     */
    public String getAccessPassword()
    {
        return accessPassword;
    }
    public void setAccessPassword(String password)
    {
        this.accessPassword = password;
    }
    
    /**
     * NOT_SPECIFIED leaves out the -ak flag; A or B is sent as its argument letter.
     */
    private MifareKey accessKey = MifareKey.NOT_SPECIFIED;
    public MifareKey getAccessKey()
    {
        return accessKey;
    }
    public void setAccessKey(MifareKey useAccessKey)
    {
        this.accessKey = useAccessKey;
    }
    
    /**
     * Negative means unset. A set sector is written as at least two lowercase hex digits, so 5
     * becomes -as05; MifareUtilities.SectorFromBlockOffset(130) gives 32, which is sent as -as20.
     */
    private int accessSector = -1;
    public int getAccessSector()
    {
        return accessSector;
    }
    public void setAccessSector(int accessSector)
    {
        this.accessSector = accessSector;
    }
    
    // If this value is -1 then no data offset has been specified
    private int offset = -1;
    /**
     * Offsets go out as at least four hex digits, so 300 becomes -do012c.
     */
    public int getOffset()
    {
        return offset;
    }
    public void setOffset(int offset)
    {
        this.offset = offset;
    }
    
    // If this value is -1 then no data length has been specified
    private int numberOfBlocks = -1;
    /**
     * Block counts go out as at least two hex digits, so 16 becomes -dl10; values above 255 widen,
     * e.g. 300 becomes -dl12c.
     */
    public int getNumberOfBlocks()
    {
        return numberOfBlocks;
    }
    public void setNumberOfBlocks(int numberOfBlocks)
    {
        this.numberOfBlocks = numberOfBlocks;
    }

    private FormatType dataFormat = FormatType.NOT_SPECIFIED;
    public FormatType getDataFormat()
    {
        return dataFormat;
    }
    public void setDataFormat(FormatType dataFormat)
    {
        this.dataFormat = dataFormat;
    }

    // TagCommandBase overrides

    /* (non-Javadoc)
     * @see com.uk.tsl.rfid.asciiprotocol.commands.hflf.TagCommandBase#buildCommandLine(java.lang.StringBuilder)
     */
    @Override
    protected void buildCommandLine(StringBuilder command)
    {
        // The base class content comes first, so the read-specific flags always follow it in the
        // fixed order ap, ak, as, do, dl, td.
        super.buildCommandLine(command);
        
        if (getAccessPassword() != null)
        {
            command.append(String.format(Constants.COMMAND_LOCALE, "-ap%s", getAccessPassword()));
        }
        if (getAccessKey() != MifareKey.NOT_SPECIFIED)
        {
            command.append(String.format(Constants.COMMAND_LOCALE, "-ak%s", getAccessKey().getArgument()));
        }
        if (getAccessSector() >= 0)
        {
            command.append(String.format(Constants.COMMAND_LOCALE, "-as%02x", getAccessSector()));
        }
        if (getOffset() >= 0)
        {
            command.append(String.format(Constants.COMMAND_LOCALE, "-do%04x", getOffset()));
        }
        if (getNumberOfBlocks() >= 0)
        {
            command.append(String.format(Constants.COMMAND_LOCALE, "-dl%02x", getNumberOfBlocks()));
        }
        if (getDataFormat() != FormatType.NOT_SPECIFIED)
        {
            command.append(String.format(Constants.COMMAND_LOCALE, "-td%s", getDataFormat().getArgument()));
        }
    }

    /* (non-Javadoc)
     * @see com.uk.tsl.rfid.asciiprotocol.commands.hflf.TagCommandBase#responseDidReceiveParameter(java.lang.String)
     */
    @Override
    protected boolean responseDidReceiveParameter(String element)
    {
        boolean handledParameter = true;
        
        // Elements shorter than two characters cannot carry a two-letter prefix, so they go
        // straight to the base class.
        if (element.length() < 2)
        {
            handledParameter = super.responseDidReceiveParameter(element);
        }
        else if (element.startsWith("ap"))
        {
            setAccessPassword(element.substring(2).trim());
        }
        else if (element.startsWith("ak"))
        {
            // A key letter that MifareKey does not know makes Parse throw
            // IllegalArgumentException.
            setAccessKey(MifareKey.Parse(element.substring(2)));
        }
        else if (element.startsWith("as"))
        {
            // Values are parsed as base 16 to match the hex output, so "as20" sets sector 32; text
            // that is not hex throws NumberFormatException.
            setAccessSector(Integer.parseInt(element.substring(2).trim(), 16));
        }
        else if (element.startsWith("do"))
        {
            setOffset(Integer.parseInt(element.substring(2).trim(), 16));
        }
        else if (element.startsWith("dl"))
        {
            setNumberOfBlocks(Integer.parseInt(element.substring(2).trim(), 16));
        }
        else if (element.startsWith("td"))
        {
            setDataFormat(FormatType.Parse(element.substring(2)));
        }
        else
        {
            handledParameter = super.responseDidReceiveParameter(element);
        }
        return handledParameter;
    }
}
