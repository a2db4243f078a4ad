package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySelect;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySession;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QueryTarget;

/**
 * Writes and reads the {@link IQueryParameters} options: -ql (select), -qs (session) and -qt
 * (target), each sent only when specified.
 */
public class QueryParameters
{
    /**
     * Sets the parameters to their "not specified" defaults
     */
    public static void setDefaultParametersFor(IQueryParameters parameters)
    {
        parameters.setQuerySelect(QuerySelect.NOT_SPECIFIED);
        parameters.setQuerySession(QuerySession.NOT_SPECIFIED);
        parameters.setQueryTarget(QueryTarget.NOT_SPECIFIED);
    }

    /**
     * Appends the options for the parameters that are specified
     */
    public static void appendToCommandLine(IQueryParameters parameters, StringBuilder commandLine)
    {
        // The options are written in the fixed order -ql, -qs, -qt, and each one only when it is
        // not NOT_SPECIFIED.
        if (parameters.getQuerySelect() != QuerySelect.NOT_SPECIFIED)
        {
            // The argument follows the option directly, with no space between them.
            commandLine.append("-ql").append(parameters.getQuerySelect().getArgument());
        }
        if (parameters.getQuerySession() != QuerySession.NOT_SPECIFIED)
        {
            commandLine.append("-qs").append(parameters.getQuerySession().getArgument());
        }
        if (parameters.getQueryTarget() != QueryTarget.NOT_SPECIFIED)
        {
            commandLine.append("-qt").append(parameters.getQueryTarget().getArgument());
        }
    }

    /**
     * Reads back an echoed option
     *
     * @return true when the option was one of these parameters
     */
    public static boolean parseParameterFor(IQueryParameters parameters, String parameter)
    {
        // Each branch passes the text after its two-letter prefix to that enumeration's Parse.
        // Only the first matching prefix is used.
        if (parameter.startsWith("ql"))
        {
            parameters.setQuerySelect(QuerySelect.Parse(parameter.substring(2)));
            return true;
        }
        if (parameter.startsWith("qs"))
        {
            parameters.setQuerySession(QuerySession.Parse(parameter.substring(2)));
            return true;
        }
        if (parameter.startsWith("qt"))
        {
            parameters.setQueryTarget(QueryTarget.Parse(parameter.substring(2)));
            return true;
        }
        return false;
    }
}
