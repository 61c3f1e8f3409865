/*
 * Checks that TokenizedData from two GS1 scans can be filtered by delimiter and by identifier, and
 * that it survives an Android Parcel round trip with every token's text fields and raw bytes
 * intact.
 */
package com.obrovik.barcode.smartdataparser;

import static com.obrovik.barcode.smartdataparser.Scans.GS;
import static com.obrovik.barcode.smartdataparser.Scans.tokens;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenizedDataTest {

    private static TokenizedData twoScans() throws SmartDataParserException {
        // The first scan gives four tokens, with the GS after LOT42 ending the lot. The second
        // gives two, six in all.
        return Scans.parse("GS1", GS + "0100614141999996" + "17261231" + "10LOT42" + GS + "21SER9",
                "0100614141999997" + "10LOT43");
    }

    @Test
    public void getTokensByDelimiterAndById_giveTheMatchingTokensInOrder() throws Exception {
        TokenizedData data = twoScans();
        // Lots from both scans are expected in scan order.
        assertEquals(Arrays.asList("lot_number|10|LOT|String||LOT42", "lot_number|10|LOT|String||LOT43"),
                tokens(data.getTokensByDelimiter("10")));
        assertEquals(Arrays.asList("serial_number|21|SN|String||SER9"), tokens(data.getTokensByID("serial_number")));
        assertTrue(data.getTokensByID("nothing").isEmpty());
    }

    @Test
    public void parcelRoundTrip_keepsEveryToken() throws Exception {
        TokenizedData data = twoScans();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(data, 0);
        // Reading starts at the current position, so it is reset to zero after writing.
        parcel.setDataPosition(0);
        TokenizedData back = parcel.readParcelable(TokenizedData.class.getClassLoader());
        parcel.recycle();

        List<Token> tokens = back.getTokens();
        assertEquals(6, tokens.size());
        assertEquals(tokens(data.getTokens()), tokens(tokens));
        for (int i = 0; i < tokens.size(); i++) {
            // Raw bytes are compared here because Scans.tokens leaves them out.
            assertArrayEquals(data.getTokens().get(i).getRawData(), tokens.get(i).getRawData());
        }
    }
}
