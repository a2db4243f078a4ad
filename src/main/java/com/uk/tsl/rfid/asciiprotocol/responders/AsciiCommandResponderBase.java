package com.uk.tsl.rfid.asciiprotocol.responders;

import java.util.ArrayList;

/**
 * The base of the responders that parse the response to one command.
 * <p>
 * Each received line is split into a header (the text before the first ':') and a value (the
 * trimmed text after it). The response starts with the reader's echo of a command line that begins
 * with this responder's command name ("CS: .bl-a yes"); the options echoed there, and those that
 * the reader reports on a "PR:" line, are passed to {@link #responseDidReceiveParameter(String)}.
 * It finishes with "OK:" or with "ER: nnn", where nnn is the error code.
 */
public class AsciiCommandResponderBase implements IAsciiCommandResponder
{
    private final String commandName;

    private boolean responseStarted = false;
    private boolean responseFinished = false;
    private boolean successful = false;
    private String errorCode = null;
    /**
     * Replaced rather than emptied on each restart, so earlier getResponse strings are unaffected.
     */
    private StringBuilder response = new StringBuilder();

    /**
     * @param commandName the identifier of the command whose response is parsed, e.g. ".bl"
     */
    public AsciiCommandResponderBase(String commandName)
    {
        this.commandName = commandName;
    }

    /**
     * @return the identifier of the command, e.g. ".bl"
     */
    public String getCommandName()
    {
        return commandName;
    }

    /**
     * @return true while the response is in progress: after its command line has been echoed and before it finished
     */
    public boolean getResponseStarted()
    {
        return responseStarted;
    }

    @Override
    public boolean isResponseFinished()
    {
        return responseFinished;
    }

    /**
     * @return true when the last response ended with "OK:"
     */
    public boolean isSuccessful()
    {
        return successful;
    }

    /**
     * @return the code of an "ER:" response, an empty string for an "OK:" response, or null when no response has finished
     */
    public String getErrorCode()
    {
        return errorCode;
    }

    /**
     * @return the lines of the last response that were kept, each followed by a line end
     */
    public String getResponse()
    {
        return response.toString();
    }

    protected void appendToResponse(String line)
    {
        // Each kept line is trimmed and ends with "\n".
        response.append(line.trim()).append("\n");
    }

    @Override
    public void clearLastResponse()
    {
        // Resets every field so that nothing from an earlier response survives. errorCode returns
        // to null, meaning no response has finished.
        responseStarted = false;
        responseFinished = false;
        successful = false;
        errorCode = null;
        response = new StringBuilder();
    }

    @Override
    public boolean processReceivedLine(String fullLine, boolean moreLinesAvailable) throws Exception
    {
        String line = fullLine.trim();
        // The split is at the first colon only, so "ER: 005" gives header "ER" and value "005". A
        // line with no colon has an empty header and never matches below.
        int colon = line.indexOf(':');
        String header = colon < 0 ? "" : line.substring(0, colon).trim();
        String value = colon < 0 ? line : line.substring(colon + 1).trim();
        return processReceivedLine(fullLine, header, value, moreLinesAvailable);
    }

    /**
     * Processes a line that has been split into its header and value. This handles the lines that
     * start and end the response; subclasses call it first and handle the other lines.
     *
     * @return true if the line was handled
     */
    protected boolean processReceivedLine(String fullLine, String header, String value, boolean moreAvailable) throws Exception
    {
        // The echo check comes before the started check, so a new echo restarts the response even
        // while one is in progress.
        if ("CS".equals(header))
        {
            // Another command's response does not start this one
            if (!value.startsWith(commandName))
            {
                return false;
            }
            clearLastResponse();
            responseStarted = true;
            appendToResponse(fullLine);
            // For "CS: .bl-a yes" the value is ".bl-a yes", so "-a yes" is parsed and "a yes" is
            // received.
            parseParameters(value.substring(commandName.length()));
            return true;
        }
        // PR, OK and ER lines that arrive outside a started response belong to some other
        // responder.
        if (!responseStarted)
        {
            return false;
        }
        if ("PR".equals(header))
        {
            appendToResponse(fullLine);
            parseParameters(value);
            return true;
        }
        if ("OK".equals(header) || "ER".equals(header))
        {
            appendToResponse(fullLine);
            // The state is set before responseDidFinish, so a subclass sees the final result when
            // it is called.
            successful = "OK".equals(header);
            // "ER: 005" gives "005". OK gives "" and never null.
            errorCode = successful ? "" : value;
            responseStarted = false;
            responseFinished = true;
            responseDidFinish(!successful);
            return true;
        }
        return false;
    }

    /**
     * Passes each option of the text to responseDidReceiveParameter, without its leading '-'.
     * An option runs to the next '-' that is not inside double quotes.
     */
    private void parseParameters(String text)
    {
        ArrayList<String> parameters = new ArrayList<>();
        StringBuilder parameter = null;
        boolean quoted = false;
        for (char c : text.toCharArray())
        {
            // The quote character still falls through and is kept in the option. Only the toggle
            // changes.
            if (c == '"')
            {
                quoted = !quoted;
            }
            // Text before the first unquoted '-' is dropped. For example, `-x"a-b"-n` gives
            // `x"a-b"` and `n`, and a bare "-" gives an empty option.
            if (c == '-' && !quoted)
            {
                if (parameter != null)
                {
                    parameters.add(parameter.toString().trim());
                }
                parameter = new StringBuilder();
            }
            else if (parameter != null)
            {
                parameter.append(c);
            }
        }
        if (parameter != null)
        {
            parameters.add(parameter.toString().trim());
        }
        // All options are split first and then dispatched in order. Each return value is ignored.
        for (String p : parameters)
        {
            responseDidReceiveParameter(p);
        }
    }

    /**
     * Called with each option echoed or reported in the response, without its leading '-'
     *
     * @return true if the option was recognised; an option nobody recognises is ignored
     */
    protected boolean responseDidReceiveParameter(String parameter)
    {
        return false;
    }

    /**
     * Called when the response has finished
     *
     * @param isError true when the response ended with an error
     */
    protected void responseDidFinish(boolean isError)
    {
    }
}
