package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.enumerations.SelectAction;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SelectTarget;

/**
 * Writes and reads the {@link ISelectControlParameters} options: -sa (action) and -sf (target
 * flag), each sent only when specified.
 */
public class SelectControlParameters
{
    /**
     * Sets the parameters to their "not specified" defaults
     */
    public static void setDefaultParametersFor(ISelectControlParameters parameters)
    {
        parameters.setSelectAction(SelectAction.NOT_SPECIFIED);
        parameters.setSelectTarget(SelectTarget.NOT_SPECIFIED);
    }

    /**
     * Appends the options for the parameters that are specified
     */
    public static void appendToCommandLine(ISelectControlParameters parameters, StringBuilder commandLine)
    {
        // The action is written before the target flag, and each only when it is not
        // NOT_SPECIFIED.
        if (parameters.getSelectAction() != SelectAction.NOT_SPECIFIED)
        {
            // The argument follows the option with no separator.
            commandLine.append("-sa").append(parameters.getSelectAction().getArgument());
        }
        if (parameters.getSelectTarget() != SelectTarget.NOT_SPECIFIED)
        {
            commandLine.append("-sf").append(parameters.getSelectTarget().getArgument());
        }
    }

    /**
     * Reads back an echoed option
     *
     * @return true when the option was one of these parameters
     */
    public static boolean parseParameterFor(ISelectControlParameters parameters, String parameter)
    {
        // The text after the two-letter prefix is handed to that enumeration's Parse.
        if (parameter.startsWith("sa"))
        {
            parameters.setSelectAction(SelectAction.Parse(parameter.substring(2)));
            return true;
        }
        if (parameter.startsWith("sf"))
        {
            parameters.setSelectTarget(SelectTarget.Parse(parameter.substring(2)));
            return true;
        }
        return false;
    }
}
