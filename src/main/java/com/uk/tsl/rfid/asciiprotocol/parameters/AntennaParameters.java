package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.Constants;

/**
 * Writes and reads the {@link IAntennaParameters} option: -o (output power, in dBm), sent only
 * when it is not negative.
 */
public class AntennaParameters
{
    /**
     * Sets the parameters to their "not specified" defaults
     */
    public static void setDefaultParametersFor(IAntennaParameters parameters)
    {
        parameters.setOutputPower(-1);
    }

    /**
     * Appends the options for the parameters that are specified
     */
    public static void appendToCommandLine(IAntennaParameters parameters, StringBuilder commandLine)
    {
        // Zero is a real power and is sent. Only negative values, such as the default -1, leave
        // the option off.
        if (parameters.getOutputPower() >= 0)
        {
            // For example, 29 gives "-o29".
            commandLine.append(String.format(Constants.COMMAND_LOCALE, "-o%d", parameters.getOutputPower()));
        }
    }

    /**
     * Reads back an echoed option
     *
     * @return true when the option was one of these parameters
     */
    public static boolean parseParameterFor(IAntennaParameters parameters, String parameter)
    {
        if (parameter.startsWith("o"))
        {
            // Any option starting with "o" is taken. "o29" sets 29, and a non-numeric value throws
            // NumberFormatException.
            parameters.setOutputPower(Integer.parseInt(parameter.substring(1).trim()));
            return true;
        }
        return false;
    }
}
