/*
 * Splits GS1 element strings from barcode byte data into Token objects, one for each recognised
 * Application Identifier (AI) and its value. parseGS1 stores the InputData and a fresh token list
 * in instance fields, then feeds each byte array to TokenizeAI. TokenizeAI grows a key one byte at
 * a time, looks it up in the static aiTable that the static initializer fills through loadAITable,
 * and reads the value until an FNC1 byte (0x1D), the end of the data or the table's maximum
 * length. Tokenize is a second, string-based scanner: it tries each entry of aiTableArrayList,
 * which initGS1AITable builds on demand, as a prefix and cuts the matched text out of the
 * remaining string. Both scanners read the encoding from inputData and append to tokenArrayList,
 * so they depend on parseGS1 having set those fields; a later call on the same instance replaces
 * them.
 */
package com.obrovik.barcode.smartdataparser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Basic tokenizer
 */
public class GS1Parser {
    /**
     * Log tag for every debug and error message of this class.
     */
    static final String TAG = GS1Parser.class.getCanonicalName();
    /**
     * Ordered AI list read only by Tokenize; its order decides which entry is tried first on each
     * sweep, and it stays null until initGS1AITable runs.
     */
    private static ArrayList<AI> aiTableArrayList;
    /**
     * Set by parseGS1 on every call; supplies the character encoding used to turn bytes into
     * strings and back in all parsing methods.
     */
    private InputData inputData;
    /**
     * Result list, replaced with a new empty list at the start of each parseGS1 call and filled by
     * the tokenizers; parseGS1 returns this same list object.
     */
    private ArrayList<Token> tokenArrayList;
    /**
     * AI lookup map used by TokenizeAI, keyed by the two to four digits that must match exactly.
     * It is static, so every instance shares the map and its entry objects.
     */
    private static Hashtable<String,GS1AI> aiTable;

    /**
     * Several of these strings equal the description text stored as identifier for AIs 01, 10, 11,
     * 17 and 21, which is the identifier that tokens for those AIs carry.
     */
    private static final String DEVICE_IDENTIFIER = "di";
    private static final String EXPIRATION_DATE = "expiration_date";
    private static final String EXPIRATION_DATE_ORIGINAL = "expiration_date_original";
    private static final String EXPIRATION_DATE_ORIGINAL_FORMAT = "expiration_date_original_format";
    private static final String MANUFACTURING_DATE = "manufacturing_date";
    private static final String MANUFACTURING_DATE_ORIGINAL = "manufacturing_date_original";
    private static final String MANUFACTURING_DATE_ORIGINAL_FORMAT = "manufacturing_date_original_format";
    private static final String LOT_NUMBER = "lot_number";
    private static final String ISSUING_AGENCY = "issuing_agency";
    private static final String SERIAL_NUMBER = "serial_number";

    static{
        // Runs once when the class loads, so aiTable is filled before any TokenizeAI call; the
        // list used by Tokenize is built separately and lazily.
        loadAITable();
    }

    /**
     * Scans the decoded string from the front, cutting each recognised AI and its value out of it,
     * until the string is empty or a sweep over the whole AI list changes nothing. Fixed-length
     * AIs take exactly their length; variable-length ones stop at the first FNC1 or at their
     * maximum length.
     */
    private void Tokenize(byte[] inSourceBytes) {
        String parserSource = new String(inSourceBytes,inputData.getDataEncodingFormat());

        // Builds the AI list on first use; because it is static, later calls and other instances
        // reuse it.
        if (aiTableArrayList == null) {
            initGS1AITable();
        }

        Log.d(TAG,"UDIParser >> GS1 > Input String: " + parserSource);
        Log.d(TAG, "UDIParser >> GS1 > Data parsing - begin");

        try {
            // An empty array makes this index throw, which the catch below turns into a logged
            // error and a return with no tokens.
            if (inSourceBytes[0] == (byte) 0x1D) {//FNC1
                Log.d(TAG, "UDIPaser >> GS1 > FNC1 is found at the beginning of the data.");
                // trim() removes leading and trailing characters up to U+0020, and FNC1 (0x1D) is
                // one of them, so this strips the leading FNC1 and any trailing one.
                parserSource = parserSource.trim();
            }
            // Each pass of this loop is one sweep over the whole AI list; strSource keeps the text
            // as it was before the sweep, so a lack of progress can be detected afterwards.
            while (parserSource != null && parserSource.length() != 0) {
                String strSource = parserSource;

                // There is no break after a match. Once an AI is cut off, later entries are tested
                // against the shortened text in the same sweep, so several AIs can be consumed in
                // one pass when they appear in list order.
                for (AI ai : aiTableArrayList) {
                    if (parserSource.startsWith(ai.delimiter)) {
                        if (!ai.variable) {// Fixed length AI
                            String stringData;
                            // Example: for "0100012345678905" and AI "01" (length 14) the value is
                            // substring(2, 16) = "00012345678905"; if fewer than 14 characters
                            // follow, the rest of the text is taken.
                            if (parserSource.length() >= ai.delimiter.length() + ai.length) {
                                stringData = parserSource.substring(ai.delimiter.length(), ai.length + ai.delimiter.length());
                            } else {
                                stringData = parserSource.substring(ai.delimiter.length());
                            }

                            tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format,
                                    stringData, stringData.getBytes(inputData.getDataEncodingFormat())));
                            // String.replace removes every occurrence of delimiter plus value, not
                            // only the prefix; this is how the matched element leaves the
                            // remaining text.
                            parserSource = parserSource.replace(ai.delimiter + stringData, "");
                        } else {// variable length AIs
                            int indexFNC1FirstOcc = 0;
                            // This branch covers text whose part after the delimiter is no longer
                            // than the AI's maximum length, e.g. "10ABC" for AI 10 with a maximum
                            // of 20.
                            if (ai.length >= parserSource.length() - ai.delimiter.length()) {
                                // Without an FNC1, the whole rest after the delimiter is the
                                // value.
                                if (!isFNC1Present(parserSource)) {
                                    if (parserSource.length() >= ai.delimiter.length()) {
                                        String stringData = parserSource.substring(ai.delimiter.length());
                                        tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType,
                                                ai.format, stringData, stringData.getBytes(inputData.getDataEncodingFormat())));
                                        parserSource = parserSource.replace(ai.delimiter + stringData, "");

                                    }
                                } else {
                                    // The index is a byte position in the re-encoded text but is
                                    // used as a character position, which agrees only when each
                                    // character encodes to one byte. It counts from the start of
                                    // the text, delimiter included.
                                    indexFNC1FirstOcc = indexFNC1FirstOccurrence(parserSource);
                                    if (parserSource.length() >= indexFNC1FirstOcc) {
                                        String stringData = parserSource.substring(ai.delimiter.length(), indexFNC1FirstOcc);
                                        tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format,
                                                stringData, stringData.getBytes(inputData.getDataEncodingFormat())));
                                        parserSource = parserSource.replace(ai.delimiter + stringData, "");
                                    }
                                    // trim then drops the now-leading FNC1, because 0x1D is below
                                    // a space, so the next AI starts the text, e.g. "17250101".
                                    parserSource = parserSource.trim();
                                }
                            } else {// remaining data is longer than the maximum AI value length
                                if (!isFNC1Present(parserSource)) {
                                    String stringData;
                                    if (parserSource.length() >= ai.length + ai.delimiter.length()) {
                                        stringData = parserSource.substring(ai.delimiter.length(), ai.length + ai.delimiter.length());
                                    } else {
                                        stringData = parserSource.substring(ai.delimiter.length());
                                    }
                                    tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format,
                                            stringData, stringData.getBytes(inputData.getDataEncodingFormat())));
                                    parserSource = parserSource.replace(ai.delimiter + stringData, "");
                                } else {
                                    indexFNC1FirstOcc = indexFNC1FirstOccurrence(parserSource);
                                    // Stays empty if neither length check below passes, and a
                                    // token with an empty value is still added.
                                    String stringData = "";
                                    // Cap at the maximum length when the FNC1 lies beyond it,
                                    // otherwise stop at the FNC1. Example: AI 21 (maximum 20) with
                                    // its FNC1 at index 27 takes characters 2 to 21; with the FNC1
                                    // at index 10 it takes characters 2 to 9.
                                    if (ai.length < indexFNC1FirstOcc) {
                                        if (parserSource.length() >= ai.length + ai.delimiter.length())
                                            stringData = parserSource.substring(ai.delimiter.length(), ai.length + ai.delimiter.length());
                                    } else {
                                        if (parserSource.length() >= indexFNC1FirstOcc)
                                            stringData = parserSource.substring(ai.delimiter.length(), indexFNC1FirstOcc);
                                    }
                                    tokenArrayList.add(new Token(ai.identifier, ai.delimiter, ai.tag, ai.dataType, ai.format,
                                            stringData, stringData.getBytes(inputData.getDataEncodingFormat())));
                                    parserSource = parserSource.replace(ai.delimiter + stringData, "");
                                    // As in the shorter case, trim removes an FNC1 left at the
                                    // front after the cut.
                                    parserSource = parserSource.trim();
                                }
                            }
                        }
                    }
                }
                // Equal text means no AI in the list matched during the sweep. The leftover
                // becomes an "Other" token only when the list already holds a token, so for wholly
                // unrecognised input nothing is added.
                if (parserSource.equalsIgnoreCase(strSource)) {// valid ai not found
                    if (tokenArrayList.size() > 0) {
                        tokenArrayList.add(new Token("Other", strSource, "Other", "String", "",
                                strSource, strSource.getBytes(inputData.getDataEncodingFormat())));
                    }
                    // Emptying the text ends the while loop.
                    parserSource = "";
                    Log.e(TAG, "UDIParser >> GS1 > No valid AI found.");
                }
            }

        } catch (Exception e) {
            // Any exception ends this scan, and tokens added before it stay in tokenArrayList.
            e.printStackTrace();
            Log.e(TAG, "UDIParser >> GS1 > Data parsing - Exception occurred = " + e.getMessage());
            return;
        }
        Log.d(TAG, "UDIParser >> GS1 > Data parsing - end");
    }


    /**
     * Returns the byte index of the first FNC1 (0x1D) in the encoded text, or -1 if there is none.
     */
    private int indexFNC1FirstOccurrence(String source) {
        byte[] sourceBytes = source.getBytes(inputData.getDataEncodingFormat());
        for (int i = 0; i < sourceBytes.length; i++) {
            if (sourceBytes[i] == (byte) 0x1D)
                return i;
        }
        return -1;
    }


    /**
     * Initialize AI table with delimiters
     */
    public static void initGS1AITable() {
        // Each call replaces the list with a new one. Columns are: AI digits, description (stored
        // as identifier), short tag, data type, format, value length, and whether the value is
        // variable. For fixed entries the length is exact; for variable ones it is a maximum that
        // can end earlier at an FNC1.
        aiTableArrayList = new ArrayList<AI>();
        // Tokenize tries the entries in this order; none of these AI strings is a prefix of
        // another, so the order does not change which AI matches a given start.
        aiTableArrayList.add(new AI("00", "SSCC (Serial Shipping Container Code)", "SSCC", "String", "", 18, false));
        aiTableArrayList.add(new AI("01", "di", "DI", "String", "", 14, false));
        aiTableArrayList.add(new AI("02", "GTIN of Contained Trade Items", "GTIN", "String", "", 14, false));
        // Example of a variable entry: "10ABC" with no FNC1 yields a LOT token with value "ABC".
        aiTableArrayList.add(new AI("10", "lot_number", "LOT", "String", "", 20, true));
        aiTableArrayList.add(new AI("11", "manufacturing_date_original", "MFG", "Date", "YYMMDD", 6, false));
        aiTableArrayList.add(new AI("12", "Due Date", "DD", "Date", "YYMMDD", 6, false));
        aiTableArrayList.add(new AI("13", "Packaging Date", "PD", "Date", "YYMMDD", 6, false));
        aiTableArrayList.add(new AI("15", "Best Before Date", "BEST", "Date", "YYMMDD", 6, false));
        aiTableArrayList.add(new AI("16", "Sell by date", "SELL BY", "Date", "YYMMDD", 6, false));
        aiTableArrayList.add(new AI("17", "expiration_date_original", "EXP", "Date", "YYMMDD", 6, false));
        aiTableArrayList.add(new AI("20", "Variant Number", "VARIANT", "String", "", 2, false));
        aiTableArrayList.add(new AI("21", "serial_number", "SN", "String", "", 20, true));
        aiTableArrayList.add(new AI("22", "Consumer product variant", "CPV", "String", "", 20, true));
        aiTableArrayList.add(new AI("30", "Quantity", "QTY", "String", "", 8, false));
        aiTableArrayList.add(new AI("37", "Count of trade items or trade", "COUNT", "String", "", 8, true));
        aiTableArrayList.add(new AI("400", "Order Number", "ON", "String", "", 30, true));
        aiTableArrayList.add(new AI("90", "Information mutually agreed between trading partners", "INTERNAL", "String", "", 30, true));
        aiTableArrayList.add(new AI("91", "Company internal information", "INTERNAL", "String", "", 90, true));
        aiTableArrayList.add(new AI("8001", "Roll Products", "DIMENSIONS", "String", "", 14, false));
        aiTableArrayList.add(new AI("8002", "Cellular Mobile Telephone Identifier", "CMT No ", "String", "", 20, true));
    }


    /**
     * AI key, definition, representation, data type, format, AI length (with decimal point digits), maximum value length
     */
    private static void loadAITable() {
        // Each entry holds the key, then GS1AI(AI pattern, description stored as identifier, tag,
        // data type, format, aiLength = total AI digits including any trailing indicator digit,
        // valueLength = maximum value length). No key is a prefix of another. TokenizeAI takes the
        // first key that matches as it grows its string one byte at a time, so a new key that
        // prefixed an existing one would hide it.
        aiTable = new Hashtable<String, GS1AI>();
        aiTable.put("00", new GS1AI("00", "SSCC (Serial Shipping Container Code)", "SSCC", "String", "", 2, 18));
        aiTable.put("01", new GS1AI("01", "di", "DI", "String", "", 2, 14));
        aiTable.put("02", new GS1AI("02", "GTIN of Contained Trade Items", "GTIN", "String", "", 2, 14));
        aiTable.put("10", new GS1AI("10", "lot_number", "LOT", "String", "", 2, 20));
        // TokenizeAI does not read the asterisks in these patterns. Because aiLength 2 equals the
        // key length, no digit after "11" counts as part of the AI, and the next six bytes form
        // the date.
        aiTable.put("11", new GS1AI("11**", "manufacturing_date_original", "MFG", "Date", "YYMMDD", 2, 6));
        aiTable.put("12", new GS1AI("12**", "Due Date", "DD", "Date", "YYMMDD", 2, 6));
        aiTable.put("13", new GS1AI("13**", "Packaging Date", "PD", "Date", "YYMMDD", 2, 6));
        aiTable.put("15", new GS1AI("15**", "Best Before Date", "BEST", "Date", "YYMMDD", 2, 6));
        aiTable.put("16", new GS1AI("16**", "Sell by date", "SELL BY", "Date", "YYMMDD", 2, 6));
        aiTable.put("17", new GS1AI("17**", "expiration_date_original", "EXP", "Date", "YYMMDD", 2, 6));
        aiTable.put("20", new GS1AI("20", "Variant Number", "VARIANT", "String", "", 2, 2));
        aiTable.put("21", new GS1AI("21", "serial_number", "SN", "String", "", 2, 20));
        aiTable.put("22", new GS1AI("22", "Consumer product variant", "CPV", "String", "", 2, 29));
        aiTable.put("235", new GS1AI("235", "GTIN (TPX)", "TPX", "String", "", 3, 28));
        aiTable.put("240", new GS1AI("240", "Additional Item Identification", "ADDITIONAL ID ", "String", "", 3, 30));
        aiTable.put("241", new GS1AI("241", "Customer Part Number", "CUST. PART NO.", "String", "", 3, 30));
        aiTable.put("242", new GS1AI("242", "Made-to-Order Variation Number", "MTO VARIANT", "String", "", 3, 6));
        aiTable.put("250", new GS1AI("250", "Secondary Serial Number", "SECONDARY SERIAL", "String", "", 3, 30));
        aiTable.put("251", new GS1AI("251", "Reference to Source Entity", "REF. TO SOURCE", "String", "", 3, 30));
        aiTable.put("253", new GS1AI("253", "Global Document Type Identifier (GDTI)", "GDTI", "String", "", 3, 17));
        aiTable.put("254", new GS1AI("254", "GLN Extension Component", "GLN EXTENSION COMPONENT", "String", "", 3, 20));
        aiTable.put("30", new GS1AI("30", "Quantity", "QTY", "String", "", 2, 8));
        // aiLength 4 with a three-digit key means one digit after "310" belongs to the AI.
        // Example: "3103000123" gives AI "3103", decimalPointPlace "3" and value "000123" (six
        // bytes).
        aiTable.put("310", new GS1AI("310***", "Net weight, kilograms (Variable Measure Trade Item)", "NET WEIGHT(kg)", "String", "", 4, 6));
        aiTable.put("311", new GS1AI("311***", "Length of first dimension, metres (Variable Measure Trade Item)", "LENGTH(m)", "String", "", 4, 6));
        aiTable.put("312", new GS1AI("312***", "Width, diameter, or second dimension, metres (VariableMeasure Trade Item)", "WIDTH(m)", "String", "", 4, 6));
        aiTable.put("313", new GS1AI("313***", "Depth, thickness, height, or third dimension, metres (Variable Measure Trade Item)", "HEIGHT(m)", "String", "", 4, 6));
        aiTable.put("314", new GS1AI("314***", "Area, square metres (Variable Measure Trade Item)", "AREA(m2)", "String", "", 4, 6));
        aiTable.put("315", new GS1AI("315***", "Net volume, litres (Variable Measure Trade Item)", "NET VOLUME(l)", "String", "", 4, 6));
        aiTable.put("316", new GS1AI("316***", "Net volume, cubic metres (Variable Measure Trade Item)", "NET VOLUME(m3)", "String", "", 4, 6));
        aiTable.put("320", new GS1AI("320***", "Net weight, pounds (Variable Measure Trade Item)", "NET WEIGHT(lb)", "String", "", 4, 6));
        aiTable.put("321", new GS1AI("321***", "Length or first dimension, inches (Variable Measure Trade Item)", "LENGTH(in)", "String", "", 4, 6));
        aiTable.put("322", new GS1AI("322***", "Length or first dimension, feet (Variable Measure Trade Item)", "LENGTH(ft)", "String", "", 4, 6));
        aiTable.put("323", new GS1AI("323***", "Length or first dimension, yards (Variable Measure Trade Item)", "LENGTH(yd)", "String", "", 4, 6));
        aiTable.put("324", new GS1AI("324***", "Width, diametre, or second dimension, inches (Variable Measure Trade Item)", "WIDTH(in)", "String", "", 4, 6));
        aiTable.put("325", new GS1AI("325***", "Width, diametre, or second dimension, feet (Variable Measure Trade Item)", "WIDTH(ft)", "String", "", 4, 6));
        aiTable.put("326", new GS1AI("326***", "Width, diametre, or second dimension, yards (Variable Measure Trade Item", "WIDTH(yd)", "String", "", 4, 6));
        aiTable.put("327", new GS1AI("327***", "Depth, thickness, height, or third dimension, inches (Variable Measure Trade Item)", "HEIGHT(in)", "String", "", 4, 6));
        aiTable.put("328", new GS1AI("328***", "Depth, thickness, height, or third dimension, feet (Variable Measure Trade Item)", "HEIGHT(ft)", "String", "", 4, 6));
        aiTable.put("329", new GS1AI("329***", "Depth, thickness, height, or third dimension, yards (Variable Measure Trade Item)", "HEIGHT(yd)", "String", "", 4, 6));
        aiTable.put("330", new GS1AI("330***", "Logistic weight, kilograms", "GROSS WEIGHT(kg)", "String", "", 4, 6));
        aiTable.put("331", new GS1AI("331***", "Length or first dimension, metres", "LENGTH(m),log", "String", "", 4, 6));
        aiTable.put("332", new GS1AI("332***", "Width, diametre, or second dimension, metres", "WIDTH(m),log", "String", "", 4, 6));
        aiTable.put("333", new GS1AI("333***", "Depth, thickness, height, or third dimension, metres", "HEIGHT(m),log", "String", "", 4, 6));
        aiTable.put("334", new GS1AI("334***", "Area, square metres", "AREA(m2),log", "String", "", 4, 6));
        aiTable.put("335", new GS1AI("335***", "Logistic volume, litres", "VOLUME(l),log ", "String", "", 4, 6));
        aiTable.put("336", new GS1AI("336***", "Logistic volume, cubic litres", "VOLUME(m3),log", "String", "", 4, 6));
        aiTable.put("337", new GS1AI("337***", "Kilograms per square metre", "KG PER(m2)", "String", "", 4, 6));
        aiTable.put("340", new GS1AI("340***", "Logistic weight, pounds", "GROSS WEIGHT(lb)", "String", "", 4, 6));
        aiTable.put("341", new GS1AI("341***", "Length or first dimension, inches", "LENGTH(in),log", "String", "", 4, 6));
        aiTable.put("342", new GS1AI("342***", "Length or first dimension, feet", "LENGTH(ft),log", "String", "", 4, 6));
        aiTable.put("343", new GS1AI("343***", "Length or first dimension, yards", "LENGTH(yd),log", "String", "", 4, 6));
        aiTable.put("344", new GS1AI("344***", "Width, diametre, or second dimension", "WIDTH(in),log", "String", "", 4, 6));
        aiTable.put("345", new GS1AI("345***", "Width, diametre, or second dimension", "WIDTH(ft),log", "String", "", 4, 6));
        aiTable.put("346", new GS1AI("346***", "Width, diametre, or second dimension", "WIDTH (yd),log", "String", "", 4, 6));
        aiTable.put("347", new GS1AI("347***", "Depth, thickness, height, or third dimension", "HEIGHT(in),log", "String", "", 4, 6));
        aiTable.put("348", new GS1AI("348***", "Depth, thickness, height, or third dimension", "HEIGHT(ft),log", "String", "", 4, 6));
        aiTable.put("349", new GS1AI("349***", "Depth, thickness, height, or third dimension", "HEIGHT(yd),log", "String", "", 4, 6));
        aiTable.put("350", new GS1AI("350***", "Area, square inches (Variable Measure Trade Item)", "AREA(in2)", "String", "", 4, 6));
        aiTable.put("351", new GS1AI("351***", "Area, square feet (Variable Measure Trade Item)", "AREA(ft2) ", "String", "", 4, 6));
        aiTable.put("352", new GS1AI("352***", "Area, square yards (Variable Measure Trade Item)", "AREA(yd2)", "String", "", 4, 6));
        aiTable.put("353", new GS1AI("353***", "Area, square inches", "AREA(in2),log", "String", "", 4, 6));
        aiTable.put("354", new GS1AI("354***", "Area, square feet", "AREA (ft2),log", "String", "", 4, 6));
        aiTable.put("355", new GS1AI("355***", "Area, square yards", "AREA (yd2),log ", "String", "", 4, 6));
        aiTable.put("356", new GS1AI("356***", "Net weight, troy ounces (Variable Measure Trade Item)", "NET WEIGHT(t oz)", "String", "", 4, 6));
        aiTable.put("357", new GS1AI("357***", "Net weight (or volume), ounces (Variable Measure Trade Item)", "NET VOLUME(oz)", "String", "", 4, 6));
        aiTable.put("360", new GS1AI("360***", "Net volume, quarts (Variable Measure Trade Item)", "NET VOLUME(qt)", "String", "", 4, 6));
        aiTable.put("361", new GS1AI("361***", "Net volume, gallons U.S. (Variable Measure Trade Item)", "NET VOLUME(gal.)", "String", "", 4, 6));
        aiTable.put("362", new GS1AI("362***", "Logistic volume, quarts", "VOLUME (qt), log", "String", "", 4, 6));
        aiTable.put("363", new GS1AI("363***", "Logistic volume, gallons U.S.", "VOLUME (gal.), log", "String", "", 4, 6));
        aiTable.put("364", new GS1AI("364***", "Net volume, cubic inches (Variable Measure Trade Item)", "VOLUME(in3)", "String", "", 4, 6));
        aiTable.put("365", new GS1AI("365***", "Net volume, cubic feet (Variable Measure Trade Item)", "VOLUME(ft3)", "String", "", 4, 6));
        aiTable.put("366", new GS1AI("366***", "Net volume, cubic yards (Variable Measure Trade Item)", "VOLUME(yd3)", "String", "", 4, 6));
        aiTable.put("367", new GS1AI("367***", "Logistic volume, cubic inches", "VOLUME(in3),log", "String", "", 4, 6));
        aiTable.put("368", new GS1AI("368***", "Logistic volume, cubic feet", "VOLUME(ft3),log", "String", "", 4, 6));
        aiTable.put("369", new GS1AI("369***", "Logistic volume, cubic yards", "VOLUME(yd3),log", "String", "", 4, 6));
        aiTable.put("37", new GS1AI("37", "Count of trade items or trade", "COUNT", "String", "", 2, 8));
        // Same scheme as the measure entries: one indicator digit after the key, but a longer
        // maximum value of 15 or 18 bytes that ends earlier at an FNC1.
        aiTable.put("390", new GS1AI("390***", "Applicable Amount Payable, local currency", "AMOUNT", "String", "", 4, 15));
        aiTable.put("391", new GS1AI("391***", "Applicable Amount Payable with ISO Currency Code", "AMOUNT", "String", "", 4, 18));
        aiTable.put("392", new GS1AI("392***", "Applicable Amount Payable, single monetary area (Variable Measure Trade Item)", "PRICE", "String", "", 4, 15));
        aiTable.put("393", new GS1AI("393***", "Applicable Amount Payable with ISO Currency Code (Variable Measure Trade Item)", "PRICE", "String", "", 4, 18));
        aiTable.put("394", new GS1AI("394***", "Percentage discount of a coupon", "PRCNT OFF", "String", "", 4, 4));
        aiTable.put("395", new GS1AI("395***", "Amount Payable per unit of measure single monetary area (variable measure trade item)", "PRICE/UoM", "String", "", 4, 6));
        aiTable.put("400", new GS1AI("400", "Customer's Purchase Order Number", "ORDER NUMBER", "String", "", 3, 30));
        aiTable.put("401", new GS1AI("401", "Consignment Number", "GINC", "String", "", 3, 30));
        aiTable.put("402", new GS1AI("402", "Shipment Identification Number", "GSIN", "String", "", 3, 17));
        aiTable.put("403", new GS1AI("403", "Routing Code", "ROUTE", "String", "", 3, 30));
        aiTable.put("410", new GS1AI("410", "Ship to - Deliver to Global Location Number", "SHIP TO LOC", "String", "", 3, 13));
        aiTable.put("411", new GS1AI("411", "Bill to - Invoice to Global Location Number", "BILL TO", "String", "", 3, 13));
        aiTable.put("412", new GS1AI("412", "Purchased from Global Location Number", "PURCHASE FROM", "String", "", 3, 13));
        aiTable.put("413", new GS1AI("413", "Ship for - Deliver for - Forward to Global Location Number", "SHIP FOR LOC ", "String", "", 3, 13));
        aiTable.put("414", new GS1AI("414", "Identification of a Physical Location - Global Location Number", "LOC No", "String", "", 3, 13));

        aiTable.put("415", new GS1AI("415", "Global Location Number of the Invoicing Party", "PAY TO", "String", "", 3, 13));
        aiTable.put("420", new GS1AI("420", "Ship to - Deliver to Postal Code Within a Single Postal Authority", "SHIP TO POST", "String", "", 3, 20));
        aiTable.put("421", new GS1AI("421", "Ship to - Deliver to Postal Code with ISO Country Code", "SHIP TO POST", "String", "", 3, 12));
        aiTable.put("422", new GS1AI("422", "Country of Origin of a Trade Item", "ORIGIN", "String", "", 3, 3));
        aiTable.put("423", new GS1AI("423", "Country of Initial Processing", "COUNTRY - INITIAL PROCESS.", "String", "", 3, 15));
        aiTable.put("424", new GS1AI("424", "Country of Processing", "COUNTRY - PROCESS.", "String", "", 3, 3));
        aiTable.put("425", new GS1AI("425", "Country of Disassembly", "COUNTRY - DISASSEMBLY", "String", "", 3, 3));
        aiTable.put("426", new GS1AI("426", "Country Covering full Process Chain", "COUNTRY - FULL PROCESS", "String", "", 3, 3));
        // Four-digit keys have aiLength 4, so no extra digit is read after them.
        aiTable.put("7001", new GS1AI("7001", "NATO Stock Number (NSN)", "NSN", "String", "", 4, 13));
        aiTable.put("7002", new GS1AI("7002", "UN/ECE Meat Carcasses and Cuts Classification", "MEAT CUT", "String", "", 4, 30));
        aiTable.put("7030", new GS1AI("7030", "Approval Number of Processor with ISO Country Code", "PROCESSOR #", "String", "", 4, 30));
        aiTable.put("7031", new GS1AI("7031", "Approval Number of Processor with ISO Country Code", "PROCESSOR #", "String", "", 4, 30));
        aiTable.put("7032", new GS1AI("7032", "Approval Number of Processor with ISO Country Code", "PROCESSOR #", "String", "", 4, 30));
        aiTable.put("7033", new GS1AI("7033", "Approval Number of Processor with ISO Country Code", "PROCESSOR #", "String", "", 4, 30));
        aiTable.put("7034", new GS1AI("7034", "Approval Number of Processor with ISO Country Code", "PROCESSOR #", "String", "", 4, 30));
        aiTable.put("7035", new GS1AI("7035", "Approval Number of Processor with ISO Country Code", "PROCESSOR #", "String", "", 4, 30));
        aiTable.put("7036", new GS1AI("7036", "Approval Number of Processor with ISO Country Code", "PROCESSOR #", "String", "", 4, 30));
        aiTable.put("7037", new GS1AI("7037", "Approval Number of Processor with ISO Country Code", "PROCESSOR #", "String", "", 4, 30));
        aiTable.put("7038", new GS1AI("7038", "Approval Number of Processor with ISO Country Code", "PROCESSOR #", "String", "", 4, 30));
        aiTable.put("7039", new GS1AI("7039", "Approval Number of Processor with ISO Country Code", "PROCESSOR #", "String", "", 4, 30));
        aiTable.put("8001", new GS1AI("8001", "Roll Products (Width, Length, Core Diametre, Direction, Splices)", "DIMENSIONS", "String", "", 4, 14));
        aiTable.put("8002", new GS1AI("8002", "Cellular Mobile Telephone Identifier", "CMT No", "String", "", 4, 20));
        aiTable.put("8003", new GS1AI("8003", "Global Returnable Asset Identifier (GRAI)", "GRAI", "String", "", 4, 30));
        aiTable.put("8004", new GS1AI("8004", "Global Individual Asset Identifier (GIAI)", "GRAI", "String", "", 4, 30));
        aiTable.put("8005", new GS1AI("8005", "Price Per Unit of Measure", "PRICE PER UNIT", "String", "", 4, 6));
        aiTable.put("8006", new GS1AI("8006", "Identification of the Components of a Trade Item", "ITIP", "String", "", 4, 18));
        aiTable.put("8007", new GS1AI("8007", "International Bank Account Number (IBAN)", "IBAN", "String", "", 4, 30));
        aiTable.put("8008", new GS1AI("8008", "Date and Time of Production", "PROD TIME", "String", "", 4, 12));
        aiTable.put("8009", new GS1AI("8009", "Optically Readable Sensor Indicator", "OPTSEN", "String", "", 4, 50));
        aiTable.put("8010", new GS1AI("8010", "Component/Part Identifier (CPID)", "CPID", "String", "", 4, 30));
        aiTable.put("8018", new GS1AI("8018", "Global Service Relation Number (GSRN)", "GSRN", "String", "", 4, 18));
        aiTable.put("8020", new GS1AI("8020", "Payment Slip Reference Number", "REF No ", "String", "", 4, 25));
        aiTable.put("8100", new GS1AI("8100", "GS1-128 Coupon Extended Code", "Coupon Code", "String", "", 4, 6));
        aiTable.put("8101", new GS1AI("8101", "GS1-128 Coupon Extended Code", "Coupon Code", "String", "", 4, 10));
        aiTable.put("8102", new GS1AI("8102", "GS1-128 Coupon Extended Code", "Coupon Code", "String", "", 4, 2));
        aiTable.put("8110", new GS1AI("8110", "Coupon Code Identification for Use in North America", "Coupon Code", "String", "", 4, 70));
        aiTable.put("8111", new GS1AI("8111", "Loyalty points of a coupon", "POINTS", "String", "", 4, 4));
        aiTable.put("8112", new GS1AI("8112", "Paperless coupon code identification for use in North America", "Coupon Code", "String", "", 4, 70));
        aiTable.put("8200", new GS1AI("8200", "Extended Packaging URL", "PRODUCT URL", "String", "", 4, 70));
        // No other key starts with 9, so data starting with "9" followed by any digit matches one
        // of these two-digit keys.
        aiTable.put("90", new GS1AI("90", "Information Mutually Agreed Between Trading Partners", "INTERNAL", "String", "", 2, 30));
        aiTable.put("91", new GS1AI("91", "Company Internal Information", "INTERNAL", "String", "", 2, 90));
        aiTable.put("92", new GS1AI("92", "Company Internal Information", "INTERNAL", "String", "", 2, 90));
        aiTable.put("93", new GS1AI("93", "Company Internal Information", "INTERNAL", "String", "", 2, 90));
        aiTable.put("94", new GS1AI("94", "Company Internal Information", "INTERNAL", "String", "", 2, 90));
        aiTable.put("95", new GS1AI("95", "Company Internal Information", "INTERNAL", "String", "", 2, 90));
        aiTable.put("96", new GS1AI("96", "Company Internal Information", "INTERNAL", "String", "", 2, 90));
        aiTable.put("97", new GS1AI("97", "Company Internal Information", "INTERNAL", "String", "", 2, 90));
        aiTable.put("98", new GS1AI("98", "Company Internal Information", "INTERNAL", "String", "", 2, 90));
        aiTable.put("99", new GS1AI("99", "Company Internal Information", "INTERNAL", "String", "", 2, 90));

    }

    //=====================Supporting methods==============================
    private boolean isFNC1AtStart(String source) {
        // Precondition: non-empty text. An empty string encodes to no bytes and this index throws;
        // otherwise the result is true when the first encoded byte is FNC1.
        byte[] sourceBytes = source.getBytes(inputData.getDataEncodingFormat());
        if (sourceBytes[0] == (byte) 0x1D)
            return true;
        else
            return false;
    }

    /**
     * Linear search over the encoded bytes; gives the same answer as
     * indexFNC1FirstOccurrence(source) != -1.
     */
    private boolean isFNC1Present(String source) {
        byte[] sourceBytes = source.getBytes(inputData.getDataEncodingFormat());
        for (int i = 0; i < sourceBytes.length; i++) {
            if (sourceBytes[i] == (byte) 0x1D)
                return true;
        }
        return false;
    }

    /**
     * Tokenize the input data. Separates the data elements into Application Identifier, Data, Barcode Data and their attributes.
     */
    public ArrayList<Token> parseGS1(InputData inData) {
        // Overwrites the shared fields, so each call starts with an empty token list and uses the
        // new input's encoding.
        inputData = inData;
        tokenArrayList = new ArrayList<Token>();
        if (inputData.getData() != null) {
            Log.d(TAG,"UDIParser >> GS1 > UDI decode data available.");

            // Arrays are tokenized in list order into one token list, so tokens from all arrays
            // come back together in input order. A failure ends only that array's parsing, because
            // TokenizeAI catches its own exceptions.
            ArrayList<byte[]> dataArray = inputData.getData();

            for (byte[] data : dataArray) {
                TokenizeAI(data);
            }
        } else {
            // With null data, the returned list is empty.
            Log.e(TAG,"UDIParser >> GS1 > No UDI decode data.");
        }

        return tokenArrayList;
    }

    /**
     * Walks the bytes once, growing currentAIStr until it equals an aiTable key, then reads any
     * indicator digit and the value, adds a token and starts a new key after the value.
     */
    private void TokenizeAI(byte[] inSourceBytes){
        try {
            Log.d(TAG,"UDIParser >> GS1 > Data parsing - begin");
            String currentAIStr = "";
            GS1AI gs1ai = null;

            for (int i=0;i<inSourceBytes.length;i++){

                // FNC1 bytes are never part of a key or a value. They are skipped here, and drop
                // bytes before them that never formed a known key, which produce no token.
                if(inSourceBytes[i] != (byte) 0x1D){
                    // Each byte is cast to char on its own, so only single-byte text reproduces
                    // the original; bytes 0x80 and above sign-extend to characters U+FF80 to
                    // U+FFFF.
                    currentAIStr = currentAIStr + (char) inSourceBytes[i];
                    gs1ai = aiTable.get(currentAIStr);
                    if(gs1ai != null) {
                        // digits following the AI key that complete the full AI (e.g. decimal point position)
                        int decimalPointNumLen = gs1ai.aiLength - currentAIStr.length();
                        String dpp = "";
                        for (int x = 0; x < decimalPointNumLen; x++) {
                            // There is no bounds check here: if the data ends inside the indicator
                            // digits, the index throws and the catch below stops parsing this
                            // array, keeping tokens already added.
                            dpp += (char) inSourceBytes[i + 1 + x];
                        }
                        // The GS1AI object is the shared static table entry, so this field holds
                        // the digits from the most recent match of that AI across all parses and
                        // instances.
                        gs1ai.decimalPointPlace = dpp;
                        // currentIndex ends on the last value byte when the value reaches
                        // valueLength, or on the FNC1 or one past the end when it stops early. The
                        // outer loop's i++ after the reassignment below then lands on the next
                        // key's first byte, skipping an FNC1.
                        int currentIndex = i;
                        String stringData = "";
                        // value ends at FNC1, end of data or the maximum value length
                        for(int j=0; j<gs1ai.valueLength;j++){
                            currentIndex = i + 1 + decimalPointNumLen + j;
                            if(currentIndex >= inSourceBytes.length || inSourceBytes[currentIndex] == (byte) 0x1D)
                                break;
                            stringData += (char) inSourceBytes[currentIndex];
                        }

                        // The token's AI string is the key plus the single byte after it, e.g.
                        // "3103"; one byte is enough because aiLength exceeds the key length by at
                        // most one in the table.
                        if(decimalPointNumLen>0 && (i+1)< inSourceBytes.length) {
                            String decimalPoint = currentAIStr + (char) inSourceBytes[i+1];
                            tokenArrayList.add(new Token(gs1ai.identifier, decimalPoint, gs1ai.tag, gs1ai.dataType,
                                    gs1ai.format, stringData, stringData.getBytes(inputData.getDataEncodingFormat())));
                        } else {
                            tokenArrayList.add(new Token(gs1ai.identifier, currentAIStr, gs1ai.tag, gs1ai.dataType,
                                    gs1ai.format, stringData, stringData.getBytes(inputData.getDataEncodingFormat())));
                        }
                        i = currentIndex;
                        // Resetting the key makes the byte after the value start a new key.
                        currentAIStr = "";
                    }
                } else {
                    currentAIStr = "";
                }
            }
            Log.d(TAG,"UDIParser >> GS1 > Data parsing - end");
        } catch (Exception e) {
            // Exceptions stop this array only; tokens added before them stay in the list, and
            // parseGS1 moves on to the next array.
            e.printStackTrace();
        }
    }


    /**
     * Class encapsulating Application Identifier attributes
     */

    public static class AI {
        /**
         * The constructor maps its arguments crosswise: delimiter holds the AI digits, identifier
         * the description text and tag the short representation. Tokenize passes identifier first
         * when building a Token.
         */
        String identifier, delimiter, tag, format, dataType;
        /**
         * Value length without the delimiter: exact for fixed AIs, a maximum for variable ones.
         */
        int length;
        /**
         * When true, the value may end before length at an FNC1.
         */
        boolean variable;

        public AI(String ai, String description, String representation, String dataType, String format,
                  int length, boolean variable) {
            this.delimiter = ai;
            this.identifier = description;
            this.tag = representation;
            this.dataType = dataType;
            this.length = length;
            this.format = format;
            this.variable = variable;
        }
    }

    /**
     * Entry of aiTable; it stays mutable through decimalPointPlace, which TokenizeAI overwrites on
     * each match.
     */
    public static class GS1AI{
        /**
         * delimiter holds the pattern with asterisks and identifier the description;
         * decimalPointPlace starts empty and takes the digits read after the key.
         */
        String identifier, delimiter, tag, format, dataType, decimalPointPlace = "";
        /**
         * aiLength is the total AI digit count, compared with the matched key's length;
         * valueLength caps the value bytes and is -1 only until the constructor sets it.
         */
        int valueLength = -1, aiLength;
        public GS1AI(String ai, String description, String representation, String dataType, String format,
                  int aiLength, int valueLength) {
            this.delimiter = ai;
            this.identifier = description;
            this.tag = representation;
            this.dataType = dataType;
            this.valueLength = valueLength;
            this.format = format;
            this.aiLength = aiLength;
        }
    }

}
