package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

/**
 * Writes and reads the {@link IResponseParameters} options: -dt (include date and time) and -al
 * (use alert), each sent only when specified.
 */
public class ResponseParameters
{
    /**
     * Sets the parameters to their "not specified" defaults
     */
    public static void setDefaultParametersFor(IResponseParameters parameters)
    {
        parameters.setIncludeDateTime(TriState.NOT_SPECIFIED);
        parameters.setUseAlert(TriState.NOT_SPECIFIED);
    }

    /**
     * Appends the options for the parameters that are specified
     *
     * @param offersAlert true when the command offers the alert option; otherwise UseAlert is not sent
     */
    public static void appendToCommandLine(IResponseParameters parameters, StringBuilder commandLine, boolean offersAlert)
    {
        // NO is sent as well, as "-dtno". Only NOT_SPECIFIED leaves the option off.
        if (parameters.getIncludeDateTime() != TriState.NOT_SPECIFIED)
        {
            commandLine.append("-dt").append(parameters.getIncludeDateTime().getArgument());
        }
        // When the command does not offer the alert, a set UseAlert is dropped silently.
        if (offersAlert && parameters.getUseAlert() != TriState.NOT_SPECIFIED)
        {
            commandLine.append("-al").append(parameters.getUseAlert().getArgument());
        }
    }

    /**
     * Reads back an echoed option
     *
     * @return true when the option was one of these parameters
     */
    public static boolean parseParameterFor(IResponseParameters parameters, String parameter)
    {
        if (parameter.startsWith("dt"))
        {
            // An unknown value throws IllegalArgumentException from TriState.Parse. A bare "dt"
            // sets NOT_SPECIFIED.
            parameters.setIncludeDateTime(TriState.Parse(parameter.substring(2)));
            return true;
        }
        if (parameter.startsWith("al"))
        {
            parameters.setUseAlert(TriState.Parse(parameter.substring(2)));
            return true;
        }
        return false;
    }
}
