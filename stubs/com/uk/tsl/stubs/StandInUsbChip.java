// Stand-in for the USB-serial chip inside a reader plugged in over USB: a Robolectric shadow of
// UsbDeviceConnection (register it with @Config(shadows = StandInUsbChip.class)) that plays the
// chip on the far side of every connection opened to a device made by plugIn. It gives the
// device's serial, keeps the latency timer and an EEPROM of 16-bit words (vendor requests 0x90
// read word, 0x91 write word, 0x92 erase) and accepts the chip's settings requests.
package com.uk.tsl.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
    }

    // Chips by device name
    private static final Map<String, Chip> chips = new HashMap<>();

    @RealObject
    private UsbDeviceConnection realConnection;

    /**
     * Makes a device with one interface holding a bulk IN and a bulk OUT endpoint, gives it a chip
     * whose EEPROM is erased, and adds it to the UsbManager with or without permission. The version
     * is the chip's release number as Android shows it, "6.00" for 0x0600.
     */
    public static UsbDevice plugIn(Context context, String serial, int vendorId, int productId,
                                   String version, boolean permitted) {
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
        chips.put(device.getDeviceName(), chip);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permitted);
        return device;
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

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
                                  int length, int timeout) {
        Chip chip = chips.get(device().getDeviceName());
        synchronized (chip) {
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
                default: // a request the chip does not know stalls
                    return -1;
            }
        }
    }
}
