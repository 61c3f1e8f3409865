/*
 * Returns a new empty TokenizedData, whatever the input or configuration list.
 */
package com.obrovik.barcode.smartdataparser;

import java.util.List;

public class CustomParser extends ParserBase {
  public TokenizedData parseData(InputData inputData, List<SmartDataConfig> dataConfigList) {

    return new TokenizedData();
  }
}
