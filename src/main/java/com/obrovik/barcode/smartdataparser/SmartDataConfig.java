package com.obrovik.barcode.smartdataparser;

/**
 * This class includes various options related to control parser.
 */
public class SmartDataConfig {

	/**
	 * The method <code> setConfig </code> is called to set attributes
	 * of a parser.
	 */
	public void setConfig() {

	}

}
