/*
 * Holds the values reported for a single RFID transponder response: its identity and protocol
 * words, signal readings, error codes, tag memory read from it and the outcome of write, kill and
 * lock operations. The two shorter constructors pass their arguments to the full one, which stores
 * each value through a private setter. Because every setter is private, an instance can't be
 * changed once built, and the public getters are final. The byte arrays are kept and returned as
 * the same references that were passed in, with no copy made.
 */
package com.uk.tsl.rfid.asciiprotocol.responders;

import com.uk.tsl.rfid.asciiprotocol.enumerations.TransponderAccessErrorCode;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TransponderBackscatterErrorCode;

import java.util.Date;

/**
 * A container class for RFID tag data
 */
public class TransponderData {

    /**
     * Returned when no words were written to the transponder
     */
    public static final int NO_WORDS_WRITTEN = -1;
    /**
     * The explicit null initializer runs before any constructor body, so a timestamp passed to the
     * full constructor replaces it.
     */
    private java.util.Date timestamp = null;
    private TransponderAccessErrorCode accessErrorCode;
    private TransponderBackscatterErrorCode backscatterErrorCode;
    private byte[] tidData;
    /**
     * Stays 0 in an instance built with the empty constructor, because only the full constructor
     * assigns it.
     */
    private int wordsWritten;
    /**
     * Phase and channel frequency are boxed Integer values, so null can stand for "not reported",
     * which is what both shorter constructors pass.
     */
    private Integer phase;
    private Integer channelFrequency;
    /**
     * Only the full constructor sets this. The shorter constructors pass false, and the empty
     * constructor leaves the default false.
     */
    private boolean isDuplicate;

    public TransponderData(final Integer crc, final String epc, final Integer index,
            boolean didKill, boolean didLock, final Integer pc, final byte[] readData, final Integer rssi,
            final java.util.Date timestamp, final TransponderAccessErrorCode accessErrorCode,
            final TransponderBackscatterErrorCode backscatterErrorCode, byte[] tidData, int wordsWritten) {
        // Passes null for QT and -1 for the RSSI percentage, which is autoboxed to an Integer and
        // is therefore not null.
        this(crc, epc, index, didKill, didLock, pc, null, readData, rssi, -1, timestamp, accessErrorCode, backscatterErrorCode, tidData, wordsWritten, null, null, false);
    }

    public TransponderData(final Integer crc, final String epc, final Integer index,
            boolean didKill, boolean didLock, final Integer pc, final Integer qt, final byte[] readData, final Integer rssi,
            final java.util.Date timestamp, final TransponderAccessErrorCode accessErrorCode,
            final TransponderBackscatterErrorCode backscatterErrorCode, byte[] tidData, int wordsWritten) {
        // Same as the constructor above, except that the caller's QT value is kept rather than set
        // to null.
        this(crc, epc, index, didKill, didLock, pc, qt, readData, rssi, -1, timestamp, accessErrorCode, backscatterErrorCode, tidData, wordsWritten, null, null, false);
    }

    /**
     * Every other constructor that takes arguments ends up here, so a new field must be added to
     * this parameter list and to both delegating calls.
     */
    public TransponderData(final Integer crc, final String epc, final Integer index,
                           boolean didKill, boolean didLock, final Integer pc, final Integer qt, final byte[] readData, final Integer rssi,
                           final Integer rssiPercent, final java.util.Date timestamp, final TransponderAccessErrorCode accessErrorCode,
                           final TransponderBackscatterErrorCode backscatterErrorCode, byte[] tidData, int wordsWritten,
                           Integer phase, Integer channelFrequency, boolean isDuplicate) {
        // Each setter writes only its own field, so the order of these calls doesn't affect the
        // result.
        setCrc(crc);
        setEpc(epc);
        setIndex(index);
        setDidKill(didKill);
        setDidLock(didLock);
        setPc(pc);
        setQt(qt);
        setReadData(readData);
        setRssi(rssi);
        setRssiPercent(rssiPercent);
        setTimestamp(timestamp);
        setAccessErrorCode(accessErrorCode);
        setBackscatterErrorCode(backscatterErrorCode);
        setTidData(tidData);
        setWordsWritten(wordsWritten);
        setPhase(phase);
        setChannelFrequency(channelFrequency);
        setIsDuplicate(isDuplicate);
    }

    /**
     * An empty instance
     */
    public TransponderData() {
    }

    /**
     * Private, so these setters can only be called from within this class, and values can't be
     * changed after construction.
     */
    private void setCrc(final Integer crc) {
        this.crc = crc;
    }

    private void setEpc(final String epc) {
        this.epc = epc;
    }

    private void setIndex(final Integer index) {
        this.index = index;
    }

    private void setDidKill(boolean didKill) {
        this.didKill = didKill;
    }

    private void setDidLock(boolean didLock) {
        this.didLock = didLock;
    }

    private void setPc(final Integer pc) {
        this.pc = pc;
    }

    private void setQt(final Integer qt) {
        this.qt = qt;
    }

    private void setReadData(final byte[] readData) {
        this.readData = readData;
    }

    private void setRssi(final Integer rssi) {
        this.rssi = rssi;
    }

    private void setRssiPercent(final Integer rssiPercent) {
        this.rssiPercent = rssiPercent;
    }

    private void setTimestamp(final java.util.Date timestamp) {
        this.timestamp = timestamp;
    }

    private void setAccessErrorCode(final TransponderAccessErrorCode accessErrorCode) {
        this.accessErrorCode = accessErrorCode;
    }

    private void setBackscatterErrorCode(final TransponderBackscatterErrorCode backscatterErrorCode) {
        this.backscatterErrorCode = backscatterErrorCode;
    }

    private void setTidData(byte[] tidData) {
        this.tidData = tidData;
    }

    private void setWordsWritten(int wordsWritten) {
        this.wordsWritten = wordsWritten;
    }

    private void setPhase(Integer phase) {
        this.phase = phase;
    }

    private void setChannelFrequency(Integer channelFrequency) {
        this.channelFrequency = channelFrequency;
    }

    private void setIsDuplicate(boolean isDuplicate) {
        this.isDuplicate = isDuplicate;
    }

    /**
     * Declared after the constructors. This is harmless, because Java sets up the object's fields
     * before any constructor body runs.
     */
    private Integer crc;

    public final Integer getCrc() {
        return crc;
    }

    private String epc;

    public final String getEpc() {
        return epc;
    }

    private Integer index;

    public final Integer getIndex() {
        return index;
    }

    private boolean didKill;

    /**
     * The kill and lock outcomes come from plain booleans, so an instance built with the empty
     * constructor reports false for both.
     */
    public final boolean didKill() {
        return didKill;
    }

    private boolean didLock;

    public final boolean didLock() {
        return didLock;
    }

    private Integer pc;

    public final Integer getPc() {
        return pc;
    }

    private Integer qt;

    public final Integer getQt() {
        return qt;
    }

    private byte[] readData;

    /**
     * Returns the stored array itself, so a change the caller makes to its contents is seen by
     * every other holder of this instance.
     */
    public final byte[] getReadData() {
        return readData;
    }

    private Integer rssi;

    public final Integer getRssi() {
        return rssi;
    }

    private Integer rssiPercent;

    /**
     * After either of the shorter constructors this returns -1 rather than null.
     */
    public final Integer getRssiPercent() {
        return rssiPercent;
    }

    public final java.util.Date getTimestamp() {
        return timestamp;
    }

    public final TransponderAccessErrorCode getAccessErrorCode() {
        return accessErrorCode;
    }

    public final TransponderBackscatterErrorCode getBackscatterErrorCode() {
        return backscatterErrorCode;
    }

    public final byte[] getTidData() {
        return tidData;
    }

    /**
     * NO_WORDS_WRITTEN is returned only when a caller passed that value to a constructor, because
     * no code here derives it.
     */
    public final int getWordsWritten() {
        return wordsWritten;
    }

    public final Integer getPhase() {
        return phase;
    }

    public final Integer getChannelFrequency() {
        return channelFrequency;
    }

    /**
     * Reports the flag given to the full constructor, and false otherwise.
     */
    public final boolean isDuplicate() {
        return isDuplicate;
    }
}
