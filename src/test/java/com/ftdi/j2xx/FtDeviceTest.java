/*
 * Tests the EEPROM and transfer handling of FT_Device, reached through D2xxManager, on chips
 * plugged in by StandInUsbChip. The tests read the EEPROM words of these chips directly. The first
 * test runs a program, read, user-area and erase cycle for each chip version. The second checks
 * refusal codes, the checksum word, and that two open chips keep separate EEPROMs. The third
 * checks which chips are listed, a command round trip, and closing on unplug.
 */
package com.ftdi.j2xx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.uk.tsl.stubs.StandInReader;
import com.uk.tsl.stubs.StandInUsbChip;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInUsbChip.class)
public class FtDeviceTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open and by the third test to the chip plugged in most recently, so
     * StandInUsbChip.eeprom after a second open gives the second chip's words.
     */
    private UsbDevice usbDevice;

    /**
     * typeWord is the index of the EEPROM word given a type value, or -1 to leave the EEPROM
     * erased; options checks the fields peculiar to the image class once it is read back.
     */
    private record Chip(String version, int typeWord, FT_EEPROM data, Predicate<FT_EEPROM> options) {}

    private FT_Device open(String serial, String version, int typeWord) throws Exception
    {
        // Vendor 0x0403 and product 0x6001 match the ids that fill writes, and the null attaches
        // no reader.
        usbDevice = StandInUsbChip.plugIn(context, serial, 0x0403, 0x6001, version, true, null);
        if (typeWord >= 0) {
            // A chip with a separate EEPROM comes with the EEPROM type in one of its words; else
            // the EEPROM is erased and its size is probed.
            StandInUsbChip.eeprom(usbDevice)[typeWord] = 0x46;
        }
        D2xxManager manager = D2xxManager.getInstance(context);
        manager.createDeviceInfoList(context);
        return manager.openBySerialNumber(context, serial);
    }

    /**
     * Sets the fields every image shares and returns the same object, so chip.data() is changed in
     * place; the 2232D image d is shared by two chips and is simply refilled for each.
     */
    private static FT_EEPROM fill(FT_EEPROM data)
    {
        data.VendorId = 0x0403;
        data.ProductId = 0x6001;
        data.MaxPower = 500;
        data.SerNumEnable = true;
        data.Manufacturer = "Maker";
        data.Product = "Reader";
        data.SerialNumber = "SN0001";
        return data;
    }

    @Test
    public void programsReadsErasesAndKeepsUserDataOnEachChip() throws Exception
    {
        FT_EEPROM_2232D d = new FT_EEPROM_2232D();
        d.A_UART = true;
        d.B_UART = true;
        d.B_LoadVCP = true;
        d.PullDownEnable = true;
        Predicate<FT_EEPROM> dOptions = e -> {
            FT_EEPROM_2232D read = (FT_EEPROM_2232D) e;
            return read.A_UART && read.B_UART && read.A_LoadD2XX && !read.A_HighIO && read.B_LoadVCP
                    && read.PullDownEnable && read.SerNumEnable;
        };
        FT_EEPROM_232R r = new FT_EEPROM_232R();
        r.InvertRXD = true;
        r.CBus0 = 3;
        FT_EEPROM_4232H q = new FT_EEPROM_4232H();
        q.BL_LoadVCP = true;
        q.TPRDRV = 2;
        FT_EEPROM_232H h = new FT_EEPROM_232H();
        h.FIFO = true;
        h.CBus3 = 5;
        FT_EEPROM_X_Series x = new FT_EEPROM_X_Series();
        x.InvertTXD = true;
        x.AD_DriveCurrent = 2;
        // Version 5.00 runs twice with the same image, once with word 10 typed and once erased,
        // and 8.00 runs only with word 12 typed; 2.00 and 4.00 use the base FT_EEPROM and check no
        // extra options.
        Chip[] chips = {
            new Chip("2.00", -1, new FT_EEPROM(), e -> true),
            new Chip("4.00", -1, new FT_EEPROM(), e -> true),
            new Chip("5.00", 10, d, dOptions),
            new Chip("5.00", -1, d, dOptions),
            new Chip("6.00", -1, r, e -> ((FT_EEPROM_232R) e).InvertRXD && ((FT_EEPROM_232R) e).CBus0 == 3),
            new Chip("8.00", 12, q, e -> ((FT_EEPROM_4232H) e).BL_LoadVCP && ((FT_EEPROM_4232H) e).TPRDRV == 2),
            new Chip("9.00", -1, h, e -> ((FT_EEPROM_232H) e).FIFO && ((FT_EEPROM_232H) e).CBus3 == 5),
            new Chip("10.00", -1, x, e -> ((FT_EEPROM_X_Series) e).InvertTXD && ((FT_EEPROM_X_Series) e).AD_DriveCurrent == 2),
        };
        for (Chip chip : chips) {
            // Names such as "5.00 typed" label each assertion and, prefixed with C, give every
            // chip its own serial number, so the two 5.00 chips are opened separately.
            String name = chip.version() + (chip.typeWord() < 0 ? " erased" : " typed");
            FT_Device device = open("C" + name, chip.version(), chip.typeWord());
            // Strings that run past the end of the EEPROM are refused.
            fill(chip.data()).Manufacturer = "M".repeat(200);
            // A refused write returns 1; the fill that follows puts "Maker" back before the write
            // that must return 0.
            assertEquals(name, 1, device.eepromWrite(chip.data()));
            assertEquals(name, 0, device.eepromWrite(fill(chip.data())));

            FT_EEPROM read = device.eepromRead();
            assertEquals(name, chip.data().getClass(), read.getClass());
            assertEquals(name, 0x0403, read.VendorId);
            assertEquals(name, 0x6001, read.ProductId & 0xFFFF);
            assertEquals(name, 500, read.MaxPower);
            assertEquals(name, "Maker", read.Manufacturer);
            assertEquals(name, "Reader", read.Product);
            assertEquals(name, "SN0001", read.SerialNumber);
            // For the 2232D image, A_LoadD2XX must read back true and A_HighIO false even though
            // neither is set here, so those values come from the class defaults or from the codec.
            assertTrue(name, chip.options().test(read));

            // The user area gives back what was written: an odd length, then the whole area.
            byte[] odd = { 0x3C, (byte) 0xA7, 0x00, 0x5E, (byte) 0xF1, 0x29, 0x64 };
            // eepromWriteUserArea returns the number of bytes written, here an odd count of 7.
            assertEquals(name, 7, device.eepromWriteUserArea(odd));
            assertArrayEquals(name, odd, device.eepromReadUserArea(7));
            byte[] whole = new byte[device.eepromGetUserAreaSize()];
            for (int i = 0; i < whole.length; i++) {
                // The pattern wraps to a byte, so i = 7 stores 7 * 37 + 1 = 260, which is 0x04.
                whole[i] = (byte) (i * 37 + 1);
            }
            assertEquals(name, whole.length, device.eepromWriteUserArea(whole));
            assertArrayEquals(name, whole, device.eepromReadUserArea(whole.length));
            // Filling the whole user area leaves the Product string intact.
            assertEquals(name, "Reader", device.eepromRead().Product);

            assertEquals(name, 0, device.eepromErase());
            // An erased chip reads as nothing, or as the blank default where the codec knows one.
            FT_EEPROM erased = device.eepromRead();
            // Only the 4232H and 232H images expect a non-null read with VendorId 0 after erase;
            // for the others the read is null or its VendorId is not 0.
            boolean knowsBlank = chip.data() instanceof FT_EEPROM_4232H || chip.data() instanceof FT_EEPROM_232H;
            assertEquals(name, knowsBlank, erased != null && erased.VendorId == 0);
        }
    }

    // Word 0x3F holds the checksum of words 0 to 0x3E: from 0xAAAA, each word XORed in and the sum
    // rotated left one bit.
    private static int checksum(int[] words)
    {
        // With every word 0, the first step XORs in nothing and rotates 0xAAAA to 0x5555.
        int sum = 0xAAAA;
        for (int i = 0; i < 0x3F; i++) {
            sum ^= words[i];
            // sum >> 15 brings the top bit round to bit 0, and the mask drops the bit shifted past
            // bit 15, so the sum stays a 16-bit word.
            sum = ((sum << 1) | (sum >> 15)) & 0xFFFF;
        }
        return sum;
    }

    @Test
    public void refusesWrongClassAndZeroIdsAndWritesTheChecksum() throws Exception
    {
        FT_Device device = open("R1", "6.00", -1);
        // words is the chip's live EEPROM array, so the assertions below see each write as soon as
        // it is made.
        int[] words = StandInUsbChip.eeprom(usbDevice);
        // The 232R codec takes only an FT_EEPROM_232R, and no id of 0.
        assertEquals(1, device.eepromWrite(fill(new FT_EEPROM())));
        FT_EEPROM data = fill(new FT_EEPROM_232R());
        data.VendorId = 0;
        // A zero vendor or product id is refused with 2, a different code from the 1 for a wrong
        // image class.
        assertEquals(2, device.eepromWrite(data));
        data.VendorId = 0x0403;
        data.ProductId = 0;
        assertEquals(2, device.eepromWrite(data));
        // Word 1 still reads 0xFFFF, so the refused writes left the erased EEPROM untouched; after
        // a good write, this word holds the vendor id.
        assertEquals(0xFFFF, words[1]);

        // An empty string is written as its header alone.
        data.ProductId = 0x6001;
        data.Product = "";
        assertEquals(0, device.eepromWrite(data));
        assertEquals(0x0403, words[1]);
        FT_EEPROM_232R empty = (FT_EEPROM_232R) device.eepromRead();
        assertEquals("", empty.Product);
        assertEquals("Maker", empty.Manufacturer);
        assertEquals("SN0001", empty.SerialNumber);
        data.Product = "Reader";

        byte latency = device.getLatencyTimer();
        assertEquals(0, device.eepromWrite(data));
        assertEquals(latency, device.getLatencyTimer());
        assertEquals(checksum(words), words[0x3F]);

        // A 245R image is programmed through the 245R control, in the same layout.
        FT_EEPROM_245R part245r = (FT_EEPROM_245R) fill(new FT_EEPROM_245R());
        part245r.InvertTXD = true;
        // The 245R image is accepted on the 232R chip and reads back as an FT_EEPROM_232R with
        // InvertTXD set.
        assertEquals(0, device.eepromWrite(part245r));
        assertEquals(checksum(words), words[0x3F]);
        assertTrue(((FT_EEPROM_232R) device.eepromRead()).InvertTXD);

        // A second 232R chip open at the same time keeps its own EEPROM.
        FT_Device second = open("R3", "6.00", -1);
        // usbDevice now refers to the second chip, so these are its words.
        int[] secondWords = StandInUsbChip.eeprom(usbDevice);
        assertEquals(0, second.eepromWrite(data));
        // The snapshot shows that user-area writes on the first device leave the second chip's
        // EEPROM as it was.
        int[] before = secondWords.clone();
        assertTrue(device.eepromGetUserAreaSize() > 0 && second.eepromGetUserAreaSize() > 0);
        assertEquals(2, device.eepromWriteUserArea(new byte[] { 7, 9 }));
        assertArrayEquals(new byte[] { 7, 9 }, device.eepromReadUserArea(2));
        // The 245R control, in the same layout, reads them back alike.
        assertArrayEquals(new byte[] { 7, 9 }, new Ft245rEepromControl(device).readBytes(2));
        assertArrayEquals(before, secondWords);

        // No codec fits a 0x0700 chip, so its EEPROM is refused.
        FT_Device other = open("R2", "7.00", -1);
        // When no codec fits, a read gives null and a write is refused with 1.
        assertNull(other.eepromRead());
        assertEquals(1, other.eepromWrite(fill(new FT_EEPROM())));
    }

    @Test
    public void talksToTheReaderAndListsOnlyPermittedSupportedChips() throws Exception
    {
        StandInReader reader = new StandInReader();
        reader.serialNumber = "S".repeat(40);
        usbDevice = StandInUsbChip.plugIn(context, "U1", 0x0403, 0x6001, "6.00", true, reader);
        StandInUsbChip.plugIn(context, "U2", 0x0403, 0x6015, "10.00", true, null);
        StandInUsbChip.plugIn(context, "U3", 0x0403, 0x6001, "6.00", false, null);
        D2xxManager manager = D2xxManager.getInstance(context);
        manager.setRequestPermission(false);
        // Only one of the three chips plugged in is listed, and U3, plugged in without permission,
        // cannot be opened.
        assertEquals(1, manager.createDeviceInfoList(context));
        assertNull(manager.openBySerialNumber(context, "U3"));
        FT_Device device = manager.openBySerialNumber(context, "U1");
        assertTrue(device.setBaudRate(115200) && device.setFlowControl((short) 0x0100, (byte) 0x0b, (byte) 0x0d));

        // The reply takes two packets; their modem status bytes are not data.
        byte[] line = ".vr\n".getBytes();
        assertEquals(line.length, device.write(line, line.length));
        // getQueueStatus gives the count of data bytes waiting, and one read takes them all.
        byte[] data = new byte[device.getQueueStatus()];
        assertEquals(data.length, device.read(data, data.length));
        // The reply must carry all 40 characters of the serial number set above.
        assertEquals("CS: .vr\r\nSN: " + reader.serialNumber + "\r\nBA: 00:00:00:00:00:00\r\nOK:\r\n", new String(data));

        // The transfers of a device that has gone fail, and it closes.
        StandInUsbChip.unplug(context, usbDevice);
        device.getQueueStatus();
        assertFalse(device.isOpen());
    }
}
