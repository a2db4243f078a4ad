package com.uk.tsl.rfid.asciiprotocol.enumerations;

/**
 * Simple base class to allow typesafe enumeration like constructs
 */
public abstract class EnumerationBase
{

    /**
     * Set only by the constructor through a private setter, so it never changes after
     * construction.
     */
    private String argument;
    private String description;

    /**
     * Constructor.
     * 
     * @param argument
     *            The argument
     * @param description
     *            This description
     */
    protected EnumerationBase(String argument, String description) {
        setArgument(argument);
        setDescription(description);
    }

    private void setArgument(String argument) {
        this.argument = argument;
    }

    private void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the argument.
     * 
     * @return The argument
     */
    public String getArgument() {
        return this.argument;
    }

    /**
     * Gets the description.
     * 
     * @return The description.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * For example, "…AudibleAlertMode: on (alert sound for each tag returned)".
     */
    @Override
    public String toString() {
        // Subclasses that leave a constant null cannot reach this method through that constant.
        return getClass().getName() + ": " + this.argument + " (" + this.description + ")";
    }
}
