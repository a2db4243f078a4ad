package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration
 */

public class StartStop extends EnumerationBase
{
	  /**
	    The value is not specified
	  */
	  public static StartStop NOT_SPECIFIED = null;

	  /**
	    Start the command's action
	  */
	  public static final StartStop START = new StartStop("art", "Start the command's action");

	  /**
	    Stop the command's action
	  */
	  public static final StartStop STOP = new StartStop("op", "Stop the command's action");

	  private StartStop(String code, String description)
	  {
	    super(code, description);

	    // Constants are constructed before modesByCode is reached in static initialisation. The
	    // map must keep no initializer, which would discard "art" and "op".
	    if (modesByCode == null)
	    {
	      modesByCode = new HashMap<String, StartStop>();
	    }
	    modesByCode.put(code, this);
	  }

	  
	  /**
	   * This array must follow the constants. Its first entry, NOT_SPECIFIED, is null.
	   */
	  private static final StartStop[] modes = 	    
	    { 
	      NOT_SPECIFIED,
		  START,
		  STOP
	    };

	  /** @return a list of the values
		   **/
		public static final StartStop[] getValues()
		{
			return modes;
		}

		private static HashMap<String, StartStop> modesByCode;
		
		/** Returns the corresponding enumeration value for the given parameter
	   *
	   * @param parameter The value to parse
	   * @return the matching value
	   */    
	  public static final StartStop Parse(String parameter)
	  {
	    // A null parameter throws NullPointerException. Matching is exact after trimming, so " op
	    // " parses but "OP" throws IllegalArgumentException.
	    String trimmedParam = parameter.trim();
	    if (StartStop.modesByCode.containsKey(trimmedParam))
	    {
	      return modesByCode.get(trimmedParam);
	    }
	    String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, StartStop.class.getName());
	    throw new IllegalArgumentException(errorMessage);
	  }

}
