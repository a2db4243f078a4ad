/*
 * Checks how ReaderManager lists and connects readers found as bonded Bluetooth devices and as USB
 * devices attached through StandInUsbChip, which is installed as a Robolectric shadow. Broadcasts
 * for bond changes, USB attach and detach, and USB permission update the reader list. Each
 * broadcast is followed by idling the main looper, so its receivers run before the assertions. The
 * second test follows one reader seen over both USB and Bluetooth as it is merged by serial
 * number, and as its ids are stored in shared preferences and pruned. Static singletons are reset
 * before each test.
 */
package com.uk.tsl.rfid.asciiprotocol.device;

import static com.uk.tsl.rfid.asciiprotocol.device.StandInConnection.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.DeviceProperties;
import com.uk.tsl.rfid.asciiprotocol.commands.AbortCommand;
import com.uk.tsl.stubs.StandInReader;
import com.uk.tsl.stubs.StandInUsbChip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInUsbChip.class)
public class ReaderManagerTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private ReaderManager manager;

    @Before
    public void resetSingletons()
    {
        // ReaderManager keeps a static instance and a static map of persisted readers; clearing
        // both lets create build a fresh manager in this test.
        ReflectionHelpers.setStaticField(ReaderManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ReaderManager.class, "persistedReaders", new HashMap<>());
        // The USB transport's static FTDI manager is cleared as well, so none from an earlier test
        // is reused.
        ReflectionHelpers.setStaticField(UsbTransportManager.class, "ftdiManager", null);
    }

    private BluetoothDevice pair(String address)
    {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // Marks the device bonded and makes it the adapter's only bonded device; each call
        // replaces the whole set.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(device));
        return device;
    }

    private void send(String action, UsbDevice device, boolean granted)
    {
        context.sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        // Idling runs the receivers queued on the main looper before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void createManager(boolean autoConnect)
    {
        ReaderManager.create(context);
        manager = ReaderManager.sharedInstance();
        // Auto-connect is chosen per test: off keeps readers idle, while on makes the merge test's
        // USB reader connect by itself.
        manager.setWillAutoConnectUsbReaders(autoConnect);
    }

    @Test
    public void listsReadersAndFollowsUsbAndBondBroadcasts() throws Exception
    {
        BluetoothDevice bonded = pair("00:11:22:33:44:55");
        UsbDevice usb = StandInUsbChip.plugIn(context, "U1", 0x0403, 0x6001, "6.00", true, new StandInReader());
        // This device has vendor 0x1234 instead of 0x0403 and is not listed, so only two readers
        // are added: U1 and the bonded Bluetooth device.
        StandInUsbChip.plugIn(context, "X1", 0x1234, 0x6001, "6.00", true, null);
        createManager(false);
        List<Reader> added = new CopyOnWriteArrayList<>();
        manager.getReaderList().readerAddedEvent().addObserver((o, reader) -> added.add(reader));
        manager.updateList();
        assertEquals(2, added.size());
        // The added events match the list contents, in the same order.
        assertEquals(added, manager.getReaderList().list());
        Reader usbReader = manager.readerWithTransport(TransportType.USB, "U1");
        assertNotNull(usbReader);
        assertNotNull(manager.readerWithTransport(TransportType.BLUETOOTH, "00:11:22:33:44:55"));

        // A bond change removes and adds the Bluetooth reader.
        shadowOf(bonded).setBondState(BluetoothDevice.BOND_NONE);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, bonded));
        shadowOf(Looper.getMainLooper()).idle();
        // With the bond lost, only the USB reader is left.
        assertEquals(1, manager.getReaderList().list().size());
        shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, bonded));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.getReaderList().list().size());

        // Attached devices are added, at once when permitted, else once permission is granted.
        UsbDevice permitted = StandInUsbChip.plugIn(context, "U2", 0x0403, 0x6001, "6.00", true, null);
        UsbDevice granted = StandInUsbChip.plugIn(context, "U3", 0x0403, 0x6001, "6.00", false, null);
        UsbDevice denied = StandInUsbChip.plugIn(context, "U4", 0x0403, 0x6001, "6.00", false, null);
        for (UsbDevice device : List.of(permitted, granted, denied)) {
            // All three attach broadcasts carry permission false; what differs is the permission
            // each device holds.
            send(UsbManager.ACTION_USB_DEVICE_ATTACHED, device, false);
        }
        // The extra 200 ms of looper time lets delayed handling run. Only U2, which already has
        // permission, is added, bringing the count to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(3, manager.getReaderList().list().size());
        // A denied permission broadcast adds nothing.
        send("com.android.example.USB_PERMISSION", denied, false);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(granted, true);
        // U3 gets permission through the UsbManager and then through the broadcast, bringing the
        // list to 4.
        send("com.android.example.USB_PERMISSION", granted, true);
        assertEquals(4, manager.getReaderList().list().size());
        assertNull(manager.readerWithTransport(TransportType.USB, "U4"));

        // A USB reader's properties, which give it no Bluetooth address, can be cleared.
        Reader permittedReader = manager.readerWithTransport(TransportType.USB, "U2");
        permittedReader.setDeviceProperties(DeviceProperties.DEVICE_DEFAULTS);
        permittedReader.setDeviceProperties(null);
        assertNull(permittedReader.getDeviceProperties());

        // A failed connection, here for want of permission, can be tried again.
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Without permission, connect still returns true when the attempt starts; waiting until it
        // stops connecting keeps the retry from overlapping it.
        shadowOf(usbManager).revokePermission(usb, context.getPackageName());
        assertTrue(usbReader.connect());
        waitUntil(() -> !usbReader.isConnecting());
        // Permission is restored before the second attempt.
        shadowOf(usbManager).addOrUpdateUsbDevice(usb, true);

        // A USB reader that is lost while connected ends DISCONNECTED, and its detach removes it.
        assertTrue(usbReader.connect());
        waitUntil(usbReader::isConnected);
        // The transport is kept here because the reader leaves the list once it is detached.
        IAsciiTransport transport = usbReader.getActiveTransport();
        StandInUsbChip.unplug(context, usb);
        waitUntil(() -> transport.connectionStatus().value() == ConnectionState.DISCONNECTED);
        assertNull(manager.readerWithTransport(TransportType.USB, "U1"));
        // With U1 gone, the bonded reader, U2 and U3 remain.
        assertEquals(3, manager.getReaderList().list().size());
    }

    @Test
    public void connectsOverUsbMergesTheSameReaderAndPersistsItsIds() throws Exception
    {
        StandInReader standIn = new StandInReader();
        // The serial number is what will join the USB and Bluetooth entries.
        standIn.serialNumber = "S1";
        // The reader reports another Bluetooth address, so only its serial number joins the two.
        BluetoothDevice bonded = pair("00:11:22:33:44:55");
        StandInUsbChip.plugIn(context, "U1", 0x0403, 0x6001, "6.00", true, standIn);
        // With auto-connect on, the USB reader connects without a connect call.
        createManager(true);
        manager.updateList();
        Reader usbReader = manager.readerWithTransport(TransportType.USB, "U1");
        Reader btReader = manager.readerWithTransport(TransportType.BLUETOOTH, "00:11:22:33:44:55");
        waitUntil(usbReader::isConnected);

        AsciiCommander commander = new AsciiCommander(context);
        // Adds the synchronous responder that executeCommand relies on to wait for the reply.
        commander.addSynchronousResponder();
        commander.setReader(usbReader);
        // The serial number is available once the commander takes the connected USB reader.
        assertEquals("S1", usbReader.getSerialNumber());
        AbortCommand abort = AbortCommand.synchronousCommand();
        commander.executeCommand(abort);
        assertTrue(abort.isSuccessful());
        // Still two entries: nothing links the Bluetooth entry to the USB reader yet.
        assertEquals(2, manager.getReaderList().list().size());

        // Seen over Bluetooth with the same serial number, it ends as one Reader with both
        // transports; the stand-in's twin answers over Bluetooth while USB stays connected.
        StandInReader twin = new StandInReader();
        twin.serialNumber = "S1";
        twin.plugInBluetooth(bonded);
        commander.setReader(btReader);
        // connect returns as soon as the attempt starts, so the test waits for the list to shrink
        // to one.
        assertTrue(btReader.connect());
        waitUntil(() -> manager.getReaderList().list().size() == 1);
        Reader merged = manager.getReaderList().list().get(0);
        assertTrue(merged.hasTransportOfType(TransportType.USB) && merged.hasTransportOfType(TransportType.BLUETOOTH));
        merged.disconnect();
        twin.unplug();

        // Its stored ids give the reader back its serial number when it is seen again.
        manager.setWillAutoConnectUsbReaders(false);
        // The list is rebuilt with auto-connect off, so the serial number asserted next comes from
        // the stored ids, not from a connection.
        manager.initialiseList();
        // The USB and bonded Bluetooth devices come back as a single entry.
        assertEquals(1, manager.getReaderList().list().size());
        assertEquals("S1", manager.readerWithTransport(TransportType.USB, "U1").getSerialNumber());

        // Ids more than 128 readers old are pruned; clearPersistedData empties the store.
        SharedPreferences store = context.getSharedPreferences("com.uk.tsl.ascii2.sdk.tsl2ids", Context.MODE_PRIVATE);
        assertTrue(store.contains("S1"));
        // Moving the next id to 200 leaves S1's lower id more than 128 behind, so the next
        // updateList prunes it.
        store.edit().putInt("com.uk.tsl.ascii2.sdk.nextid", 200).commit();
        manager.updateList();
        assertFalse(store.contains("S1"));
        manager.clearPersistedData();
        assertTrue(store.getAll().isEmpty());
    }
}
