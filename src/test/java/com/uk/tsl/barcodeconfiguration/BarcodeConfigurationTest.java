/*
 * Tests the barcode configuration settings against a StandInReader reached over Bluetooth through
 * StandInConnection. registers holds the reader's temporary values and permanent holds its saved
 * ones, both keyed by address. receivedLines records each command sent, so a test presets values,
 * acts on a setting, then checks the maps and lastLine. A fresh reader and connection are made for
 * each test and unplugged after it.
 */
package com.uk.tsl.barcodeconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.device.StandInConnection;
import com.uk.tsl.stubs.StandInReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BarcodeConfigurationTest
{
    private final StandInReader standIn = new StandInReader();
    private final Map<Integer, Integer> registers = standIn.barcodeRegisters;
    private final Map<Integer, Integer> permanent = standIn.permanentBarcodeRegisters;
    private AsciiCommander commander;

    @Before
    public void connect() throws Exception
    {
        commander = StandInConnection.connectOverBluetooth(standIn);
    }

    @After
    public void unplug()
    {
        standIn.unplug();
    }

    private String lastLine()
    {
        return standIn.receivedLines.get(standIn.receivedLines.size() - 1);
    }

    @Test
    public void isSupportedOnlyWithABarcodeEngine()
    {
        // Between the two checks, only the presence of the barcode engine changes.
        registers.put(8, 1);
        assertTrue(BarcodeConfiguration.isSupported(commander));
        standIn.hasBarcodeEngine = false;
        assertFalse(BarcodeConfiguration.isSupported(commander));
    }

    @Test
    public void settingsReadWriteSaveAndReset()
    {
        registers.put(1, 0);
        registers.put(34, 2);
        UpcEanSymbology upcEan = new UpcEanSymbology(commander);
        BarcodeConfigurationEnableDisable upca = upcEan.getUPCA();
        assertFalse(upca.isEnabled());
        upca.enable(ReaderMemory.Temporary);
        // A temporary write of value 1 to address 1 is sent as w and t, then the address and the
        // value as two hexadecimal digits each: 01 and 01.
        assertEquals(".xb -wt0101", lastLine());
        assertEquals(1, (int) registers.get(1));
        assertFalse(permanent.containsKey(1));
        // A temporary write leaves the permanent map untouched and marks the setting as needing a
        // save, which makePermanent clears.
        assertTrue(upca.getSaveRequired());
        upca.makePermanent();
        assertEquals(1, (int) permanent.get(1));
        assertFalse(upca.getSaveRequired());

        BarcodeConfigurationValue preamble = upcEan.getUPCAPreamble();
        assertEquals(2, preamble.getValue());
        preamble.setValue(0, ReaderMemory.Permanent);
        // Address 34 is 0x22, so a permanent write of 0 sends 2200.
        assertEquals(".xb -wp2200", lastLine());
        preamble.setFactoryDefault();
        assertEquals(1, (int) permanent.get(34));

        // The cached value is kept until clearCache
        registers.put(34, 2);
        // The cache holds the 1 written by setFactoryDefault, so the register's 2 is seen only
        // after clearCache.
        assertEquals(1, preamble.getValue());
        preamble.clearCache();
        assertEquals(2, preamble.getValue());
    }

    @Test
    public void groupOperationsReachEverySetting()
    {
        registers.put(0x09, 1);
        registers.put(0x1A, 10);
        registers.put(0x1B, 20);
        Code93Symbology code93 = new Code93Symbology(commander);
        code93.setFactoryDefault();
        // Map.of equality means setFactoryDefault wrote exactly these three registers and no
        // others.
        assertEquals(Map.of(0x09, 0, 0x1A, 4, 0x1B, 0x37), permanent);

        code93.getCode93().enable(ReaderMemory.Temporary);
        code93.getCode93Lengths().setLengths(5, 6, ReaderMemory.Temporary);
        assertTrue(code93.getSaveRequired());
        code93.makePermanent();
        assertFalse(code93.getSaveRequired());
        assertEquals(Map.of(0x09, 1, 0x1A, 5, 0x1B, 6), permanent);

        // One clearCache on the group re-reads all three settings.
        registers.putAll(Map.of(0x09, 0, 0x1A, 7, 0x1B, 8));
        code93.clearCache();
        assertFalse(code93.getCode93().isEnabled());
        assertEquals(7, code93.getCode93Lengths().getLength1());
        assertEquals(8, code93.getCode93Lengths().getLength2());
    }

    @Test
    public void failedReadGivesDefaultAndHighAddressesTakeFourDigits()
    {
        registers.put(0xF098, 1);
        BarcodeConfigurationEnableDisable ctf = new CTFSymbology(commander).getCTF();
        assertTrue(ctf.isEnabled());
        // Addresses above 0xFF are sent as four hexadecimal digits, so 0xF098 becomes f098.
        assertEquals(".xb -rf098", lastLine());
        ctf.disable(ReaderMemory.Permanent);
        assertEquals(".xb -wpf09800", lastLine());

        // An ER: reply after a good read gives the fallback, not the value left on the command
        ctf.enable(ReaderMemory.Temporary);
        registers.remove(0xF098);
        ctf.clearCache();
        // With the register removed, the reader replies ER: and the setting falls back to
        // disabled.
        assertFalse(ctf.isEnabled());
        registers.put(80, 20);
        // The setting is at address 80 and falls back to 2 when a read fails.
        BarcodeConfigurationValue value = new BarcodeConfigurationValue(commander, 80, 2, 30, 10);
        assertEquals(20, value.getValue());
        registers.remove(80);
        value.clearCache();
        assertEquals(2, value.getValue());

        // Without a synchronous responder the read fails: a value falls back to its minimum
        registers.put(80, 20);
        commander.removeSynchronousResponder();
        // Only the responder has changed since the good read of 20 above, yet the value is now 2.
        assertEquals(2, new BarcodeConfigurationValue(commander, 80, 2, 30, 10).getValue());
    }
}
