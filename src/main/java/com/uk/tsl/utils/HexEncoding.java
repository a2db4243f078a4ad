package com.uk.tsl.utils;

/**
 * Converts between bytes and hexadecimal text with no separators
 */
public class HexEncoding
{
    /**
     * @return the bytes as upper-case hexadecimal digits, two per byte
     */
    public static String bytesToString(byte[] bytes)
    {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
        {
            // Masking gives the unsigned value, so byte -89 prints as "A7".
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * @param text hexadecimal digits of either case, two per byte
     * @return the bytes
     * @throws IllegalArgumentException when the text has an odd length or a character that is not a hexadecimal digit
     */
    public static byte[] stringToBytes(String text)
    {
        // Empty text gives an empty array; null text throws NullPointerException here.
        if (text.length() % 2 != 0)
        {
            throw new IllegalArgumentException("Hex text must have an even number of digits: " + text);
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
            {
                throw new IllegalArgumentException("Not hexadecimal: " + text);
            }
            // For "a7": high is 10, low is 7, and (10 << 4) | 7 = 167, stored as byte -89. Digits
            // of either case are accepted.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
