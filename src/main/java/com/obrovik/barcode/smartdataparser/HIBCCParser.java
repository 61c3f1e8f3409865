/*
 * Turns one or more '+'-prefixed barcode strings into a list of named Token values. The primary
 * part holds a labeler code, a product number and a unit, and the secondary part holds lot,
 * serial, dates and quantity. parseHIBCC is the entry point: it resets the per-call fields, puts a
 * letter-led (primary) barcode ahead of a second one, and feeds each barcode to Tokenize, which
 * appends to the one shared tokenLevel2ArrayList. Tokenize checks mod-43 check characters through
 * isCheckCharacterPresent and getCheckSum, then walks the secondary data by longest-prefix lookup
 * in the static aiTable. In a multi-barcode decode the primary's check character is stored as the
 * link character that a later secondary barcode must carry, so the primary has to be tokenized
 * first; all working state lives in instance fields and is overwritten by every parseHIBCC call.
 */
package com.obrovik.barcode.smartdataparser;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class HIBCCParser {
    static final String TAG = HIBCCParser.class.getCanonicalName();
    /**
     * These strings name the tokens in the returned list; aiTable entries carry them as their
     * identifier, and Tokenize also passes several of them directly as the first Token argument.
     */
    private static final String DEVICE_IDENTIFIER = "di";
    private static final String EXPIRATION_DATE                = "expiration_date";
    private static final String EXPIRATION_DATE_ORIGINAL       = "expiration_date_original";
    private static final String EXPIRATION_DATE_ORIGINAL_FORMAT = "expiration_date_original_format";
    private static final String EXPIRATION_DATE_LOT_NUMBER = "expiration_date_lot_number";
    private static final String EXPIRATION_DATE_SERIAL_NUMBER = "expiration_date_serial_number";
    private static final String LABELER_IDENTIFICATION_CODE = "labeler_identification_code";
    private static final String ISSUING_AGENCY = "issuing_agency";
    private static final String MANUFACTURING_DATE             = "manufacturing_date";
    private static final String MANUFACTURING_DATE_ORIGINAL    = "manufacturing_date_original";
    private static final String MANUFACTURING_DATE_ORIGINAL_FORMAT = "manufacturing_date_original_format";
    private static final String LOT_NUMBER = "lot_number";
    private static final String QUANTITY = "quantity";
    private static final String QUANTITY_EXPIRATION_DATE_LOT_NUMBER = "quantity_expiration_date_lot_number";
    private static final String PRODUCT_OR_CATALOG_NUMBER      = "product_or_catalog_number";
    private static final String SERIAL_NUMBER = "serial_number";
    private static final String UNIT_OF_MEASURE_ID = "unit_of_measure_id";
    /**
     * Set by parseHIBCC; supplies the barcode byte arrays and the charset used both to decode each
     * barcode and to encode every token's value bytes.
     */
    private InputData inputData;
    private ArrayList<Token> tokenArrayList;
    /**
     * Created fresh on each parseHIBCC call and returned to the caller; every token from every
     * barcode of that call is appended here in order.
     */
    private ArrayList<Token> tokenLevel2ArrayList;//Level2格式化后的数据
    /**
     * True when parseHIBCC receives more than one barcode; secondary data must then end with the
     * link character just before its check character.
     */
    private boolean bMultiBarcodeDecode = false;		// 多条码拼接标志位 - 类似于 UDI 解码
    /**
     * Cleared on each parseHIBCC call and set at most once per call, to the primary check
     * character, the first time primary data is tokenized in a multi-barcode decode.
     */
    private char linkCharacter = NULL;			// 链接字符
    /**
     * Both check fields hold the last character of a string after it has passed the mod-43
     * comparison.
     */
    private char primaryCheckCharacter = NULL;	// 主数据校验位
    private char secondaryCheckCharacter = NULL;	// 从数据校验位
    /**
     * Zero character used as the "not set" value for the link and check characters.
     */
    private static final char NULL = (char) 0x0;
    private static final char DOLLAR_SIGN = (char) 0x24;
    private static final char PLUS_SIGN = (char) 0x2B;

    /**
     * 43 characters whose positions are their checksum values: digits are 0-9, 'A' to 'Z' are
     * 10-35, then '-' 36, '.' 37, space 38, '$' 39, '/' 40, '+' 41, '%' 42; any sum mod 43
     * therefore indexes a valid entry.
     */
    private char[] checkChars = {'0','1','2','3','4','5','6','7','8','9',
            'A','B','C','D','E','F','G','H','I','J',
            'K','L','M','N','O','P','Q','R','S','T',
            'U','V','W','X','Y','Z','-','.',' ','$',
            '/','+','%'};
    /**
     * Maps each data delimiter to its ID description; filled once by the static initializer and
     * shared by all instances.
     */
    private static Map<String, ID> aiTable;

    static {
        initHIBCC();
    }

    /**
     * Describes one delimiter: the token identifier it yields, its tag, data type and date format,
     * and length1, the width of the fixed leading field that Tokenize cuts off for combined date
     * values.
     */
    public static class ID {
        private String identifier  = "";
        private String delimiter   = "";
        private String dataType    = "";
        private String format      = "";
        private int length1 = 0;
        private int length2  = 0;
        String tag  = "";
        /**
         * The first argument is stored as the delimiter and the second as the identifier, so in
         * initHIBCC each entry's first argument repeats its map key.
         */
        public ID(String ai, String description, String tag, String dataType, String format, int length1, int length2) {
            this.identifier  = description;
            this.delimiter   = ai;
            this.tag = tag;
            this.dataType    = dataType;
            this.format      = format;
            this.length1  = length1;
            this.length2   = length2;
        }

        public String getDataType() {
            return dataType;
        }
        public String getDelimiter() {
            return delimiter;
        }
        public String getFormat() {
            return format;
        }
        public String getIdentifier() {
            return identifier;
        }
        public String getTAG() {
            return tag;
        }
        /**
         * For $$2 to $$6, $$, $$+2 to $$+6 and $$+ this is the number of date characters that come
         * before the lot or serial number.
         */
        public int getLength1() {
            return length1;
        }
        public int getLength2() {
            return length2;
        }
    }

    /**
     * Parses one barcode and appends its tokens, returning early when the leading '+', a check
     * character or the link character is wrong. A barcode whose second character is a letter
     * carries primary data, optionally followed by '/' and secondary data; otherwise the whole
     * barcode is secondary data.
     */
    private void Tokenize(byte[] inSourceBytes){
        String parserSource = new String(inSourceBytes, inputData.getDataEncodingFormat());
        Log.d(TAG, "UDIParser >> HIBCC > Input String: " + parserSource);
        Log.d(TAG, "UDIParser >> HIBCC > Data parsing - begin");
        try {
            // An empty barcode adds no tokens.
            if ((parserSource == null) || (parserSource.length() <= 0)) {
                return;
            }

            String dstSource = null;
            ID identifierInfo = null;

            // Every barcode must begin with '+'; anything else is logged and skipped without
            // tokens.
            if (inSourceBytes[0] != (byte) PLUS_SIGN) {
                Log.e(TAG, "UDIParser >> HIBCC > Input String: " + parserSource + "is not a valid HIBCC decode data.");
                return;
            }

            // The second character decides the path: a letter means primary data, a digit is
            // rejected, and anything else is treated as secondary data.
            char identifierChar = (char) inSourceBytes[1];
            int length = inSourceBytes.length;

//***********************DI PART********************************************************************

            if (Character.isLetter(identifierChar)) {
                Log.d(TAG, "UDIParser >> HIBCC > DI data identified.");

                // check for check digit & compliance
                if (isCheckCharacterPresent(parserSource, true) == false) {
                    // A failed check drops the whole barcode, including any secondary data after a
                    // slash; with hasFlag true the leading '+' is part of the summed text and
                    // counts 41.
                    return;
                }

                // The check character is the last byte; it is cut off next, so parserSource
                // becomes '+' followed by primary and any appended secondary data.
                primaryCheckCharacter = (char) inSourceBytes[length-1];
                Log.d(TAG, "UDIParser >> HIBCC > Check character (primary data) = " + primaryCheckCharacter);

                parserSource = parserSource.substring(0, length-1);
                Log.d(TAG, "UDIParser >> HIBCC > Input String [discarded compound message and check character]: " + parserSource);

                // Only the first primary barcode of a call sets the link; its check character is
                // what the secondary barcode must repeat before its own check character.
                if (bMultiBarcodeDecode && (linkCharacter == NULL))
                    linkCharacter = primaryCheckCharacter;

                String LIC = null;
                String productID = null;
                String unit = null;
                String di = null;

                // A '/' ends the primary data; index 0 is always '+', so any slash gives a
                // positive index.
                int slashIndex = parserSource.indexOf("/");
                Log.i(TAG, "UDIParser /---------backSlash index=" + slashIndex);


                if (slashIndex > 0) {
                    // Skips the leading '+'.
                    di = parserSource.substring(1, slashIndex);
                } else {
                    di = parserSource.substring(1);
                }

                // Splits the primary data into the first four characters, everything between them
                // and the last one, and the last character: di "A1234567" gives LIC "A123",
                // productID "456" and unit "7".
                if (!TextUtils.isEmpty(di) && di.length() >= 4) {
                    LIC = di.substring(0,4);
                    productID = di.substring(4, di.length() - 1);
                    unit = di.substring(di.length() - 1);

                    // The "+" entry supplies the delimiter and "DI" tag for the DI token; the
                    // other three tokens use fixed tags.
                    ID id = aiTable.get("+"); //获取对应AI值对象

                    if (SmartDataParser.DEBUG) {
                        Log.i(TAG, "UDIParser " + "+" + "---------id-------" + id);
                        Log.i(TAG, "UDIParser " + "+" + "---------LIC-------" + LIC);
                        Log.i(TAG, "UDIParser " + "+" + "---------productID-------" + productID);
                        Log.i(TAG, "UDIParser " + "+" + "---------unit-------" + unit);
                    }

                    if (id != null) {
                        // The DI token holds the full primary data without '+' and check
                        // character, unit included, for example "A1234567".
                        tokenLevel2ArrayList.add(new Token(DEVICE_IDENTIFIER,
                                id.getDelimiter(),
                                id.getTAG(),
                                "String",
                                "",
                                di,
                                di.getBytes(inputData.getDataEncodingFormat())
                        ));

                        tokenLevel2ArrayList.add(new Token(LABELER_IDENTIFICATION_CODE,
                                id.getDelimiter(),
                                "LIC",
                                "String",
                                "",
                                LIC,
                                LIC.getBytes(inputData.getDataEncodingFormat())
                        ));

                        tokenLevel2ArrayList.add(new Token(PRODUCT_OR_CATALOG_NUMBER,
                                id.getDelimiter(),
                                "Product ID",
                                "String",
                                "",
                                productID,
                                productID.getBytes(inputData.getDataEncodingFormat())
                        ));

                        tokenLevel2ArrayList.add(new Token(UNIT_OF_MEASURE_ID,
                                id.getDelimiter(),
                                "Unit",
                                "String",
                                "",
                                unit,
                                unit.getBytes(inputData.getDataEncodingFormat())
                        ));
                    }
                }

                // Without a slash the barcode held only primary data, so parsing ends here.
                if (slashIndex <= 0) {
                    Log.d(TAG, "UDIParser >> HIBCC > Input String only Primary Data: " + parserSource);
                    return;
                }
                // The slash is kept so secondary keys such as "/S" or "/14D" still match in the
                // loop below.
                parserSource = parserSource.substring(slashIndex);

                // Primary Data ends here. If there is a $ then it is
                // appended to the filter pattern and is considered part
                // of the next primary data in this case $ is parsed first.
                if (parserSource.charAt(1) == DOLLAR_SIGN) {
                    // Drops the '/', so "/$$3250131ABC" becomes "$$3250131ABC" and the "$$3" key
                    // matches in the loop.
                    parserSource = parserSource.substring(1);
                }
                //Ending with /Q/S/16D/14D should not worry about such condition as below
                else if (parserSource.startsWith("/") && !parserSource.startsWith("/S") && !parserSource.startsWith("/14D") && !parserSource.startsWith("/16D") && !parserSource.startsWith("/Q")) {
                    Log.d(TAG, "UDIParser >> HIBCC > Concatenating delimiter (/) was found and moving the cursor by 1 position.");
                    // A digit right after an unkeyed '/' is read as a five-character YYJJJ date
                    // plus lot: "/25031LOT9" gives date "25031" and lot "LOT9", and this barcode
                    // is finished; fewer than five date characters make substring throw into the
                    // catch below.
                    if (Character.isDigit(parserSource.charAt(1))) {
                        String expirationDate = parserSource.substring(1, 6);
                        tokenLevel2ArrayList.add(new Token(EXPIRATION_DATE_ORIGINAL,
                                "/",
                                "EXP",
                                "Date",
                                "YYJJJ",
                                expirationDate,
                                expirationDate.getBytes(inputData.getDataEncodingFormat())
                        ));

                        // The lot runs from index 6 to the end, so any later '/' fields are
                        // absorbed into it.
                        String lot_number = parserSource.substring(6 , parserSource.length());
                        tokenLevel2ArrayList.add(new Token(LOT_NUMBER,
                                "/",
                                "LOT",
                                "String",
                                "",
                                lot_number,
                                lot_number.getBytes(inputData.getDataEncodingFormat())
                        ));

                        parserSource = "";
                        return;
                    }
                }
                // What is left ('/'-led or '$'-led) is handed on as secondary data; only its
                // length and first character are read from these bytes.
                inSourceBytes = parserSource.getBytes();
                length = inSourceBytes.length;
                identifierChar = (char) inSourceBytes[0];
            }

//***********************PI PART********************************************************************

            Log.d(TAG, "UDIParser >> HIBCC > PI data identified.");
            Log.d(TAG, "UDIParser >> HIBCC > Input String [discarded compound message]: " + parserSource);

            // determine if any multi-barcode decode needs concatenation
            if (!Character.isDigit(identifierChar)) {
                // A separate secondary barcode starts with '+'; in a multi-barcode decode any
                // string reaching this point is checked the same way.
                if (bMultiBarcodeDecode || parserSource.charAt(0) == PLUS_SIGN) {

                    // A secondary barcode has the form "+" + data + link character + check
                    // character. Both trailing characters are verified (the link only in a
                    // multi-barcode decode) and then removed, along with the leading '+'.
                    if (isCheckCharacterPresent(parserSource, true) == false) {
                        // A wrong check character drops this barcode; nothing from it is added.
                        return;
                    }
                    secondaryCheckCharacter = parserSource.charAt(length-1);
                    Log.d(TAG, "UDIParser >> HIBCC > Check character (secondary data) = " + secondaryCheckCharacter);

                    Log.d(TAG, "UDIParser >> HIBCC > Link character = " + linkCharacter);
                    // Needs linkCharacter set by a primary barcode earlier in the same call; if
                    // none was tokenized first it is still NULL, and every secondary barcode
                    // returns here.
                    if (bMultiBarcodeDecode && linkCharacter != parserSource.charAt(length-2))
                        return;

                    // Strips the '+' and the trailing link and check characters: "+$LOT1XY" leaves
                    // "$LOT1".
                    parserSource = parserSource.substring(1, length-2);
                    inSourceBytes = parserSource.getBytes();
                    length = inSourceBytes.length;
                }

                Log.d(TAG, "UDIParser >> HIBCC > Input String : " + parserSource);

                // Each pass removes one delimiter and its value from the front of parserSource.
                while ((parserSource != null) && (parserSource.length() != 0)) {
                    identifierInfo = null;
                    dstSource = parserSource;

                    // Hashtable iteration order is unspecified and many keys share prefixes, so
                    // the longest matching key wins: "$$+2..." matches "$", "$$", "$$+" and
                    // "$$+2", and "$$+2" is used.
                    for (Map.Entry<String, ID> entry : aiTable.entrySet()) {
                        String key = entry.getKey();
                        if (parserSource.startsWith(key) && (identifierInfo == null)) {
                            identifierInfo = entry.getValue();
                        } else if (parserSource.startsWith(key) && (identifierInfo != null)) {
                            // use the value with the longest delimiter
                            if (key.length() > identifierInfo.delimiter.length()) {
                                identifierInfo = entry.getValue();
                            }
                        }
                    }

                    // When no key matches, only a '/' followed by a date-and-lot value is still
                    // recognized; anything else stops the loop, keeping tokens already added.
                    if (identifierInfo == null) {
                        Log.e(TAG, "UDIParser >> HIBCC > Input String: " + parserSource + "is not a valid HIBCC delimiter data.");
                        if (parserSource.startsWith("/")) {
                            if(!parserSource.startsWith("/S") && !parserSource.startsWith("/14D") && !parserSource.startsWith("/16D") && !parserSource.startsWith("/Q")) {
                                Log.d(TAG, "UDIParser >> HIBCC > Concatenating delimiter (/) was found and moving the cursor by 1 position.");
                                // Same date-and-lot split as in the primary branch; the lot runs
                                // to the end of the string, so nothing is left for another pass.
                                if (Character.isDigit(parserSource.charAt(1))) {
                                    String expirationDate = parserSource.substring(1, 6);
                                    tokenLevel2ArrayList.add(new Token(EXPIRATION_DATE_ORIGINAL,
                                            "/",
                                            "EXP",
                                            "Date",
                                            "YYJJJ",
                                            expirationDate,
                                            expirationDate.getBytes(inputData.getDataEncodingFormat())
                                    ));

                                    String lot_number = parserSource.substring(6 , parserSource.length());
                                    tokenLevel2ArrayList.add(new Token(LOT_NUMBER,
                                            "/",
                                            "LOT",
                                            "String",
                                            "",
                                            lot_number,
                                            lot_number.getBytes(inputData.getDataEncodingFormat())
                                    ));

                                    parserSource = "";
                                }
                            }
                            //如果是/S/16D/14D/Q不处理
                            // nothing else can be consumed here, so stop instead of looping on the same input
                            break;
                        } else {
                            Log.e(TAG, "UDIParser >> HIBCC > No supported identifiers found.");
                            break;
                        }
                    }

                    // Remove Delimiter
                    parserSource = parserSource.substring(identifierInfo.delimiter.length());
                    Log.d(TAG, "UDIParser >> HIBCC > remove delimiter : " + identifierInfo.delimiter + " Input String :" + parserSource);

                    // Data OR Delimiter + Data
                    int slashIndex = parserSource.indexOf("/");
                    // The value ends at the next '/', which stays at the front of parserSource for
                    // the next pass; with no slash, or a slash at index 0 (an empty value),
                    // everything left becomes this value.
                    if (slashIndex > 0) {
                        dstSource = parserSource.substring(0, slashIndex);
                        parserSource = parserSource.substring(slashIndex);
                    } else {
                        dstSource = parserSource;
                        parserSource = "";
                    }
                    Log.d(TAG, "UDIParser >> HIBCC > dstSource : " + dstSource + " Input String :" + parserSource + " backSlash: " + slashIndex);

                    // Chooses how to cut dstSource from the matched delimiter; a match on "+"
                    // falls through every branch and adds nothing.
                    if (identifierInfo != null) {
                        // single value identifiers
                        if (identifierInfo.delimiter.equalsIgnoreCase("$$7") || identifierInfo.delimiter.equalsIgnoreCase("$$+7")
                                || identifierInfo.delimiter.equalsIgnoreCase("$+") || identifierInfo.delimiter.equalsIgnoreCase("$")
                                || identifierInfo.delimiter.equalsIgnoreCase("/S")
                                || identifierInfo.delimiter.equalsIgnoreCase("/16D") || identifierInfo.delimiter.equalsIgnoreCase("/14D")
                                || identifierInfo.delimiter.equalsIgnoreCase("/Q")) {
                            // One token holding the whole value, named by the entry's identifier:
                            // "/14D20250131" gives EXPIRATION_DATE_ORIGINAL "20250131".
                            tokenLevel2ArrayList.add(new Token(identifierInfo.getIdentifier(),
                                    identifierInfo.getDelimiter(),
                                    identifierInfo.tag,
                                    identifierInfo.getDataType(),
                                    identifierInfo.getFormat(),
                                    dstSource,
                                    dstSource.getBytes(inputData.getDataEncodingFormat()))
                            );
                        }

                        // expiration date followed by lot number
                        else if (identifierInfo.delimiter.equalsIgnoreCase("$$2") || identifierInfo.delimiter.equalsIgnoreCase("$$3")
                                || identifierInfo.delimiter.equalsIgnoreCase("$$4") || identifierInfo.delimiter.equalsIgnoreCase("$$5")
                                || identifierInfo.delimiter.equalsIgnoreCase("$$6") || identifierInfo.delimiter.equalsIgnoreCase("$$")) {
                            // Cut at length1: "$$3250131ABC" leaves "250131ABC", and length1 6
                            // gives date "250131" (YYMMDD) and lot "ABC"; a value shorter than
                            // length1 throws and ends this barcode in the catch.
                            String expDate = dstSource.substring(0, identifierInfo.getLength1());
                            tokenLevel2ArrayList.add(new Token(EXPIRATION_DATE_ORIGINAL,
                                    identifierInfo.getDelimiter(),
                                    "EXP",
                                    "Date",
                                    identifierInfo.getFormat(),
                                    expDate,
                                    expDate.getBytes(inputData.getDataEncodingFormat())
                            ));

                            // The lot is what follows the expiry.
                            String lotNumber = dstSource.substring(identifierInfo.getLength1());
                            tokenLevel2ArrayList.add(new Token(LOT_NUMBER,
                                    identifierInfo.getDelimiter(),
                                    "LOT",
                                    identifierInfo.getDataType(),
                                    "",
                                    lotNumber,
                                    lotNumber.getBytes(inputData.getDataEncodingFormat())
                            ));
                        }

                        // expiration date followed by serial number
                        else if (identifierInfo.delimiter.equalsIgnoreCase("$$+2") || identifierInfo.delimiter.equalsIgnoreCase("$$+3")
                                || identifierInfo.delimiter.equalsIgnoreCase("$$+4") || identifierInfo.delimiter.equalsIgnoreCase("$$+5") || identifierInfo.delimiter.equalsIgnoreCase("$$+6")
                                || identifierInfo.delimiter.equalsIgnoreCase("$$+")) {
                            // Same cut with a serial instead of a lot: "$$+5250311234" gives date
                            // "25031" (YYJJJ, length1 5) and serial "1234".
                            String expDate = dstSource.substring(0, identifierInfo.getLength1());
                            tokenLevel2ArrayList.add(new Token(EXPIRATION_DATE_ORIGINAL,
                                    identifierInfo.getDelimiter(),
                                    "EXP",
                                    "Date",
                                    identifierInfo.getFormat(),
                                    expDate,
                                    expDate.getBytes(inputData.getDataEncodingFormat())
                            ));

                            String serialNumber = dstSource.substring(identifierInfo.getLength1());
                            tokenLevel2ArrayList.add(new Token(SERIAL_NUMBER,
                                    identifierInfo.getDelimiter(),
                                    "SN",
                                    identifierInfo.getDataType(),
                                    "",
                                    serialNumber,
                                    serialNumber.getBytes(inputData.getDataEncodingFormat())
                            ));
                        }

                        else if (identifierInfo.delimiter.equalsIgnoreCase("$$8")) {
                            // Fixed widths: a two-digit quantity, a four-character MMYY date, then
                            // the lot; "$$8050326AB" gives quantity "05", date "0326" and lot
                            // "AB".
                            String quantity = dstSource.substring(0, 2);
                            tokenLevel2ArrayList.add(new Token(QUANTITY,
                                    identifierInfo.getDelimiter(),
                                    "QTY",
                                    "String",
                                    "",
                                    quantity,
                                    quantity.getBytes(inputData.getDataEncodingFormat())
                            ));

                            String expDate = dstSource.substring(2, 6);
                            tokenLevel2ArrayList.add(new Token(EXPIRATION_DATE_ORIGINAL,
                                    identifierInfo.getDelimiter(),
                                    "EXP",
                                    "Date",
                                    identifierInfo.getFormat(),
                                    expDate,
                                    expDate.getBytes(inputData.getDataEncodingFormat())
                            ));

                            String lotNumber = dstSource.substring(6);
                            tokenLevel2ArrayList.add(new Token(LOT_NUMBER,
                                    identifierInfo.getDelimiter(),
                                    "LOT",
                                    "String",
                                    "",
                                    lotNumber,
                                    lotNumber.getBytes(inputData.getDataEncodingFormat())
                            ));
                        }

                        else if (identifierInfo.delimiter.equalsIgnoreCase("$$9")) {
                            // Five-digit quantity with the same date and lot layout:
                            // "$$9001000326AB" gives "00100", "0326" and "AB".
                            String quantity = dstSource.substring(0, 5);
                            tokenLevel2ArrayList.add(new Token(QUANTITY,
                                    identifierInfo.getDelimiter(),
                                    "QTY",
                                    "String",
                                    "",
                                    quantity,
                                    quantity.getBytes(inputData.getDataEncodingFormat())
                            ));

                            String expDate = dstSource.substring(5, 9);
                            tokenLevel2ArrayList.add(new Token(EXPIRATION_DATE_ORIGINAL,
                                    identifierInfo.getDelimiter(),
                                    "EXP",
                                    "Date",
                                    identifierInfo.getFormat(),
                                    expDate,
                                    expDate.getBytes(inputData.getDataEncodingFormat())
                            ));

                            String lotNumber = dstSource.substring(9);
                            tokenLevel2ArrayList.add(new Token(LOT_NUMBER,
                                    identifierInfo.getDelimiter(),
                                    "LOT",
                                    "String",
                                    "",
                                    lotNumber,
                                    lotNumber.getBytes(inputData.getDataEncodingFormat())
                            ));
                        }
                    }
                }
            } else {
                // Reached when a digit directly follows the leading '+'; no tokens come from such
                // a barcode.
                Log.e(TAG, "UDIParser >> HIBCC > Input String: " + parserSource + "is not a valid HIBCC decode data.");
            }
            Log.d(TAG, "UDIParser >> HIBCC > Data parsing - end");
        } catch (Exception e) {
            // Any runtime exception, such as a substring past the end, ends only this barcode;
            // tokens already appended stay, and parseHIBCC goes on to the next barcode.
            e.printStackTrace();
            Log.e(TAG, "UDIParser >> HIBCC > Data parsing - Exception occurred = " + e.getMessage());
        }
    }

    /**
     * Adds each character's position in checkChars; characters not in the table, such as lowercase
     * letters, add 0. For "+A1" the sum is 41 + 10 + 1 = 52.
     */
    private int getCheckSum(String data) {
        int checksum = 0;
        int len = data.length();
        char characterAt;
        for (int counter = 0; counter < len; counter++) {
            characterAt = data.charAt(counter);
            for (int indexcount = 0; indexcount < checkChars.length; indexcount++) {
                if (characterAt == checkChars[indexcount]) {
                    checksum += indexcount;
                }
            }
        }
        return checksum;
    }

    /**
     * init static values
     * <p>
     * identifier  = description;
     * delimiter   = ai;
     * tag = tag;
     * dataType    = dataType;
     * format      = format;
     * length1 = length1;
     * length2 = length2;
     */
    private static void initHIBCC() {
        // A Hashtable, so Tokenize's iteration order is not insertion order; Tokenize prefers the
        // longest matching key to compensate.
        aiTable = new Hashtable<String, ID>();
        // Used by the primary-data branch for its delimiter and tag.
        aiTable.put("+", new ID("+", DEVICE_IDENTIFIER, "DI", "String", "", 23, 0));

        // Single-value entries ($$7, $$+7, $+, $, /S, /16D, /14D, /Q) keep the whole value
        // whatever their length1.
        aiTable.put("$$7", new ID("$$7", LOT_NUMBER, "LOT", "String", "", 18, 0));
        // length1 equals the width of the date format: six for MMDDYY and YYMMDD, eight for
        // YYMMDDHH, five for YYJJJ, seven for YYJJJHH and four for MMYY.
        aiTable.put("$$2", new ID("$$2", EXPIRATION_DATE_LOT_NUMBER, "EXP", "Date", "MMDDYY", 6, 18));
        aiTable.put("$$3", new ID("$$3", EXPIRATION_DATE_LOT_NUMBER, "EXP", "Date", "YYMMDD", 6, 18));
        aiTable.put("$$4", new ID("$$4", EXPIRATION_DATE_LOT_NUMBER, "EXP", "Date", "YYMMDDHH", 8, 18));
        aiTable.put("$$5", new ID("$$5", EXPIRATION_DATE_LOT_NUMBER, "EXP", "Date", "YYJJJ", 5, 18));
        aiTable.put("$$6", new ID("$$6", EXPIRATION_DATE_LOT_NUMBER, "EXP", "Date", "YYJJJHH", 7, 18));
        // For $$8 and $$9, length1 matches the quantity widths 2 and 5 that Tokenize uses as
        // literals, and length2 the four-character MMYY date.
        aiTable.put("$$8", new ID("$$8", QUANTITY_EXPIRATION_DATE_LOT_NUMBER, "EXP", "Date", "MMYY", 2, 4));
        aiTable.put("$$9", new ID("$$9", QUANTITY_EXPIRATION_DATE_LOT_NUMBER, "EXP", "Date", "MMYY", 5, 4));
        aiTable.put("$$+7", new ID("$$+7", SERIAL_NUMBER, "SN", "String", "", 18, 0));
        aiTable.put("$$+2", new ID("$$+2", EXPIRATION_DATE_SERIAL_NUMBER, "EXP", "Date", "MMDDYY", 6, 18));
        aiTable.put("$$+3", new ID("$$+3", EXPIRATION_DATE_SERIAL_NUMBER, "EXP", "Date", "YYMMDD", 6, 18));
        aiTable.put("$$+4", new ID("$$+4", EXPIRATION_DATE_SERIAL_NUMBER, "EXP", "Date", "YYMMDDHH", 8, 18));
        aiTable.put("$$+5", new ID("$$+5", EXPIRATION_DATE_SERIAL_NUMBER, "EXP", "Date", "YYJJJ", 5, 18));
        aiTable.put("$$+6", new ID("$$+6", EXPIRATION_DATE_SERIAL_NUMBER, "EXP", "Date", "YYJJJHH", 7, 18));
        aiTable.put("$$+", new ID("$$+", EXPIRATION_DATE_SERIAL_NUMBER, "EXP", "Date", "MMYY", 4, 18));
        aiTable.put("$$", new ID("$$", EXPIRATION_DATE_LOT_NUMBER, "EXP", "Date", "MMYY", 4, 18));
        aiTable.put("$+", new ID("$+", SERIAL_NUMBER, "SN", "String", "", 18, 0));
        aiTable.put("$", new ID("$", LOT_NUMBER, "LOT", "String", "", 18, 0));

        // Slash-led keys match because the '/' ending the previous value is left at the front of
        // parserSource.
        aiTable.put("/S", new ID("/S", SERIAL_NUMBER, "SN", "String", "", 18, 0));
        aiTable.put("/16D", new ID("/16D", MANUFACTURING_DATE_ORIGINAL, "MFG", "Date", "YYYYMMDD", 8, 0));
        aiTable.put("/14D", new ID("/14D", EXPIRATION_DATE_ORIGINAL, "EXP", "Date", "YYYYMMDD", 8, 0));
        aiTable.put("/Q", new ID("/Q", QUANTITY, "QTY", "String", "", 18, 0));
    }

    /**
     * Recomputes the mod-43 check character over all but the last character of srcSource and
     * compares it with that last character; with hasFlag false, 41 (the value of '+') is added for
     * text whose leading '+' was already removed. Example: for "+A19", "+A1" sums to 52, 52 % 43 =
     * 9, and checkChars[9] is '9', so the check passes.
     */
    private boolean isCheckCharacterPresent(String srcSource, boolean hasFlag) {
        String source = srcSource.substring(0 , srcSource.length()-1);
        int checkSum;
        if(!hasFlag) {
            checkSum = 41 + getCheckSum(source);
        } else {
            checkSum = getCheckSum(source);
        }
        Log.d(TAG, "UDIParser >> HIBCC > CheckSum = " + checkSum);
        int remainder = checkSum % 43;
        Log.d(TAG, "UDIParser >> HIBCC > Remainder = " + remainder);

        char actualCheckChar = NULL;

        int checkCharsLength = checkChars.length;
        // The remainder is 0 to 42 and the table has 43 entries, so exactly one index matches.
        for (int indexcount = 0; indexcount < checkCharsLength; indexcount++) {
            if (remainder == indexcount) {
                actualCheckChar = checkChars[indexcount];
                Log.d(TAG, "UDIParser >> HIBCC > Calculated Check digit = " + actualCheckChar);
            }
        }

        char ck = srcSource.charAt(srcSource.length() - 1);

        // Exact, case-sensitive comparison with the last character.
        if (actualCheckChar == ck) {
            Log.d(TAG, "UDIParser >> HIBCC > Found Check digit " + ck + " in " + srcSource);
            return true;
        } else {
            Log.d(TAG, "UDIParser >> HIBCC > No Check digit in " + srcSource);
        }
        return false;
    }

    /**
     * Resets the token lists and the link character on every call.
     */
    public ArrayList<Token> parseHIBCC(InputData inData) {
        inputData = inData;
        // The link must come from this call's primary barcode, not from an earlier call.
        linkCharacter = NULL;
        // New lists, so a list returned by an earlier call is not changed by this one.
        tokenArrayList = new ArrayList<Token>();
        tokenLevel2ArrayList = new ArrayList<Token>();

        ArrayList<byte[]> inputDataArrayList = inputData.getData();

        // With no data the empty list is returned.
        if ((inputData.getData() != null)) {
            Log.d(TAG, "UDIParser >> HIBCC > UDI decode data available.");
        } else {
            Log.e(TAG, "UDIParser >> HIBCC > No UDI decode data.");
            return tokenLevel2ArrayList;
        }

        // More than one barcode means secondary data must carry the link character.
        if (inputDataArrayList.size() > 1) {
            this.bMultiBarcodeDecode = true;

            // make sure the primary (DI) barcode is parsed before the secondary one
            if (inputDataArrayList.size() == 2) {
                String dataA = new String(inputDataArrayList.get(0), inputData.getDataEncodingFormat());
                String dataB = new String(inputDataArrayList.get(1), inputData.getDataEncodingFormat());

                // Swaps only when both strings start with '+', the first has a non-letter second
                // character and the second has a letter: ["+$$3...", "+A123..."] becomes
                // ["+A123...", "+$$3..."], so linkCharacter is set before the secondary barcode is
                // checked.
                if(dataA.charAt(0) == PLUS_SIGN && dataB.charAt(0) == PLUS_SIGN) {
                    if(!Character.isLetter(dataA.charAt(1)) && Character.isLetter(dataB.charAt(1))) {
                        inputDataArrayList.set(0, dataB.getBytes(inputData.getDataEncodingFormat()));
                        inputDataArrayList.set(1, dataA.getBytes(inputData.getDataEncodingFormat()));
                    }
                }
            }
        } else {
            this.bMultiBarcodeDecode = false;
        }

        // Barcodes are tokenized in list order; three or more are not reordered.
        for (byte[] data : inputDataArrayList) {
            Tokenize(data);
        }

        // Holds the tokens of all barcodes of this call, in parsing order.
        return tokenLevel2ArrayList;
    }

}
