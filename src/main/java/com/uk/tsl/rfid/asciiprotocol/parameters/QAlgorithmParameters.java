package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QAlgorithm;

/**
 * Writes and reads the {@link IQAlgorithmParameters} options: -qa (algorithm) and -qv (Q value),
 * each sent only when specified.
 */
public class QAlgorithmParameters
{
    /**
     * Sets the parameters to their "not specified" defaults
     */
    public static void setDefaultParametersFor(IQAlgorithmParameters parameters)
    {
        parameters.setQAlgorithm(QAlgorithm.NOT_SPECIFIED);
        parameters.setQValue(-1);
    }

    /**
     * Appends the options for the parameters that are specified
     *
     * @param offersAlgorithm true when the command offers the algorithm option; otherwise only the Q value is sent
     */
    public static void appendToCommandLine(IQAlgorithmParameters parameters, StringBuilder commandLine, boolean offersAlgorithm)
    {
        // When offersAlgorithm is false, a set algorithm is dropped while the Q value is still
        // sent.
        if (offersAlgorithm && parameters.getQAlgorithm() != QAlgorithm.NOT_SPECIFIED)
        {
            // The argument follows the option with no separator.
            commandLine.append("-qa").append(parameters.getQAlgorithm().getArgument());
        }
        // Zero is a valid Q and is sent. The value is decimal, so Q = 4 gives "-qv4".
        if (parameters.getQValue() >= 0)
        {
            commandLine.append(String.format(Constants.COMMAND_LOCALE, "-qv%d", parameters.getQValue()));
        }
    }

    /**
     * Reads back an echoed option
     *
     * @return true when the option was one of these parameters
     */
    public static boolean parseParameterFor(IQAlgorithmParameters parameters, String parameter)
    {
        if (parameter.startsWith("qa"))
        {
            // Everything after "qa" is handed to QAlgorithm.Parse, which decides what is accepted.
            parameters.setQAlgorithm(QAlgorithm.Parse(parameter.substring(2)));
            return true;
        }
        if (parameter.startsWith("qv"))
        {
            // Decimal after trimming. A non-numeric value throws NumberFormatException.
            parameters.setQValue(Integer.parseInt(parameter.substring(2).trim()));
            return true;
        }
        return false;
    }
}
