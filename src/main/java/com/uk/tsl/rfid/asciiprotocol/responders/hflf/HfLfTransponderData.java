package com.uk.tsl.rfid.asciiprotocol.responders.hflf;

import java.util.Date;

/**
 * Holds one HF/LF tag read. It is read-only after construction because every setter is private.
 */
public class HfLfTransponderData {

    private String hexIdentity;

    private void setHexIdentity(String value) {

        hexIdentity = value;
    }

    private String tagType;

    private void setTagType(String value) {

        tagType = value;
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
     * Create an instance with the identity, type description and timestamp
     */
    public HfLfTransponderData(String identifier, String tagTypeDescription, Date timestamp) {

        // The tag type and hex identity are split out only when a type description is present.
        populate(identifier, tagTypeDescription, timestamp);
    }

    /**
     * Create an instance with the identity, type description, timestamp and data
     */
    public HfLfTransponderData(String identifier, String tagTypeDescription, Date timestamp, String data) {
        populate(identifier, tagTypeDescription, timestamp);
        setData(data);
    }

    /**
     * With a description, the first two characters of identifier are the tag type and the rest is
     * the hex identity. For example, "04A1B2" gives type "04" and identity "A1B2". Without a
     * description, the whole identifier is the identity and the tag type stays null. An identifier
     * shorter than two characters throws when a description is given.
     */
    private void populate(String identifier, String tagTypeDescription, Date timestamp) {
        if (null != tagTypeDescription) {
            setTagType(identifier.substring(0, 2));
            setHexIdentity(identifier.substring(2));
            setTagTypeDescription(tagTypeDescription);
        } else {
            setHexIdentity(identifier);
        }

        setTimestamp(timestamp);
    }

    /**
     * The identity of the tag in hexadecimal
     */
    public String getHexIdentity() {
        return hexIdentity;
    }

    /**
     * The type of tag
     */
    public String getTagType() {
        return tagType;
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

}
