package com.ftdi.j2xx;

/**
 * Finds and opens the USB-serial chips plugged into the Android device.
 */
public class D2xxManager {

    /**
     * Signals that the driver cannot do what was asked of it.
     */
    public static class D2xxException extends Exception {
    }
}
