package com.uk.tsl.rfid.asciiprotocol;

import java.util.Locale;

public class Constants {
    // Locale used to format command text
    public static final Locale COMMAND_LOCALE = Locale.US;

    public static final Locale ERROR_LOCALE = Locale.US;

    // Barcode classes
    public static final String BARCODE_ESCAPE_CHARACTER = "\u001B";

}
