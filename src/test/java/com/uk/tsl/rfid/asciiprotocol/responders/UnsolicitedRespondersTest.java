package com.uk.tsl.rfid.asciiprotocol.responders;

import static org.junit.Assert.assertEquals;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;
import com.uk.tsl.rfid.asciiprotocol.device.StandInConnection;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SwitchState;
import com.uk.tsl.stubs.StandInReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UnsolicitedRespondersTest
{
    @Test
    public void unsolicitedLinesReachTheirDelegates() throws Exception
    {
        StandInReader standIn = new StandInReader();
        AsciiCommander commander = StandInConnection.connectOverBluetooth(standIn);
        // The list is thread-safe because waitUntil reads it while the responders' delegates
        // append to it.
        List<Object> received = new CopyOnWriteArrayList<>();
        BatteryStatusResponder battery = new BatteryStatusResponder();
        battery.setBatteryLevelReceivedDelegate(level -> received.add("battery " + level));
        SwitchResponder switches = new SwitchResponder();
        switches.setSwitchStateReceivedDelegate(received::add);
        SignalStrengthResponder signal = new SignalStrengthResponder();
        signal.setRawSignalStrengthReceivedDelegate(value -> received.add("raw " + value));
        signal.setPercentageSignalStrengthReceivedDelegate(value -> received.add("percent " + value));
        signal.setSignalStrengthCountDelegate(count -> received.add("count " + count));
        SerialHidResponder serialHid = new SerialHidResponder();
        serialHid.setLineReceivedDelegate(received::add);
        // The synchronous responder is removed and added back after the four responders, so it
        // follows them among the commander's responders.
        commander.removeSynchronousResponder();
        for (IAsciiCommandResponder responder : Arrays.asList(battery, switches, signal, serialHid))
        {
            commander.addResponder(responder);
        }
        commander.addSynchronousResponder();

        // The battery level of a .bl response goes to the command, not to the responder's delegate
        standIn.batteryLevel = 20;
        BatteryStatusCommand command = BatteryStatusCommand.synchronousCommand();
        commander.executeCommand(command);
        assertEquals(20, command.getBatteryLevel());

        standIn.send("BP: 40%");
        standIn.send("SW: on");
        // Counted after an inventory (.iv); after any other command nothing is counted
        for (String line : Arrays.asList("CS: .iv", "RI: -65", "RI: -60", "RP: 30", "OK:", "CS: .ft", "RP: 45", "ER: 005", "CS: .vr", "RI: -70", "OK:"))
        {
            standIn.send(line);
        }
        // The eleven entries: the two RI: lines of the .iv give raw -65 and raw -60, then percent
        // 30 and count 2 come at its OK:. The RI: of the .vr gives raw -70, with no count at its
        // OK:.
        StandInConnection.waitUntil(() -> received.size() == 11);
        assertEquals(Arrays.asList("battery 40", SwitchState.ON, "raw -65", "raw -60", "percent 30", "count 2",
                "percent 45", "raw null", "percent null", "count 1", "raw -70"), received);

        // Enabled, the serial HID responder takes every line whole, ahead of the synchronous responder
        received.clear();
        serialHid.setEnabled(true);
        standIn.send("0123456789");
        StandInConnection.waitUntil(() -> received.size() == 1);
        assertEquals("0123456789", received.get(0));
        standIn.unplug();
    }
}
