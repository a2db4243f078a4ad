package com.uk.tsl.rfid.asciiprotocol.parameters;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.enumerations.Databank;

/**
 * Writes and reads the {@link ISelectMaskParameters} options: -sb (bank), -sd (data, hexadecimal),
 * -so (offset, four hexadecimal digits) and -sl (length, two hexadecimal digits), each sent only
 * when specified.
 */
public class SelectMaskParameters
{
    /**
     * Sets the parameters to their "not specified" defaults
     */
    public static void setDefaultParametersFor(ISelectMaskParameters parameters)
    {
        parameters.setSelectBank(Databank.NOT_SPECIFIED);
        parameters.setSelectData(null);
        parameters.setSelectLength(-1);
        parameters.setSelectOffset(-1);
    }

    /**
     * Appends the options for the parameters that are specified
     */
    public static void appendToCommandLine(ISelectMaskParameters parameters, StringBuilder commandLine)
    {
        if (parameters.getSelectBank() != Databank.NOT_SPECIFIED)
        {
            commandLine.append("-sb").append(parameters.getSelectBank().getArgument());
        }
        // Only null is unsent. An empty string still writes a bare "-sd".
        if (parameters.getSelectData() != null)
        {
            commandLine.append("-sd").append(parameters.getSelectData());
        }
        if (parameters.getSelectOffset() >= 0)
        {
            // Written as at least four lowercase hexadecimal digits, so 32 gives "-so0020". Values
            // above 0xFFFF give more digits.
            commandLine.append(String.format(Constants.COMMAND_LOCALE, "-so%04x", parameters.getSelectOffset()));
        }
        if (parameters.getSelectLength() >= 0)
        {
            // Written as at least two hexadecimal digits, so 96 gives "-sl60". Values above 255
            // give three digits.
            commandLine.append(String.format(Constants.COMMAND_LOCALE, "-sl%02x", parameters.getSelectLength()));
        }
    }

    /**
     * Reads back an echoed option
     *
     * @return true when the option was one of these parameters
     */
    public static boolean parseParameterFor(ISelectMaskParameters parameters, String parameter)
    {
        // Each branch falls through to the shared return true. Only an unmatched prefix returns
        // false.
        if (parameter.startsWith("sb"))
        {
            parameters.setSelectBank(Databank.Parse(parameter.substring(2)));
        }
        else if (parameter.startsWith("sd"))
        {
            // The data is kept as text after trimming, with no hexadecimal check.
            parameters.setSelectData(parameter.substring(2).trim());
        }
        else if (parameter.startsWith("so"))
        {
            // Read back as hexadecimal, mirroring the format used when writing, so "0020" gives
            // 32. Non-hex text throws NumberFormatException.
            parameters.setSelectOffset(Integer.parseInt(parameter.substring(2).trim(), 16));
        }
        else if (parameter.startsWith("sl"))
        {
            parameters.setSelectLength(Integer.parseInt(parameter.substring(2).trim(), 16));
        }
        else
        {
            return false;
        }
        return true;
    }
}
