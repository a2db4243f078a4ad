package com.uk.tsl.rfid.asciiprotocol.enumerations;

import java.util.HashMap;

/**
 * Enumeration confirming that a file is to be deleted
 */

public class DeleteConfirmation extends EnumerationBase
{
	  /**
	    The value is not specified
	  */
	  public static DeleteConfirmation NOT_SPECIFIED = null;

	  /**
	    Delete the file
	  */
	  public static final DeleteConfirmation YES = new DeleteConfirmation("yes", "Delete the file");

	  /**
	   * Runs once, for YES, during class initialisation, registering its code for Parse.
	   */
	  private DeleteConfirmation(String code, String description)
	  {
	    super(code, description);

	    // Constants are constructed before modesByCode is reached in static initialisation, so
	    // the map keeps no initializer.
	    if (modesByCode == null)
	    {
	      modesByCode = new HashMap<String, DeleteConfirmation>();
	    }
	    modesByCode.put(code, this);
	  }

	  /**
	   * This array must follow the constants. Its first entry, NOT_SPECIFIED, is null.
	   */
	  private static final DeleteConfirmation[] modes =
	    {
	      NOT_SPECIFIED,
		  YES
	    };

	  /** @return a list of the values
		   **/
		public static final DeleteConfirmation[] getValues()
		{
			// Holds two elements, null then YES; callers iterating it must allow for the null.
			return modes;
		}

		/**
		 * An initializer here would run after YES and replace the filled map with an empty one.
		 */
		private static HashMap<String, DeleteConfirmation> modesByCode;

		/** Returns the corresponding enumeration value for the given parameter
	   *
	   * @param parameter The value to parse
	   * @return the matching value
	   */
	  public static final DeleteConfirmation Parse(String parameter)
	  {
	    // Only "yes" after trimming parses; "YES" or "y" throws. A null parameter throws
	    // NullPointerException.
	    String trimmedParam = parameter.trim();
	    if (DeleteConfirmation.modesByCode.containsKey(trimmedParam))
	    {
	      return modesByCode.get(trimmedParam);
	    }
	    String errorMessage = String.format("'%s' is not recognised as a value of %s", parameter, DeleteConfirmation.class.getName());
	    throw new IllegalArgumentException(errorMessage);
	  }

}
