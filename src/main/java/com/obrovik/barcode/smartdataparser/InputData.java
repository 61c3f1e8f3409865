/*
 * Carries decoded barcode bytes to a parser, together with the charset for reading them as text
 * and a parser type name fixed at construction.
 */
package com.obrovik.barcode.smartdataparser;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * This class is used to define the data structure for UDI parser input
 */
public class InputData {
    private ArrayList<byte[]> rawDataList;
    /**
     * Defaults to UTF-8; the IFA parser decodes each byte array and re-encodes each token value
     * with this charset.
     */
    private Charset encodingFormat = StandardCharsets.UTF_8;
    private String parserType = "";

    public InputData(String type) {
        rawDataList = new ArrayList<>();
        parserType = type;
    }

    public ArrayList<byte[]> getData() {
        return rawDataList;
    }

    public Charset getDataEncodingFormat() {
        return encodingFormat;
    }

    public String getParserType() {
        return parserType;
    }

    /**
     * Stores the given list itself, not a copy; a null list makes the IFA parser return no tokens.
     */
    public void setData(ArrayList<byte[]> dataArrayList) {
        this.rawDataList = dataArrayList;
    }

    public void setDataEncodingFormat(Charset type) {
        this.encodingFormat = type;
    }
}
