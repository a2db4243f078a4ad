/*
 * Checks general reader commands end to end against a StandInReader connected over Bluetooth
 * through StandInConnection. Each command is set up with setters and executed on the commander,
 * then judged three ways: by the exact line the reader recorded in receivedLines, by the values
 * parsed back from the reply, and by the reader's own fields. Most setting commands are paired
 * with a second instance that only sets read parameters, so a value must go out in one line and
 * come back through parsing. The last test feeds lines straight to processReceivedLine with no
 * connection, to pin how unknown options, unknown values and a malformed reply are handled.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.device.StandInConnection;
import com.uk.tsl.rfid.asciiprotocol.enumerations.BluetoothMode;
import com.uk.tsl.rfid.asciiprotocol.enumerations.ChargeState;
import com.uk.tsl.rfid.asciiprotocol.enumerations.DeleteConfirmation;
import com.uk.tsl.rfid.asciiprotocol.enumerations.PopLoqMode;
import com.uk.tsl.rfid.asciiprotocol.enumerations.ReconnectionMode;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;
import com.uk.tsl.stubs.StandInReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneralCommandsTest
{
    /**
     * JUnit builds a new test instance for each test method, so reader state such as echo or
     * mounted storage starts fresh in every test.
     */
    private final StandInReader standIn = new StandInReader();
    /**
     * Assigned by each test through connectOverBluetooth before run is called; run dereferences
     * it.
     */
    private AsciiCommander commander;

    @After
    public void unplug()
    {
        // Runs after every test, passed or failed, so the reader is unplugged even when an
        // assertion stops the test early.
        standIn.unplug();
    }

    /** Runs the command and checks the line the reader received */
    private <T extends AsciiSelfResponderCommandBase> T run(T command, String expectedLine)
    {
        // The check on the last recorded line relies on executeCommand having sent this command's
        // line before it returns.
        commander.executeCommand(command);
        assertEquals(expectedLine, standIn.receivedLines.get(standIn.receivedLines.size() - 1));
        // Returning the same typed command lets callers chain a getter such as isSuccessful or
        // getEnableEcho onto the call.
        return command;
    }

    @Test
    public void settingCommandsChangeTheReaderAndReadItBack() throws Exception
    {
        commander = StandInConnection.connectOverBluetooth(standIn);
        EchoCommand echo = EchoCommand.synchronousCommand();
        echo.setEnableEcho(TriState.NO);
        // TriState.NO is written as the option -eno, and the reply ends in success.
        assertTrue(run(echo, ".ec-eno").isSuccessful());
        EchoCommand readEcho = EchoCommand.synchronousCommand();
        readEcho.setReadParameters(TriState.YES);
        // A command that only sets read parameters sends -p and fills its getters from the reply,
        // here echo off as set just before.
        assertSame(TriState.NO, run(readEcho, ".ec-p").getEnableEcho());

        SleepCommand sleep = SleepCommand.synchronousCommand();
        sleep.setAutoReconnect(TriState.YES);
        sleep.setConnectionMode(ReconnectionMode.RFCOMM);
        // The address is given padded and in lower case; the expected line shows it trimmed and
        // upper-cased before sending.
        sleep.setBluetoothMacAddress(" ab:cd:ef:01:23:45 ");
        sleep.setReboot(TriState.YES);
        // RFCOMM is written as rfc, and each TriState YES as the text yes after its option.
        run(sleep, ".sl-aryes-cmrfc-maAB:CD:EF:01:23:45-rbyes");
        SleepCommand readSleep = SleepCommand.synchronousCommand();
        readSleep.setReadParameters(TriState.YES);
        run(readSleep, ".sl-p");
        assertSame(TriState.YES, readSleep.getAutoReconnect());
        assertSame(ReconnectionMode.RFCOMM, readSleep.getConnectionMode());
        // The address comes back in the upper-case form that was sent, not in the string given to
        // the setter.
        assertEquals("AB:CD:EF:01:23:45", readSleep.getBluetoothMacAddress());

        SerialHidCommand hid = SerialHidCommand.synchronousCommand();
        hid.setEnableBluetoothSerialHid(TriState.YES);
        hid.setEnableUsbSerialHid(TriState.NO);
        run(hid, ".sh-btyes-usno");
        SerialHidCommand readHid = SerialHidCommand.synchronousCommand();
        readHid.setReadParameters(TriState.YES);
        run(readHid, ".sh-p");
        assertSame(TriState.YES, readHid.getEnableBluetoothSerialHid());
        assertSame(TriState.NO, readHid.getEnableUsbSerialHid());

        MountCommand mount = MountCommand.synchronousCommand();
        mount.setMountStorage(TriState.YES);
        // YES sends -m with no value, and the reader's storageMounted flag turns on.
        assertTrue(run(mount, ".mt-m").isSuccessful());
        assertTrue(standIn.storageMounted);
        mount.setMountStorage(TriState.NOT_SPECIFIED);
        // NOT_SPECIFIED leaves the option out, so the bare .mt changes nothing and storage stays
        // mounted.
        run(mount, ".mt");
        assertTrue(standIn.storageMounted);
        mount.setMountStorage(TriState.NO);
        // NO sends -d, which unmounts.
        run(mount, ".mt-d");
        assertFalse(standIn.storageMounted);

        FactoryDefaultsCommand defaults = FactoryDefaultsCommand.synchronousCommand();
        defaults.setPopLoqMode(PopLoqMode.CHARGE_DATA);
        // PopLoqMode.CHARGE_DATA is written as -epcd.
        assertTrue(run(defaults, ".fd-epcd").isSuccessful());
        // The reader keeps the requested pop-loq mode cd, while this test's earlier changes are
        // undone: echo, set to no above, is yes again, and Bluetooth serial HID, set to yes, is no
        // again.
        assertEquals("cd", standIn.popLoqMode);
        assertEquals("yes", standIn.echo);
        assertEquals("no", standIn.serialHidBluetooth);
    }

    @Test
    public void statusCommandsReadTheReadersReplies() throws Exception
    {
        commander = StandInConnection.connectOverBluetooth(standIn);
        // The reader's battery fields are set before the command, so the level and charge state
        // asserted below come from its reply.
        standIn.batteryLevel = 37;
        standIn.chargeState = "OVRDISCHARGE";
        BatteryStatusCommand battery = BatteryStatusCommand.synchronousCommand();
        battery.setAsynchronousReportingEnabled(TriState.YES);
        battery.setReadBatteryData(TriState.YES);
        // Asynchronous reporting YES gives -ayes and reading battery data gives -bh; the health
        // and service values asserted below are parsed from the same reply.
        run(battery, ".bl-ayes-bh");
        assertEquals(37, battery.getBatteryLevel());
        // The reply text OVRDISCHARGE maps to ChargeState.OVER_DISCHARGED.
        assertSame(ChargeState.OVER_DISCHARGED, battery.getChargeStatus());
        assertEquals(Integer.valueOf(3700), battery.getBatteryHealthData().getVoltage());
        assertEquals(Integer.valueOf(12), battery.getBatteryHealthData().getCycleCount());
        assertEquals("LiIon", battery.getBatteryHealthData().getBatteryStyle());
        assertEquals("S42", battery.getBatteryServiceData().getSerialNumber());
        // The reader keeps the reporting flag as the text yes.
        assertEquals("yes", standIn.batteryReporting);

        BluetoothCommand bluetooth = BluetoothCommand.synchronousCommand();
        bluetooth.setMode(BluetoothMode.HID);
        bluetooth.setFriendlyName("My Reader");
        // The friendly name contains a space and is sent inside double quotes.
        run(bluetooth, ".bt-mhid-f\"My Reader\"");
        BluetoothCommand readBluetooth = BluetoothCommand.synchronousCommand();
        readBluetooth.setReadParameters(TriState.YES);
        run(readBluetooth, ".bt-p");
        assertEquals("My Reader", readBluetooth.getFriendlyName());
        // The address is compared with the reader's own field, so the test holds whatever address
        // the reader reports.
        assertEquals(standIn.bluetoothAddress, readBluetooth.getBluetoothAddress());
        assertSame(BluetoothMode.HID, readBluetooth.getMode());
        BluetoothCommand macros = BluetoothCommand.synchronousCommand();
        macros.setTakeNoAction(TriState.YES);
        // Take-no-action sends the bare -n option and still ends in success.
        assertTrue(run(macros, ".bt-n").isSuccessful());

        // Two lines written (a value and a command), then read through the delegate
        AutorunCommand write = AutorunCommand.synchronousCommand();
        write.setValue("first");
        // A plain value is written with -wa, inside quotes.
        run(write, ".ar-wa\"first\"");
        write.setValue(null);
        write.setAutorunCommand(battery);
        // With the value cleared, the written text is the battery command's own line, .bl-ayes-bh,
        // inside quotes.
        run(write, ".ar-wa\".bl-ayes-bh\"");
        List<String> lines = new ArrayList<>();
        AutorunCommand read = AutorunCommand.synchronousCommand();
        // The internal file index is written as fi0.
        read.setFileIndex(AutorunCommand.FILE_INDEX_INTERNAL);
        read.setReadAutorun(TriState.YES);
        // The more flag is ignored; every line the delegate receives is collected, including the
        // null it gets at the end.
        read.setFileLineReceivedDelegate((line, more) -> lines.add(line));
        assertTrue(run(read, ".ar-fi0-ra").isSuccessful());
        // Lines come back in the order they were written, followed by the null end marker.
        assertEquals(Arrays.asList("first", ".bl-ayes-bh", null), lines);

        // Deleted, the file cannot be read: the reply ends in ER: and the delegate still hears the end
        lines.clear();
        read.setDeleteFile(DeleteConfirmation.YES);
        // Delete and read go out in one line, with the delete option first.
        run(read, ".ar-fi0-dyes-ra");
        assertFalse(read.isSuccessful());
        // The failure code is kept as text, leading zeros included.
        assertEquals("005", read.getErrorCode());
        // No file line comes back, so only the null end marker reaches the delegate.
        assertEquals(Arrays.asList((String) null), lines);
    }

    @Test
    public void echoedOptionsFollowTheParsingRules() throws Exception
    {
        // An option nobody knows is ignored; a known option with an unknown value is an error
        EchoCommand echo = EchoCommand.synchronousCommand();
        // No commander is needed: the echoed CS: line and then the closing OK: line are fed in
        // directly. The unknown -zz and -q are skipped, while -eno is still read.
        echo.processReceivedLine("CS: .ec-zz-q-eno", false);
        echo.processReceivedLine("OK:", false);
        assertTrue(echo.isSuccessful());
        assertSame(TriState.NO, echo.getEnableEcho());
        BluetoothCommand bluetooth = BluetoothCommand.synchronousCommand();
        // -m is a known Bluetooth option, so its unknown value xyz throws instead of being
        // skipped.
        assertThrows(IllegalArgumentException.class, () -> bluetooth.processReceivedLine("CS: .bt-mxyz", false));
        // A battery line without its '%' cannot be read
        BatteryStatusCommand battery = BatteryStatusCommand.synchronousCommand();
        // Starts the reply with the echoed command before the battery line is fed in.
        battery.processReceivedLine("CS: .bl", false);
        // The missing sign surfaces as a StringIndexOutOfBoundsException thrown from
        // processReceivedLine, not as a failed command.
        assertThrows(StringIndexOutOfBoundsException.class, () -> battery.processReceivedLine("BP: 50", false));
    }
}
