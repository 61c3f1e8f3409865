package com.obrovik.barcode.smartdataparser;

import android.util.Log;

import java.util.ArrayList;

/**
 * This class is used to parse the input UDI decode data for IFA format
 */

public class IFAParser {
    final static String TAG = IFAParser.class.getCanonicalName();

    private InputData inputData;
    private ArrayList<Token> tokenArrayList;

    public IFAParser() {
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
        }
        Log.e(TAG, "UDIParser >> IFA > No UDI decode data.");

        return tokenArrayList;
    }
}
