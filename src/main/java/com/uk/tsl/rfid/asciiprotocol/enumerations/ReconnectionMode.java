package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Each constant registers itself in modesByCode as it is built, so Parse recognises only the codes
 * "off", "rfc" and "iap".
 */
public class ReconnectionMode extends EnumerationBase
{
	  /**
	    The value is not specified
	  */
	  public static ReconnectionMode NOT_SPECIFIED = null;

	  /**
	    The value is specified as Off
	  */
	  public static final ReconnectionMode NONE = new ReconnectionMode("off", "The value is specified as Off");

	  /**
	    The value is specified as RFCOMM
	  */
	  public static final ReconnectionMode RFCOMM = new ReconnectionMode("rfc", "The value is specified as RFCOMM");

	  /**
	    The value is specified as IAP
	  */
	  public static final ReconnectionMode IAP = new ReconnectionMode("iap", "The value is specified as IAP");

	  private ReconnectionMode(String code, String description)
	  {
	    super(code, description);

	    // The constants are built during static initialisation, before modesByCode is reached, so
	    // the map is created lazily here. Giving that field an initializer would reset it after
	    // registration and empty the map.
	    if (modesByCode == null)
	    {
	      modesByCode = new HashMap<String, ReconnectionMode>();
	    }
	    modesByCode.put(code, this);
	  }

	  
	  /**
	   * This array must stay below the constants, or it would capture nulls. Its first entry,
	   * NOT_SPECIFIED, is null.
	   */
	  private static final ReconnectionMode[] modes = 	    
	    { 
	      NOT_SPECIFIED,
	      NONE,
	      RFCOMM,
	      IAP
	    };

	  /** @return a list of the values
		   **/
		public static final ReconnectionMode[] getValues()
		{
			// Callers get the shared array itself, so changing an element changes it for everyone.
			return modes;
		}

		private static HashMap<String, ReconnectionMode> modesByCode;
		
		/** Returns the corresponding enumeration value for the given parameter
	   *
	   * @param parameter The value to parse
	   * @return the matching value
	   */    
	  public static final ReconnectionMode Parse(String parameter)
	  {
	    // A null parameter throws NullPointerException. Matching is exact and case-sensitive after
	    // trimming.
	    String trimmedParam = parameter.trim();
	    if (ReconnectionMode.modesByCode.containsKey(trimmedParam))
	    {
	      return modesByCode.get(trimmedParam);
	    }
	    // The message shows the untrimmed input.
	    String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, ReconnectionMode.class.getName());
	    throw new IllegalArgumentException(errorMessage);
	  }

}
