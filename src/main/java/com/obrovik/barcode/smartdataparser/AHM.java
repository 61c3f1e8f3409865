/*
 * Turns each decoded byte array from the input into three fixed-width string tokens (DI, SN, CRC)
 * and collects them in one list. parseData resets the shared list, then calls Tokenize once per
 * array, in order.
 */
package com.obrovik.barcode.smartdataparser;

import android.util.Log;

import java.util.ArrayList;

public class AHM {
  static final String TAG = AHM.class.getCanonicalName();
  private InputData inputData;
  private ArrayList<Token> tokenArrayList;

  public ArrayList<Token> parseData(InputData pInputData){
    inputData = pInputData;
    // A new list on each call keeps tokens from earlier calls out of the returned result.
    tokenArrayList = new ArrayList();
    if(inputData.getData() != null){
      Log.d(TAG, "UDIParser >> AHM > UDI decode data available.");
      ArrayList<byte[]> dataArray = inputData.getData();
      for (byte[] data:dataArray) {
        Tokenize(data);
      }
    } else {
      Log.e(TAG, "UDIParser >> AHM > No UDI decode data.");
    }
    return tokenArrayList;
  }

  private void Tokenize(byte[] sourceBytes) {
    try {
      String parserSource = new String(sourceBytes, inputData.getDataEncodingFormat());
      Log.d(TAG, "UDIParser >> AHM > Input String: " + parserSource);

      Log.d(TAG, "UDIParser >> AHM > Data parsing - begin");

      // Fixed layout: 7-char DI, 9-char SN, remainder is the CRC
      String di = parserSource.substring(0, 7);
      // Under 16 characters throws before any add, so that array yields no tokens. A 20-character
      // input gives DI 0–6, SN 7–15 and a 4-character CRC.
      String sn = parserSource.substring(7, 16);
      String crc = parserSource.substring(16);

      tokenArrayList.add(new Token("DI", di, "DI", "String", "", di, di.getBytes()));
      tokenArrayList.add(new Token("SN", sn, "SN", "String", "", sn, sn.getBytes()));
      tokenArrayList.add(new Token("CRC", crc, "CRC", "String", "", crc, crc.getBytes()));

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
