package com.obrovik.barcode.smartdataparser;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.xmlpull.v1.XmlSerializer;

/**
 * This is the main interface class of the SmartDataParser module.
 */
public class SmartDataParser {
	/**
	 * The member <code> smartDataConfigList </code> gets custom config settings
	 * from array list.
	 */
	private ArrayList<SmartDataConfig> smartDataConfigList = new ArrayList<SmartDataConfig>();
	public static boolean DEBUG = false;

	/** 
	 * The method <code> addCustomConfig </code> 
	 * 
	 * @param smartDataConfig The config settings.
	 * 
	 */
	public void addCustomConfig(SmartDataConfig smartDataConfig) {

	}

	/**
	 * The method <code> getVersion </code> gets get the version info.
	 * 
	 * @return versionInfo The version information of the instance <code>
	 *         VersionInfo </code>.
	 * 
	 */
	public VersionInfo getVersion() {
		return new VersionInfo();
	}

	/**
	 * The method <code> setDebug </code> is used to print the output tokens in
	 * the LogCat.
	 * 
	 * @param enable The debug enables.
	 */
	public void setDebug(boolean enable) {
		DEBUG = enable;
	}

	/**
	 * The method <code> parse </code> is used to provide the parser service.
	 * The parsing result is reflected by the return value.
	 * 
	 * @param inputData
	 *            The input data of a class instance
	 *            <code> instance </code>.
	 * A parsing result is received. The output string is tokenized into tokens.
	 * 
	 * @return tokenizedData The tokenizedData of a class instance
	 *         <code> tokenized </code>.
	 * @throws SmartDataParserException The exception handling
	 * of the class <code> SmartDataParserException </code>.
	 */
	public TokenizedData parse(InputData inputData)
			throws SmartDataParserException {

		// A new UDIParser is created for each call. No state is kept between parses.
		UDIParser udiParser = new UDIParser();

		return udiParser.parseData(inputData);

	}

	/**
	 * The method <code> convertersToString </code> is used to convert
	 * tokenizedData to a string which can simply be printed to a wedge output.
	 * The result can be used to print the data to the wedge output for
	 * different wedge output formats (best separated by a tabulator).
	 * 
	 * @param tokenizedData The tokens of parsing result.
	 * @param separator The separator code <code> separator </code> is used to separate.
	 * @param formatDate Time and date formatting.
	 * @param DFI The DFI is decode formats imitation.
	 * @return textForWedge The result string can be used to print the data to the 
	 * wedge output for different wedge output.
	 */
	public String convertersToString(String DFI, int separator,
			boolean formatDate, TokenizedData tokenizedData) {
		// Returns "" when tokenizedData is null or any conversion step throws.
		String textForWedge = "";
		if (tokenizedData != null) {
			ArrayList<Token> tokens = tokenizedData.getTokens();
			try {

				StringBuilder stringBuilder = new StringBuilder();
				int size = tokens.size();
				int index = 0;
				for (Token data : tokens) {

					String mValue = data.getStringData();
					if (formatDate && "Date".equals(data.getDataType())) {
						mValue = formatDate(data.getFormat(), mValue);
					}

					stringBuilder.append(mValue);
					index++;
					// The separator goes only between values, never after the last one. Codes 1
					// and 2 both give "\n", 3 gives "\t", and any other code joins the values with
					// nothing between them.
					if (index < size) {
						if (separator == 1 || separator == 2) { // \n
							stringBuilder.append("\n");
						} else if (separator == 3) { // \t
							stringBuilder.append("\t");
						}
					}

				}
				textForWedge = stringBuilder.toString();
			} catch (Exception e) {
				textForWedge = "";
				e.printStackTrace();
			}
		}
		return textForWedge;
	}

	/**
	 * The method <code> convertersToJSON </code> is used to convert tokenizedData
	 * to a String in JSON format. The core function is to parse data structure
	 * to JSON format including only first level.
	 * 
	 * @param tokenizedData The tokens of parsing result.
	 * @param formatDate Time and date formatting.
	 * @param code Barcode raw bytes.
	 * @param DFI The DFI is decode formats imitation.
	 * @return textForWedge The result string can be used to print the data to the 
	 * wedge output for different wedge output.
	 */
	public String convertersToJSON(String DFI, byte[] code, boolean formatDate,
			TokenizedData tokenizedData) {

		String JSONString = "";
		if (tokenizedData != null) {
			ArrayList<Token> tokens = tokenizedData.getTokens();
			try {

				JSONArray arrays = new JSONArray();

				// When code is non-null, a ["CODE", text] pair comes first, followed by one [tag,
				// value] pair for each token.
				if (code != null) {

					JSONArray subArrays = new JSONArray();
					subArrays.put("CODE");
					subArrays.put(new String(code));
					arrays.put(subArrays);

				}

				for (Token data : tokens) {
					JSONArray subObject = new JSONArray();
					String mKey = data.getTAG();
					String mValue = data.getStringData();
					if (formatDate && "Date".equals(data.getDataType())) {
						mValue = formatDate(data.getFormat(), mValue);
					}
					subObject.put(mKey);
					subObject.put(mValue);
					arrays.put(subObject);
				}
				JSONString = arrays.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return JSONString;
	}

	/**
	 * The method <code> convertersToXML </code> is used to convert
	 * tokenizedData to a String in XML format. The core function is to parse
	 * data structure to XML format including only first level.
	 * 
	 * @param tokenizedData The tokens of parsing result.
	 * @param formatDate Time and date formatting.
	 * @param code Barcode raw bytes.
	 * @param DFI The DFI is decode formats imitation.
	 * @return XMLString The result string can be used to print the data to the
	 *         wedge output for different wedge output.
	 */
	@SuppressWarnings({ "unused", "resource" })
	public String convertersToXML(String DFI, byte[] code, boolean formatDate,
			TokenizedData tokenizedData) {

		// Returns null, not "", when tokenizedData is null or serialising fails.
		String XMLString = null;
		try {
			if (tokenizedData != null) {
				ArrayList<Token> tokens = tokenizedData.getTokens();
				try {
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

					String enter = System.getProperty("line.separator");
					XmlSerializer serializer = Xml.newSerializer();
					serializer.setOutput(outputStream, "UTF-8"); // UTF-8
					serializer.startDocument("UTF-8", true);// UTF-8
					changeLine(serializer, enter);
					serializer.startTag(null, "UDI");
					serializer.attribute(null, "IAC", DFI);
					changeLine(serializer, enter);
					if (code != null) {
						// Control bytes are turned into spaces before the raw code is written, so
						// XML text only holds tab, newline, or printable bytes.
						byte[] codeByte = removeNonPrintable(code);
						addTab(serializer, 1);
						serializer.startTag(null, "CODE");
						serializer.text(new String(codeByte));
						serializer.endTag(null, "CODE");
						changeLine(serializer, enter);
					}
					for (Token data : tokens) {

						String mKey = data.getTAG();
						String mValue = data.getStringData();
						if (formatDate && "Date".equals(data.getDataType())) {
							mValue = formatDate(data.getFormat(), mValue);
						}
						addTab(serializer, 1);
						// Each token's tag is used as the element name. A tag with spaces or other
						// characters not allowed in names makes the serializer fail, and the
						// method then returns null.
						serializer.startTag(null, mKey);
						serializer.text(mValue);
						serializer.endTag(null, mKey);
						changeLine(serializer, enter);

					}
					serializer.endTag(null, "UDI");
					changeLine(serializer, enter);
					serializer.endDocument();
					serializer.flush();

					byte[] xml = outputStream.toByteArray();
					XMLString = new String(xml);
					outputStream.close();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return XMLString;
	}

	/**
	 * Remove non-printable ASCII characters: control characters other than
	 * \n, \t and \r become spaces, and \r becomes \n.
	 * @param data The raw bytes.
	 * @return The cleaned bytes, same length as the input.
	 */
	private byte[] removeNonPrintable(byte[] data) {
		int len = data.length;
		byte[] temp = new byte[len];
		int index = 0;
		
		for(int i=0; i<len; i++) {
			// Java bytes are signed, so values of 0x80 and above are negative and are copied
			// unchanged.
			if (0x00 <= data[i] && data[i] < 0x20){
				if (data[i] == '\n' || data[i] == '\t' || data[i] == '\r') {
					if (data[i] == '\r') {
						temp[index++] = '\n';
					} else {
						temp[index++] = data[i];
					}
				} else {
					temp[index++] = ' ';
				}
			} else {
				temp[index++] = data[i];
			}
		}
		return temp;
	}
	
	private static void changeLine(XmlSerializer serializer, String enter) {
		try {
			serializer.text(enter);
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	private static void addTab(XmlSerializer serializer, int w) {
		try {
			if (w == 1) {
				serializer.text("    ");
			} else {
				serializer.text("        ");
			}

		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * The method <code> formatDate </code> is 
	 * used to format date formatting.
	 * @param format The date format to parse.
	 * @param data The data to convert date.
	 * @return mdata The Date data format.
	 */
	private String formatDate(String format, String data) {
		// Rewrites a date by its format code. An unknown code, data that is too short, or a parse
		// failure returns the input unchanged. Example: "YYMMDD" with "240131" gives "24-01-31".
		try {

			if ("YYMMDD".equals(format) && data != null && data.length() >= 6) {

				Date date = new SimpleDateFormat("yyMMdd").parse(data);
				String sdfDate = new SimpleDateFormat("yy-MM-dd").format(date);
				return sdfDate;

			} else if ("YYYJJJ".equals(format) && data != null
					&& data.length() >= 6) {

				Date date = new SimpleDateFormat("yyyddd").parse(data);
				String sdfDate = new SimpleDateFormat("yyy-MM-dd").format(date);
				return sdfDate;

			} else if ("MMDDYY".equals(format) && data != null
					&& data.length() >= 6) {

				Date date = new SimpleDateFormat("MMddyy").parse(data);
				String sdfDate = new SimpleDateFormat("yy-MM-dd").format(date);
				return sdfDate;

			} else if ("YYJJJ".equals(format) && data != null
					&& data.length() >= 5) {

				Date date = new SimpleDateFormat("yyddd").parse(data);
				String sdfDate = new SimpleDateFormat("yy-MM-dd").format(date);
				return sdfDate;

			} else if ("YYJJJHH".equals(format) && data != null
					&& data.length() >= 7) {

				// The data is treated as 5 Julian date digits followed by an hour that is added
				// back as text. Example "2403214" becomes "24-02-03 14".
				String hh = data.substring(5);
				data = data.substring(0, 5);
				Date date = new SimpleDateFormat("yyddd").parse(data);
				String sdfDate = new SimpleDateFormat("yy-MM-dd").format(date);
				return sdfDate + " " + hh;

			} else if ("MMYY".equals(format) && data != null
					&& data.length() >= 4) {

				Date date = new SimpleDateFormat("MMyy").parse(data);
				String sdfDate = new SimpleDateFormat("yy-MM-dd").format(date);
				return sdfDate;

			} else if ("YYYYMMDD".equals(format) && data != null
					&& data.length() >= 8) {

				Date date = new SimpleDateFormat("yyyyMMdd").parse(data);
				String sdfDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
				return sdfDate;

			} else if ("yyyyMMdd".equals(format) && data != null
					&& data.length() >= 8) {
				// A 10-character value has its first two characters dropped before the 8-digit
				// date is parsed.
				if(data.length() == 10) {
					data = data.substring(2);
				}
				Date date = new SimpleDateFormat("yyyyMMdd").parse(data);
				String sdfDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
				return sdfDate;

			} else if ("YYMMDDHH".equals(format) && data != null
					&& data.length() >= 8) {

				// The hour follows the date directly. Example "25063010" becomes "25-06-30 10".
				Date date = new SimpleDateFormat("yyMMddHH").parse(data);
				String sdfDate = new SimpleDateFormat("yy-MM-dd HH")
						.format(date);
				return sdfDate;

			} else if ("YYYJJJHHmm".equals(format) && data != null
					&& data.length() >= 10) {

				String hh = data.substring(6, 8);
				String mm = data.substring(8);
				data = data.substring(0, 6);
				Date date = new SimpleDateFormat("yyyddd").parse(data);
				String sdfDate = new SimpleDateFormat("yyy-MM-dd").format(date);
				return sdfDate + " " + hh + ":" + mm;

			} else {
				return data;
			}

		} catch (ParseException e) {
			e.fillInStackTrace();

		}
		return data;
	}

	/**
	 * The method <code> modifyDisplayName </code> is 
	 * used to set modify displayname.
	 * @param key The key of data to display.
	 * @return mdata The display name of data.
	 */
	private String modifyDisplayName(String key) {
		// Keys with no case here are returned unchanged.
		String mKey = key;
		switch (key) {
		case "di":
			mKey = "DI";
			break;
		case "manufacturing_date_original":
			mKey = "MFG Date";
			break;
		case "expiration_date_original":
			mKey = "EXP Date";
			break;
		case "lot_number":
			mKey = "Lot Number";
			break;
		case "serial_number":
			mKey = "Serial Number";
			break;
		case "donation_id":
			mKey = "Donation ID";
			break;
		case "mpho_lot_number":
			mKey = "Mpho\nLot Number";
			break;
		case "labeler_identification_code":
			mKey = "Labeler ID";
			break;
		case "product_or_catalog_number":
			mKey = "Product/Catalog\nNumber";
			break;
		case "unit_of_measure_id":
			mKey = "UOM ID";
			break;
		case "quantity":
			mKey = "Quantity";
			break;

		default:
			break;
		}
		return mKey;
	}
}
