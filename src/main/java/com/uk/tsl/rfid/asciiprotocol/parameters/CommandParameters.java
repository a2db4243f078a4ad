package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

/**
 * Writes and reads the {@link ICommandParameters} options: -p (read parameters), -x (reset
 * parameters) and -n (take no action). Each is a flag that is sent only for YES and only when
 * the command offers it.
 */
public class CommandParameters
{
    /**
     * Sets the parameters to their "not specified" defaults
     */
    public static void setDefaultParametersFor(ICommandParameters parameters)
    {
        parameters.setReadParameters(TriState.NOT_SPECIFIED);
        parameters.setResetParameters(TriState.NOT_SPECIFIED);
        parameters.setTakeNoAction(TriState.NOT_SPECIFIED);
    }

    /**
     * Appends the options for the parameters; null values, as commands that set no defaults
     * have, send nothing
     */
    public static void appendToCommandLine(ICommandParameters parameters, StringBuilder commandLine)
    {
        // NO, NOT_SPECIFIED and null all send nothing. A flag is sent only when it is YES and the
        // command offers it.
        if (parameters.implementsReadParameters() && parameters.getReadParameters() == TriState.YES)
        {
            // The flags take no argument, so "-p" alone means YES.
            commandLine.append("-p");
        }
        if (parameters.implementsResetParameters() && parameters.getResetParameters() == TriState.YES)
        {
            commandLine.append("-x");
        }
        if (parameters.implementsTakeNoAction() && parameters.getTakeNoAction() == TriState.YES)
        {
            commandLine.append("-n");
        }
    }

    /**
     * Reads back an echoed option. Only the exact flags are taken, so longer options such as
     * "pv" are left to the command.
     *
     * @return true when the option was one of these parameters
     */
    public static boolean parseParameterFor(ICommandParameters parameters, String parameter)
    {
        // Only YES can be read back. The absence of a flag never sets NO or NOT_SPECIFIED.
        switch (parameter.trim())
        {
            // The option must be exactly "p" after trimming, so "pv" falls through to default.
            case "p":
                parameters.setReadParameters(TriState.YES);
                return true;
            case "x":
                parameters.setResetParameters(TriState.YES);
                return true;
            case "n":
                parameters.setTakeNoAction(TriState.YES);
                return true;
            default:
                return false;
        }
    }
}
