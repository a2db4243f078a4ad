package com.ftdi.j2xx;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds and opens the USB-serial chips plugged into the Android device. There is one manager per
 * process; it keeps no context, so each call takes the one to use.
 */
public class D2xxManager {

    /**
     * Signals that the driver cannot do what was asked of it.
     */
    public static class D2xxException extends Exception {
        D2xxException(String message) {
            super(message);
        }
    }

    // The action of the permission result broadcast when the driver asks for permission itself
    private static final String ACTION_USB_PERMISSION = "com.ftdi.j2xx.USB_PERMISSION";

    // The vendor and product ids of the chips this driver drives
    private static final List<VendorProductId> supportedIds = List.of(new VendorProductId(0x0403, 0x6001));

    /**
     * The one manager of the process. It is made by the first getInstance call that finds a USB
     * host service.
     */
    private static D2xxManager instance;

    /**
     * On by default, so createDeviceInfoList asks for permission for every supported device that
     * lacks it.
     */
    private boolean requestPermission = true;
    /**
     * On by default, so every device opened by openBySerialNumber closes itself when it is
     * detached.
     */
    private boolean usbRegisterBroadcast = true;
    // The supported and permitted devices found by the last createDeviceInfoList
    private final ArrayList<UsbDevice> devices = new ArrayList<UsbDevice>();

    private D2xxManager() {
    }

    /**
     * The process's manager; throws when the device has no USB host service.
     */
    public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
        // This check runs on every call, so a device without USB host support is refused even
        // after a manager exists.
        if (context.getSystemService(Context.USB_SERVICE) == null) {
            throw new D2xxException("No USB host service");
        }
        if (instance == null) {
            instance = new D2xxManager();
        }
        return instance;
    }

    /**
     * Whether createDeviceInfoList asks the user for permission to use a supported device.
     */
    public synchronized void setRequestPermission(boolean request) {
        requestPermission = request;
    }

    /**
     * Whether each opened device closes itself when its detach broadcast arrives.
     */
    public synchronized void setUsbRegisterBroadcast(boolean register) {
        usbRegisterBroadcast = register;
    }

    /**
     * Lists the supported devices that this app may use and returns how many there are.
     */
    public synchronized int createDeviceInfoList(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The list is rebuilt from scratch, so a device unplugged or refused since the last call
        // drops out. openBySerialNumber only sees this list.
        devices.clear();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (!supportedIds.contains(new VendorProductId(device.getVendorId(), device.getProductId()))) {
                continue;
            }
            // A device without permission is left out of this call's count. Permission arrives
            // later, so only a later call can list the device.
            if (usbManager.hasPermission(device)) {
                devices.add(device);
            } else if (requestPermission) {
                // The explicit package keeps the permission result broadcast inside this app.
                usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0,
                        new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()),
                        PendingIntent.FLAG_IMMUTABLE));
            }
        }
        return devices.size();
    }

    /**
     * Opens the listed device with this USB serial number; null if none is listed or it cannot be
     * opened.
     */
    public synchronized FT_Device openBySerialNumber(Context context, String serial) {
        for (UsbDevice device : devices) {
            // A null serial matches nothing. Only the first listed device with the serial is
            // tried, and each call opens a new FT_Device.
            if (serial != null && serial.equals(device.getSerialNumber())) {
                FT_Device ftDevice = new FT_Device(context, device, usbRegisterBroadcast);
                // A device that failed to open has already released its connection, so it is
                // dropped here.
                return ftDevice.isOpen() ? ftDevice : null;
            }
        }
        return null;
    }
}
