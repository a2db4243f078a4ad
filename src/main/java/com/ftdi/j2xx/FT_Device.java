package com.ftdi.j2xx;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

/**
 * One opened USB-serial chip. Its settings go over vendor control transfers on the device
 * connection, and its EEPROM through the codec that fits the chip's bcdDevice.
 */
public class FT_Device {

    /**
     * The values of the USB device descriptor that the codecs use.
     */
    static class DeviceDescriptor {
        // The chip's release number in BCD, for example 0x0600 for version "6.00"
        short bcdDevice;
    }

    // Vendor requests of the chip
    private static final int REQUEST_SET_LATENCY_TIMER = 0x09;
    private static final int REQUEST_GET_LATENCY_TIMER = 0x0A;
    private static final int TIMEOUT = 5000;

    DeviceDescriptor deviceDescriptor = new DeviceDescriptor();
    private UsbDeviceConnection connection;
    private FtEepromControl eeprom;

    /**
     * Opens the device and claims its first interface; the connection is null if it cannot be
     * opened.
     */
    FT_Device(Context context, UsbDevice device) {
        try {
            // The version string is the BCD release number with a dot, "6.00" for 0x0600.
            deviceDescriptor.bcdDevice = (short) Integer.parseInt(device.getVersion().replace(".", ""), 16);
        } catch (RuntimeException e) {
            deviceDescriptor.bcdDevice = 0;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        connection = usbManager.openDevice(device);
        if (connection != null && device.getInterfaceCount() > 0) {
            connection.claimInterface(device.getInterface(0), true);
        }
    }

    UsbDeviceConnection getConnection() {
        return connection;
    }

    byte getLatencyTimer() {
        byte[] buf = new byte[1];
        connection.controlTransfer(0xC0, REQUEST_GET_LATENCY_TIMER, 0, 0, buf, 1, TIMEOUT);
        return buf[0];
    }

    /**
     * Sets how many milliseconds the chip holds back a part-filled packet; true on success.
     */
    public boolean setLatencyTimer(byte latency) {
        return vendorOut(REQUEST_SET_LATENCY_TIMER, latency & 0xFF, 0);
    }

    private boolean vendorOut(int request, int value, int index) {
        return connection.controlTransfer(0x40, request, value, index, null, 0, TIMEOUT) == 0;
    }

    /**
     * The codec for this chip's EEPROM layout, chosen by bcdDevice on first use. A chip with no
     * codec gets the plain FtEepromControl, which refuses every operation but erase. A 245R part
     * cannot be told from a 232R part by bcdDevice, so 0x0600 takes the 232R codec.
     */
    private FtEepromControl eeprom() {
        if (eeprom == null) {
            try {
                switch (deviceDescriptor.bcdDevice) {
                    case 0x0200:
                        eeprom = new EepromCodecStandard(this);
                        break;
                    case 0x0400:
                        eeprom = new EepromCodecLegacy(this);
                        break;
                    case 0x0500:
                        eeprom = new EepromCodec2232D(this);
                        break;
                    case 0x0600:
                        eeprom = new Ft232rEepromControl(this);
                        break;
                    case 0x0800:
                        eeprom = new Ft4232hEeprom(this);
                        break;
                    case 0x0900:
                        eeprom = new EepromCodec232H(this);
                        break;
                    case 0x1000:
                        eeprom = new XSeriesEepromAccess(this);
                        break;
                    default:
                        eeprom = new FtEepromControl(this);
                }
            } catch (D2xxManager.D2xxException e) {
                eeprom = new FtEepromControl(this);
            }
        }
        return eeprom;
    }

    /**
     * Reads the EEPROM into the chip's FT_EEPROM class; null if it cannot be read or decoded.
     */
    public FT_EEPROM eepromRead() {
        return eeprom().readEeprom();
    }

    /**
     * Programs the EEPROM: 0 when written, 1 for an object of another class than the chip's, 2 for
     * a vendor or product id of 0.
     */
    public short eepromWrite(FT_EEPROM eeData) {
        return eeprom().validate(eeData);
    }

    /**
     * Erases the whole EEPROM; 0 on success.
     */
    public int eepromErase() {
        return eeprom().eraseEeprom();
    }

    /**
     * The size in bytes of the EEPROM's free user area.
     */
    public int eepromGetUserAreaSize() {
        return eeprom().getUserSize();
    }

    /**
     * Writes data into the user area; the number of bytes written, or 0.
     */
    public int eepromWriteUserArea(byte[] data) {
        return eeprom().writeBytes(data);
    }

    /**
     * Reads length bytes of the user area; null for 0 or more than it holds.
     */
    public byte[] eepromReadUserArea(int length) {
        return eeprom().readBytes(length);
    }
}
