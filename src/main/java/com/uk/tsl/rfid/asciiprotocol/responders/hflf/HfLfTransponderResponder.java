package com.uk.tsl.rfid.asciiprotocol.responders.hflf;

import com.uk.tsl.rfid.asciiprotocol.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

/**
 * Builds HF/LF tag records from header/value lines. A repeated header or an OK or ER line ends the
 * current tag.
 */
public class HfLfTransponderResponder {

    private String identifier;

    private void setIdentifier(String value) {

        identifier = value;
    }

    private String tagTypeDescription;

    private void setTagTypeDescription(String value) {

        tagTypeDescription = value;
    }

    private Date timestamp;

    private void setTimestamp(Date value) {

        timestamp = value;
    }

    private String data;

    private void setData(String value) {

        data = value;
    }

    /**
     * The identity of the tag, as received
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * A description of the type of tag
     */
    public String getTagTypeDescription() {
        return tagTypeDescription;
    }

    /**
     * The time at which the tag was seen. May be null.
     */
    public final Date getTimestamp() {
        return timestamp;
    }

    /**
     * The data read from the tag. May be null.
     */
    public String getData() {
        return data;
    }

    /**
     * May be null; completed tags are then dropped without notice.
     */
    private IHfLfTransponderReceivedDelegate transponderReceivedHandler;

    public IHfLfTransponderReceivedDelegate getTransponderReceivedHandler() {
        return transponderReceivedHandler;
    }

    public void setTransponderReceivedHandler(IHfLfTransponderReceivedDelegate value) {
        transponderReceivedHandler = value;
    }

    public HfLfTransponderResponder() {

        clearLastResponse();
    }

    public final void clearLastResponse() {

        // Empty rather than null, so a later HfLfTransponderData built from it does not fail on a
        // null identifier.
        setIdentifier("");
        setTagTypeDescription(null);
        setData(null);
        // The timestamp is not reset here, so one DT line can apply to several tags in the same
        // response.
        seenHeaders.clear();
    }

    private final HashSet<String> seenHeaders = new HashSet<String>();

    /**
     * @param header
     * @param value
     * @return true if the line was handled
     */
    public final boolean processReceivedLine(String header, String value) {
        boolean handled = false;

        // A header already seen means a new tag has begun, so the previous one is sent first with
        // moreAvailable true.
        if (seenHeaders.contains(header)) {
            transponderComplete(true);
        }

        // OK and ER return false, so the caller can still handle the response terminator.
        if ("OK".equals(header)) {
            // transponder data complete
            transponderComplete(false);
        } else if ("ER".equals(header)) {
            // Transponder error
            transponderComplete(false);
        } else if ("DT".equals(header)) {
            // The timestamp is not remembered as a seen header
            handled = true;
            // A new formatter is made for each call because SimpleDateFormat is not thread-safe.
            final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Constants.COMMAND_LOCALE);
            try {
                setTimestamp(dateFormat.parse(value));
            }
            catch (ParseException e) {
                // An unparseable timestamp clears the old value rather than keeping a stale one.
                setTimestamp(null);
            }
        } else {
            if ("ID".equals(header)) {
                handled = true;
                setIdentifier(value);
            } else if ("TT".equals(header)) {
                handled = true;
                setTagTypeDescription(value);
            } else if ("RM".equals(header) || "DE".equals(header)) {
                handled = true;
                setData(value);
            }

            // Remember which header is in this response
            if (handled) {
                // Only ID, TT, RM and DE are tracked, so a repeat of any of them starts a new tag.
                seenHeaders.add(header);
            }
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
        if (!seenHeaders.isEmpty()) {
            if (transponderReceivedHandler != null) {
				/*
				 * Notify via the event
				 */
                HfLfTransponderData transponderData = new HfLfTransponderData(getIdentifier(), getTagTypeDescription(), getTimestamp(), getData());

                transponderReceivedHandler.transponderReceived(transponderData, moreAvailable);
            }
        }
        // Clearing must come after notification, because the record is built from the current
        // fields.
        clearLastResponse();

        // Only clear down the timestamp when all tags have been completed
        if (!moreAvailable) setTimestamp(null);
    }
}
