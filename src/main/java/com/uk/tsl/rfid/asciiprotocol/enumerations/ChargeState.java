package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration of the charge state that the reader reports on a CH: line
 */

public class ChargeState extends EnumerationBase
{
	  /**
	    The value is not specified
	  */
	  public static ChargeState NOT_SPECIFIED = null;

	  /**
	    Not on a charger
	  */
	  public static final ChargeState OFF = new ChargeState("OFF", "Not on a charger");

	  /**
	    On a charger, charging
	  */
	  public static final ChargeState CHARGING = new ChargeState("CHARGING", "On a charger, charging");

	  /**
	    On a charger, charged
	  */
	  public static final ChargeState CHARGED = new ChargeState("CHARGED", "On a charger, charged");

	  /**
	    The battery is over-discharged
	  */
	  public static final ChargeState OVER_DISCHARGED = new ChargeState("OVRDISCHARGE", "The battery is over-discharged");

	  /**
	   * Runs once per constant during class initialisation, registering its code for Parse.
	   */
	  private ChargeState(String code, String description)
	  {
	    super(code, description);

	    // Constants are constructed before modesByCode is reached in static initialisation, so
	    // the map keeps no initializer.
	    if (modesByCode == null)
	    {
	      modesByCode = new HashMap<String, ChargeState>();
	    }
	    // A second constant with the same code would replace the first here.
	    modesByCode.put(code, this);
	  }

	  /**
	   * This array must follow the constants. Its first entry, NOT_SPECIFIED, is null.
	   */
	  private static final ChargeState[] modes =
	    {
	      NOT_SPECIFIED,
		  OFF,
		  CHARGING,
		  CHARGED,
		  OVER_DISCHARGED
	    };

	  /** @return a list of the values
		   **/
		public static final ChargeState[] getValues()
		{
			// The shared array itself, whose first element is null; callers iterating it must
			// allow for that.
			return modes;
		}

		/**
		 * An initializer here would run after the constants and replace the filled map with an
		 * empty one.
		 */
		private static HashMap<String, ChargeState> modesByCode;

		/** Returns the corresponding enumeration value for the given parameter
	   *
	   * @param parameter The value to parse
	   * @return the matching value
	   */
	  public static final ChargeState Parse(String parameter)
	  {
	    // Only surrounding whitespace is dropped and matching is case-sensitive: " OVRDISCHARGE "
	    // gives OVER_DISCHARGED, "ovrdischarge" throws. A null parameter throws
	    // NullPointerException.
	    String trimmedParam = parameter.trim();
	    if (ChargeState.modesByCode.containsKey(trimmedParam))
	    {
	      return modesByCode.get(trimmedParam);
	    }
	    String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, ChargeState.class.getName());
	    throw new IllegalArgumentException(errorMessage);
	  }

}
