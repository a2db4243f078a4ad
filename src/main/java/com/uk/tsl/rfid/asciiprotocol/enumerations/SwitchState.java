package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration of the switch state that the reader reports on an SW: line
 */

public class SwitchState extends EnumerationBase
{
	  /**
	    The value is not specified
	  */
	  public static SwitchState NOT_SPECIFIED = null;

	  /**
	    The switch is off
	  */
	  public static final SwitchState OFF = new SwitchState("off", "The switch is off");

	  /**
	    The switch is on
	  */
	  public static final SwitchState ON = new SwitchState("on", "The switch is on");

	  /**
	   * Runs once per constant during class initialisation, registering its code for Parse.
	   */
	  private SwitchState(String code, String description)
	  {
	    super(code, description);

	    // Constants are constructed before modesByCode is reached in static initialisation, so
	    // the map keeps no initializer.
	    if (modesByCode == null)
	    {
	      modesByCode = new HashMap<String, SwitchState>();
	    }
	    modesByCode.put(code, this);
	  }

	  /**
	   * This array must follow the constants. Its first entry, NOT_SPECIFIED, is null.
	   */
	  private static final SwitchState[] modes =
	    {
	      NOT_SPECIFIED,
		  OFF,
		  ON
	    };

	  /** @return a list of the values
		   **/
		public static final SwitchState[] getValues()
		{
			// The shared array itself, whose first element is null; callers iterating it must
			// allow for that.
			return modes;
		}

		/**
		 * An initializer here would run after the constants and replace the filled map with an
		 * empty one.
		 */
		private static HashMap<String, SwitchState> modesByCode;

		/** Returns the corresponding enumeration value for the given parameter
	   *
	   * @param parameter The value to parse
	   * @return the matching value
	   */
	  public static final SwitchState Parse(String parameter)
	  {
	    // Case-sensitive: " on" gives ON, while "ON" throws. A null parameter throws
	    // NullPointerException.
	    String trimmedParam = parameter.trim();
	    if (SwitchState.modesByCode.containsKey(trimmedParam))
	    {
	      return modesByCode.get(trimmedParam);
	    }
	    String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, SwitchState.class.getName());
	    throw new IllegalArgumentException(errorMessage);
	  }

}
