/*
 * Returns an empty token list for any input, only logging whether InputData holds data; the byte
 * arrays are never read.
 */
package com.obrovik.barcode.smartdataparser;

import android.util.Log;

import java.util.ArrayList;

public class MFParser {

    static final String	TAG	= MFParser.class.getCanonicalName();

    private InputData inputData;
    private ArrayList<Token> tokenArrayList;

    public ArrayList<Token> parseData(InputData inData) {
        inputData = inData;
        tokenArrayList = new ArrayList<Token>();
        if (inputData.getData() != null)
        {
            Log.d(TAG, "UDIParser >> MF > UDI decode data available.");
        }
        else
        {
            Log.e(TAG, "UDIParser >> MF > No UDI decode data.");
        }

        // Always empty, as nothing is ever added.
        return tokenArrayList;
    }
}
