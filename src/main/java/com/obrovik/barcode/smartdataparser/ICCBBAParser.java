package com.obrovik.barcode.smartdataparser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class is used to parse the input UDI decode data for ICCBBA format
 */

public class ICCBBAParser {
    /**
     * Shared by every instance. The static block fills it once, and each initICCBBA call rebuilds
     * it whole.
     */
    private static Map<String, AI> aiTable;
    private InputData inputData;
    private ArrayList<Token> tokenArrayList;

    final static String TAG = ICCBBAParser.class.getCanonicalName();

    private static final String DEVICE_IDENTIFIER = "di";
    private static final String SERIAL_NUMBER = "serial_number";
    private static final String EXPIRATION_DATE_ORIGINAL = "expiration_date_original";
    private static final String EXPIRATION_DATE_ORIGINAL_FORMAT = "expiration_date_original_format";
    private static final String MANUFACTURING_DATE_ORIGINAL = "manufacturing_date_original";
    private static final String MANUFACTURING_DATE_ORIGINAL_FORMAT = "manufacturing_date_original_format";
    private static final String EXPIRATION_DATE = "expiration_date";
    private static final String MANUFACTURING_DATE = "manufacturing_date";
    private static final String DONATION_ID = "donation_id";
    private static final String LOT_NUMBER = "lot_number";
    private static final String MPHO_LOT_NUMBER = "mpho_lot_number";
    private static final String ISSUING_AGENCY = "issuing_agency";

    /**
     * Must equal the length of the bare "=" table entry. The bare-"=" branch checks bounds with
     * this constant but copies ai.length bytes.
     */
    private static final int DINDataLength = 15;

    /**
     * These must match the "&,1" to "&,4" table lengths for the same reason: the bound checks in
     * the "&," branch use the constants, while the copies use the table lengths.
     */
    private static final int MPHO_LOT_NUM_DataLength = 18;

    private static final int MPHO_LOT_SUP_ID_DataLength = 18;

    private static final int SEC_DataLength = 40;

    private static final int RETIRED_DataLength = 19;


    static {
        initICCBBA();
    }

    private boolean verifyDIN(int offset, int data, int length) {
        return true;
    }

    /**
     * Splits input source to tokens splitted by the specified delimiter.
     *
     * @param inSourceBytes Input in bytes.
     */
    private void Tokenize(byte[] inSourceBytes) {
        // Decodes with the charset set on the input, which is UTF-8 unless changed.
        String parserSource = new String(inSourceBytes,  inputData.getDataEncodingFormat());

        Log.d(TAG, "UDIParser >> ICCBBA > Input String: " + parserSource);
        Log.d(TAG, "UDIParser >> ICCBBA > Data parsing - begin");

        // A compound message prefix is discarded; parsing starts from the first following '=' or '&'.
        try {
            // replace drops every "=+" in the string, not only the leading one.
            if (parserSource.startsWith("=+")) {
                parserSource = parserSource.replace("=+", "");
                int prefixAiIndexA = parserSource.indexOf("=");
                int prefixAiIndexB = parserSource.indexOf("&");

                // A separator at index 0 is not taken, and with no separator past index 0 this
                // byte array gives no tokens. Example: "=+01234=<E0001" becomes "01234=<E0001" and
                // then "=<E0001".
                if (prefixAiIndexA > 0) {
                    if (prefixAiIndexB > 0) {
                        if (prefixAiIndexA < prefixAiIndexB) {
                            parserSource = parserSource.substring(prefixAiIndexA);
                        } else {
                            parserSource = parserSource.substring(prefixAiIndexB);
                        }
                    } else {
                        parserSource = parserSource.substring(prefixAiIndexA);
                    }
                } else {
                    if (prefixAiIndexB > 0) {
                        parserSource = parserSource.substring(prefixAiIndexB);
                    } else {
                        Log.e(TAG, "UDIParser >> ICCBBA > Data parsing - prefixAiIndexA= " + prefixAiIndexA +
                                " prefixAiIndexB=" + prefixAiIndexB);
                        return;
                    }
                }
                Log.d(TAG, "UDIParser >> ICCBBA > Input String [discarded compound message]: " + parserSource);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "UDIParser >> ICCBBA > Data parsing - Exception occurred = " + ex.getMessage());
            return;
        }

        // Positions found by indexOf on parserSource are later used as offsets into sourceBytes.
        // The two line up only while every character encodes to one byte.
        byte[] sourceBytes = parserSource.getBytes(inputData.getDataEncodingFormat());
        int srcLength = sourceBytes.length;

        String currentAIStr = "";
        // Each pass advances by offsetIndex. A byte that starts no token moves the scan by 1; a
        // token moves it by code length plus data length, so data bytes are never rescanned as
        // codes.
        int offsetIndex = 1;
        for (int i = 0; i < sourceBytes.length; i += offsetIndex) {
            offsetIndex = 1;
            if (sourceBytes[i] == '=') {
                // The lookup key is '=' plus the following byte, e.g. "=<".
                currentAIStr += (char) sourceBytes[i];

                if (i + 1 < srcLength) {

                    currentAIStr += (char) sourceBytes[i + 1];
                    AI ai = aiTable.get(currentAIStr);

                    // Fixed-length data occupies i+2 through i+1+ai.length, so that last index
                    // must be inside the array. Example: "=<" with length 8 at i=0 needs at least
                    // 10 bytes.
                    if (ai != null && i + 1 + ai.length < srcLength) {
                        byte[] rawData = new byte[ai.length];
                        System.arraycopy(sourceBytes, i + 2, rawData, 0,
                                ai.length);
                        String stringData = new String(rawData,
                                inputData.getDataEncodingFormat());
                        tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format, stringData, rawData));
                        offsetIndex = ai.delimiter.length() + ai.length;
                    } else if (ai != null) {

                        String nextSource = parserSource.substring(i + 1);

                        // Positions are relative to i+1, the code's second character. Position p
                        // therefore means p-1 data bytes, and position 0 is the code itself.
                        int prefixAiIndexA = nextSource.indexOf("=");
                        int prefixAiIndexB = nextSource.indexOf("&");
                        int length;

                        if (prefixAiIndexA > 0) {
                            if (prefixAiIndexB > 0) {
                                if (prefixAiIndexA < prefixAiIndexB) {
                                    length = prefixAiIndexA - 1;
                                } else {
                                    length = prefixAiIndexB - 1;
                                }
                            } else {
                                length = prefixAiIndexA - 1;
                            }
                        } else {
                            if (prefixAiIndexB > 0) {
                                length = prefixAiIndexB - 1;
                            } else {
                                // With no further separator, everything after the two-character
                                // code is data. Example: "=,12" at i=0 gives length 4-0-2 = 2,
                                // data "12" and offsetIndex 4.
                                length = srcLength - i - 1 - 1;
                            }
                        }

                        byte[] rawData = new byte[length];
                        System.arraycopy(sourceBytes, i + 2, rawData, 0,
                                length);
                        String stringData = new String(rawData,
                                inputData.getDataEncodingFormat());

                        tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format, stringData, rawData));
                        offsetIndex = ai.delimiter.length() + length;
                    } else if (i + DINDataLength < srcLength) {

                        ai = aiTable.get("=");
                        if (ai != null) {
                            byte[] rawData = new byte[ai.length];
                            System.arraycopy(sourceBytes, i + 1, rawData, 0,
                                    ai.length);
                            String stringData = new String(rawData,
                                    inputData.getDataEncodingFormat());
                            tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format, stringData, rawData));
                            offsetIndex = ai.delimiter.length() + ai.length;
                        }
                    }
                }
            } else if (sourceBytes[i] == '&') {
                currentAIStr += (char) sourceBytes[i];

                if (i + 1 < srcLength) {

                    currentAIStr += (char) sourceBytes[i + 1];
                    AI ai = aiTable.get(currentAIStr);

                    if (ai != null && i + 1 + ai.length < srcLength) {
                        // "&#" has no fixed length. Its table length of 2 only sets the minimum
                        // for the bound check above, and its data runs to the next separator or
                        // the end.
                        if ("&#".equals(currentAIStr)) {
                            String nextSource = parserSource.substring(i + 1);

                            int prefixAiIndexA = nextSource.indexOf("=");
                            int prefixAiIndexB = nextSource.indexOf("&");
                            int length;

                            if (prefixAiIndexA > 0) {
                                if (prefixAiIndexB > 0) {
                                    if (prefixAiIndexA < prefixAiIndexB) {
                                        length = prefixAiIndexA - 1;
                                    } else {
                                        length = prefixAiIndexB - 1;
                                    }
                                } else {
                                    length = prefixAiIndexA - 1;
                                }
                            } else {
                                if (prefixAiIndexB > 0) {
                                    length = prefixAiIndexB - 1;
                                } else {
                                    length = srcLength - i - 1 - 1;
                                }
                            }

                            byte[] rawData = new byte[length];
                            System.arraycopy(sourceBytes, i + 2, rawData, 0,
                                    length);
                            String stringData = new String(rawData,
                                    inputData.getDataEncodingFormat());

                            tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format, stringData, rawData));
                            offsetIndex = ai.delimiter.length() + length;
                        } else {
                            byte[] rawData = new byte[ai.length];
                            System.arraycopy(sourceBytes, i + 2, rawData, 0, ai.length);
                            String stringData = new String(rawData,
                                    inputData.getDataEncodingFormat());
                            tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format, stringData, rawData));
                            offsetIndex = ai.delimiter.length() + ai.length;
                        }
                    } else if (sourceBytes[i + 1] == ',' && i + 2 < srcLength &&
                            sourceBytes[i + 2] >= 0x31 && sourceBytes[i + 2] <= 0x34) {

                        // Data starts after the three-character code at i+3 and ends at
                        // i+2+length. offsetIndex is 3 plus the data length, e.g. 21 for "&,1". A
                        // valid digit with too little data left adds nothing.
                        if (sourceBytes[i + 2] == 0x31 && i + 2 + MPHO_LOT_NUM_DataLength < srcLength) {
                            ai = aiTable.get("&,1");

                            if (ai != null) {
                                byte[] rawData = new byte[ai.length];
                                System.arraycopy(sourceBytes, i + 3, rawData, 0, ai.length);
                                String stringData = new String(rawData, inputData.getDataEncodingFormat());
                                tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format, stringData, rawData));
                                offsetIndex = ai.delimiter.length() + ai.length;
                            }
                        } else if (sourceBytes[i + 2] == 0x32 && i + 2 + MPHO_LOT_SUP_ID_DataLength < srcLength) {
                            ai = aiTable.get("&,2");

                            if (ai != null) {
                                byte[] rawData = new byte[ai.length];
                                System.arraycopy(sourceBytes, i + 3, rawData, 0, ai.length);
                                String stringData = new String(rawData, inputData.getDataEncodingFormat());
                                tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format, stringData, rawData));
                                offsetIndex = ai.delimiter.length() + ai.length;
                            }
                        } else if (sourceBytes[i + 2] == 0x33 && i + 2 + RETIRED_DataLength < srcLength) {
                            ai = aiTable.get("&,3");
                            if (ai != null) {
                                byte[] rawData = new byte[ai.length];
                                System.arraycopy(sourceBytes, i + 3, rawData, 0, ai.length);
                                String stringData = new String(rawData, inputData.getDataEncodingFormat());
                                tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format, stringData, rawData));
                                offsetIndex = ai.delimiter.length() + ai.length;
                            }
                        } else if (sourceBytes[i + 2] == 0x34 && i + 2 + SEC_DataLength < srcLength) {
                            ai = aiTable.get("&,4");

                            if (ai != null) {
                                byte[] rawData = new byte[ai.length];
                                System.arraycopy(sourceBytes, i + 3, rawData, 0, ai.length);
                                String stringData = new String(rawData, inputData.getDataEncodingFormat());
                                tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format, stringData, rawData));
                                offsetIndex = ai.delimiter.length() + ai.length;
                            }
                        }
                    } else if (ai != null) {
                        String nextSource = parserSource.substring(i + 1);

                        int prefixAiIndexA = nextSource.indexOf("=");
                        int prefixAiIndexB = nextSource.indexOf("&");
                        int length;

                        if (prefixAiIndexA > 0) {
                            if (prefixAiIndexB > 0) {
                                if (prefixAiIndexA < prefixAiIndexB) {
                                    length = prefixAiIndexA - 1;
                                } else {
                                    length = prefixAiIndexB - 1;
                                }
                            } else {
                                length = prefixAiIndexA - 1;
                            }
                        } else {
                            if (prefixAiIndexB > 0) {
                                length = prefixAiIndexB - 1;
                            } else {
                                length = srcLength - i - 2;
                            }
                        }
                        byte[] rawData = new byte[length];
                        System.arraycopy(sourceBytes, i + 2, rawData, 0,
                                length);
                        String stringData = new String(rawData,
                                inputData.getDataEncodingFormat());

                        tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format, stringData, rawData));
                        offsetIndex = ai.delimiter.length() + length;
                    }
                }
            }
            // Reset each pass, because the key is built by appending.
            currentAIStr = "";
            Log.d(TAG, "UDIParser >> ICCBBA > Data parsing - i =" + (i + offsetIndex) + " offsetIndex=" + offsetIndex);
        }
        Log.d(TAG, "UDIParser >> ICCBBA > Data parsing - end");
    }

    /**
     * Initializes the AI table for ICCBBA.
     */
    public static void initICCBBA() {
        // Each call creates a fresh table, so any entries put in beforehand are dropped. Most keys
        // are two-character codes. The exceptions are "=" for the bare fallback and "&,1" to
        // "&,4", which the tokenizer looks up only by those literal strings.
        aiTable = new Hashtable<String, AI>();
        aiTable.put("=/", new AI("=/", DEVICE_IDENTIFIER, "DI", "String", "", 16));
        aiTable.put("=,", new AI("=,", SERIAL_NUMBER, "SN", "String", "", 6));
        aiTable.put("=>", new AI("=>", EXPIRATION_DATE_ORIGINAL, "EXP", "Date", "YYYJJJ", 6));
        aiTable.put("=}", new AI("=}", MANUFACTURING_DATE_ORIGINAL, "MFG", "Date", "YYYJJJ", 6));
        aiTable.put("&}", new AI("&}", MANUFACTURING_DATE_ORIGINAL_FORMAT, "MFG", "Date", "YYYJJJHHmm", 10));
        aiTable.put("=)", new AI("=)", DEVICE_IDENTIFIER, "DI", "String", "", 10));
        // This length must equal DINDataLength.
        aiTable.put("=", new AI("=", DONATION_ID, "DIN", "String", "", 15));
        aiTable.put("=%", new AI("=%", "Blood Groups [ABO and RhD]", "Blood", "String", "", 4));
        aiTable.put("=<", new AI("=<", "Product Code", "PC", "String", "", 8));
        aiTable.put("=*", new AI("=*", "Collection Date", "CD", "Date", "YYYJJJ", 6));
        aiTable.put("&*", new AI("&*", "Collection Date and Time", "CDT", "Date", "YYYJJJHHmm", 10));
        aiTable.put("&>", new AI("&>", "Expiration Date and Time", "EXPT", "Date", "YYYJJJHHmm", 10));
        aiTable.put("&,1", new AI("&,1", MPHO_LOT_NUMBER, "LOT", "String", "", 18));
        aiTable.put("&,2", new AI("&,2", "MPHO Supplemental Identification Number", "MPHO", "String", "", 18));
        aiTable.put("&,3", new AI("&,3", "Global Registration Identifier for Donors", "GRI", "String", "", 19));
        aiTable.put("&,4", new AI("&,4", "Single European Code", "SEC", "String", "", 40));
        aiTable.put("&)", new AI("&)", LOT_NUMBER, "LOT", "String", "", 10));
        aiTable.put("&(", new AI("&(", "Special Testing: General", "STG", "String", "", 5));
        aiTable.put("={", new AI("={", "Special Testing: Red Blood Cell Antigens", "STR", "String", "", 18));
        aiTable.put("=\\", new AI("=\\", "Special Testing: Red Blood Cell Antigens – General", "STG", "String", "", 18));
        aiTable.put("&\\", new AI("&\\", "Special Testing: Red Blood Cell Antigens – Finnish", "STG", "String", "", 18));
        aiTable.put("&{", new AI("&{", "Special Testing: Platelet HLA and Platelet Specific Antigens", "ST-HLA", "String", "", 18));
        aiTable.put("&[", new AI("&[", "Special Testing: HLA-A and -B Alleles", "ST-HLA", "String", "", 18));
        aiTable.put("=\"", new AI("=\"", "Special Testing: HLA-DRB1 Alleles", "ST-HLA", "String", "", 18));
        aiTable.put("=;", new AI("=;", "Donor Identification Number", "DIN", "String", "", 21));
        aiTable.put("='", new AI("='", "Staff Member Identification Number", "SMIN", "String", "", 11));
        aiTable.put("=-", new AI("=-", "Manufacturer and Catalog Number: Items Other Than Containers", "MCN", "String", "", 10));
        aiTable.put("&-", new AI("&-", "Lot Number: Items Other Than Containers", "LOT", "String", "", 10));
        aiTable.put("=+", new AI("=+", "Compound Message", "CM", "String", "", 5));
        aiTable.put("=#", new AI("=#", "Patient Date of Birth", "PDB", "Date", "yyyyMMdd", 10));
        // The length 2 is only a minimum for this code; see the "&#" branch in Tokenize.
        aiTable.put("&#", new AI("&#", "Patient Identification Number", "PIN", "String", "", 2));
        aiTable.put("=]", new AI("=]", "Expiration Month and Year", "EMY", "Date", "YYYYMM", 6));
        aiTable.put("&\"", new AI("&\"", "Transfusion Transmitted Infection Marker", "TTIM", "String", "", 18));
        aiTable.put("=$", new AI("=$", "Product Consignment", "PC", "String", "", 16));
        aiTable.put("&$", new AI("&$", "Dimensions", "Dim", "String", "", 16));
        aiTable.put("&%", new AI("&%", "Red Cell Antigens with Test History", "RCA", "String", "", 13));
        aiTable.put("=(", new AI("=(", "Flexible Date and Time", "FDT", "Date", "ZUTTYYYYMMDDhhmm", 16));
        aiTable.put("&+", new AI("&+", "Processing Facility Information Code", "PFIC", "String", "", 11));
        aiTable.put("&:", new AI("&:", "Global Registration Identifier for Donors", "GRID", "String", "", 19));

    }

    /**
     * One table entry. delimiter holds the code, identifier holds the description or key name, and
     * length is the data byte count, not counting the code.
     */
    public static class AI {
        String dataType = "";//value data type
        String delimiter = "";//separator
        String format = "";//date format
        String identifier = "";//identifier name
        int length = -1;//identifier content length
        int aiLength = 0;//delimiter + identifier content length
        String tag = "";//identifier short cut


        /**
         * The ai argument becomes delimiter, and description becomes identifier.
         */
        public AI(String ai, String description, String tag, String dataType, String format, int valueLength) {
            this.delimiter = ai;
            this.identifier = description;
            this.tag = tag;
            this.dataType = dataType;
            this.length = valueLength;
            this.format = format;
        }
    }

    public ICCBBAParser() {
    }

    /**
     * Parses input UDI decode data into tokens.
     *
     * @param inData Input raw data.
     * @return token list.
     */
    public ArrayList<Token> parseData(InputData inData) {
        // Each call replaces the stored input and starts a new list. Tokens from all byte arrays
        // are appended to that one list in order.
        inputData = inData;
        tokenArrayList = new ArrayList<>();

        // If setData stored null, the result is an empty list.
        if (inputData.getData() != null) {
            Log.d(TAG, "UDIParser >> ICCBBA > UDI decode data available.");
            ArrayList<byte[]> dataArray = inputData.getData();
            for (byte[] data : dataArray) {
                Tokenize(data);
            }
        }
        Log.e(TAG, "UDIParser >> ICCBBA > No UDI decode data.");

        return tokenArrayList;
    }
}
