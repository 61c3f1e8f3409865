/*
 * Checks how SmartDataParser renders parsed scans as delimited text, JSON and XML, what version it
 * reports, and how its debug switch adds HIBCC detail lines to the log. Scans are parsed through
 * the Scans helper, which builds its own parser. The rendering calls go to the shared field. Debug
 * is static, so setting it on the field also reaches the helper's parser.
 */
package com.obrovik.barcode.smartdataparser;

import static com.obrovik.barcode.smartdataparser.Scans.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {

    private final SmartDataParser parser = new SmartDataParser();

    /**
     * SmartDataParser.DEBUG is static, so leaving it on would add log output to later tests.
     */
    @After
    public void debugOff() {
        parser.setDebug(false);
    }

    @Test
    public void convertersToString_joinsBySeparatorAndFormatsDates() throws Exception {
        TokenizedData data = parse("GS1", "0100614141999996" + "17261231" + "11250102");
        // Mode 3 with true expects tabs and the yyMMdd dates from AIs 17 and 11 as 26-12-31 and
        // 25-01-02. Modes 1 and 2 with false expect newlines and raw dates. Mode 0 expects plain
        // concatenation.
        assertEquals("00614141999996\t26-12-31\t25-01-02", parser.convertersToString("GS1", 3, true, data));
        assertEquals("00614141999996\n261231\n250102", parser.convertersToString("GS1", 1, false, data));
        assertEquals("00614141999996\n261231\n250102", parser.convertersToString("GS1", 2, false, data));
        assertEquals("00614141999996261231250102", parser.convertersToString("GS1", 0, false, data));
    }

    @Test
    public void convertersToString_formatsJulianAndFourDigitYearDates() throws Exception {
        // The $$5 field holds year 20 and day 015, expected as 20-01-15. The 16D field holds
        // yyyyMMdd, expected as 2011-12-12. The scan's last character is not part of the expected
        // serial.
        assertEquals("A99912345\tA999\t1234\t5\t20-01-15\t10X3\t2011-12-12\t77DEFG45", parser.convertersToString(
                "HIBCC", 3, true, parse("HIBCC", "+A99912345/$$52001510X3/16D20111212/S77DEFG457")));
    }

    @Test
    public void convertersToString_formatsDateWithHour() throws Exception {
        // $$4 carries yyMMddHH, so 25063010 is expected as 25-06-30 10 and the rest, 1234, as the
        // lot.
        assertEquals("A99912345\tA999\t1234\t5\t25-06-30 10\t1234\t77DEFG45", parser.convertersToString(
                "HIBCC", 3, true, parse("HIBCC", "+A99912345/$$4250630101234/S77DEFG454")));
    }

    @Test
    public void convertersToJSON_givesCodeThenTagValuePairs() throws Exception {
        byte[] code = "010061414199999610LOT42".getBytes();
        TokenizedData data = parse("GS1", "010061414199999610LOT42");
        // The CODE pair comes from the raw bytes passed in and is dropped when they are null.
        assertEquals("[[\"CODE\",\"010061414199999610LOT42\"],[\"DI\",\"00614141999996\"],[\"LOT\",\"LOT42\"]]",
                parser.convertersToJSON("GS1", code, false, data));
        assertEquals("[[\"DI\",\"00614141999996\"],[\"LOT\",\"LOT42\"]]",
                parser.convertersToJSON("GS1", null, false, data));
    }

    @Test
    public void convertersToXML_givesOneElementPerTag() throws Exception {
        byte[] code = (Scans.GS + "010061414199999610LOT42").getBytes();
        String xml = parser.convertersToXML("GS1", code, false, parse("GS1", "010061414199999610LOT42"));
        assertTrue(xml, xml.contains("<UDI IAC=\"GS1\">"));
        // the GS control byte is written as a space
        assertTrue(xml, xml.contains("<CODE> 010061414199999610LOT42</CODE>"));
        assertTrue(xml, xml.contains("<DI>00614141999996</DI>"));
        assertTrue(xml, xml.contains("<LOT>LOT42</LOT>"));
        assertTrue(xml, xml.trim().endsWith("</UDI>"));
    }

    @Test
    public void nullResult_givesEmptyTextAndNoXml() {
        assertEquals("", parser.convertersToString("GS1", 3, true, null));
        assertEquals("", parser.convertersToJSON("GS1", null, true, null));
        assertEquals(null, parser.convertersToXML("GS1", null, true, null));
    }

    @Test
    public void version_andDebugAddsHibccDetailLines() throws Exception {
        VersionInfo version = parser.getVersion();
        assertEquals("4.0.0", version.UDIVersion);
        assertEquals("1.3", version.FDA_UDI_formats);
        assertEquals("1.0.1", version.parserVersion);

        parse("HIBCC", "+A999123457");
        // The LIC detail line appears only after the static switch is set through this field.
        assertFalse(hibccLogHas("---------LIC-------A999"));
        parser.setDebug(true);
        assertTrue(SmartDataParser.DEBUG);
        parse("HIBCC", "+A999123457");
        assertTrue(hibccLogHas("---------LIC-------A999"));
    }

    private static boolean hibccLogHas(String text) {
        // Robolectric keeps log calls in ShadowLog, and any message under the HIBCC parser's tag
        // that contains the text counts as a match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HIBCCParser.TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
