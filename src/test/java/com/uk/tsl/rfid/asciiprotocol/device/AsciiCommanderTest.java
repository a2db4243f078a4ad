package com.uk.tsl.rfid.asciiprotocol.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.AbortCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.ShowRegionCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.stubs.StandInReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsciiCommanderTest
{
    @Test
    public void connectsReadsPropertiesAndRunsCommands() throws Exception
    {
        StandInReader standIn = new StandInReader();
        standIn.serialNumber = "123456";
        standIn.bluetoothAddress = "00:11:22:33:44:55";
        AsciiCommander commander = StandInConnection.connectOverBluetooth(standIn);
        Reader reader = commander.getReader();
        assertEquals("123456", reader.getSerialNumber());

        AbortCommand abort = AbortCommand.synchronousCommand();
        commander.executeCommand(abort);
        assertTrue(abort.isSuccessful());

        ShowRegionCommand region = ShowRegionCommand.synchronousCommand();
        region.setReadParameters(TriState.YES);
        standIn.maximumOutputPower = 30;
        commander.executeCommand(region);
        assertEquals("EU", region.getRegion());
        assertEquals(30, region.getMaximumOutputPower());
        assertEquals(".sr-p", standIn.receivedLines.get(standIn.receivedLines.size() - 1));

        reader.disconnect();
        assertEquals(ConnectionState.DISCONNECTED, commander.getConnectionState());
        assertFalse(commander.isConnected());
        standIn.unplug();
    }
}
