package com.uk.tsl.rfid.asciiprotocol.responders;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TransponderAccessErrorCode;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TransponderBackscatterErrorCode;
import com.uk.tsl.utils.HexEncoding;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

/**
 * Builds UHF tag records from header/value lines: EP (EPC, hexadecimal), RI (RSSI), IX (index),
 * PC (PC word), CR (checksum), the last three hexadecimal, RD (the tag's data, hexadecimal),
 * EA (access error code) and EB (backscatter error code), with the date and time of a DT line.
 * A repeated header ends the current tag; the command ends the last one when its response finishes.
 */
public class TransponderResponder {

    private String epc;
    private Integer rssi;
    private Integer index;
    private Integer pc;
    private Integer crc;
    private byte[] readData;
    private TransponderAccessErrorCode accessErrorCode;
    private TransponderBackscatterErrorCode backscatterErrorCode;
    private Date timestamp;

    /**
     * May be null; completed tags are then dropped without notice.
     */
    private ITransponderReceivedDelegate transponderReceivedHandler;

    public void setTransponderReceivedHandler(ITransponderReceivedDelegate value) {
        transponderReceivedHandler = value;
    }

    public TransponderResponder() {

        // Field initializers run before this body, so seenHeaders already exists when it is
        // cleared here, even though it is declared further down.
        clearLastResponse();
    }

    public final void clearLastResponse() {

        epc = null;
        rssi = null;
        index = null;
        pc = null;
        crc = null;
        readData = null;
        // Tags with no EA or EB line report NOT_SPECIFIED rather than null.
        accessErrorCode = TransponderAccessErrorCode.NOT_SPECIFIED;
        backscatterErrorCode = TransponderBackscatterErrorCode.NOT_SPECIFIED;
        // The timestamp is not reset here, so one DT line can apply to several tags in the same
        // response.
        seenHeaders.clear();
    }

    /**
     * Headers recorded for the tag being built; an empty set means no tag is in progress.
     */
    private final HashSet<String> seenHeaders = new HashSet<String>();

    /**
     * @param header
     * @param value
     * @return true if the line was handled
     */
    public final boolean processReceivedLine(String header, String value) {
        boolean handled = true;

        // A header already seen means a new tag has begun, so the previous one is sent first with
        // moreAvailable true.
        if (seenHeaders.contains(header)) {
            // If the new value then fails to parse, the exception propagates after the previous
            // tag has already been sent and cleared.
            transponderComplete(true);
        }

        if ("DT".equals(header)) {
            // The timestamp is not remembered as a seen header
            final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Constants.COMMAND_LOCALE);
            try {
                timestamp = dateFormat.parse(value);
            }
            catch (ParseException e) {
                // An unreadable date leaves the following tags without a timestamp; the line still
                // counts as handled.
                timestamp = null;
            }
            return true;
        } else if ("EP".equals(header)) {
            epc = value;
        } else if ("RI".equals(header)) {
            rssi = Integer.parseInt(value);
        } else if ("IX".equals(header)) {
            // IX, PC and CR are hexadecimal, so "1F" gives 31; RI alone is decimal. Text that does
            // not parse throws NumberFormatException out of this method, and the header is not
            // recorded.
            index = Integer.parseInt(value, 16);
        } else if ("PC".equals(header)) {
            pc = Integer.parseInt(value, 16);
        } else if ("CR".equals(header)) {
            crc = Integer.parseInt(value, 16);
        } else if ("RD".equals(header)) {
            // Odd-length or non-hexadecimal data throws IllegalArgumentException.
            readData = HexEncoding.stringToBytes(value);
        } else if ("EA".equals(header)) {
            accessErrorCode = TransponderAccessErrorCode.Parse(value);
        } else if ("EB".equals(header)) {
            backscatterErrorCode = TransponderBackscatterErrorCode.Parse(value);
        } else {
            handled = false;
        }

        // Remember which header is in this tag
        if (handled) {
            seenHeaders.add(header);
        }
        return handled;
    }

    /**
     * Notify the current data receiver that the tag is complete and reset to start a new data set
     *
     * @param moreAvailable True if the complete transponder was forced by receiving a previously seen header
     */
    public final void transponderComplete(boolean moreAvailable) {
        // With no headers seen there is no tag to report; the state is still reset.
        if (!seenHeaders.isEmpty() && transponderReceivedHandler != null) {
            transponderReceivedHandler.transponderReceived(new TransponderData(crc, epc, index, false, false, pc,
                    readData, rssi, timestamp, accessErrorCode, backscatterErrorCode, null,
                    TransponderData.NO_WORDS_WRITTEN), moreAvailable);
        }
        // Clearing must come after notification, because the record is built from the current
        // fields.
        clearLastResponse();

        // Only clear down the timestamp when all tags have been completed
        if (!moreAvailable) timestamp = null;
    }
}
