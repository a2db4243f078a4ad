package com.uk.tsl.barcodeconfiguration;

/**
 * The reader memory that a setting is written to
 */
public enum ReaderMemory
{
    /** Kept until the reader is reset; a save is then required to keep it */
    Temporary,
    /** Kept across resets */
    Permanent
}
