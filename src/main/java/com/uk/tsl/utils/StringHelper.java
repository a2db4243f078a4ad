package com.uk.tsl.utils;

/**
 * String utilities
 */
public class StringHelper
{
    /**
     * @return true when the string is null or has no characters
     */
    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    /**
     * Parses a decimal integer
     *
     * @param value the text to parse
     * @return the integer, or null when the text is null or not a number
     */
    public static Integer parseInteger(String value)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            // Surrounding whitespace is ignored, so " 42 " gives 42; text outside the int range
            // also gives null.
            return Integer.valueOf(value.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
