/*
 * Sends a scanned barcode to one of six format-specific parsers, chosen by the parser type string
 * in the input, and returns the inherited tokenizedData filled with that parser's tokens.
 * parseData stores the input in a field, and the private helpers read it from there, so they only
 * work after that assignment. Each helper builds a new format parser. If the parser returns a
 * non-empty token list, the helper hands it to tokenizedData; otherwise it reports FAILURE, which
 * parseData turns into a SmartDataParserException.
 */
package com.obrovik.barcode.smartdataparser;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UDIParser extends ParserBase {
    private static final String TAG = UDIParser.class.getSimpleName();
    private InputData inputData;
    /**
     * Static, so every instance shares one map; each constructor call puts the same keys again and
     * overwrites the earlier entries.
     */
    private static Map<Integer, ParserResults> parserResultsLookUp = new HashMap<Integer, ParserResults>();

    /**
     * Fills the lookup with every ParserResults constant, keyed by its getValue code; if an
     * exception is thrown, it is printed and construction carries on.
     */
    public UDIParser() {
        try {
            for (ParserResults value : ParserResults.values()) {
                parserResultsLookUp.put(value.getValue(), value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a result by its numeric code and falls back to UNDEFINED when no constant has that
     * code.
     */
    private ParserResults getParserResult(int value) {
        ParserResults result = parserResultsLookUp.get(value);
        if (result == null) {
            result = ParserResults.UNDEFINED;
        }

        return result;
    }

    /**
     * A null list and an empty list both count as FAILURE, so tokenizedData is only replaced when
     * the GS1 parser finds at least one token. The five helpers below follow the same pattern,
     * each with its own parser.
     */
    private ParserResults parseGS1() {
        ParserResults parserResult = ParserResults.FAILURE;
        GS1Parser gs1Parser = new GS1Parser();
        ArrayList<Token> tokenArrayLists = gs1Parser.parseGS1(inputData);
        if (tokenArrayLists != null && tokenArrayLists.size() > 0) {
            tokenizedData.setTokens(tokenArrayLists);
            parserResult = ParserResults.SUCCESS;
        }
        return parserResult;
    }

    private ParserResults parseHIBCC() {
        ParserResults parserResult = ParserResults.FAILURE;
        HIBCCParser hIBCCParser = new HIBCCParser();
        ArrayList<Token> tokenArrayLists = hIBCCParser.parseHIBCC(inputData);
        if (tokenArrayLists != null && tokenArrayLists.size() > 0) {
            tokenizedData.setTokens(tokenArrayLists);
            parserResult = ParserResults.SUCCESS;
        }
        return parserResult;
    }

    private ParserResults parseICCBBA() {
        ParserResults parserResult = ParserResults.FAILURE;
        ICCBBAParser iCCBBAParser = new ICCBBAParser();
        ArrayList<Token> tokenArrayLists = iCCBBAParser.parseData(inputData);
        if (tokenArrayLists != null && tokenArrayLists.size() > 0) {
            tokenizedData.setTokens(tokenArrayLists);
            parserResult = ParserResults.SUCCESS;
        }
        return parserResult;
    }

    private ParserResults parseIFA() {
        ParserResults parserResult = ParserResults.FAILURE;
        IFAParser ifaParser = new IFAParser();
        ArrayList<Token> tokenArrayLists = ifaParser.parseData(inputData);
        if (tokenArrayLists != null && tokenArrayLists.size() > 0) {
            tokenizedData.setTokens(tokenArrayLists);
            parserResult = ParserResults.SUCCESS;
        }
        return parserResult;
    }

    private ParserResults parseMA() {
        ParserResults parserResult = ParserResults.FAILURE;
        MAParser maParser = new MAParser();
        ArrayList<Token> tokenArrayLists = maParser.parseData(inputData);
        if (tokenArrayLists != null && tokenArrayLists.size() > 0) {
            tokenizedData.setTokens(tokenArrayLists);
            parserResult = ParserResults.SUCCESS;
        }
        return parserResult;
    }

    private ParserResults parseAHM() {
        ParserResults parserResult = ParserResults.FAILURE;
        AHM ahm = new AHM();
        ArrayList<Token> tokenArrayLists = ahm.parseData(inputData);
        if (tokenArrayLists != null && tokenArrayLists.size() > 0) {
            tokenizedData.setTokens(tokenArrayLists);
            parserResult = ParserResults.SUCCESS;
        }
        return parserResult;
    }

    public TokenizedData parseData(InputData inData) throws SmartDataParserException {
        ParserResults parserResult;
        // This must be set before any helper runs, because the helpers read this field and take no
        // parameter.
        inputData = inData;

        String pType = inputData.getParserType();
        Log.i(TAG, TAG + " >> UDIParser > Parser Type = " + pType);
        // A null or empty type skips every branch, and so does a type that matches none of the six
        // names. In both cases tokenizedData is returned as it stood, with no exception.
        if (!TextUtils.isEmpty(pType)) {

            // Matching ignores case and accepts both the enum constant name and the short form, so
            // "UDI_GS1", "udi_gs1" and "gs1" all select this branch.
            if (pType.equalsIgnoreCase(UDIType.UDI_GS1.toString()) || pType.equalsIgnoreCase("GS1")) {

                parserResult = parseGS1();
                if (ParserResults.SUCCESS != parserResult) {
                    Log.e(TAG, TAG + " >> GS1 > Parser Result = " + parserResult.toString());
                    // The exception carries both the result constant and its integer code, taken
                    // from the helper's return value.
                    throw new SmartDataParserException(parserResult, parserResult.getValue());
                }

            } else if (pType.equalsIgnoreCase(UDIType.UDI_HIBCC.toString()) || pType.equalsIgnoreCase("HIBCC")) {

                parserResult = parseHIBCC();
                if (ParserResults.SUCCESS != parserResult) {
                    Log.e(TAG, TAG + " >> HIBCC > Parser Result = " + parserResult.toString());
                    throw new SmartDataParserException(parserResult, parserResult.getValue());
                }

            } else if (pType.equalsIgnoreCase(UDIType.UDI_ICCBBA.toString()) || pType.equalsIgnoreCase("ICCBBA")) {

                parserResult = parseICCBBA();
                if (ParserResults.SUCCESS != parserResult) {
                    Log.e(TAG, TAG + " >> ICCBBA > Parser Result = " + parserResult.toString());
                    throw new SmartDataParserException(parserResult, parserResult.getValue());
                }

            } else if (pType.equalsIgnoreCase(UDIType.UDI_IFA.toString()) || pType.equalsIgnoreCase("IFA")) {

                parserResult = parseIFA();
                if (ParserResults.SUCCESS != parserResult) {
                    Log.e(TAG, TAG + " >> IFA > Parser Result = " + parserResult.toString());
                    throw new SmartDataParserException(parserResult, parserResult.getValue());
                }

            } else if (pType.equalsIgnoreCase(UDIType.UDI_MA.toString()) || pType.equalsIgnoreCase("MA")) {

                parserResult = parseMA();
                if (ParserResults.SUCCESS != parserResult) {
                    Log.e(TAG, TAG + " >> MA > Parser Result = " + parserResult.toString());
                    throw new SmartDataParserException(parserResult, parserResult.getValue());
                }

            } else if (pType.equalsIgnoreCase(UDIType.UDI_AHM.toString()) || pType.equalsIgnoreCase("AHM")) {

                parserResult = parseAHM();
                if (ParserResults.SUCCESS != parserResult) {
                    Log.e(TAG, TAG + " >> AHM > Parser Result = " + parserResult.toString());
                    throw new SmartDataParserException(parserResult, parserResult.getValue());
                }

            }
        }

        // On success this is the inherited object whose tokens the chosen helper has just
        // replaced.
        return tokenizedData;
    }

}
