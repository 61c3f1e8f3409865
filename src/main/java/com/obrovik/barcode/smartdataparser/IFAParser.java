package com.obrovik.barcode.smartdataparser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class is used to parse the input UDI decode data for IFA format
 */

public class IFAParser {
    private static Map<String, AI> aiTable;
    final static String TAG = IFAParser.class.getCanonicalName();

    private InputData inputData;
    private ArrayList<Token> tokenArrayList;

    private static final String DEVICE_IDENTIFIER = "di";
    private static final String EXPIRATION_DATE_ORIGINAL = "expiration_date_original";
    private static final String MANUFACTURING_DATE_ORIGINAL = "manufacturing_date_original";
    private static final String LOT_NUMBER = "lot_number";
    private static final String SERIAL_NUMBER = "serial_number";

    // ISO/IEC 15434 format 06 envelope: "[)>" RS "06" GS ... RS EOT
    private static final String HEADER = "[)>\u001e06\u001d";
    private static final String TRAILER = "\u001e\u0004";
    private static final String GS = "\u001d";

    static {
        initIFA();
    }

    public IFAParser() {
    }

    /**
     * Splits input source to tokens splitted by GS. Each data element begins with its data
     * identifier, and its value runs to the next GS or the end. An element with no known data
     * identifier gives no token.
     *
     * @param inSourceBytes Input in bytes.
     */
    private void Tokenize(byte[] inSourceBytes) {
        String parserSource = new String(inSourceBytes, inputData.getDataEncodingFormat());

        Log.d(TAG, "UDIParser >> IFA > Input String: " + parserSource);
        Log.d(TAG, "UDIParser >> IFA > Data parsing - begin");

        if (parserSource.startsWith(HEADER)) {
            parserSource = parserSource.substring(HEADER.length());
        }
        if (parserSource.endsWith(TRAILER)) {
            parserSource = parserSource.substring(0, parserSource.length() - TRAILER.length());
        }

        for (String element : parserSource.split(GS)) {
            // No data identifier in the table is a prefix of another, so the first match is the one.
            AI ai = null;
            for (AI entry : aiTable.values()) {
                if (element.startsWith(entry.delimiter)) {
                    ai = entry;
                    break;
                }
            }
            if (ai == null) {
                Log.e(TAG, "UDIParser >> IFA > Data element: " + element + " has no valid data identifier.");
                continue;
            }
            String stringData = element.substring(ai.delimiter.length());
            tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format, stringData,
                    stringData.getBytes(inputData.getDataEncodingFormat())));
        }
        Log.d(TAG, "UDIParser >> IFA > Data parsing - end");
    }

    /**
     * Initializes the data identifier table for IFA (PPN code).
     */
    public static void initIFA() {
        aiTable = new Hashtable<String, AI>();
        aiTable.put("9N", new AI("9N", DEVICE_IDENTIFIER, ParserBase.NAME_PPN, "String", ""));
        aiTable.put("8P", new AI("8P", DEVICE_IDENTIFIER, ParserBase.NAME_GTIN, "String", ""));
        aiTable.put("1T", new AI("1T", LOT_NUMBER, ParserBase.NAME_LOT, "String", ""));
        aiTable.put("D", new AI("D", EXPIRATION_DATE_ORIGINAL, ParserBase.NAME_EXP, "Date", "YYMMDD"));
        aiTable.put("S", new AI("S", SERIAL_NUMBER, ParserBase.NAME_SN, "String", ""));
        aiTable.put("16D", new AI("16D", MANUFACTURING_DATE_ORIGINAL, ParserBase.NAME_MFD, "Date", "YYYYMMDD"));
    }

    public static class AI {
        String dataType = "";//value data type
        String delimiter = "";//data identifier
        String format = "";//date format
        String identifier = "";//identifier name
        String tag = "";//identifier short cut

        public AI(String ai, String description, String tag, String dataType, String format) {
            this.delimiter = ai;
            this.identifier = description;
            this.tag = tag;
            this.dataType = dataType;
            this.format = format;
        }
    }

    /**
     * Parses input UDI decode data into tokens.
     *
     * @param inData Input raw data.
     * @return Token list.
     */
    public ArrayList<Token> parseData(InputData inData) {
        inputData = inData;
        tokenArrayList = new ArrayList<>();

        if (inputData.getData() != null) {
            Log.d(TAG, "UDIParser >> IFA > UDI decode data available.");
            ArrayList<byte[]> dataArray = inputData.getData();
            for (byte[] data : dataArray) {
                Tokenize(data);
            }
        }
        Log.e(TAG, "UDIParser >> IFA > No UDI decode data.");

        return tokenArrayList;
    }
}
