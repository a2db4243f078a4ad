package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration of a yes / no option that may also be left unspecified
 */

public class TriState extends EnumerationBase
{
	  /**
	    The value is not specified. Unlike other enumerations this is a value, with an empty
	    argument, so that an option echoed with no value parses to it.
	  */
	  public static final TriState NOT_SPECIFIED = new TriState("", "Not_specified");

	  /**
	    Yes
	  */
	  public static final TriState YES = new TriState("yes", "Yes");

	  /**
	    No
	  */
	  public static final TriState NO = new TriState("no", "No");

	  /**
	   * Each constant registers itself in modesByCode by its code, so every code maps to exactly
	   * one value.
	   */
	  private TriState(String code, String description)
	  {
	    super(code, description);

	    // Constants are constructed before modesByCode is reached in static initialisation, so
	    // the map keeps no initializer.
	    if (modesByCode == null)
	    {
	      modesByCode = new HashMap<String, TriState>();
	    }
	    // A second constant with the same code would replace the first in the map.
	    modesByCode.put(code, this);
	  }

	  /**
	   * This array must follow the constants.
	   */
	  private static final TriState[] modes =
	    {
	      NOT_SPECIFIED,
		  YES,
		  NO
	    };

	  /** @return a list of the values
		   **/
		public static final TriState[] getValues()
		{
			// The shared array itself is returned, so callers must not write into it.
			return modes;
		}

		/**
		 * Must keep no initializer. One would run after the constants and replace the map they
		 * filled.
		 */
		private static HashMap<String, TriState> modesByCode;

		/** Returns the corresponding enumeration value for the given parameter
	   *
	   * @param parameter The value to parse
	   * @return the matching value
	   */
	  public static final TriState Parse(String parameter)
	  {
	    // Trimming means " yes" parses to YES and an all-blank argument parses to NOT_SPECIFIED. A
	    // null parameter throws NullPointerException.
	    String trimmedParam = parameter.trim();
	    if (TriState.modesByCode.containsKey(trimmedParam))
	    {
	      return modesByCode.get(trimmedParam);
	    }
	    // The message quotes the parameter as received, before trimming.
	    String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, TriState.class.getName());
	    throw new IllegalArgumentException(errorMessage);
	  }

}
