package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

/**
 * Writes and reads the {@link ITransponderParameters} options: -ap (access password), -ic (include
 * checksum), -ix (include index), -pc (include PC) and -r (include RSSI), each sent only when
 * specified.
 */
public class TransponderParameters
{
    /**
     * Sets the parameters to their "not specified" defaults
     */
    public static void setDefaultParametersFor(ITransponderParameters parameters)
    {
        parameters.setAccessPassword(null);
        parameters.setIncludeChecksum(TriState.NOT_SPECIFIED);
        parameters.setIncludeIndex(TriState.NOT_SPECIFIED);
        parameters.setIncludePC(TriState.NOT_SPECIFIED);
        parameters.setIncludeTransponderRssi(TriState.NOT_SPECIFIED);
    }

    /**
     * Appends the options for the parameters that are specified
     */
    public static void appendToCommandLine(ITransponderParameters parameters, StringBuilder commandLine)
    {
        // Only null leaves the password unsent. An empty string writes a bare "-ap".
        if (parameters.getAccessPassword() != null)
        {
            commandLine.append("-ap").append(parameters.getAccessPassword());
        }
        append(commandLine, "-ic", parameters.getIncludeChecksum());
        append(commandLine, "-ix", parameters.getIncludeIndex());
        append(commandLine, "-pc", parameters.getIncludePC());
        // The options are always written in the order -ic, -ix, -pc, -r.
        append(commandLine, "-r", parameters.getIncludeTransponderRssi());
    }

    /**
     * NO is sent as well, for example "-icno". Only NOT_SPECIFIED is skipped.
     */
    private static void append(StringBuilder commandLine, String option, TriState value)
    {
        if (value != TriState.NOT_SPECIFIED)
        {
            commandLine.append(option).append(value.getArgument());
        }
    }

    /**
     * Reads back an echoed option
     *
     * @return true when the option was one of these parameters
     */
    public static boolean parseParameterFor(ITransponderParameters parameters, String parameter)
    {
        if (parameter.startsWith("ap"))
        {
            // The password is kept as text after trimming, with no length or digit check.
            parameters.setAccessPassword(parameter.substring(2).trim());
        }
        else if (parameter.startsWith("ic"))
        {
            parameters.setIncludeChecksum(TriState.Parse(parameter.substring(2)));
        }
        else if (parameter.startsWith("ix"))
        {
            parameters.setIncludeIndex(TriState.Parse(parameter.substring(2)));
        }
        else if (parameter.startsWith("pc"))
        {
            parameters.setIncludePC(TriState.Parse(parameter.substring(2)));
        }
        else if (parameter.startsWith("r"))
        {
            // The option is "-r", so only one character is stripped. "ryes" gives YES and a bare
            // "r" gives NOT_SPECIFIED.
            parameters.setIncludeTransponderRssi(TriState.Parse(parameter.substring(1)));
        }
        else
        {
            return false;
        }
        return true;
    }
}
