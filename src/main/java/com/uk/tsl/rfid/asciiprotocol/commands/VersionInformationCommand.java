package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/**
 * The Version Information command class
 * ASCII Command ".vr": the reader reports its serial number ("SN:") and Bluetooth address ("BA:")
 */
public class VersionInformationCommand extends AsciiSelfResponderCommandBase
{
    private String serialNumber;
    private String bluetoothAddress;

    public VersionInformationCommand()
    {
        super(".vr");
    }

    /**
     * Creates a command that is its own {@link com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder}
     * @return VersionInformationCommand instance with itself as the responder
     */
    public static VersionInformationCommand synchronousCommand()
    {
        VersionInformationCommand command = new VersionInformationCommand();
        // The command parses its own reply, so synchronous execution needs no separate responder.
        command.setSynchronousCommandResponder(command);
        return command;
    }

    /**
     * @return the reader's serial number
     */
    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * @return the reader's Bluetooth address, or null when the reader has not reported one
     */
    public String getBluetoothAddress()
    {
        return bluetoothAddress;
    }

    @Override
    public void clearLastResponse()
    {
        super.clearLastResponse();
        // Both values are reset with the response. A new reply that lacks an SN or BA line leaves
        // that value null rather than stale.
        serialNumber = null;
        bluetoothAddress = null;
    }

    @Override
    protected boolean processReceivedLine(String fullLine, String header, String value, boolean moreAvailable) throws Exception
    {
        // Lines the base class takes are not examined here.
        if (super.processReceivedLine(fullLine, header, value, moreAvailable))
        {
            return true;
        }
        // SN and BA lines that arrive before this command's response starts are left for other
        // responders.
        if (!getResponseStarted())
        {
            return false;
        }
        if ("SN".equals(header))
        {
            serialNumber = value;
        }
        else if ("BA".equals(header))
        {
            bluetoothAddress = value;
        }
        else
        {
            // Other headers are left unclaimed and are not added to this response.
            return false;
        }
        // Only the SN and BA lines are added to the response text.
        appendToResponse(fullLine);
        return true;
    }
}
