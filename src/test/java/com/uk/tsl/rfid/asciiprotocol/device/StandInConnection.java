package com.uk.tsl.rfid.asciiprotocol.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.stubs.StandInReader;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Test support: joins a stand-in reader to the library over Bluetooth, as ReaderManager joins a
 * Reader and its BluetoothTransport, and connects it.
 */
public class StandInConnection
{
    /**
     * @return a commander with a synchronous responder, set on a Reader that is connected to the
     * stand-in over Bluetooth and whose device properties have been read
     */
    public static AsciiCommander connectOverBluetooth(StandInReader standIn) throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(standIn.bluetoothAddress);
        // Plugged in before the Reader connects, so the pump thread is already answering the
        // commands the library writes while it connects.
        standIn.plugInBluetooth(device);
        Reader reader = new Reader();
        reader.addTransport(new BluetoothTransport(adapter, device, context));
        AsciiCommander commander = new AsciiCommander(context);
        commander.addSynchronousResponder();
        commander.setReader(reader);
        assertTrue(reader.connect());
        // A true from connect() does not mean the commander is connected yet, so the test waits
        // for that here while main-looper tasks run.
        waitUntil(commander::isConnected);
        return commander;
    }

    /**
     * Waits up to five seconds for the condition, running the main looper's tasks meanwhile
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean())
        {
            // Checked before each round, so a condition that never holds fails the test with this
            // message rather than looping for ever.
            assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
            // Robolectric's main looper does not run posted tasks by itself; idle() runs those
            // queued so far.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the pump thread time to carry bytes between checks.
            Thread.sleep(10);
        }
    }
}
