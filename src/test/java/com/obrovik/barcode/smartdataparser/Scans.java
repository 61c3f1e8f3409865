package com.obrovik.barcode.smartdataparser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: parses scans as a caller does, and writes tokens as
 * id|delimiter|tag|dataType|format|value.
 */
final class Scans {
    static final String GS = "\u001d";
    static final String RS = "\u001e";
    static final String EOT = "\u0004";

    private Scans() {
    }

    static InputData input(String type, String... scans) {
        InputData input = new InputData(type);
        ArrayList<byte[]> data = new ArrayList<>();
        for (String scan : scans) {
            data.add(scan.getBytes(StandardCharsets.UTF_8));
        }
        input.setData(data);
        return input;
    }

    static TokenizedData parse(String type, String... scans) throws SmartDataParserException {
        return new SmartDataParser().parse(input(type, scans));
    }

    static List<String> tokens(List<Token> tokens) {
        List<String> lines = new ArrayList<>();
        for (Token t : tokens) {
            lines.add(t.getID() + "|" + t.getDelimiter() + "|" + t.getTAG() + "|" + t.getDataType() + "|"
                    + t.getFormat() + "|" + t.getStringData());
        }
        return lines;
    }

    static List<String> tokens(String type, String... scans) throws SmartDataParserException {
        return tokens(parse(type, scans).getTokens());
    }
}
