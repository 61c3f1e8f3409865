/*
 * Splits barcode payloads made of "MA." and dot-led two-character keys into Token objects for DI,
 * dates, lot, serial and other fields. parseData stores the InputData and a new list in instance
 * fields, then runs Tokenize on each byte array, which appends to that list. Keys come from the
 * static aiTable: variable fields run to the next known key or the input's end, and fixed ones
 * take an exact byte count after their key. A Luhn digit-sum test is also offered.
 */
package com.obrovik.barcode.smartdataparser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class MAParser
{

	static final String	TAG	= MAParser.class.getCanonicalName();

	private static boolean DEBUG = false;

	private InputData			inputData;
	private ArrayList<Token>	tokenArrayList;

	/**
	 * Shared by all instances and keyed by delimiter; apart from "MA.", each key is a dot plus one
	 * character, matching the two bytes Tokenize reads.
	 */
	private static Map<String, AI>	aiTable;

	static
	{
		initMAUDITable();
	}

	/**
	 * delimiter is the key text before a value, the next four fields are copied into each Token,
	 * and length is read only when variable is false, as the exact byte count taken.
	 */
	public static class AI
	{
		String	delimiter	= "";
		String	identifier	= "";
		String	tag			= "";
		String	dataType	= "";
		String	format		= "";
		int		length;
		boolean	variable	= false;

		public AI(String ai, String description, String tag, String type, String format, int length, boolean variable)
		{
			this.delimiter = ai;
			this.identifier = description;
			this.tag = tag;
			this.dataType = type;
			this.length = length;
			this.format = format;
			this.variable = variable;
		}
	}

	// -----------------------------------
	private static final String	DEVICE_IDENTIFIER						= "di";
	private static final String	MANUFACTURING_DATE						= "manufacturing_date";
	private static final String	MANUFACTURING_DATE_ORIGINAL				= "manufacturing_date_original";
	private static final String	MANUFACTURING_DATE_ORIGINAL_FORMAT		= "manufacturing_date_original_format";
	private static final String	EXPIRATION_DATE							= "expiration_date";
	private static final String	EXPIRATION_DATE_ORIGINAL				= "expiration_date_original";
	private static final String	EXPIRATION_DATE_ORIGINAL_FORMAT			= "expiration_date_original_format";
	private static final String	LOT_NUMBER								= "lot_number";
	private static final String	SERIAL_NUMBER							= "serial_number";
	private static final String ISSUING_AGENCY = "issuing_agency";
	// -----------------------------------

	private static void initMAUDITable()
	{
		aiTable = new Hashtable<String, AI>();

		// Reached only through the startsWith check in Tokenize, because dot keys are looked up by
		// exactly two bytes.
		aiTable.put("MA.", new AI("MA.", DEVICE_IDENTIFIER, "DI", "String", "", 25, true)); //DI
		aiTable.put(".M", new AI(".M", MANUFACTURING_DATE_ORIGINAL, "MFG", "Date", "YYMMDD", 6, false)); //MFG
		aiTable.put(".V", new AI(".V", EXPIRATION_DATE_ORIGINAL, "VAL", "Date", "YYMMDD", 6, false)); //VAL
		// Gives the same identifier and MFG tag as ".M".
		aiTable.put(".P", new AI(".P", MANUFACTURING_DATE_ORIGINAL, "MFG", "Date", "YYMMDD", 6, false)); //MFG
		aiTable.put(".E", new AI(".E", "Base Before Date", "EXP", "Date", "YYMMDD", 6, false)); //EXP
		aiTable.put(".L", new AI(".L", LOT_NUMBER, "LOT", "String", "", 20, true)); //LOT
		aiTable.put(".D", new AI(".D", "Sterilization Number", "DD", "String", "", 20, true));//DD
		aiTable.put(".S", new AI(".S", SERIAL_NUMBER, "SN", "String", "", 20, true)); //SN
		aiTable.put(".F", new AI(".F", "Anti Code", "AC", "String", "", 30, true)); //AC
		aiTable.put(".Y", new AI(".Y", "Insure Code", "YB", "String", "", 20, true)); //YB
		aiTable.put(".U", new AI(".U", "URL", "URL", "String", "", 70, true)); //URL
		aiTable.put(".C", new AI(".C", "Extended Info", "EXI", "String", "", 30, true)); //EXI

	}

	private int luhnCheckDigitAlgorithm(byte[] data)
	{

		return 0;
	}

	/**
	 * Sums digits from the right: the rightmost digit and every second one are added as they are,
	 * the others are doubled, less 9 when over 9 (the sum of its digits). Example "18": 8 + 1*2 = 10,
	 * so it returns true. Any non-digit character makes Integer.valueOf throw NumberFormatException.
	 */
	public boolean luhn(String cardNo) {
		int sum = 0;
		for(int i = cardNo.length()-1; i >= 0; i-=2) {
			sum += Integer.valueOf(String.valueOf(cardNo.charAt(i)));
		}
		for(int i = cardNo.length()-2; i >= 0; i-=2) {
			int doubled = Integer.valueOf(String.valueOf(cardNo.charAt(i))) * 2;
			sum += doubled > 9 ? doubled - 9 : doubled;
		}
		return 0 == (sum % 10);
	}


	/**
	 * preAi is the variable field still open and preAiOffsetIndex is where its key starts; the
	 * next key closes it. Example "MA.123.L45.V250630" (18 bytes): MA. is open from 3; at 6 ".L"
	 * closes DI as "123"; at 10 ".V" closes LOT as "45", copies six bytes from 12 as "250630" and
	 * jumps to 18, giving three tokens.
	 */
	private void Tokenize(byte[] inSourceBytes)
	{

		// Used only for startsWith and logging; positions below are byte offsets into
		// inSourceBytes.
		String parserSource = new String(inSourceBytes, inputData.getDataEncodingFormat());
		if (aiTable == null)
		{
			initMAUDITable();
		}

		Log.d(TAG, "UDIParser >> MA > Input String: " + parserSource);
		Log.d(TAG, "UDIParser >> MA > Data parsing - begin");

		try
		{

			int index = 0;
			String currentAIStr = "";
			int srcLength = inSourceBytes.length;
			int offsetIndex = 1;
			AI preAi = null;
			int preAiOffsetIndex = 0;
			AI nextAi;
			// Without this, nothing is open until the first known key, so earlier bytes are
			// dropped.
			if (parserSource.startsWith("MA.")) {
				preAi = aiTable.get("MA.");
				preAiOffsetIndex = 0;
				index = 3;
			}
			while (index < srcLength)
			{
				offsetIndex = 1;
				// A dot that starts no known key, or is the last byte, is stepped over and stays
				// in the open field's data.
				if ((inSourceBytes[index] == 0x2E)) // '.'
				{
					currentAIStr += (char) inSourceBytes[index];
					if (index + 1 < srcLength)
					{
						currentAIStr += (char) inSourceBytes[index + 1];
						if (DEBUG)
							Log.d(TAG, "UDIParser >> MA > Data parsing - currentAIStr=" + currentAIStr);

						nextAi = aiTable.get(currentAIStr);
						if (nextAi != null)
						{
							/*
							 * ".M" followed by one more character and a '.' (e.g. ".MV.") is not the .M date
							 */
							if (".M".equals(currentAIStr) && index + 3 < srcLength && inSourceBytes[index + 3] == 0x2E) //.MV
							{
								offsetIndex = 3;
							}
							else
							{

								if (preAi == null)
								{
									preAi = nextAi;
									preAiOffsetIndex = index;
								}
								else
								{

									int ailength = preAi.delimiter.length();
									// Spans from after the open key to this dot; two adjacent keys
									// give an empty token.
									byte[] rawData = new byte[index - ailength - preAiOffsetIndex];
									System.arraycopy(inSourceBytes, preAiOffsetIndex + ailength, rawData, 0, rawData.length);
									String stringData = new String(rawData, inputData.getDataEncodingFormat());
									if (DEBUG)
										Log.d(TAG, "UDIParser >> MA > Data parsing: preAi delimiter:" + preAi.delimiter + " data:"
												+ stringData);
									tokenArrayList.add(new Token(preAi.identifier, preAi.delimiter, preAi.tag, preAi.dataType,
											preAi.format, stringData, rawData));
									preAi = nextAi;
									preAiOffsetIndex = index;

								}

								// Takes exactly length bytes after the two-byte key; if fewer
								// remain, arraycopy throws and the catch ends this array with
								// earlier tokens kept. preAi is nextAi here, so the tag is
								// nextAi's, and clearing it stops a second emit.
								if (nextAi.variable == false)
								{
									byte[] rawData = new byte[nextAi.length];
									System.arraycopy(inSourceBytes, index + 2, rawData, 0, nextAi.length);
									String stringData = new String(rawData, inputData.getDataEncodingFormat());
									if (DEBUG)
										Log.d(TAG, "UDIParser >> MA > Data parsing: nextAi delimiter:" + nextAi.delimiter + " data:"
												+ stringData);
									tokenArrayList.add(new Token(nextAi.identifier, nextAi.delimiter, preAi.tag, nextAi.dataType,
											nextAi.format, stringData, rawData));
									offsetIndex = nextAi.delimiter.length() + nextAi.length;
									preAi = null;
								}

							}
						}

					}
				}

				index += offsetIndex;
				if(preAi != null) {
					// Here index equals srcLength, so the open field runs to the end; a key in the
					// last two bytes gives length 0 and only a log.
					if (index >= srcLength) //last one
					{
						int ailength = preAi.delimiter.length();
						int length = index - ailength - preAiOffsetIndex;
						if(length <= 0) {
							Log.d(TAG, "UDIParser >> MA > Data parsing - error " + preAi.delimiter + " index=" + index);
						} else {
							byte[] rawData = new byte[index - ailength - preAiOffsetIndex];
							System.arraycopy(inSourceBytes, preAiOffsetIndex + ailength, rawData, 0, rawData.length);
							String stringData = new String(rawData, inputData.getDataEncodingFormat());
							if (DEBUG)
								Log.d(TAG, "UDIParser >> MA > Data parsing: last preAi delimiter:" + preAi.delimiter + " data:"
										+ stringData);
							tokenArrayList.add(new Token(preAi.identifier, preAi.delimiter, preAi.tag, preAi.dataType, preAi.format,
									stringData, rawData));
						}

					}
				}
				Log.d(TAG, "UDIParser >> ICCBBA > Data parsing - index =" + index + " offsetIndex=" + offsetIndex);
				currentAIStr = "";
			}

		}
		catch (Exception e)
		{
			// Stops only this byte array; tokens already added stay and parseData continues with
			// the next.
			e.printStackTrace();
		}
		Log.d(TAG, "UDIParser >> MA > Data parsing - end");

	}

	/**
	 * Must run before Tokenize, which reads inputData and appends to tokenArrayList; each call
	 * starts a new list holding tokens from every array in order.
	 */
	public ArrayList<Token> parseData(InputData inData)
	{
		inputData = inData;
		tokenArrayList = new ArrayList<Token>();
		if (inputData.getData() != null)
		{
			Log.d(TAG, "UDIParser >> MA > UDI decode data available.");
			ArrayList<byte[]> dataArray = inputData.getData();
			for (byte[] data : dataArray)
			{
				Tokenize(data);
			}
		}
		else
		{
			// Null data yields an empty list, not an exception.
			Log.e(TAG, "UDIParser >> GS1 > No UDI decode data.");
		}

		return tokenArrayList;
	}

}
