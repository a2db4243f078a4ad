// Stand-in for the USB-serial chip inside a reader plugged in over USB: a Robolectric shadow of
// UsbDeviceConnection (register it with @Config(shadows = StandInUsbChip.class)) that plays the
// chip on the far side of every connection opened to a device made by plugIn. It gives the
// device's serial, keeps the latency timer and an EEPROM of 16-bit words (vendor requests 0x90
// read word, 0x91 write word, 0x92 erase), accepts the chip's settings requests, passes bulk OUT
// data to its StandInReader and answers bulk IN with the chip's packets: two modem status bytes,
// then what the reader sends.
package com.uk.tsl.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Implements(UsbDeviceConnection.class)
public class StandInUsbChip extends ShadowUsbDeviceConnection {

    /** The state of one chip; it outlives the connections opened to it. */
    private static class Chip {
        final int[] eeprom = new int[1024];
        int latencyTimer = 16;
        StandInReader reader;
        boolean unplugged;
    }

    // Chips by device name
    private static final Map<String, Chip> chips = new HashMap<>();

    @RealObject
    private UsbDeviceConnection realConnection;

    /**
     * Makes a device with one interface holding a bulk IN and a bulk OUT endpoint, gives it a chip
     * whose EEPROM is erased and which talks to reader (or to nobody if null), and adds it to the
     * UsbManager with or without permission. The version is the chip's release number as Android
     * shows it, "6.00" for 0x0600.
     */
    public static UsbDevice plugIn(Context context, String serial, int vendorId, int productId,
                                   String version, boolean permitted, StandInReader reader) {
        UsbInterface usbInterface = new UsbInterface(0, 0, null, 0xFF, 0xFF, 0xFF);
        usbInterface.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 45);
        configuration.setInterfaces(new Parcelable[] { usbInterface });
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/" + serial, vendorId, productId,
                0, 0, 0, "Maker", "USB Serial", version, new UsbConfiguration[] { configuration },
                serial, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
        Chip chip = new Chip();
        Arrays.fill(chip.eeprom, 0xFFFF);
        chip.reader = reader;
        chips.put(device.getDeviceName(), chip);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permitted);
        return device;
    }

    /**
     * Takes the device away: its transfers fail from now on, and the system's detach broadcast is
     * sent.
     */
    public static void unplug(Context context, UsbDevice device) {
        chips.get(device.getDeviceName()).unplugged = true;
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** The EEPROM words of the device's chip, for a test to set as a chip would come or to check. */
    public static int[] eeprom(UsbDevice device) {
        return chips.get(device.getDeviceName()).eeprom;
    }

    private UsbDevice device() {
        return ReflectionHelpers.getField(realConnection, "mDevice");
    }

    @Implementation
    protected String getSerial() {
        return device().getSerialNumber();
    }

    /**
     * The requestType, length and timeout arguments are ignored, and every request answers at once
     * by its number alone, whereas a real UsbDeviceConnection sends the whole setup packet and may
     * wait up to timeout.
     */
    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
                                  int length, int timeout) {
        Chip chip = chips.get(device().getDeviceName());
        synchronized (chip) {
            if (chip.unplugged) {
                return -1;
            }
            switch (request) {
                case 0x90: // read the EEPROM word at index, little endian
                    buffer[0] = (byte) chip.eeprom[index];
                    buffer[1] = (byte) (chip.eeprom[index] >> 8);
                    return 2;
                case 0x91: // write value into the EEPROM word at index
                    chip.eeprom[index] = value & 0xFFFF;
                    return 0;
                case 0x92: // erase the whole EEPROM
                    Arrays.fill(chip.eeprom, 0xFFFF);
                    return 0;
                case 0x09: // set the latency timer
                    chip.latencyTimer = value & 0xFF;
                    return 0;
                case 0x0A: // get the latency timer
                    buffer[0] = (byte) chip.latencyTimer;
                    return 1;
                case 0x02: // set flow control
                case 0x03: // set baud rate
                case 0x04: // set data characteristics
                case 0x0B: // set bit mode
                    return 0;
                default: // a request the chip does not know stalls
                    return -1;
            }
        }
    }

    /**
     * The timeout is ignored, and bulk IN returns at once with at least the two status bytes even
     * when the reader has nothing, where a real connection waits up to timeout for data.
     */
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        Chip chip = chips.get(device().getDeviceName());
        synchronized (chip) {
            if (chip.unplugged) {
                return -1;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                if (chip.reader != null) {
                    chip.reader.write(buffer, 0, length);
                }
                return length;
            }
            // Packets of the endpoint's size until one is short: modem status, line status
            // (transmitter empty), then the reader's bytes.
            int count = 0;
            while (count + 2 <= length) {
                int packet = Math.min(endpoint.getMaxPacketSize(), length - count);
                buffer[count] = 0x01;
                buffer[count + 1] = 0x60;
                int data = chip.reader == null ? 0 : chip.reader.read(buffer, count + 2, packet - 2);
                count += 2 + data;
                if (2 + data < packet) {
                    break;
                }
            }
            return count;
        }
    }
}
