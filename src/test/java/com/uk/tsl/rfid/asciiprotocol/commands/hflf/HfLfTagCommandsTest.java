/*
 * Checks the HF/LF tag commands against a StandInReader. Its hfLfTags map holds tag identities
 * with their type names, and hfLfBlocks and hfLfKey give block data and the key it accepts.
 * Commands go through run, which installs a delegate that collects each HfLfTransponderData with
 * its more-available flag, then executes the command. Tests compare the last line sent and the
 * collected tags. Reader setup happens before connecting or between commands, and the After hook
 * unplugs the reader after every test.
 */
package com.uk.tsl.rfid.asciiprotocol.commands.hflf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.device.StandInConnection;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.hflf.HfLfTransponderData;
import com.uk.tsl.stubs.StandInReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HfLfTagCommandsTest
{
    private final StandInReader standIn = new StandInReader();
    /**
     * Copy-on-write lists allow appends from the delegate while the test reads them.
     */
    private final List<HfLfTransponderData> tags = new CopyOnWriteArrayList<>();
    private final List<Boolean> more = new CopyOnWriteArrayList<>();

    @After
    public void unplug()
    {
        standIn.unplug();
    }

    private AsciiCommander connectWithTag() throws Exception
    {
        // When inventory asks for the tag type, the identity's first byte, 04, is reported as that
        // type.
        standIn.hfLfTags.put("04A1B2C3D4", "ISO14443A");
        return StandInConnection.connectOverBluetooth(standIn);
    }

    private void run(AsciiCommander commander, TagCommandBase command)
    {
        // Each call installs a fresh delegate on the command, so a command reused through run
        // still adds to the same lists.
        command.setTransponderReceivedDelegate((tag, moreAvailable) -> { tags.add(tag); more.add(moreAvailable); });
        commander.executeCommand(command);
    }

    private String lastSent()
    {
        return standIn.receivedLines.get(standIn.receivedLines.size() - 1);
    }

    @Test
    public void inventoryReportsEachTagToTheDelegate() throws Exception
    {
        AsciiCommander commander = connectWithTag();
        InventoryTagCommand inventory = InventoryTagCommand.synchronousCommand();
        inventory.setIncludeTagType(TriState.YES);
        inventory.setSearchForMultipleIso14443ATags(TriState.YES);
        inventory.setDecoderType(DecoderType.OFF);
        inventory.setIncludeDateTime(TriState.YES);
        run(commander, inventory);
        // The options go out in the command's own order, dt first, not in the order of the setter
        // calls.
        assertEquals(".it-dtyes-ttyes-smyes-deoff", lastSent());
        assertTrue(inventory.isSuccessful());
        assertEquals(1, tags.size());
        assertEquals("04", tags.get(0).getTagType());
        // With the type byte split off, the identity holds the remaining four bytes.
        assertEquals("A1B2C3D4", tags.get(0).getHexIdentity());
        assertEquals("ISO14443A", tags.get(0).getTagTypeDescription());
        assertNotNull(tags.get(0).getTimestamp());
    }

    @Test
    public void readSendsBlockKeyAndFormatAndReportsTheData() throws Exception
    {
        standIn.hfLfBlocks.put(8, "41424344");
        standIn.hfLfBlocks.put(9, "45464748");
        // The reader accepts key b, which matches MifareKey.B below.
        standIn.hfLfKey = "b";
        AsciiCommander commander = connectWithTag();
        ReadTagCommand read = ReadTagCommand.synchronousCommand();
        read.setAccessKey(MifareKey.B);
        read.setAccessSector(2);
        read.setOffset(8);
        read.setNumberOfBlocks(2);
        read.setDataFormat(FormatType.ASCII);
        run(commander, read);
        // Sector 2 becomes as02, offset 8 becomes do0008, two blocks become dl02, and ASCII format
        // becomes tdasc.
        assertEquals(".rt-akb-as02-do0008-dl02-tdasc", lastSent());
        assertTrue(read.isSuccessful());
        // Read reports the full identity with its type byte, unlike inventory with tag type on.
        assertEquals("04A1B2C3D4", tags.get(0).getHexIdentity());
        // Blocks 8 and 9 come back joined and shown as text in ASCII format.
        assertEquals("ABCDEFGH", tags.get(0).getData());
    }

    @Test
    public void passThroughSendsHexAndReturnsTheReplyBytes() throws Exception
    {
        standIn.hfLfBlocks.put(4, "0102A0FF");
        AsciiCommander commander = connectWithTag();
        RfPassThroughCommand passThrough = RfPassThroughCommand.synchronousCommand();
        passThrough.setCommandData(new byte[] { 0x30, 0x04 });
        commander.executeCommand(passThrough);
        // The command bytes go out as hex after the > prefix, not after the dot used by the other
        // commands.
        assertEquals(">3004", lastSent());
        // The reply bytes are the hex of block 4 set above: 01 02 A0 FF.
        assertArrayEquals(new byte[] { 1, 2, (byte) 0xA0, (byte) 0xFF }, passThrough.getResponseData());
    }

    @Test
    public void severalTagsErrorRepliesAndMifareSectors() throws Exception
    {
        AsciiCommander commander = connectWithTag();
        standIn.hfLfTags.put("E0C3D4", "ISO15693");
        // With key a set here, the B key below is refused.
        standIn.hfLfKey = "a";
        InventoryTagCommand inventory = InventoryTagCommand.synchronousCommand();
        inventory.setIncludeTagType(TriState.YES);
        run(commander, inventory);
        assertEquals("A1B2C3D4", tags.get(0).getHexIdentity());
        // The second identity, E0C3D4, is split the same way, giving type E0.
        assertEquals("E0", tags.get(1).getTagType());
        assertEquals(List.of(true, false), more);

        // A refused key: the tag seen before ER: still reaches the delegate, without data
        tags.clear();
        ReadTagCommand read = ReadTagCommand.synchronousCommand();
        read.setAccessKey(MifareKey.B);
        run(commander, read);
        assertFalse(read.isSuccessful());
        assertEquals("006", read.getErrorCode());
        assertEquals("04A1B2C3D4", tags.get(0).getHexIdentity());
        // The read failed, so the tag arrives without data.
        assertNull(tags.get(0).getData());

        // No tag in the field
        tags.clear();
        standIn.hfLfTags.clear();
        run(commander, inventory);
        // An empty field ends in code 005, and no tag is collected.
        assertEquals("005", inventory.getErrorCode());
        assertTrue(tags.isEmpty());

        // Blocks 0 to 127 fall in four-block sectors, so block 127 is in sector 31; from 128 on,
        // sector 32 covers blocks 128 to 143, and block 144 starts sector 33.
        assertEquals(31, MifareUtilities.SectorFromBlockOffset(127));
        assertEquals(32, MifareUtilities.SectorFromBlockOffset(143));
        assertEquals(33, MifareUtilities.SectorFromBlockOffset(144));
    }
}
