/*
 * Shows the calls an app makes, in the order it makes them. It creates the shared AsciiCommander
 * with its synchronous responder and has ReaderManager list the readers over both transports. It
 * then connects to the Bluetooth reader, runs two synchronous commands and disconnects. The
 * commander has its reader set and is connected before any command runs.
 */
package com.uk.tsl.example;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.hflf.InventoryTagCommand;
import com.uk.tsl.rfid.asciiprotocol.device.Reader;
import com.uk.tsl.rfid.asciiprotocol.device.ReaderManager;
import com.uk.tsl.rfid.asciiprotocol.device.TransportType;
import com.uk.tsl.stubs.StandInReader;
import com.uk.tsl.stubs.StandInUsbChip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;

/**
 * The library used as an app uses it, with a stand-in reader paired over Bluetooth and another
 * plugged in over USB. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInUsbChip.class)
public class ReaderExample
{
    @Test
    public void run() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();

        // The stand-ins: one reader paired over Bluetooth, with two HF tags in its field, and one
        // plugged in over USB
        StandInReader bluetoothStandIn = new StandInReader();
        bluetoothStandIn.serialNumber = "BT-001";
        bluetoothStandIn.batteryLevel = 87;
        bluetoothStandIn.hfLfTags.put("04A1B2C3D4", "ISO14443A");
        bluetoothStandIn.hfLfTags.put("0504E00401", "ISO15693");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Set.of(device));
        bluetoothStandIn.plugInBluetooth(device);
        StandInReader usbStandIn = new StandInReader();
        usbStandIn.serialNumber = "USB-002";
        StandInUsbChip.plugIn(context, "FT000001", 0x0403, 0x6001, "6.00", true, usbStandIn);

        // What an app does
        AsciiCommander.createSharedInstance(context);
        AsciiCommander commander = AsciiCommander.sharedInstance();
        // Synchronous commands need this responder; BarcodeConfigurationTest shows that reads fail
        // once it is removed.
        commander.addSynchronousResponder();
        ReaderManager.create(context);
        // updateList fills the list that the loop below walks, with one reader for each transport
        // set up above.
        ReaderManager.sharedInstance().updateList();
        Reader chosen = null;
        for (Reader reader : ReaderManager.sharedInstance().getReaderList().list())
        {
            System.out.println("Reader found: " + reader.getDisplayName() + " (" + reader.getDisplayInfoLine() + ")");
            // The last reader with a Bluetooth transport is kept; chosen is used below with no
            // null check, so the example relies on one being found.
            if (reader.hasTransportOfType(TransportType.BLUETOOTH))
            {
                chosen = reader;
            }
        }

        commander.setReader(chosen);
        chosen.connect();
        // The loop waits for the commander to report the connection, checking every 10 ms.
        while (!commander.isConnected())
        {
            Thread.sleep(10);
        }
        System.out.println("Connected to serial number: " + chosen.getSerialNumber());

        BatteryStatusCommand battery = BatteryStatusCommand.synchronousCommand();
        commander.executeCommand(battery);
        // The level is read as soon as executeCommand returns, so the 87 set on the Bluetooth
        // reader prints here.
        System.out.println("Battery level: " + battery.getBatteryLevel() + "%");

        InventoryTagCommand inventory = InventoryTagCommand.synchronousCommand();
        // The delegate runs once for each tag found, so the two HF tags set up above give two
        // lines.
        inventory.setTransponderReceivedDelegate((tag, moreAvailable) ->
                System.out.println("Tag: " + tag.getHexIdentity()));
        commander.executeCommand(inventory);

        chosen.disconnect();
        System.out.println("Disconnected");
        // The reader is unplugged only after disconnect, once the commander no longer uses it.
        bluetoothStandIn.unplug();
    }
}
