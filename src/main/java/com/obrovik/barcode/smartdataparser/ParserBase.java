package com.obrovik.barcode.smartdataparser;

/**
 * Name constants shared by the parsers. The NAME_ values that match table tags (DI, SN, LOT, EXP,
 * MFG) are also used as token tags.
 */
public class ParserBase
{

	/**
	 * The member <code> NAME_PPN </code> contains the string for the standard
	 * GS1 Primary Product Number name of medical product.
	 */
	public static final String NAME_PPN = "PPN";

	/**
	 * The member <code> NAME_GTIN </code> contains the string for the standard
	 * GS1 Global Trade Item Number.
	 */
	public static final String NAME_GTIN = "GTIN";

	/**
	 * The member <code> NAME_DI </code> contains the string for the standard
	 * UDI/ISO Device Identification Number.
	 */
	public static final String NAME_DI = "DI";

	/**
	 * The member <code> NAME_SN </code> contains the string for the standard
	 * UDI/ISO Serial Number.
	 */
	public static final String NAME_SN = "SN";

	/**
	 * The member <code> NAME_LOT </code> contains the string for the standard
	 * UDI/ISO Lot Number.
	 */
	public static final String NAME_LOT = "LOT";

	/**
	 * The member <code> NAME_Mpho_LOT </code> contains the string for the extended
	 * MPHO Lot Number.
	 */
	public static final String NAME_Mpho_LOT = "MPHO Lot Number";

	/**
	 * The member <code> NAME_EXP </code> contains the string for the standard
	 * UDI/ISO Expired Date.
	 */
	public static final String NAME_EXP = "EXP";

	/**
	 * The member <code> NAME_MFD </code> contains the string for the standard
	 * UDI/ISO Manufactor Date.
	 */
	public static final String NAME_MFD = "MFG";

	/**
	 * The member <code> NAME_PZN_DE </code> contains the string for the standard
	 * Germany Identifier.
	 */
	public static final String NAME_PZN_DE = "PZN-DE";

	/**
	 * The member <code> NAME_CIP_FR </code> contains the string for the standard
	 * France Identifier.
	 */
	public static final String NAME_CIP_FR = "CIP-FR";

	/**
	 * The member <code> NAME_CN_ES </code> contains the string for the standard
	 * Spain Identifier.
	 */
	public static final String NAME_CN_ES = "CN-ES";

	/**
	 * The member <code> NAME_AIM_PT </code> contains the string for the standard
	 * Portugal Identifier.
	 */
	public static final String NAME_AIM_PT = "AIM-PT";
	
	/**
	 * The member <code> NAME_BASE_DATA </code> contains the string for the
	 * base data.
	 */
	public static final String NAME_BASE_DATA = "BD";

	/**
	 * The member <code> NAME_UOM_ID </code> contains the string for the
	 * unit of measure ID.
	 */
	public static final String NAME_UOM_ID = "UOM ID";

	/**
	 * The member <code> NAME_Quantity </code> contains the string for the
	 * quantity.
	 */
	public static final String NAME_Quantity = "QTY";

	/**
	 * The member <code> NAME_PCN </code> contains the string for the
	 * product or catalog number.
	 */
	public static final String NAME_PCN = "Product or Catalog Number";

	/**
	 * The member <code> NAME_Labeler_ID </code> contains the string for the
	 * labeler ID.
	 */
	public static final String NAME_Labeler_ID = "Labeler ID";

	/**
	 * The member <code> NAME_Donation_ID </code> contains the string for the
	 * donation ID.
	 */
	public static final String NAME_Donation_ID = "Donation ID";

	/**
	 * The member <code> tokenizedData </code> gets the container instance 
	 * of the object class <code> TokenizedData </code>.
	 */
	protected TokenizedData tokenizedData = new TokenizedData();

}
