package com.obrovik.barcode.smartdataparser;

import java.io.Serializable;

/**
 * Token object type for tokenized data token objects.
 */
public class Token implements Serializable {

	/**
	 * The perser result includes details of each parsed part.
	 * The information is stored as a token object array in the member class
	 * <code> tokens </code>.
	 */
	private String id = "";
	private String delimiter = "";
	private String tag = "";
	private String dataType = "";
	private String format = "";
	private String stringData = "";
	/**
	 * Holds {0} only until the constructor replaces it with the array passed in.
	 */
	private byte[] rawData = {0};

	/**
	 * The rawData array is stored as given, and getRawData returns that same array, so changes
	 * made by a caller show up in the token.
	 */
	Token(String id, String delimiter, String tag, String type, String format, String stringData, byte[] rawData) {
		this.id = id;
		this.delimiter = delimiter;
		this.tag = tag;
		this.dataType = type;
		this.format = format;
		this.stringData = stringData;
		this.rawData = rawData;
	}

	/**
	 * The method <code> getDataType </code> gets the data type of the
	 * identifier. This can give details about a found AI information.
	 * 
	 * @return The data type of the current identifier.
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * The method <code> getDelimiter </code> gets the raw scanned
	 * identifier such as Application Identifier of GS1 128, Symbology Identifier
	 * of GS1 DataMatrix,or Advanced Option Data of GS1 Databar.
	 * @return The delimiter of each token.
	 */
	public String getDelimiter() {
		return delimiter;
	}

	/**
	 * The method <code> getFormat </code> gets data format of the
	 * identifier. This can give details about a found AI information.
	 * @return The format of each token.
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * The method <code> getID </code> gets the ID of the identifier.
	 * Dependent upon the type of identifier the readable identifier
	 * Field name is given here. This can give details about a found AI information.
	 * @return The id of token.
	 */
	public String getID() {
		return id;
	}

	/**
	 * The method <code> getRawData </code> gets the raw string
	 * as bytes of each token. This can give details about a found AI information.
	 * @return rawData The raw data of each token.
	 */
	public byte[] getRawData() {
		return rawData;
	}

	/**
	 * The method <code> getStringData </code> gets the tokenized part as
	 * String of each Token. This can give details about a found
	 * AI information.
	 * @return stringData The string data of each token.
	 */
	public String getStringData() {
		return stringData;
	}

	/**
	 * The method <code> getTAG </code> gets the XML tags for the Field name.
	 * This can give details about a found AI information.
	 * @return tag The XML tag of each token.
	 */
	public String getTAG() {
		return tag;
	}

}
