/*
 * Checks AsciiCommander over a whole session with a StandInReader. The first test covers
 * connecting, the state broadcasts, the reader properties read on connect, command replies and
 * disconnecting. The second covers the failure paths: an unknown command, a reader that stops
 * answering, a second synchronous command sent while one is waiting, and a responder that throws
 * on an unsolicited line. Broadcasts and delegate calls arrive on other threads, so results go
 * into copy-on-write lists, which StandInConnection.waitUntil polls.
 */
package com.uk.tsl.rfid.asciiprotocol.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.AbortCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.ShowRegionCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;
import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;
import com.uk.tsl.stubs.StandInReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AsciiCommanderTest
{
    @Test
    public void connectsReadsPropertiesRunsCommandsAndBroadcasts() throws Exception
    {
        List<String> reasons = new CopyOnWriteArrayList<>();
        // Registered before connecting, so the first notification, for the device arriving, is
        // caught as well.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                reasons.add(intent.getStringExtra(AsciiCommander.REASON_KEY));
            }
        }, new IntentFilter(AsciiCommander.STATE_CHANGED_NOTIFICATION));

        StandInReader standIn = new StandInReader();
        standIn.serialNumber = "123456";
        AsciiCommander commander = StandInConnection.connectOverBluetooth(standIn);
        Reader reader = commander.getReader();
        assertEquals("123456", reader.getSerialNumber());
        // No other name is set here, and the display name equals the serial number.
        assertEquals("123456", reader.getDisplayName());

        AbortCommand abort = AbortCommand.synchronousCommand();
        commander.executeCommand(abort);
        assertTrue(abort.isSuccessful());

        ShowRegionCommand region = ShowRegionCommand.synchronousCommand();
        region.setReadParameters(TriState.YES);
        // Set before the region command runs, so the power limits asserted below come from the
        // reader's reply.
        standIn.maximumOutputPower = 30;
        standIn.minimumOutputPower = 5;
        commander.executeCommand(region);
        assertEquals(".sr-p", standIn.receivedLines.get(standIn.receivedLines.size() - 1));
        assertEquals("EU", region.getRegion());
        assertEquals(30, region.getMaximumOutputPower());
        assertEquals(5, region.getMinimumOutputPower());

        reader.disconnect();
        // The state is already DISCONNECTED when disconnect returns; the broadcast comes later,
        // hence the wait below.
        assertEquals(ConnectionState.DISCONNECTED, commander.getConnectionState());
        assertFalse(commander.isConnected());
        StandInConnection.waitUntil(() -> reasons.contains("Device disconnected"));
        // Exactly these three reasons arrive, in this order.
        assertEquals(List.of("Device arrived", "Device connected", "Device disconnected"), reasons);
        standIn.unplug();
    }

    @Test
    public void reportsErrorsTimeoutsAndAborts() throws Exception
    {
        StandInReader standIn = new StandInReader();
        AsciiCommander commander = StandInConnection.connectOverBluetooth(standIn);

        // A command the reader does not know ends in ER: 001
        AsciiSelfResponderCommandBase unknown = new AsciiSelfResponderCommandBase(".zz");
        // The command is made its own synchronous responder, so its reply is parsed into this same
        // object.
        unknown.setSynchronousCommandResponder(unknown);
        commander.executeCommand(unknown);
        assertFalse(unknown.isSuccessful());
        assertEquals("001", unknown.getErrorCode());

        // A reader that does not answer: the command times out and the reader is unresponsive
        standIn.answering = false;
        AbortCommand silent = AbortCommand.synchronousCommand();
        // A short wait keeps the test quick; once it runs out, the command returns unfinished.
        silent.setMaxSynchronousWaitTime(0.2);
        commander.executeCommand(silent);
        assertFalse(silent.isResponseFinished());
        // The missed reply leaves the commander marked as not responsive.
        assertFalse(commander.isResponsive());

        // While one synchronous command waits a second is refused; an abort ends the wait
        AbortCommand waiting = AbortCommand.synchronousCommand();
        Thread runner = new Thread(() -> commander.executeCommand(waiting));
        runner.start();
        // The count includes lines sent while connecting and earlier in this test. Waiting for it
        // ensures the other thread's command has been sent before the refusal is checked.
        StandInConnection.waitUntil(() -> standIn.receivedLines.size() == 6);
        // A second synchronous command is refused with an exception, not queued.
        assertThrows(UnsupportedOperationException.class, () -> commander.executeCommand(AbortCommand.synchronousCommand()));
        commander.abortSynchronousCommand();
        // The bounded join makes a wait that never ends fail the test instead of hanging it.
        runner.join(2000);
        assertFalse(runner.isAlive());
        // Aborting leaves the command unfinished.
        assertFalse(waiting.isResponseFinished());

        // A responder's exception reaches the error delegate and the line counts as handled
        List<Object> errors = new CopyOnWriteArrayList<>();
        commander.setResponderChainErrorDelegate((responder, line, ex) -> {
            errors.add(responder);
            errors.add(line);
        });
        IAsciiCommandResponder signal = new AsciiSelfResponderCommandBase(".ri") {
            @Override
            protected boolean processReceivedLine(String fullLine, String header, String value, boolean more)
            {
                // "loud" is not a number, so parseInt throws NumberFormatException.
                return Integer.parseInt(value) < 0;
            }
        };
        commander.addResponder(signal);
        // send pushes a line from the reader that is not the reply to any command.
        standIn.send("RI: loud");
        // The delegate runs on another thread, so the test polls for its two additions.
        StandInConnection.waitUntil(() -> errors.size() == 2);
        assertSame(signal, errors.get(0));
        assertEquals("RI: loud", errors.get(1));
        standIn.unplug();
    }
}
