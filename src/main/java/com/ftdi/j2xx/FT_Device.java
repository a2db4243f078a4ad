package com.ftdi.j2xx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.nio.ByteBuffer;

/**
 * One opened USB-serial chip. Its settings go over vendor control transfers on the device
 * connection, its data over the bulk endpoints of its first interface, and its EEPROM through the
 * codec that fits the chip's bcdDevice.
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
    private static final int REQUEST_SET_FLOW_CONTROL = 0x02;
    private static final int REQUEST_SET_BAUD_RATE = 0x03;
    private static final int REQUEST_SET_DATA = 0x04;
    private static final int REQUEST_SET_LATENCY_TIMER = 0x09;
    private static final int REQUEST_GET_LATENCY_TIMER = 0x0A;
    private static final int REQUEST_SET_BIT_MODE = 0x0B;
    /**
     * In milliseconds; used for control transfers and bulk OUT writes.
     */
    private static final int TIMEOUT = 5000;
    // The chip answers a bulk IN within its latency timer, so a short wait is enough.
    private static final int READ_TIMEOUT = 100;
    // Each packet from the chip starts with two modem status bytes.
    private static final int STATUS_LENGTH = 2;

    /**
     * Package-visible so that the EEPROM codecs can read bcdDevice.
     */
    DeviceDescriptor deviceDescriptor = new DeviceDescriptor();
    private final Context context;
    private final UsbDevice usbDevice;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;
    private boolean open;
    // Data received from the chip, with the status bytes taken out, waiting for read
    private final SharedBuffer received = new SharedBuffer(16384);
    /**
     * Holds one bulk IN transfer of up to eight packets. It is only allocated once the device is
     * open.
     */
    private byte[] packets;
    private BroadcastReceiver detachReceiver;
    private FtEepromControl eeprom;

    /**
     * Opens the device and claims the bulk endpoints of its first interface; isOpen tells whether
     * that worked. With closeOnDetach the device closes itself when it is detached.
     */
    FT_Device(Context context, UsbDevice device, boolean closeOnDetach) {
        // The application context is kept, because the detach receiver is registered on it and
        // must be unregistered on the same context in close.
        this.context = context.getApplicationContext();
        usbDevice = device;
        try {
            // The version string is the BCD release number with a dot, "6.00" for 0x0600.
            deviceDescriptor.bcdDevice = (short) Integer.parseInt(device.getVersion().replace(".", ""), 16);
        } catch (RuntimeException e) {
            // A missing or unparsable version gives 0. No codec case matches 0, so the EEPROM gets
            // the plain FtEepromControl.
            deviceDescriptor.bcdDevice = 0;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        connection = usbManager.openDevice(device);
        // The device stays not open. There is no connection to close, or it has no interface to
        // claim.
        if (connection == null || device.getInterfaceCount() == 0) {
            return;
        }
        usbInterface = device.getInterface(0);
        // Only bulk endpoints count. If an interface has several bulk endpoints in one direction,
        // the last one wins.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                endpointIn = endpoint;
            } else {
                endpointOut = endpoint;
            }
        }
        // The claim is only tried when both endpoints exist. The force flag lets Android detach a
        // kernel driver that holds the interface.
        open = endpointIn != null && endpointOut != null && connection.claimInterface(usbInterface, true);
        if (!open) {
            // The connection is closed here because close() does nothing while open is false.
            connection.close();
            return;
        }
        // For example, a 64-byte max packet size gives a 512-byte transfer buffer.
        packets = new byte[endpointIn.getMaxPacketSize() * 8];
        if (closeOnDetach) {
            detachReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The detach broadcast is sent for any USB device, so only this device's own
                    // detach closes it.
                    if (usbDevice.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                        close();
                    }
                }
            };
            this.context.registerReceiver(detachReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
        }
    }

    public synchronized boolean isOpen() {
        return open;
    }

    /**
     * Releases the interface and closes the connection; the device cannot be used again.
     */
    public synchronized void close() {
        // A second close does nothing, so the detach receiver and the caller may both call close.
        if (!open) {
            return;
        }
        open = false;
        if (detachReceiver != null) {
            context.unregisterReceiver(detachReceiver);
        }
        connection.releaseInterface(usbInterface);
        connection.close();
        // Received data that has not been read yet is dropped.
        received.reset();
    }

    UsbDeviceConnection getConnection() {
        return connection;
    }

    byte getLatencyTimer() {
        byte[] buf = new byte[1];
        // 0xC0 is a device-to-host vendor request. A failed transfer leaves the buffer at zero, so
        // this returns 0.
        connection.controlTransfer(0xC0, REQUEST_GET_LATENCY_TIMER, 0, 0, buf, 1, TIMEOUT);
        return buf[0];
    }

    /**
     * Sets how many milliseconds the chip holds back a part-filled packet; true on success.
     */
    public boolean setLatencyTimer(byte latency) {
        // The latency is sent unsigned, 0 to 255 ms.
        return vendorOut(REQUEST_SET_LATENCY_TIMER, latency & 0xFF, 0);
    }

    /**
     * Sets the bit mode, 0 for none, with mask telling which pins are outputs; true on success.
     */
    public boolean setBitMode(byte mask, byte bitMode) {
        // For example, bitMode 0x01 with mask 0xFF gives the value 0x01FF.
        return vendorOut(REQUEST_SET_BIT_MODE, (bitMode & 0xFF) << 8 | (mask & 0xFF), 0);
    }

    /**
     * Sets the baud rate as a divisor of the chip's 3 MHz clock, in eighths; true on success.
     */
    public boolean setBaudRate(int baudRate) {
        // The divisor is rounded to the nearest eighth, and baudRate must not be 0. For 9600:
        // (24000000 + 4800) / 9600 = 2500 eighths.
        int eighths = (3000000 * 8 + baudRate / 2) / baudRate;
        // The chip takes the eighths as a code: bits 14-15 of the value and bit 0 of the index.
        int code = new int[] { 0, 3, 2, 4, 1, 5, 6, 7 }[eighths & 7];
        // Example: 2500 eighths gives 312 whole steps and remainder 4, which maps to code 1. That
        // makes value 0x4138 and index 0.
        return vendorOut(REQUEST_SET_BAUD_RATE, (eighths >> 3) | (code & 3) << 14, code >> 2);
    }

    /**
     * Sets the data bits (7 or 8), stop bits (0 for 1, 2 for 2) and parity (0 for none); true on
     * success.
     */
    public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
        // For example, 8 data bits, 1 stop bit and no parity give 8. Two stop bits add 0x1000.
        return vendorOut(REQUEST_SET_DATA, dataBits | parity << 8 | stopBits << 11, 0);
    }

    /**
     * Sets the flow control (0x0100 for RTS/CTS) and the XON and XOFF characters used by XON/XOFF
     * flow control; true on success.
     */
    public boolean setFlowControl(short flowControl, byte xon, byte xoff) {
        // XOFF goes in the high byte of the value and XON in the low byte. The index carries
        // flowControl unsigned.
        return vendorOut(REQUEST_SET_FLOW_CONTROL, (xoff & 0xFF) << 8 | (xon & 0xFF), flowControl & 0xFFFF);
    }

    private boolean vendorOut(int request, int value, int index) {
        // 0x40 is a host-to-device vendor request with no data stage. Success is a result of
        // exactly 0.
        return connection.controlTransfer(0x40, request, value, index, null, 0, TIMEOUT) == 0;
    }

    /**
     * Sends length bytes of data to the chip; the number sent, or -1 on failure.
     */
    public synchronized int write(byte[] data, int length) {
        if (!open) {
            return -1;
        }
        return connection.bulkTransfer(endpointOut, data, length, TIMEOUT);
    }

    /**
     * Takes what the chip has received into the receive buffer and returns how many bytes wait
     * there. A failed transfer means the device has gone, so it is closed.
     */
    public synchronized int getQueueStatus() {
        if (!open) {
            return 0;
        }
        ByteBuffer buffer = received.getBuffer();
        int packetSize = endpointIn.getMaxPacketSize();
        // Only as many whole packets are requested as fit once the status bytes are removed. For
        // example, with 64-byte packets and 100 bytes free, 100 / 62 = 1 packet, so 64 bytes are
        // requested. Below 62 bytes free, nothing is requested.
        int length = Math.min(packets.length, buffer.remaining() / (packetSize - STATUS_LENGTH) * packetSize);
        if (length > 0) {
            int count = connection.bulkTransfer(endpointIn, packets, length, READ_TIMEOUT);
            if (count < 0) {
                close();
                return 0;
            }
            // Every max-size packet in the transfer starts with its own status bytes. The last
            // packet may be short, and a packet holding only the status adds nothing.
            for (int start = 0; start < count; start += packetSize) {
                int end = Math.min(start + packetSize, count);
                if (end > start + STATUS_LENGTH) {
                    buffer.put(packets, start + STATUS_LENGTH, end - start - STATUS_LENGTH);
                }
            }
            // The buffer stays in write mode between calls, so its position is the count waiting.
            received.setCount(buffer.position());
        }
        return received.getCount();
    }

    /**
     * Takes up to length received bytes into data; the number taken.
     */
    public synchronized int read(byte[] data, int length) {
        ByteBuffer buffer = received.getBuffer();
        int count = Math.min(length, received.getCount());
        // Flip to read from the front, then compact to move the rest down and return to the write
        // mode that getQueueStatus expects. length is capped at the count waiting.
        buffer.flip();
        buffer.get(data, 0, count);
        buffer.compact();
        received.setCount(buffer.position());
        return count;
    }

    /**
     * The codec for this chip's EEPROM layout, chosen by bcdDevice on first use. A chip with no
     * codec gets the plain FtEepromControl, which refuses every operation but erase. A 245R part
     * cannot be told from a 232R part by bcdDevice, so 0x0600 takes the 232R codec.
     */
    private FtEepromControl eeprom() {
        // The codec is cached until eepromWrite or eepromErase clears it.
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
                // A codec constructor that throws also falls back to the plain control.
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
     * Programs the EEPROM: 0 when written, 1 for an object of another class than the chip's or an
     * image that is not written, 2 for a vendor or product id of 0. A 245R image on a 0x0600 chip goes through the 245R control.
     * The chip is detected again afterwards, as it may no longer be blank.
     */
    public short eepromWrite(FT_EEPROM eeData) {
        // Only a 245R object on a 0x0600 chip takes this path. Any other class uses the cached
        // codec.
        boolean part245r = eeData instanceof FT_EEPROM_245R && deviceDescriptor.bcdDevice == 0x0600;
        // The 245R control is made for this call only and is not cached.
        short result = (part245r ? new Ft245rEepromControl(this) : eeprom()).programEeprom(eeData);
        // Cleared whether or not programming succeeded, so the next EEPROM call builds a fresh
        // codec.
        eeprom = null;
        return result;
    }

    /**
     * Erases the whole EEPROM; 0 on success. The chip is detected again afterwards.
     */
    public int eepromErase() {
        int result = eeprom().eraseEeprom();
        // Cleared even when the erase fails.
        eeprom = null;
        return result;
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
