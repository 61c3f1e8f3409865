package com.obrovik.barcode.smartdataparser;

/**
 * This class defines constants for the result types.
 */
public enum ParserResults {
	/** The parsing of the input data was successful and valid AIs were found. */
	SUCCESS(0),

	/* Errors */
	/** The parsing of the input data failed for unknown reasons. */
	FAILURE(1),
	/** There is no input data available. */
	NO_DECODE_DATA(2),
	/** No valid keys could be found and tokenized. */
	NO_VALID_AI_FOUND(3),
	/** The errorCode is not defined. */
	UNDEFINED(4);

	/** The value <code> PARSER_RESULT_SUCCESS </code> contains the string
	 * for <code> SUCCESS </code>.
	 */
	private static final String PARSER_RESULT_SUCCESS = "Success.";

	/** The value <code> PARSER_RESULT_FAILURE </code> contains the string
	 * for <code> FAILURE </code>.
	 */
	private static final String PARSER_RESULT_FAILURE = "Failure.";

	/** The value <code> PARSER_RESULT_NO_DECODE_DATA </code> contains the string
	 * for <code> NO_DECODE_DATA </code>.
	 */
	private static final String PARSER_RESULT_NO_DECODE_DATA = "No decode data supplied.";

	/** The value <code> PARSER_RESULT_NO_VALID_AI_FOUND </code> contains the string
	 * for <code> NO_VALID_AI_FOUND </code>.
	 */
	private static final String PARSER_RESULT_NO_VALID_AI_FOUND = "No valid AI found.";

	/** The value <code> PARSER_RESULT_UNDEFINED </code> contains the string
	 * for <code> UNDEFINED </code>.
	 */
	private static final String PARSER_RESULT_UNDEFINED = "Error code not defined.";

	/** The value <code> id </code> gets the Parser Result ID.
	 */
	private int id;
	
	/**
	 * The value <code> description </code> gets the description of parsing 
	 * data results.
	 */
	
	private String description;

	/**
	 * The constructor sets the integer code.
	 * @param c The code to the parser result.
	 */
	ParserResults(int c){
		this.id = c;
	}

	/**
	 * Returns the textual error description for a given error identifier.
	 * 
	 * @param parserResult the error identifier to look for in the error database.
	 * @return the error description.
	 */
	static String getErrorDescription(ParserResults parserResult) {
		String s;

		switch (parserResult) {
		
			case SUCCESS: {
				s = PARSER_RESULT_SUCCESS;
				break; 
			}
		
			case NO_DECODE_DATA: {
				s = PARSER_RESULT_NO_DECODE_DATA;
				break; 
			}
			
			case NO_VALID_AI_FOUND: {
				s = PARSER_RESULT_NO_VALID_AI_FOUND;
				break; 
			}
			
			case FAILURE: {
				s = PARSER_RESULT_FAILURE;
				break; 
			}
			
			default:
				s = PARSER_RESULT_UNDEFINED;

		}
		return s;
	}

	/**
	 * The method <code> getDescription </code> gets the description of
	 * parsing data results.
	 * @return An instance of the class <code> String </code>.
	 */
	public String getDescription() {
		// A description set through setValue takes priority over the default text. An empty or
		// null description falls back to the text for this constant.
		return (description == null || description.isEmpty()) ? getErrorDescription(this) : description;
	}
	
	/**
	 * The method <code> getValue </code> gets the id for parsing
	 * data results.
	 * @return id, The identity of parsing result.
	 */
	public int getValue() {
		return this.id;
	}
	
	/**
	 * The method <code> setValue </code> sets the id for parsing
	 * data results.
	 * @param id The ID of parsing result.
	 * @param description The description of parsing result.
	 */
	public void setValue(int id, String description) {
		// This changes state on the shared enum constant itself, so every later user of the
		// constant sees the new id and description.
		this.id = id;
		this.description = description;
	}
	
}
