package com.obrovik.barcode.smartdataparser;

import static com.obrovik.barcode.smartdataparser.Scans.EOT;
import static com.obrovik.barcode.smartdataparser.Scans.GS;
import static com.obrovik.barcode.smartdataparser.Scans.RS;
import static com.obrovik.barcode.smartdataparser.Scans.tokens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsingTest {

    /**
     * Shared expectation: the four primary fields, then the "$$5" expiry and lot, in that order.
     */
    private static final List<String> HIBCC_PRIMARY_AND_LOT = Arrays.asList(
            "di|+|DI|String||A99912345",
            "labeler_identification_code|+|LIC|String||A999",
            "product_or_catalog_number|+|Product ID|String||1234",
            "unit_of_measure_id|+|Unit|String||5",
            "expiration_date_original|$$5|EXP|Date|YYJJJ|20015",
            "lot_number|$$5|LOT|Date||10X3");

    @Test
    public void gs1_fixedAndVariableAis_variableEndedByGs() throws Exception {
        // The leading GS is ignored. "17" takes exactly six digits. "10" runs until the GS that
        // comes before "21".
        assertEquals(Arrays.asList(
                "di|01|DI|String||00614141999996",
                "expiration_date_original|17|EXP|Date|YYMMDD|261231",
                "lot_number|10|LOT|String||LOT42",
                "serial_number|21|SN|String||SER9"),
                tokens("UDI_GS1", GS + "0100614141999996" + "17261231" + "10LOT42" + GS + "21SER9"));
    }

    @Test
    public void gs1_decimalPointAi_keepsItsDigitInTheDelimiter() throws Exception {
        // For AI "310" the next digit, 2 here, is the decimal position, so the delimiter is "3102"
        // and the value is "001250".
        List<String> tokens = tokens("gs1", "0100614141999996" + "3102001250");
        assertEquals("Net weight, kilograms (Variable Measure Trade Item)|3102|NET WEIGHT(kg)|String||001250",
                tokens.get(tokens.size() - 1));
    }

    @Test
    public void gs1_unknownAiEndsAtGs_andInternalInformationTakesUpTo90() throws Exception {
        // The unknown "4999X" is skipped up to the GS, and parsing resumes at "10".
        assertEquals(Arrays.asList("di|01|DI|String||00614141999996", "lot_number|10|LOT|String||LOT42"),
                tokens("GS1", "0100614141999996" + "4999X" + GS + "10LOT42"));
        // 40 characters, well under the 90 that AI "91" allows, so all of them are kept.
        String internal = "0123456789ABCDEFGHIJ0123456789ABCDEFGHIJ";
        assertEquals(Arrays.asList("Company Internal Information|91|INTERNAL|String||" + internal),
                tokens("GS1", "91" + internal));
    }

    @Test
    public void hibcc_oneScan_givesPrimaryAndSecondaryTokens() throws Exception {
        List<String> expected = new ArrayList<>(HIBCC_PRIMARY_AND_LOT);
        expected.add("manufacturing_date_original|/16D|MFG|Date|YYYYMMDD|20111212");
        expected.add("serial_number|/S|SN|String||77DEFG45");
        assertEquals(expected, tokens("HIBCC", "+A99912345/$$52001510X3/16D20111212/S77DEFG457"));
    }

    @Test
    public void hibcc_lotOrSerialHoldingTheExpiryText_isKeptWhole() throws Exception {
        // The lot "X261231" contains the same digits as the expiry but must not be split by them.
        // The final 'J' is the check character.
        List<String> lot = tokens("HIBCC", "+A99912345/$$3261231X261231J");
        assertEquals("lot_number|$$3|LOT|Date||X261231", lot.get(lot.size() - 1));
        List<String> serial = tokens("HIBCC", "+A99912345/$$+3261231S261231C");
        assertEquals("serial_number|$$+3|SN|Date||S261231", serial.get(serial.size() - 1));
    }

    @Test
    public void hibcc_wrongCheckCharacter_isRefused() {
        // The right check character is '7'. 'Q' must make the whole scan fail.
        assertFailure("HIBCC", "+A99912345/$$52001510X3/16D20111212/S77DEFG45Q");
    }

    @Test
    public void hibcc_linkedScans_areJoinedInEitherOrder() throws Exception {
        // The secondary ends with link '7', which matches the primary's check character, then its
        // own check '4'. The scan order must not matter.
        assertEquals(HIBCC_PRIMARY_AND_LOT, tokens("UDI_HIBCC", "+A999123457", "+$$52001510X374"));
        assertEquals(HIBCC_PRIMARY_AND_LOT, tokens("UDI_HIBCC", "+$$52001510X374", "+A999123457"));
        // a parser used again links the new pair by the new primary's check character '8'
        HIBCCParser parser = new HIBCCParser();
        parser.parseHIBCC(Scans.input("HIBCC", "+A999123457", "+$$52001510X374"));
        assertEquals(HIBCC_PRIMARY_AND_LOT.subList(4, 6), Scans.tokens(
                parser.parseHIBCC(Scans.input("HIBCC", "+A999123468", "+$$52001510X385"))).subList(4, 6));
    }

    @Test
    public void hibcc_secondaryScanAlone_givesItsTokens() throws Exception {
        assertEquals(HIBCC_PRIMARY_AND_LOT.subList(4, 6), tokens("HIBCC", "+$$52001510X374"));
    }

    @Test
    public void hibcc_secondaryWithAnotherLinkCharacter_isDropped() throws Exception {
        // link '8' where the primary's check character is '7'; the secondary's own check is right
        assertEquals(HIBCC_PRIMARY_AND_LOT.subList(0, 4), tokens("HIBCC", "+A999123457", "+$$52001510X385"));
    }

    @Test
    public void iccbba_dataIdentifiers() throws Exception {
        // Each "=" or "&" identifier starts a new field, and "&,1" keeps all 18 characters.
        assertEquals(Arrays.asList(
                "di|=/|DI|String||A9999XYZ100T0944",
                "serial_number|=,|SN|String||000025",
                "donation_id|=|DIN|String||A99971312345600",
                "expiration_date_original|=>|EXP|Date|YYYJJJ|014032",
                "manufacturing_date_original|=}|MFG|Date|YYYJJJ|013032",
                "mpho_lot_number|&,1|LOT|String||000000000000XYZ123"),
                tokens("ICCBBA", "=/A9999XYZ100T0944=,000025=A99971312345600=>014032=}013032&,1000000000000XYZ123"));
    }

    @Test
    public void iccbba_fieldRunningToTheNextIdentifier_afterTheStart() throws Exception {
        assertEquals(Arrays.asList(
                "Product Code|=<|PC|String||E0001V00",
                "Patient Identification Number|&#|PIN|String||ABC123",
                "serial_number|=,|SN|String||000025"),
                tokens("ICCBBA", "=<E0001V00&#ABC123=,000025"));
    }

    @Test
    public void iccbba_shortFieldDoesNotChangeLaterParses() throws Exception {
        // An 11-character DI is accepted on its own. The next parse must still read the full
        // 16-character DI.
        assertEquals(Arrays.asList("di|=/|DI|String||A9999XYZ100"), tokens("ICCBBA", "=/A9999XYZ100"));
        assertEquals(Arrays.asList("di|=/|DI|String||A9999XYZ100T0944", "serial_number|=,|SN|String||000025"),
                tokens("ICCBBA", "=/A9999XYZ100T0944=,000025"));
        // "&,3" holds 19 characters; 17 are too few and are skipped
        assertEquals(Arrays.asList("serial_number|=,|SN|String||000025"),
                tokens("ICCBBA", "=,000025&,312345678901234567"));
    }

    @Test
    public void ifa_format06Scan_givesPpnLotExpirySerial() throws Exception {
        // "[)>" RS "06" opens a format 06 envelope, and RS EOT closes it.
        String scan = "[)>" + RS + "06" + GS + "9N110375286414" + GS + "1T12345ABCDE" + GS + "D261231" + GS
                + "S12345ABCDEF98765" + RS + EOT;
        TokenizedData data = Scans.parse("IFA", scan);
        assertEquals(Arrays.asList(
                "di|9N|PPN|String||110375286414",
                "lot_number|1T|LOT|String||12345ABCDE",
                "expiration_date_original|D|EXP|Date|YYMMDD|261231",
                "serial_number|S|SN|String||12345ABCDEF98765"),
                tokens(data.getTokens()));
        // "D261231" is YYMMDD, so it shows as "26-12-31".
        assertEquals("110375286414\t12345ABCDE\t26-12-31\t12345ABCDEF98765",
                new SmartDataParser().convertersToString("IFA", 3, true, data));
    }

    @Test
    public void ifa_withoutEnvelope_readsGtinAndManufacturingDate() throws Exception {
        assertEquals(Arrays.asList(
                "di|8P|GTIN|String||04150123456782",
                "manufacturing_date_original|16D|MFG|Date|YYYYMMDD|20250115",
                "lot_number|1T|LOT|String||B7"),
                tokens("UDI_IFA", "8P04150123456782" + GS + "16D20250115" + GS + "1TB7"));
    }

    @Test
    public void ma_fixedDatesAndVariableFields() throws Exception {
        assertEquals(Arrays.asList(
                "di|MA.|DI|String||156",
                "manufacturing_date_original|.M|MFG|Date|YYMMDD|250101",
                "lot_number|.L|LOT|String||24A01",
                "expiration_date_original|.V|VAL|Date|YYMMDD|270101",
                "serial_number|.S|SN|String||ABC123"),
                tokens("MA", "MA.156.M250101.L24A01.V270101.SABC123"));
        // ".P" maps to the manufacturing date just as ".M" does.
        assertEquals("manufacturing_date_original|.P|MFG|Date|YYMMDD|250101",
                tokens("MA", "MA.156.P250101").get(1));
    }

    @Test
    public void maLuhn_acceptsOnlyTheRightCheckDigit() {
        // the doubled 9 must add 9 (1 + 8)
        assertTrue(new MAParser().luhn("79927398713"));
        assertFalse(new MAParser().luhn("79927398710"));
    }

    @Test
    public void ahm_eachScanGivesDiSnCrc() throws Exception {
        List<String> one = Arrays.asList(
                "DI|1234567|DI|String||1234567",
                "SN|ABCDEFGHI|SN|String||ABCDEFGHI",
                "CRC|99|CRC|String||99");
        assertEquals(one, tokens("AHM", "1234567ABCDEFGHI99"));
        List<String> two = new ArrayList<>(one);
        two.addAll(one);
        // Each 18-character scan splits into 7 + 9 + 2 characters. Two scans give the two token
        // sets one after the other.
        assertEquals(two, tokens("UDI_AHM", "1234567ABCDEFGHI99", "1234567ABCDEFGHI99"));
    }

    @Test
    public void scanWithNoToken_isRefusedWithFailure() {
        assertFailure("GS1", "hello");
        assertFailure("IFA", "hello");
        assertFailure("HIBCC", "hello");
        // "123" is too short for the 18-character layout.
        assertFailure("AHM", "123");
    }

    @Test
    public void unknownParserType_givesNoTokens() throws Exception {
        // An unknown type gives an empty token list, not an exception.
        assertTrue(Scans.parse("XYZ", "0100614141999996").getTokens().isEmpty());
    }

    /**
     * Every refused scan must report FAILURE, with code value 1 and the message "Failure.".
     */
    private static void assertFailure(String type, String scan) {
        try {
            Scans.parse(type, scan);
            fail(type + " accepted " + scan);
        } catch (SmartDataParserException e) {
            assertEquals(ParserResults.FAILURE, e.getResult());
            assertEquals(1, e.getResult().getValue());
            assertEquals("Failure.", e.getMessage());
        }
    }
}
