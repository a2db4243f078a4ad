/*
 * Checks that enumeration Parse methods trim surrounding spaces, map an option's argument to its
 * constant, and reject text that matches no constant with IllegalArgumentException.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnumerationParseTest
{
    @Test
    public void parsesAnEchoedArgumentAndRejectsAnUnknownOne()
    {
        // A command reads "-mhid" back as BluetoothMode.Parse("hid"), trimmed and case-sensitive.
        assertSame(BluetoothMode.HID, BluetoothMode.Parse(" hid "));
        // StartStop is expected to read the argument "op" as STOP.
        assertSame(StartStop.STOP, StartStop.Parse("op"));
        assertThrows(IllegalArgumentException.class, () -> BluetoothMode.Parse("HID"));
    }
}
