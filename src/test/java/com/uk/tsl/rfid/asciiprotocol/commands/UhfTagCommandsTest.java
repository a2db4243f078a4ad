/*
 * Checks two UHF tag commands against a StandInReader loaded with tags, each with an EPC, an RSSI,
 * a PC word and a CRC. Each test connects over Bluetooth, sets options and executes the command.
 * It then checks the exact line sent, the success or error result, and the TransponderData that
 * reached the delegate. The tags and more lists record every delegate call and its more-available
 * flag in order, and start empty because JUnit builds a new instance per test. The permalock test
 * also parses an echoed command line into a new command, then runs write and read passes over the
 * same tags.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.device.StandInConnection;
import com.uk.tsl.rfid.asciiprotocol.enumerations.BlockPermalockMode;
import com.uk.tsl.rfid.asciiprotocol.enumerations.Databank;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QAlgorithm;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySelect;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySession;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SelectAction;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SelectTarget;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TransponderAccessErrorCode;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TransponderBackscatterErrorCode;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;
import com.uk.tsl.stubs.StandInReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UhfTagCommandsTest
{
    private final List<TransponderData> tags = new ArrayList<>();
    private final List<Boolean> more = new ArrayList<>();

    /**
     * The last line the reader received, which is the line of the command just executed.
     */
    private static String lastLine(StandInReader standIn)
    {
        return standIn.receivedLines.get(standIn.receivedLines.size() - 1);
    }

    @Test
    public void findTagSendsItsOptionsAndReportsEachTag() throws Exception
    {
        StandInReader standIn = new StandInReader();
        // Only the first and third EPCs start with E2, the select data set below, so the middle
        // tag is never reported.
        standIn.tags.add(new StandInReader.Tag("E2001111", -61, 0x3000, 0x1234));
        standIn.tags.add(new StandInReader.Tag("3000AAAA", -50, 0x3000, 0x5678));
        standIn.tags.add(new StandInReader.Tag("E2002222", -72, 0x3000, 0x9ABC));
        AsciiCommander commander = StandInConnection.connectOverBluetooth(standIn);

        FindTagCommand find = FindTagCommand.synchronousCommand();
        find.setOutputPower(25);
        find.setIncludeDateTime(TriState.YES);
        find.setUseAlert(TriState.NO);
        find.setSelectBank(Databank.ELECTRONIC_PRODUCT_CODE);
        find.setSelectData("E2");
        // Offsets go out as four hex digits and lengths as two: 0x20 becomes so0020 and 8 becomes
        // sl08.
        find.setSelectOffset(0x20);
        find.setSelectLength(8);
        find.setIncludeTransponderRssi(TriState.YES);
        find.setUseVariableToneFrequency(TriState.YES);
        // The first sound threshold is written as t1 followed by its value, giving t130.
        find.setSoundPercentageThresholdOne(30);
        find.setTransponderReceivedDelegate((tag, moreAvailable) -> { tags.add(tag); more.add(moreAvailable); });
        commander.executeCommand(find);

        // The expected line fixes the option order; the permalock test below shows that this order
        // does not follow the order of the setter calls.
        assertEquals(".ft-o25-dtyes-alno-sbepc-sdE2-so0020-sl08-ryes-toyes-t130", lastLine(standIn));
        assertTrue(find.isSuccessful());
        assertEquals(2, tags.size());
        assertEquals("E2001111", tags.get(0).getEpc());
        assertEquals(Integer.valueOf(-61), tags.get(0).getRssi());
        assertEquals("E2002222", tags.get(1).getEpc());
        assertEquals(Integer.valueOf(-72), tags.get(1).getRssi());
        // The timestamp comes from the reader's dateTime text, parsed here with the same pattern
        // so it can be compared as a Date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(standIn.dateTime), tags.get(1).getTimestamp());
        // PC was not requested, so the tag's PC stays null even though the reader holds one.
        assertNull(tags.get(0).getPc());
        // With two tags, the flag is true for the first and false for the last.
        assertEquals(List.of(true, false), more);
        standIn.unplug();
    }

    @Test
    public void blockPermalockSendsItsOptionsAndReportsTagsWithTheirErrors() throws Exception
    {
        StandInReader standIn = new StandInReader();
        standIn.tags.add(new StandInReader.Tag("E2001111", -61, 0x3000, 0x1234));
        StandInReader.Tag locked = new StandInReader.Tag("E2002222", -72, 0x3400, 0x9ABC);
        // Setting error codes on this tag makes its access fail, but the reader still reports it.
        locked.accessError = "04";
        locked.backscatterError = "04";
        standIn.tags.add(locked);
        AsciiCommander commander = StandInConnection.connectOverBluetooth(standIn);

        BlockPermalockTransponderCommand permalock = BlockPermalockTransponderCommand.synchronousCommand();
        permalock.setMode(BlockPermalockMode.WRITE);
        permalock.setOffset(2);
        permalock.setLength(1);
        // The mask bytes go out as hex, giving dmC000.
        permalock.setMask(new byte[] { (byte) 0xC0, 0x00 });
        permalock.setAccessPassword("0000ABCD");
        permalock.setIncludeChecksum(TriState.YES);
        permalock.setIncludeIndex(TriState.YES);
        permalock.setIncludePC(TriState.YES);
        permalock.setIncludeTransponderRssi(TriState.YES);
        permalock.setIncludeDateTime(TriState.NO);
        permalock.setUseAlert(TriState.YES);
        permalock.setOutputPower(20);
        // QuerySelect.ALL gives qlall, SESSION_1 gives qss1, this select action gives sa4 and
        // target SELECTED gives sfsl, as the expected line shows.
        permalock.setQuerySelect(QuerySelect.ALL);
        permalock.setQuerySession(QuerySession.SESSION_1);
        permalock.setQAlgorithm(QAlgorithm.DYNAMIC);
        permalock.setQValue(4);
        permalock.setSelectAction(SelectAction.DEASSERT_SET_NOT_ASSERT_SET);
        permalock.setSelectTarget(SelectTarget.SELECTED);
        permalock.setSelectData("E2");
        permalock.setTransponderReceivedDelegate((tag, moreAvailable) -> { tags.add(tag); more.add(moreAvailable); });
        commander.executeCommand(permalock);

        // The alert and the Q algorithm are not offered by .bp
        String line = ".bp-ap0000ABCD-icyes-ixyes-pcyes-ryes-dtno-o20-qlall-qss1-qv4-sa4-sfsl-sdE2-mwr-do0002-dl01-dmC000";
        // The command sets its own option order: the access password leads, and mode, offset,
        // length and mask come last, though those setters were called first.
        assertEquals(line, lastLine(standIn));
        // A failed tag ends the reply in ER:, after every tag has been reported
        assertFalse(permalock.isSuccessful());
        // The error code is the ER: code as text.
        assertEquals("006", permalock.getErrorCode());
        assertEquals(List.of(true, false), more);
        TransponderData first = tags.get(0), second = tags.get(1);
        assertEquals("E2001111", first.getEpc());
        // Indexes count from 1 in reporting order.
        assertEquals(Integer.valueOf(1), first.getIndex());
        // With the checksum requested, getCrc holds the tag's CRC word, 0x1234 here.
        assertEquals(Integer.valueOf(0x1234), first.getCrc());
        assertNull(first.getAccessErrorCode());
        assertEquals(Integer.valueOf(0x3400), second.getPc());
        assertEquals(Integer.valueOf(2), second.getIndex());
        assertEquals(Integer.valueOf(-72), second.getRssi());
        // The reader's 04 in each error field maps to these two enum values.
        assertEquals(TransponderAccessErrorCode.ACCESS_PASSWORD_INCORRECT, second.getAccessErrorCode());
        assertEquals(TransponderBackscatterErrorCode.MEMORY_LOCKED, second.getBackscatterErrorCode());

        // Each group reads its echoed options back, the mode too
        BlockPermalockTransponderCommand echo = new BlockPermalockTransponderCommand();
        // A plain constructor is enough for parsing. The first line of the earlier response is its
        // echoed command line; six options are appended, and true is passed as the more flag.
        echo.processReceivedLine(permalock.getResponse().split("\n")[0] + "-qadyn-alyes-sbtid-so0020-sl08-p", true);
        assertEquals(BlockPermalockMode.WRITE, echo.getMode());
        assertEquals(2, echo.getOffset());
        assertEquals("0000ABCD", echo.getAccessPassword());
        assertEquals(TriState.YES, echo.getIncludePC());
        // Neither alert nor Q algorithm was sent, so these values come from the appended alyes and
        // qadyn.
        assertEquals(TriState.YES, echo.getUseAlert());
        assertEquals(20, echo.getOutputPower());
        assertEquals(QuerySession.SESSION_1, echo.getQuerySession());
        assertEquals(QAlgorithm.DYNAMIC, echo.getQAlgorithm());
        assertEquals(4, echo.getQValue());
        assertEquals(SelectTarget.SELECTED, echo.getSelectTarget());
        // sbtid selects the TID bank, and so0020 gives 0x20.
        assertEquals(Databank.TRANSPONDER_IDENTIFIER, echo.getSelectBank());
        assertEquals(0x20, echo.getSelectOffset());
        // The trailing -p sets read parameters.
        assertEquals(TriState.YES, echo.getReadParameters());

        // A write of permalock bits, then a read of the state, gives each tag's bits
        locked.accessError = locked.backscatterError = null;
        // With the errors cleared, both tags take this second write, mask 000F at the same offset
        // 2.
        permalock.setMask(new byte[] { 0x00, 0x0F });
        commander.executeCommand(permalock);
        permalock.setMode(BlockPermalockMode.READ);
        permalock.setOffset(1);
        permalock.setLength(2);
        // Read mode takes no mask; with it cleared, the line ends at offset and length, with no dm
        // option.
        permalock.setMask(null);
        // Cleared so that indexes 0 and 1 hold this read's tags.
        tags.clear();
        commander.executeCommand(permalock);
        assertTrue(lastLine(standIn).endsWith("-mrd-do0001-dl02"));
        // Two words read from offset 1 give four bytes. Word 1 is 0000, and word 2 holds C000 from
        // the first write plus 000F from the second, which is C00F.
        assertArrayEquals(new byte[] { 0, 0, (byte) 0xC0, 0x0F }, tags.get(0).getReadData());
        // The second tag failed the first write, so its word 2 holds only 000F.
        assertArrayEquals(new byte[] { 0, 0, 0, 0x0F }, tags.get(1).getReadData());
        standIn.unplug();
    }
}
